// Stand-in for the Fusion SDK's application hooks a channel may implement (name spelled as used).
package pelrifen.vbteon.uexaec.bezlyq;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface Appication {
    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
