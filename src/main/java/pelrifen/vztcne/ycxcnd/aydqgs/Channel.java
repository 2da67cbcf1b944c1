/*
 * Adapts the LGSDK login, role reporting and payment calls to the PolymerChannelSdk hooks and the
 * Appication lifecycle interface. initChannel reads a server-code prefix from manifest meta-data
 * into mServerCode, and role reporting and payment later glue that prefix to each server id, so
 * initChannel must run before either. loginChannel stores its listener in a field that
 * logoutChannel reuses, so login must come before logout. Payment relies on the order object being
 * a ChannelOrder, the class handed out by getOrderClass. Most of the lifecycle hooks are empty.
 */
package pelrifen.vztcne.ycxcnd.aydqgs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.lg.sdk.api.LGGameInfo;
import com.lg.sdk.api.LGOrderInfo;
import com.lg.sdk.api.LGSDK;
import com.lg.sdk.listener.IPayListener;
import com.lg.sdk.listener.ISDKLoginListener;

import java.util.HashMap;

import pelrifen.vbteon.maphmx.iswgqf.rwvign.ManifestUtil;
import pelrifen.vbteon.maphmx.okwsbm.PolymerChannelSdk;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.dialogListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.initListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.loginStateListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.payListener;
import pelrifen.vbteon.maphmx.qleqmx.IOrder;
import pelrifen.vbteon.uexaec.bezlyq.Appication;
import pelrifen.vbteon.uexaec.irqcnf.FusionPayParams;
import pelrifen.vbteon.uexaec.irqcnf.FusionUserExtraData;

public class Channel extends PolymerChannelSdk implements  Appication{
    @Override
    public String getChannelName() {
        return "lchyyw";
    }

    @Override
    public int getChannelId() {
        return 1256;
    }


    /**
     * Created lazily on the first onCreate and then kept for the life of this object.
     */
    ChannelApplication mApplication;

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onCreate(Application application) {
        // Only creation is guarded: attachBaseContext and onCreate on the same instance run again
        // on every call.
        if (mApplication == null) {
            mApplication = new ChannelApplication();
        }
        mApplication.attachBaseContext(application);
        mApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }



    @Override
    public void onStart(Activity activity) {

    }



    @Override
    public void onRestart(Activity activity) {

    }



    @Override
    public void onStop(Activity activity) {

    }



    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    private String mServerCode;
    @Override
    protected void initChannel(Activity activity, final initListener callback) {
        // The prefix stays null until this runs, and string concatenation would then put the
        // literal text "null" in front of every server id.
        mServerCode = ManifestUtil.getMetaMsg(activity,"server_code");
        if (callback!=null){
            // Reports success right away; no LGSDK setup happens here, so failure is never
            // reported.
            callback.initSuc(null);
        }
    }

    /**
     * Kept so that logoutChannel can reach the listener from the latest login; it stays null until
     * loginChannel has run.
     */
    loginStateListener stateListener;

    @Override
    protected void loginChannel(final Activity activity, final loginStateListener stateListener) {
        this.stateListener = stateListener;
        LGSDK.getInstance().login(activity, new ISDKLoginListener() {
            @Override
            public void onSuccess(String passport, String sitecode, String t, String c) {
                HashMap<String, String> values = new HashMap<>();
                values.put("sitecode", sitecode);
                values.put("t", t);
                values.put("c", c);
                values.put("passport", passport);
                if (stateListener!=null){
                    stateListener.onLoginSuc(values,null);
                }
            }

            @Override
            public void onFailed() {
                if (stateListener!=null){
                    stateListener.onLoginFailed(null);
                }
            }

            @Override
            public void onCancel() {
                // A cancel reopens the login flow with the same listener instead of reporting
                // failure, so the player is asked again until login succeeds or fails.
                loginChannel(activity, stateListener);
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isDestroy) {
        // Needs a prior loginChannel, since the listener comes only from that stored field.
        stateListener.onLogout(isDestroy);
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData extraData) {
        try {
            LGGameInfo info = new LGGameInfo();
            info.setRoleId(extraData.getRoleId());
            // The prefix and id are joined with no separator: prefix "abc" and server id 7 give
            // "abc7". The same form is sent by the createRole and submitGameRole calls below and
            // by payChannel.
            info.setServerCode(mServerCode + extraData.getServerId());
            info.setRoleName(extraData.getRoleName());
            info.setPassport("");
            info.setRoleLevel(String.valueOf(extraData.getRoleLevel()));
        }catch (Exception e){
            Log.e(TAG, "submitChannelData: " +e );
        }
        // data types: 2 create role, 3 enter game, 4 level up, 9 custom action
        if (extraData.getDataType() == 2) {
            LGSDK.getInstance().createRole(activity, extraData.getRoleId(), String.valueOf(extraData.getRoleLevel()), mServerCode + extraData.getServerId());
        } else if (extraData.getDataType() == 3) {
            LGSDK.getInstance().submitGameRole(activity, extraData.getRoleId(), String.valueOf(extraData.getRoleLevel()), mServerCode + extraData.getServerId());
        } else if (extraData.getDataType() == 4) {
            LGSDK.getInstance().upLevel(activity, String.valueOf(extraData.getRoleLevel()));
        }else if (extraData.getDataType() == 9) {
            // Inside type 9, only the spare-map key "tutorial_completion" triggers an SDK call;
            // other keys and any data type not matched above are ignored.
            if("tutorial_completion".equals(extraData.getSpare().get("key"))){
                LGSDK.getInstance().tutorialCompletion(activity);
            }

        }
    }



    @Override
    protected Class<? extends IOrder> getOrderClass() {
        // payChannel casts the order in its pay parameters to this class.
        return ChannelOrder.class;
    }

    @Override
    protected boolean exitChannel(final Activity activity, final dialogListener callback) {
        // Returns false without showing a dialog or calling the callback.
        return false;
    }

    @Override
    protected void payChannel(final Activity activity, FusionPayParams payParams, final payListener callback) {
        ChannelOrder channelOrder = (ChannelOrder) payParams.getFusionOrder();
        String productId = payParams.getProductId();
        // The catch also covers a null channelOrder, in which case the product id from payParams
        // is kept.
        try {
            if (!TextUtils.isEmpty(channelOrder.getProduct_id())) {
                productId = channelOrder.getProduct_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LGOrderInfo info = new LGOrderInfo();
        info.setItemCode(productId);
        info.setItemName(payParams.getProductName());
        info.setRoleId(payParams.getRoleId());
        String productDesc = payParams.getProductDesc();
        // An empty or null description falls back to the product name, so the SDK always gets some
        // description text.
        if (TextUtils.isEmpty(productDesc) || "".equals(productDesc)) {
            productDesc = payParams.getProductName();
        }
        info.setDes(productDesc);
        // The order id goes into the SDK's pass-through field so a completed payment can be
        // matched to its order.
        info.setParam(payParams.getFusionOrder().getOrder_id());
        info.setServerCode(mServerCode + payParams.getServerId());
        Log.e(TAG, "payChannel: "+info.toString() );
        // Only success is forwarded to the callback, and the success message is a fixed string.
        LGSDK.getInstance().pay(activity,new IPayListener(){
            @Override
            public void onSuccess() {
                if (callback!=null){
                    callback.onPaySuc("支付成功");
                }
            }
        },info);
    }

    @Override
    public String getChannelVersion() {
        return "1.0.1";
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

    }
}
