// Stand-in for the Fusion SDK's order type, filled from the (stand-in) billing order.
package pelrifen.vbteon.maphmx.qleqmx;

public interface IOrder {
    String getOrder_id();
}
