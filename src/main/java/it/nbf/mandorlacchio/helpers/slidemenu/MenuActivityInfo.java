package it.nbf.mandorlacchio.helpers.slidemenu;

import android.app.Activity;

import java.util.Locale;

/**
 * One entry of MenuItems: the menu key, the screen it opens (null for link keys, which open an
 * address instead) and its built-in icon.
 */
public class MenuActivityInfo {
    private final Class<? extends Activity> activityClass;
    private final String key;
    private final int iconResId;

    public MenuActivityInfo(Class<? extends Activity> activityClass, String key, int iconResId) {
        this.activityClass = activityClass;
        this.key = key;
        this.iconResId = iconResId;
    }

    public String getKey() {
        return key;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Name under which a downloaded menu icon is recorded (the destination name MainActivity
     * passes to downloadFile), derived from the key: for example "HOME" gives "menu_home".
     */
    public String getTemplateName() {
        return "menu_" + key.toLowerCase(Locale.ROOT);
    }
}
