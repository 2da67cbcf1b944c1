package app.install;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.strings.StringDecoder;

/**
 * Singleton installed-app checker using broadcast probe.
 * Sends broadcast to target package, waits for response with timeout.
 */
public class AppInstalledChecker {

    public static final String TAG = StringDecoder.decode("");

    // volatile for double-checked locking
    public static volatile AppInstalledChecker instance;

    public ActionReceiver receiver;
    public Callback callback;
    public String packageName;
    public Context context;
    public boolean received;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null && !received) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception ignored) {}
                callback.onResult(false);
            }
        }
    };

    public AppInstalledChecker init(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName + StringDecoder.decode(""));
        receiver = new ActionReceiver();
        context.registerReceiver(receiver, filter);
        return this;
    }

    /**
     * Send broadcast to target package and wait for response (max 5 seconds).
     */
    public void checkInstalled(Callback callback) {
        this.callback = callback;

        Intent intent = new Intent();
        intent.setAction(packageName + StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), context.getPackageName());
        intent.putExtra(StringDecoder.decode(""), packageName + StringDecoder.decode(""));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Log.e(TAG, StringDecoder.decode("") + packageName);
        intent.setComponent(new ComponentName(packageName, packageName + StringDecoder.decode("")));
        this.received = false;
        context.sendBroadcast(intent);
        handler.postDelayed(timeoutTask, 5000L);
    }

    public static AppInstalledChecker getInstance() {
        if (instance == null) {
            synchronized (AppInstalledChecker.class) {
                if (instance == null) {
                    instance = new AppInstalledChecker();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onResult(boolean installed);
    }

    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(packageName + StringDecoder.decode("")) && intent.getBooleanExtra(StringDecoder.decode(""), false)) {
                    received = true;
                    handler.removeCallbacks(timeoutTask);
                    AppInstalledChecker.this.context.unregisterReceiver(receiver);
                    callback.onResult(received);
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + received);
                }
            }
        }
    }
}
