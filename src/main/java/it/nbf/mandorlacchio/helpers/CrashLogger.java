package it.nbf.mandorlacchio.helpers;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLogger {

    // ***** ***** VARIABILI PER LA CONFIGURAZIONE
    public static final boolean logcatEnabled = false;
    public static final boolean crashlyticsEnabled = true;

    /* Inzializza il LOG */
    public static void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCustomKey("Build", "release");
        // Collection is switched off only when the flag is false; otherwise it stays at
        // Crashlytics' default setting.
        if (!crashlyticsEnabled) FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    /* Registra un errore su Logcat (se abilitato) e su Crashlytics */
    public static void logError(String tag,  String msg) { logWithLevel("E", tag, msg); }

    /* Registra un informazione su Logcat (se abilitato) e su Crashlytics */
    public static void logInfo(String tag, String msg) { logWithLevel("I", tag, msg); }

    /* Registra un Warning su Logcat (se abilitato) e su Crashlytics */
    public static void logWarning(String tag, String msg) { logWithLevel("W", tag, msg); }

    /* Registra un Debug su Logcat (se abilitato) e su Crashlytics */
    public static void logDebug(String tag, String msg) { logWithLevel("D", tag, msg); }

    /* Registra l'eccezione su Crashlytics */
    public static void logException(String tag, Throwable e) { recordCaughtException(tag, null, e); }

    /* Registra un eccezione catturata */
    public static void recordCaughtException(String tag, String tmpTag, Throwable e) {

        if (crashlyticsEnabled) {
            // The temporary tag is appended after a pipe, e.g. tag "A" and tmpTag "x" give "A|x";
            // a null tmpTag gives just "A".
            String customTag = tag + ((tmpTag == null) ? "" : "|" + tmpTag);
            // The key is set before recordException so the report carries it. Each call overwrites
            // it, so it always holds the tag of the latest caught exception.
            FirebaseCrashlytics.getInstance().setCustomKey("TAG_ECCEZIONE_GESTITA", customTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (logcatEnabled) {
            // With tmpTag "x" the Logcat line starts "__CATCH_ECCEZIONE__x:" followed by the
            // exception's toString(); without tmpTag only the fixed prefix is used.
            String exIntestazione = "__CATCH_ECCEZIONE__" + ((tmpTag == null) ? "" : tmpTag + ":");
            String exEccezione = exIntestazione + e.toString();
            Log.e("FC_" + tag, exEccezione);
        }

    }

    /**
     * The Crashlytics breadcrumb is written on every call, whatever crashlyticsEnabled says, in
     * the form "E/Tag: msg". Logcat output additionally needs logcatEnabled.
     */
    private static void logWithLevel(String level, String tag, String msg) {

        // ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** Registra l'informazione su Crashlytics
        FirebaseCrashlytics.getInstance().log(level + "/" + tag + ": " + msg);

        // ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** Se abilitato registra l'informazione su  Logcat
        if (logcatEnabled) {

            // ***** ***** Imposta il TAG e il messaggio
            String LOGTAG = "FC_" + tag;

            // ***** ***** Registro su Logcat in base al livello specificato
            switch (level){
                // Any level other than E, I, W or D only reaches Crashlytics and is silently
                // dropped from Logcat.
                case "E":
                    Log.e(LOGTAG, msg);
                    break;
                case "I":
                    Log.i(LOGTAG, msg);
                    break;
                case "W":
                    Log.w(LOGTAG, msg);
                    break;
                case "D":
                    Log.d(LOGTAG, msg);
                    break;
            }
        }

    }

    /* Imposta il TAG legato al Crash L'errore */
    public static void setLogTag(String tag) { FirebaseCrashlytics.getInstance().setCustomKey("TAG", tag); }

    /* Imposta l'utente loggato su Crashlytics */
    public static void setUserId2(String userId) { FirebaseCrashlytics.getInstance().setUserId(userId); }

}
