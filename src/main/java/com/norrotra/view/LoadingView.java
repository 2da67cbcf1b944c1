/*
 * Builds and drives a full-screen loading overlay: a background image, a bottom mask, status text
 * and a progress bar over a track. One shared instance holds the parent ViewGroup and screen size.
 * add creates any missing views, changeState picks which are visible, and updateProcess resizes
 * the bar and rewrites the percentage. Positions scale from a 720 by 1480 reference layout. add
 * must run before changeState, updateProcess, updateText or updateBg, since they use the views
 * without null checks.
 */
package com.norrotra.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.GameConfig;
import com.norrotra.update.ResourceUtil;

import java.text.DecimalFormat;

public class LoadingView {
    /**
     * Levels for changeState: 1 shows only the background, 2 adds the mask and text, and 3 also
     * shows the progress track and bar.
     */
    public static int StateOnlyBg = 1;
    public static int StateBgAndText = 2;
    public static int StateShowAll = 3;

    private static LoadingView _loadingView;

    ViewGroup view;
    Context context;
    int screenWidth;
    int screenHeight;
    ImageView imageView;
    ImageView maskBg;
    TextView loadingText;
    ImageView progressBg;
    ImageView progressBar;

    /**
     * Only the first call's arguments are used; later calls return the existing instance
     * unchanged.
     */
    public static LoadingView getInstance(Context context, ViewGroup view, int screenWidth, int screenHeight) {
        if (_loadingView == null) {
            _loadingView = new LoadingView(context, view, screenWidth, screenHeight);
        }
        return _loadingView;
    }

    /**
     * Returns null until the four-argument overload has run.
     */
    public static LoadingView getInstance() {
        return _loadingView;
    }

    public LoadingView(Context context, ViewGroup view, int screenWidth, int screenHeight) {
        this.context = context;
        this.view = view;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void add() {
        if (imageView == null)
            imageView = UIFactory.createFullImage(ResourceUtil.getDrawableId(context, "l2"), context, view);
        if (maskBg == null) {
            // The mask takes 120 of 1480 rows: 120 px on a 1480-pixel-tall screen, 240 px on a
            // 2960-pixel one.
            int maskHeight = screenHeight*120/1480;
            maskBg = UIFactory.createImage(ResourceUtil.getDrawableId(context, "mask"), context, view, 0, screenHeight - maskHeight, screenWidth, maskHeight);
        }
        if (loadingText == null) {
            loadingText = UIFactory.createTextView(context, view, "正在更新", 18, screenWidth*40/720, screenHeight - screenHeight*100/1480, screenWidth, 50);
        }
        if (progressBg == null) {
            // The track is inset by 40/720 of the width on each side, while its height stays fixed
            // at 18 px.
            progressBg = UIFactory.createImage(ResourceUtil.getDrawableId(context, "progressbg"), context, view, screenWidth*40/720, screenHeight - screenHeight*50/1480, screenWidth -screenWidth*40/720*2, 18);
        }
        if (progressBar == null) {
            // The bar starts one pixel inside the track and is 16 px high, so it sits within the
            // 18 px track. Its width of 50 is replaced at once by updateProcess.
            progressBar = UIFactory.createImage(ResourceUtil.getDrawableId(context, "progressbar"), context, view, screenWidth*40/720 + 1, screenHeight - screenHeight*50/1480 + 1, 50, 16);
        }
        // 100 of 500 makes the first display read 20.0%.
        updateProcess(100, 500);
    }

    public void updateProcess(int current, int total) {
        // For example, current 3 and total 12 give 25.0 with the "0.0" pattern. Callers here
        // always pass total above zero.
        double textProcess = (current * 100.0) / total;
        DecimalFormat format = new DecimalFormat("0.0");
        loadingText.setText(GameConfig.upgradeText + format.format(textProcess) + "%");

        int padding = screenWidth*40/720 + 1;
        // The fill is the same fraction of the screen width minus both paddings. On a 720-wide
        // screen the padding is 41, so 25% gives (int)(0.25 * 638) = 159.
        int width = (int) ((double) current / total * (screenWidth - padding*2));
        progressBar.getLayoutParams().width = width;
        progressBar.requestLayout();
    }

    public void updateBg(int bgId) {
        imageView.setImageResource(bgId);
    }

    public void updateText(String text) {
        loadingText.setText(text);
    }

    public void changeState(int state) {
        imageView.setVisibility(View.VISIBLE);
        maskBg.setVisibility(state == StateOnlyBg ? View.INVISIBLE : View.VISIBLE);
        loadingText.setVisibility(state == StateOnlyBg ? View.INVISIBLE : View.VISIBLE);
        progressBg.setVisibility(state == StateShowAll ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(state == StateShowAll ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each image is cleared and detached, but the fields keep their references, so a later add
     * sees them as present and does not build new ones.
     */
    public void remove() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            view.removeView(imageView);
        }

        if (maskBg != null) {
            maskBg.setImageDrawable(null);
            view.removeView(maskBg);
        }

        if (loadingText != null) {
            loadingText.setText("");
            view.removeView(loadingText);
        }

        if (progressBg != null) {
            progressBg.setImageDrawable(null);
            view.removeView(progressBg);
        }

        if (progressBar != null) {
            progressBar.setImageDrawable(null);
            view.removeView(progressBar);
        }
    }
}
