// Stand-in for the Fusion SDK's channel exit-dialog callback (nothing is called on it).
package pelrifen.vbteon.maphmx.okwsbm.rvyjfv;

public interface dialogListener {
}
