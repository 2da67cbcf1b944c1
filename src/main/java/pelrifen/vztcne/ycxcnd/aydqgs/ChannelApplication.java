/*
 * Adds nothing to LgApplication. attachBaseContext only calls through, so the static instance
 * behaviour is inherited unchanged.
 */
package pelrifen.vztcne.ycxcnd.aydqgs;

import android.content.Context;

import com.lg.sdk.api.app.LgApplication;

/**
 * The LG SDK's application inside the channel, attached to the game's application.
 */
public class ChannelApplication extends LgApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
