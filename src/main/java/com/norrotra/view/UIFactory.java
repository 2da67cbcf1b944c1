/*
 * Creates image and text views, configures them and adds each to the given parent before returning
 * it, so callers keep the reference only for later updates or removal.
 */
package com.norrotra.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIFactory {
    public static ImageView createFullImage(int resourceId, Context context, ViewGroup view) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceId);
        // CENTER_CROP fills the view while keeping the image's aspect ratio, cropping whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(imageView);
        return imageView;
    }

    public static ImageView createImage(int resourceId, Context context, ViewGroup view, int x, int y, int width, int height) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resourceId);
        // x and y are pixel positions set with setX and setY. The size comes from LinearLayout
        // params, whose width LoadingView later edits to grow the progress bar.
        imageView.setX(x);
        imageView.setY(y);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // FIT_XY stretches the drawable to exactly width by height, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(imageView);
        return imageView;
    }

    public static TextView createTextView(Context context, ViewGroup view, String text, int size, int x, int y, int width, int height) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setX(x);
        textView.setY(y);
        textView.setWidth(width);
        textView.setHeight(height);
        // setTextSize with a plain number uses scaled pixels (sp), so the text follows the user's
        // font scale.
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        view.addView(textView);
        return textView;
    }
}
