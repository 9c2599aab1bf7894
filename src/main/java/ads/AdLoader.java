package ads;

import android.app.Activity;
import android.widget.Toast;

/*
 * A short in-screen message over an activity, shown through the platform's Toast.
 */
public class AdLoader {

    private static Toast current;

    private final Activity activity;
    private final String text;
    private AdConfig config = new AdConfig.AdRequestBuilder().build();

    private AdLoader(Activity activity, String text, AdType type) {
        this.activity = activity;
        this.text = text;
    }

    public static AdLoader make(Activity activity, String text, AdType type) {
        return new AdLoader(activity, text, type);
    }

    public AdLoader setConfig(AdConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        current = Toast.makeText(activity, text, config.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * Cancels the message on screen, if any.
     */
    public static void clearAll() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
