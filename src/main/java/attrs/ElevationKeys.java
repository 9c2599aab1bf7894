/*
 * Constants only. overlayColor and backgroundColor are attribute ids to resolve against a theme,
 * for example with ColorHelper.resolveColor; they are not colors themselves.
 */
package attrs;

/**
 * Where the elevation overlay settings come from: a default SharedPreferences key for the switch
 * and theme attributes for the two colors.
 */
public class ElevationKeys {

    public static final String overlayEnabled = "elevation_overlay_enabled";

    // Framework attributes, so any platform theme resolves them.
    public static final int overlayColor = android.R.attr.colorForeground;
    public static final int backgroundColor = android.R.attr.colorBackground;
}
