// Stand-in for the Fusion SDK's channel init callback.
package pelrifen.vbteon.maphmx.okwsbm.rvyjfv;

public interface initListener {
    void initSuc(String result);
}
