/*
 * Shows a single full-screen splash image in a parent ViewGroup through one shared instance. add
 * creates it only when absent, and remove detaches it and clears the field so a later add builds
 * it again.
 */
package com.norrotra.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrotra.update.ResourceUtil;

public class SplashView {
    private static SplashView _splashView;

    ViewGroup view;
    Context context;
    ImageView imageView;

    /**
     * Only the first call's context and parent are kept; later arguments are ignored.
     */
    public static SplashView getInstance(Context context, ViewGroup view) {
        if (_splashView == null) {
            _splashView = new SplashView(context, view);
        }
        return _splashView;
    }

    public SplashView(Context context, ViewGroup view) {
        this.context = context;
        this.view = view;
    }

    public void add() {
        if (imageView == null)
            imageView = UIFactory.createFullImage(ResourceUtil.getDrawableId(context, "l1"), context, view);
    }

    public void remove() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
            view.removeView(imageView);
            imageView = null;
        }
    }
}
