/*
 * Exposes order_id through IOrder and product_id through its own getter. No constructor or setter
 * in this class assigns either field.
 */
package pelrifen.vztcne.ycxcnd.aydqgs;

import pelrifen.vbteon.maphmx.qleqmx.IOrder;

/**
 * The channel's order, filled by the Fusion SDK from its order answer.
 */
public class ChannelOrder implements IOrder {
    private String order_id;
    private String product_id;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }
}
