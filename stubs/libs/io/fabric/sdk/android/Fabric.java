// Stands in for Fabric (io.fabric.sdk.android, not served): starting the kits is noted in the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Initializing " + kit.getClass().getName() + " for " + context.getPackageName());
        }
    }
}
