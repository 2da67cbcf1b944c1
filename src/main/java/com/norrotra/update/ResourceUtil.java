/*
 * Resolves layout and drawable ids by name through Resources.getIdentifier in the app's own
 * package. An unknown name yields 0, which is not a valid resource id.
 */
package com.norrotra.update;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the shell code needs no generated R class.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
