/*
 * Handles Firebase Cloud Messaging callbacks. Incoming messages become system notifications that
 * open MainActivity. A refreshed token is sent to the configured host as a form-encoded POST. The
 * token path reads stored credentials and device details from default shared preferences, and
 * stops early if the login or password is empty. It then looks up the app version, records the
 * token and its expiry through saveRegistration, and passes the response to XmlReader. Failures
 * are logged through CrashLogger and never rethrown, so both callbacks always return normally.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

public class FirebaseFidelityAppService extends FirebaseMessagingService {

    /**
     * Reassigned from the default shared preferences at the start of each method that uses it.
     */
    private SharedPreferences prefs;
    /**
     * Starts empty and is rebuilt from scratch on each onNewToken before being written to the
     * connection.
     */
    private String requestBody = "";
    private String appVersion;

    /**
     * Builds and posts one notification whose text is msgBody. From API 26 on, the channel with id
     * "DEFAULT" is created before notify, because the builder posts to that channel id.
     */
    private void showNotification(String msgBody)
    {
        Intent i = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared instead of a
        // second copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT: every notification shares one reusable, immutable pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The cast requires logo_login to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo_login)).getBitmap();

        getResources().getIdentifier("ic_notification", "drawable", getPackageName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "DEFAULT");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(icon);
        builder.setBadgeIconType(R.drawable.ic_launcher);
        builder.setColor(getResources().getColor(R.color.col_logincolor));
        builder.setContentTitle(getResources().getString(R.string.lbl_app_name));
        builder.setContentText(msgBody);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // Per-notification priority only applies below API 26; from then on the channel's
        // IMPORTANCE_HIGH plays that role.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            builder.setPriority(Notification.PRIORITY_MAX);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mNotificationManager.createNotificationChannel(new NotificationChannel("DEFAULT", getString(R.string.lbl_notifiche), NotificationManager.IMPORTANCE_HIGH));

        // Seconds since the epoch, kept within the int range.
        int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);

        // Two messages shown within the same second get the same id, so the later one replaces the
        // earlier one. At 2,147,483,648 seconds the modulo wraps the id to 1.
        mNotificationManager.notify(notificationId, builder.build());

    }

    /**
     * Records the token in default shared preferences together with the app version and an expiry
     * timestamp in milliseconds. apply() saves the values in the background and does not report
     * failure.
     */
    private void saveRegistration(String registrationId)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        // appVersion is only set inside onNewToken before this call; if the package lookup failed it stays
        // null.
        editor.putString("appVersion", appVersion);
        // Registration is valid for 7 days.
        long expirationTime = System.currentTimeMillis() + 604800000;
        editor.putLong("onServerExpirationTimeMs", expirationTime);
        editor.apply();
    }

    /**
     * A message that carries both a data payload and a notification payload produces two
     * notifications. The first uses the "message" data key, which is null if that key is absent.
     * The second uses the notification body.
     */
    @Override
    public  void onMessageReceived(RemoteMessage message)
    {
        CrashLogger.logDebug("FCM_CLOUD", "From: " + message.getFrom());

        if (message.getData().size() > 0)
        {
            CrashLogger.logDebug("FCM_CLOUD", "Message data payload: " + message.getData());
            CrashLogger.logDebug("FCM_CLOUD", "Message data payload specific: " + message.getData().get("message"));

            showNotification(message.getData().get("message"));
        }

        if (message.getNotification() != null)
        {
            CrashLogger.logDebug("FCM_CLOUD", "Message Notification Body: " + message.getNotification().getBody());
            showNotification(message.getNotification().getBody());
        }
    }

    /**
     * Registers the new token with the host only when credentials are stored. If they are not, the
     * token is neither saved nor sent.
     */
    @Override
    public void onNewToken(String token)
    {
        CrashLogger.logDebug("FCM_CLOUD", "Refreshed token received");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String user = prefs.getString("pref_login", "");
        // The password is read from pref_password, falling back to pref_pwd, and then to empty.
        String pwd = prefs.getString("pref_password", prefs.getString("pref_pwd", ""));

        if (user.equals("") || pwd.equals(""))
            return;

        HttpURLConnection connection = null;

        try
        {
            // The host comes from pref_hosturl, with a built-in default address when it is unset.
            URL url = new URL(prefs.getString("pref_hosturl", "https://app.loyalty.example:443/hostapp.op"));
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoInput(true);
            // A redirect response is not followed.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("User-Agent", prefs.getString("s_useragent",""));
            connection.setRequestProperty("API-Key", prefs.getString("s_apikey",""));
            connection.setUseCaches(false);

            // Only user and pwd are URL-encoded. The other preference values are appended exactly
            // as stored, so they must already be form-safe.
            requestBody =
                "ope=PUSHREG" +
                "&user=" + URLEncoder.encode(prefs.getString("pref_login",""), "utf-8") +
                "&pwd=" + URLEncoder.encode(prefs.getString("pref_password", prefs.getString("pref_pwd", "")), "utf-8") +
                "&dispid=" + prefs.getString("s_dispid","") +
                "&appid=" + prefs.getString("s_appid", "") +
                "&appvers=" + prefs.getString("s_appvers","") +
                "&os=" + prefs.getString("s_os","") +
                "&osnome=" + prefs.getString("s_osnome", "") +
                "&osvers=" + prefs.getString("s_osvers","") +
                "&dispmarca=" + prefs.getString("s_dispmarca", "") +
                "&dispcpu=" + prefs.getString("s_dispcpu", "") +
                "&dispserial=" + prefs.getString("s_dispserial","") +
                "&dispfprint=" + prefs.getString("s_dispfprint", "") +
                "&dispmodello=" + prefs.getString("s_dispmodello","") +
                "&dispnome=" + prefs.getString("s_dispnome","") +
                "&displingua=" + prefs.getString("s_displingua","") +
                "&dispscreen=" + prefs.getString("s_screen","") +
                "&dispres=" + prefs.getString("s_screenres","") +
                "&denv=" + prefs.getString("s_enviro","") +
                "&lat=" + prefs.getString("s_lat","") +
                "&lon=" + prefs.getString("s_lon","");

            try
            {
                // Uses pref_lang, or the device language if it is unset, in upper case, so "en"
                // becomes "EN". If anything here throws, "IT" is appended instead.
                requestBody =
                    requestBody +
                    "&lingua=" + prefs.getString("pref_lang", Locale.getDefault().getLanguage()).toUpperCase();
            }
            catch (Exception e)
            {
                CrashLogger.logException("FCM_CLOUD", e);
                requestBody = requestBody + "&lingua=IT";
            }

            final PackageInfo pInfo;
            // The version lookup must come before saveRegistration, which stores appVersion.
            try
            {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                CrashLogger.logException("FCM_CLOUD", e);
            }

            try
            {
                // An empty token skips both saving and the v01/v02 parameters, but the request is
                // still sent.
                if (!token.equals(""))
                {
                    saveRegistration(token);
                    requestBody = requestBody + "&v01=GCM&v02=" + token;
                }
            }
            catch (Exception e)
            {
                CrashLogger.logException("FCM_CLOUD", e);
            }

            // writeBytes sends one byte per character, its low eight bits, so the body goes out as
            // single-byte text.
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            output.writeBytes(requestBody);
            output.flush();
            output.close();

            // For an HTTP error status, getInputStream throws IOException, which ends up in the
            // IOException handler below.
            InputStream in = connection.getInputStream();

            XmlReader xmlReader = new XmlReader();
            xmlReader.read(in);

            connection.disconnect();
        }
        catch (MalformedURLException e)
        {
            // Each failure kind is logged under its own tag.
            CrashLogger.logException("FCM_CLOUD_MALEXC", e);
        }
        catch (IOException e)
        {
            CrashLogger.logException("FCM_CLOUD_IOEXC", e);
        }
        catch (Exception e)
        {
            CrashLogger.logException("FCM_CLOUD_EXC", e);
        }
    }

}
