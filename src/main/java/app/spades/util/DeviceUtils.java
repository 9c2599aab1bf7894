/*
 * Screen-size check based on the resource configuration.
 */
package app.spades.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits. The size constants ascend, so >= LARGE also matches
        // XLARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
