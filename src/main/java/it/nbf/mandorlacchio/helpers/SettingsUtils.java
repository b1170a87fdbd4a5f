/*
 * Reads app settings from shared preferences, with fallbacks when a value is missing, and writes
 * the first-connection flag. It also looks up a string resource in a chosen locale rather than the
 * current one.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import it.nbf.mandorlacchio.R;

import java.util.Locale;

public class SettingsUtils {

    public static String getCurrency(FidelityBaseActivity baseActivity) {
        return baseActivity.getPreferences().getString("pref_servimportovaluta", baseActivity.getString(R.string.lbl_euro));
    }

    public static String getLocalizedText(Locale loc, int resourceId, Context ctx) {

        Locale locBackup = null;
        Configuration configBackup = null;
        Configuration newConf = null;
        Resources resources = ctx.getResources();

        // From API 17 a configured copy and a separate context are used, so the caller's resources
        // keep their locale.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {

            newConf = new Configuration(ctx.getResources().getConfiguration());
            newConf.setLocale(loc);
            ctx = ctx.createConfigurationContext(newConf);
            return  ctx.getText(resourceId).toString();

        } else {

            // Older versions change the locale on the context's own resources, read the string,
            // then restore the saved locale.
            locBackup = resources.getConfiguration().locale;
            configBackup = resources.getConfiguration();
            newConf = resources.getConfiguration();
            newConf.locale = loc;
            resources.updateConfiguration(newConf, null);

            String str = resources.getString(resourceId);
            newConf.locale = locBackup;
            resources.updateConfiguration(configBackup, null);

            return str;
        }
    }

    public static Integer getSlideDuration(FidelityBaseActivity baseActivity) {
        try {
            String duration = baseActivity.getPreferences().getString("pref_durationslide", "");

            // The preference holds seconds and the result is milliseconds: "5" gives 5000, and an
            // empty value gives DEFAULT_LIMIT times 1000.
            return duration.equals("") ? Constants.DEFAULT_LIMIT * 1000 : Integer.parseInt(duration) * 1000;
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility_FA", "1-", e);
            return Constants.DEFAULT_LIMIT * 1000;
        }
    }

    public static void setFirstConnection(Context ctx, boolean value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pref_firstconnection", value);
        // apply saves the change in the background and does not report whether the write
        // succeeded.
        editor.apply();
    }

}
