// Stand-in for the Fusion SDK's app-facing callback interface.
package pelrifen.vbteon.uexaec.bezlyq;

public interface FusionsdkListener {
    void initSuc(String result);

    void initFailed(String result);

    void onLoginSuc(String result);

    void onLoginFailed(String result);

    void onLogout(boolean toRelogin);

    void onPaySuc(String result);

    void onPayFail(String result);

    void onExit();

    void onResult(int code, String result);
}
