/*
 * Keeps a fixed set of app images whose file names are stored in the default shared preferences,
 * each under its own key plus a matching "_url" key. Each CachedImage reads those preferences on
 * every call. downloadAppImages() therefore asks GraphicUtility to cache each image from its
 * current stored value. loadInto() shows either the bundled default drawable or the cached image
 * with that default as fallback. getUrl() reconciles the two stored values and clears the URL key
 * when they disagree.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import it.nbf.mandorlacchio.R;

public class ImageHandler {

    private final Context context;
    private final SharedPreferences preferences;


    /**
     * These are created in field initializers, before the constructor body sets context and
     * preferences. This works because CachedImage reads those fields only later, inside its
     * methods.
     */
    public final CachedImage logo = new CachedImage("pref_menulogo").setDefaultResource(R.drawable.logo_menu);
    public final CachedImage menuIcon = new CachedImage("pref_menuicon").setDefaultResource(R.drawable.ic_menu);
    public final CachedImage backIcon = new CachedImage("pref_backicon").setDefaultResource(R.drawable.ic_back);
    public final CachedImage actionIcon = new CachedImage("pref_actionicon").setDefaultResource(R.drawable.ic_action);
    public final CachedImage refreshIcon = new CachedImage("pref_refreshicon").setDefaultResource(R.drawable.ic_refresh);
    public final CachedImage companyLogo = new CachedImage("pref_aziendalogo").setDefaultResource(R.drawable.logo);
    public final CachedImage splashLogo = new CachedImage("pref_aziendalogosplash").setDefaultResource(R.drawable.logo);
    public final CachedImage infoLogo = new CachedImage("pref_infologo").setDefaultResource(R.drawable.logo_informazioni);


    public ImageHandler(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void downloadAppImages() {
        CrashLogger.logInfo("SP_imgHandlerClass", "---downloadAppImages---");

        logo
            .download();
        menuIcon
            .download();
        backIcon
            .download();
        actionIcon
            .download();
        refreshIcon
            .download();
        companyLogo
            .download();
        splashLogo
            .download();
        infoLogo
            .download();
    }

    /**
     * The class is inner rather than static, so it uses the enclosing handler's context and
     * preferences.
     */
    public class CachedImage {
        private final String prefKey;

        private int defaultResId;
        private boolean fallbackEnabled;


        private CachedImage(String prefKey) {
            this.prefKey = prefKey;
            this.defaultResId = -1;
            this.fallbackEnabled = true;
        }

        /**
         * An image counts as built-in only when the stored file name equals one of these names and
         * the URL ends with the same name. Calling getUrl() here can clear the stored URL as a
         * side effect.
         */
        private boolean isBuiltIn() {
            //Check for built-in files
            if (getFileName().equals("FidelityApp_menu-25.png") && getUrl().endsWith("FidelityApp_menu-25.png"))
                return true;
            if (getFileName().equals("FidelityApp_back-25.png") && getUrl().endsWith("FidelityApp_back-25.png"))
                return true;
            if (getFileName().equals("FidelityApp_upload-25") && getUrl().endsWith("FidelityApp_upload-25"))
                return true;
            if (getFileName().equals("FidelityApp_reload-25") && getUrl().endsWith("FidelityApp_reload-25"))
                return true;
            return false;
        }

        public CachedImage download() {
            // The stored value, which may be a bare file name or a full URL, is passed on as the
            // download source.
            return downloadFile(getStoredValue());
        }
        public CachedImage downloadFile(String url) {
            GraphicUtility.cacheImage(context, url, prefKey);
            return this;
        }
        public Drawable getFallbackDrawable() {
            return context.getResources().getDrawable(defaultResId);
        }
        /**
         * For a valid URL, returns the part after the last '/', so a value ending in "/img/a.png"
         * gives "a.png". Any other stored value is returned unchanged.
         */
        public String getFileName() {
            String url = getStoredValue();
            if (URLUtil.isValidUrl(url))
                return url.substring(url.lastIndexOf('/') + 1);
            else
                return url;
        }
        public String getPrefKey() {
            return prefKey;
        }
        public String getStoredValue() {
            return preferences.getString(prefKey, "");
        }
        /**
         * Returns the stored URL when its last segment equals the stored file name, for example
         * file "a.png" with a URL ending in "/a.png". Otherwise it returns the file name if that
         * is itself a valid URL. Any other mismatch is logged, clears the URL key and returns "".
         * When both values are empty, it returns "" without writing.
         */
        public String getUrl() {
            String storedUrl = preferences.getString(prefKey + "_url", "");
            String filename = getStoredValue();

            if (storedUrl.equals("") && filename.equals("")) {
                return "";
            } else if (filename.equals(storedUrl.substring(storedUrl.lastIndexOf('/') + 1))) {
                return storedUrl;
            } else if (URLUtil.isValidUrl(filename)) {
                return filename;
            } else {
                CrashLogger.logDebug("SP_imgHandlerClass", context.toString() + "ERRORE getUrl: prefkey|filename|s_url = " + prefKey + "|" + filename + "|" + storedUrl);
                clearUrl("");
                return "";
            }
        }
        /**
         * The bundled default is used for built-in names, or when nothing is stored and fallback
         * is enabled. With fallback disabled, an empty entry is still handed to GraphicUtility.
         */
        public CachedImage loadInto(ImageView imageView) {

            //Load image
            if (isBuiltIn() || (getFileName().equals("") && getUrl().equals("") && fallbackEnabled)) {
                imageView.setImageDrawable(getFallbackDrawable());
            } else {
                GraphicUtility.loadImageWithFallback(imageView, getFileName(), getUrl(), getFallbackDrawable());
            }

            return this;
        }

        public CachedImage setFallbackEnabled(boolean fallbackEnabled) {
            this.fallbackEnabled = fallbackEnabled;
            return this;
        }
        public CachedImage setDefaultResource(int drawableResId) {
            defaultResId = drawableResId;
            return this;
        }
        /**
         * Writes "" under prefKey + "_url", and apply() saves the change asynchronously.
         */
        public CachedImage clearUrl(String newUrl) {
            //Clear the stored URL
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(prefKey + "_url", "");
            editor.apply();

            return this;
        }

    }
}
