// Stand-in for the Egret native engine host: no game runs, it shows a plain view, keeps the
// interfaces the app registers, records what the app sends to the game, and lets a run play the
// game's side through callFromGame.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EgretNativeAndroid {

    /** Every callExternalInterface call, in order, as {name, value}. */
    public final List<String[]> sentToGame = new ArrayList<>();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new LinkedHashMap<>();
    private FrameLayout rootFrameLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean initialize(String url) {
        this.url = url;
        // This always returns true, whereas Egret Native's initialize can return false when the
        // engine fails to start.
        return true;
    }

    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
            TextView text = new TextView(context);
            text.setText("Egret player stand-in");
            text.setGravity(Gravity.CENTER);
            rootFrameLayout.addView(text, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String value) {
        // This only records the call, whereas Egret Native passes the value to the handler that
        // the game's JavaScript registered under that name.
        sentToGame.add(new String[]{name, value});
    }

    /** The game's side: calls the interface registered under name; false when there is none. */
    public boolean callFromGame(String name, String param) {
        INativePlayer.INativeInterface iface = interfaces.get(name);
        if (iface == null) {
            return false;
        }
        iface.callback(param);
        return true;
    }

    public Set<String> getExternalInterfaceNames() {
        return Collections.unmodifiableSet(interfaces.keySet());
    }
}
