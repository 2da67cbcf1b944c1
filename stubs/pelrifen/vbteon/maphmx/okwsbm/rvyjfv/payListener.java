// Stand-in for the Fusion SDK's channel pay callback.
package pelrifen.vbteon.maphmx.okwsbm.rvyjfv;

public interface payListener {
    void onPaySuc(String result);
}
