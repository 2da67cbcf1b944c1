// Stand-in for the Fusion SDK's channel login-state callback.
package pelrifen.vbteon.maphmx.okwsbm.rvyjfv;

import java.util.Map;

public interface loginStateListener {
    void onLoginSuc(Map<String, String> values, String extra);

    void onLoginFailed(String result);

    void onLogout(boolean isDestroy);
}
