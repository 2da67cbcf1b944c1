// Stand-in for the Fusion SDK's manifest helper: reads application meta-data as text.
package pelrifen.vbteon.maphmx.iswgqf.rwvign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    /** The meta-data value for key as text, or "" when it is missing or cannot be read. */
    public static String getMetaMsg(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                Object value = bundle.get(key);
                return value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
