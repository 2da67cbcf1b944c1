/*
 * Shows a full-screen launch screen, fetches the server address and version text on a background
 * thread when the window first gains focus, and then moves on to the update check. Control runs
 * from onWindowFocusChanged to init to readVersion on a worker thread, then back on the main
 * looper to showSplash, and mRunnable fires checkLoading two seconds later. Results go into Global
 * fields for other code to read. readVersion sets Global.isFormalServer to true, so checkLoading
 * takes the showLoading and updateGame branch.
 */
package com.norrotra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.norrotra.update.NetHelper;
import com.norrotra.update.ResourceUtil;
import com.norrotra.update.UpdateChecker;
import com.norrotra.view.LoadingView;

public class SplashActivity extends Activity {

    /**
     * Created in showSplash and stays null until the version fetch returns, which is why onDestroy
     * checks it before removing.
     */
    private LoadingView loadingView;
    /**
     * Constructed with the activity on the main thread, so mRunnable runs there; onDestroy removes
     * it so a pending checkLoading cannot fire after teardown.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on the first focus gain so later focus changes, such as returning from the background,
     * do not start a second fetch.
     */
    private boolean isInit = false;

    private Button btnJump;
    private Runnable mRunnable = new Runnable() {
        public void run() {
            checkLoading();
        }
    };

    /**
     * Only the first entry is checked before asking, but both are requested together with code
     * 111; startup does not wait for the answer.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.activity = this;

        //设置全面屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Cutout mode exists only from API 28; short-edges lets the layout extend into a notch
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is looked up by name at runtime through ResourceUtil rather than through an R
        // constant.
        setContentView(ResourceUtil.getLayoutId(this, "activity_splash"));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {//权限没有打开
                requestPermissions(permissions, 111);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the time the window has focus the decor view has been laid out, so showSplash reads a
        // real width and height.
        if (hasFocus) {
            init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system drops immersive flags when bars are revealed or the app is backgrounded, so
        // they are set again on each resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        if (loadingView != null) {
            loadingView.remove();
            loadingView = null;
        }

        Log.d("onDestroy", "onDestroy");

        super.onDestroy();
    }

    protected void init() {
        if (!isInit) {
            isInit = true;
            readVersion();
        }
    }

    protected void readVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Global.isFormalServer = true;
                Global.isReadVersion = true;
                Global.serverUrl = GameConfig.getServerUrl();
                Global.netVersion = NetHelper.getJsonContent(GameConfig.getServerVersionPath());
                Log.d("Global.netVersion", Global.netVersion);
                // Both posts go to the main queue in order, so showSplash sets loadingView before
                // the two-second timer that leads to checkLoading is armed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        showSplash();
                    }
                }, 0);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The worker can finish after the activity is destroyed; skipping the
                        // timer then keeps checkLoading off a dead activity.
                        if (!isDestroyed()) {
                            mHandler.postDelayed(mRunnable, 2000);
                        }
                    }
                });
            }
        }).start();
    }

    protected void showSplash() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        int screenWidth = decorView.getRootView().getWidth();
        int screenHeight = decorView.getRootView().getHeight();
        // Stored globally; SDKHelper later reports Global.screenHeight to the script as
        // deviceHeight.
        Global.screenWidth = screenWidth;
        Global.screenHeight = screenHeight;
        Log.d("screenWidth" + screenWidth, "screenHeight" + screenHeight);

        loadingView = LoadingView.getInstance(SplashActivity.this, decorView, screenWidth, screenHeight);
        loadingView.add();
        // Shows only the background image named l2 until showLoading switches the view to
        // background plus text.
        loadingView.changeState(LoadingView.StateOnlyBg);

        int drawableId = ResourceUtil.getDrawableId(SplashActivity.this, "l2");
        loadingView.updateBg(drawableId);

    }

    protected void checkLoading() {
        if (Global.isFormalServer) {
            showLoading();
            updateGame();
        } else {
            updateComplete();
        }
    }

    public void showLoading() {
        loadingView.changeState(LoadingView.StateBgAndText);
        loadingView.updateText(GameConfig.checkText);
    }

    protected void updateGame() {
        //更新检测
        UpdateChecker.checkUpdate();
    }

    /**
     * finish takes the splash off the back stack, so Back from MainActivity does not return here.
     */
    public void updateComplete() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();//关闭splash
    }
}
