// Stand-in for the Fusion SDK core: loads the channel named in the manifest meta-data
// "fusion_channel_class", forwards application hooks and SDK calls to it and turns its answers
// into FusionsdkListener callbacks. There is no sign-in or billing server: the login JSON and the
// pay order are made up locally. Everything runs on the calling thread.
package pelrifen.vbteon.uexaec.irqcnf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import pelrifen.vbteon.maphmx.okwsbm.PolymerChannelSdk;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.initListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.loginStateListener;
import pelrifen.vbteon.maphmx.okwsbm.rvyjfv.payListener;
import pelrifen.vbteon.maphmx.qleqmx.IOrder;
import pelrifen.vbteon.uexaec.bezlyq.Appication;
import pelrifen.vbteon.uexaec.bezlyq.FusionsdkListener;

public class FusionCommonSdk {

    public static final String CHANNEL_CLASS_KEY = "fusion_channel_class";
    private static final String TAG = "FusionCommonSdk";
    private static FusionCommonSdk instance;

    private Context context;
    private PolymerChannelSdk channel;
    private FusionsdkListener listener;

    public static synchronized FusionCommonSdk getInstance() {
        if (instance == null) {
            instance = new FusionCommonSdk();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public PolymerChannelSdk getChannel() {
        return channel;
    }

    // Application hooks

    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        context = application;
        loadChannel(base);
        if (channel instanceof Appication) {
            ((Appication) channel).onAttachBaseContext(application, base);
        }
    }

    public void onApplicationCreate(Application application) {
        if (channel instanceof Appication) {
            ((Appication) channel).onCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        if (channel instanceof Appication) {
            ((Appication) channel).onConfigurationChanged(application, newConfig);
        }
    }

    public void onApplicationTerminate(Application application) {
        if (channel instanceof Appication) {
            ((Appication) channel).onTerminate(application);
        }
    }

    /** Creates the channel named in the manifest. */
    private void loadChannel(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(CHANNEL_CLASS_KEY);
            if (className == null || className.isEmpty()) {
                Log.e(TAG, "no " + CHANNEL_CLASS_KEY + " meta-data");
                return;
            }
            channel = (PolymerChannelSdk) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot load channel: " + e);
        }
    }

    // SDK calls

    public void FusionInit(Activity activity, final FusionsdkListener listener) {
        this.listener = listener;
        if (channel == null) {
            listener.initFailed("no channel");
            return;
        }
        channel.init(activity, new initListener() {
            @Override
            public void initSuc(String result) {
                listener.initSuc(result);
            }
        });
    }

    public void FusionLogin(Activity activity) {
        if (channel == null) {
            Log.e(TAG, "no channel");
            return;
        }
        channel.login(activity, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> values, String extra) {
                listener.onLoginSuc(loginJson(values));
            }

            @Override
            public void onLoginFailed(String result) {
                listener.onLoginFailed(result);
            }

            @Override
            public void onLogout(boolean isDestroy) {
                listener.onLogout(isDestroy);
            }
        });
    }

    public void FusionLogout(Activity activity, boolean isDestroy) {
        if (channel == null) {
            Log.e(TAG, "no channel");
            return;
        }
        channel.logout(activity, isDestroy);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData extraData) {
        if (channel == null) {
            Log.e(TAG, "no channel");
            return;
        }
        channel.submitData(activity, extraData);
    }

    public void FusionPay(Activity activity, FusionPayParams params) {
        if (channel == null) {
            Log.e(TAG, "no channel");
            return;
        }
        // Stand-in for the billing server's order: a fresh id and the requested product.
        JsonObject json = new JsonObject();
        json.addProperty("order_id", UUID.randomUUID().toString().replace("-", ""));
        json.addProperty("product_id", params.getProductId());
        IOrder order = new Gson().fromJson(json, channel.orderClass());
        params.setFusionOrder(order);
        channel.pay(activity, params, new payListener() {
            @Override
            public void onPaySuc(String result) {
                listener.onPaySuc(result);
            }
        });
    }

    /** Stand-in for the sign-in server's answer, with every key the app reads. */
    private String loginJson(Map<String, String> values) {
        Map<String, String> sorted = new TreeMap<>();
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                sorted.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Context ctx = context;
        String userId = sorted.get("sitecode");
        if (userId == null || userId.isEmpty()) {
            userId = sorted.get("passport");
        }
        String guid = null;
        try {
            guid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no device id available
        }
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId == null ? "" : userId);
            json.put("new_sign", sign(sorted));
            json.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            json.put("cp_ext", new JSONObject(new HashMap<String, Object>(sorted)).toString());
            json.put("guid", guid == null ? "" : guid);
            json.put("channelId", String.valueOf(channel.getChannelId()));
            json.put("channelVersion", channel.getChannelVersion());
            json.put("packageId", ctx.getPackageName());
            json.put("age", "0");
            json.put("realNameStatus", "0");
            json.put("isVisitors", "false");
            return json.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** MD5 hex of the values joined as key=value&... in key order. */
    private static String sign(Map<String, String> sorted) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
