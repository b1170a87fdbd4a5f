/*
 * Gathers app, device, display, language and location details into string fields and persists them
 * to the activity's preferences under "s_" keys. The constructor does all of this only when
 * lastRequestCode is empty; otherwise every field stays an empty string and nothing is saved. The
 * fields have no getters, so saveToPreferences is how the collected values leave this class. Some
 * readers depend on earlier ones: readDeviceId uses the uuid from readUuid, and buildEnvironment
 * embeds the appVersion from readAppVersion.
 */
package it.nbf.mandorlacchio.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.PermissionHelper;
import it.nbf.mandorlacchio.locale.InstallationId;

public class AppParameters
{
    private String appId = "";
    private String apiKey = "";
    private String appVersion = "";
    private String cpuAbi = "";
    private String fingerprint = "";
    private String deviceId = "";
    private String brand = "";
    private String model = "";
    private String deviceName = "";
    private String language = "";
    private String serial = "";
    private String environment = "";
    private String latitude = "";
    private String longitude = "";
    private String os = "";
    private String xmlNotification = "";
    private String osVersion = "";
    private String screenDensity = "";
    private String screenResolution = "";
    private String userAgent = "";
    private String uuid = "";

    private final  BaseActivity context;

    /**
     * lastRequestCode must be non-null because equals is called on it. The appVersion argument is
     * only a fallback, used when the installed version cannot be read.
     */
    public AppParameters(final  BaseActivity context, final String lastRequestCode, final String apiKey, final String appVersion, final String xmlNot)
    {
        this.context = context;

        if(lastRequestCode.equals(""))
        {
            // The order matters: readUuid must run before readDeviceId, and readAppVersion before
            // buildEnvironment. Moving either later would store or embed an empty string.
            setApiKey(apiKey);
            readPackageName();
            readAppVersion(appVersion);
            readUuid();
            readDeviceId();
            readLanguage();
            readBrand();
            readCpuAbi();
            readSerial();
            readFingerprint();
            readModel();
            clearDeviceName();
            buildEnvironment();
            readOs();
            readOsVersion();
            readScreenDensity();
            readScreenResolution();
            readUserAgent();
            readLocation();
            setXmlNotification(xmlNot);

            saveToPreferences();
        }
    }

    /**
     * Every key is overwritten on each run. apply() writes the in-memory preferences at once and
     * saves them to disk in the background, so a failed save is not reported here.
     */
    private void saveToPreferences()
    {
        SharedPreferences.Editor e = context.getPreferences().edit();
        e.putString("s_appid", appId);
        e.putString("s_appvers", appVersion);
        e.putString("s_apikey", apiKey);
        e.putString("s_dispcpu", cpuAbi);
        e.putString("s_dispfprint", fingerprint);
        e.putString("s_dispid", deviceId);
        e.putString("s_displingua", language);
        e.putString("s_dispmarca", brand);
        e.putString("s_dispmodello", model);
        e.putString("s_dispnome", deviceName);
        e.putString("s_dispserial", serial);
        e.putString("s_enviro", environment);
        e.putString("s_lat", latitude);
        e.putString("s_lon", longitude);
        e.putString("s_screen", screenDensity);
        e.putString("s_screenres", screenResolution);
        e.putString("s_os", os);
        e.putString("s_osvers", osVersion);
        e.putString("s_useragent", userAgent);
        e.putString("s_uuid", uuid);
        e.putString("s_xml_notification", xmlNotification);
        e.apply();
    }

    public void setApiKey(final String apiKey)
    {
        this.apiKey = apiKey;
    }

    public void readPackageName()
    {
        appId = context.getApplicationContext().getPackageName();
    }

    /**
     * If the package lookup throws, the version passed in is kept and the exception is logged
     * under its own code. Other readers in this class log with different codes.
     */
    public void readAppVersion(final String lastAppVersion)
    {
        try
        {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(Exception e)
        {
            appVersion = lastAppVersion;
            CrashLogger.recordCaughtException("SP_ParameterClass", "11-", e);
        }
    }

    public void readCpuAbi()
    {
        try
        {
            cpuAbi = Build.CPU_ABI;
        }
        catch(Exception e)
        {
            cpuAbi = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "3-", e);
        }
    }

    public void readFingerprint()
    {
        try
        {
            fingerprint = Build.FINGERPRINT;
        }
        catch(Exception e)
        {
            fingerprint = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "5-", e);
        }
    }

    /**
     * On the first run, when no "s_dispid" is stored, the current uuid is saved as the device id.
     * Later runs keep that first value even if the uuid changes. Because apply() updates the
     * in-memory preferences at once, the getString that follows already sees the new value. If
     * uuid is still empty at that point, an empty id is stored and the next run treats itself as
     * the first run again.
     */
    public void readDeviceId()
    {
        SharedPreferences db = context.getPreferences();
        if(db.getString("s_dispid", "").equals((""))) // se prima volta
        {
            SharedPreferences.Editor e = context.getPreferences().edit();
            e.putString("s_dispid", uuid);
            e.apply();
        }
        deviceId = db.getString("s_dispid", uuid);
    }

    public void readLanguage()
    {
        // Stores the default locale's display name written in Italian, not a locale code.
        language = Locale.getDefault().getDisplayName(Locale.ITALY);
    }

    public void readBrand()
    {
        try
        {
            // Uses BRAND alone when it equals MANUFACTURER ignoring case, otherwise both values.
            // For example "abc"/"ABC" gives "abc", while "abc"/"xyz" gives "abc - xyz". That
            // second value becomes "abc+-+xyz" after URL encoding.
            brand = android.os.Build.BRAND.toUpperCase().equals(android.os.Build.MANUFACTURER.toUpperCase())
                    ? android.os.Build.BRAND
                    : android.os.Build.BRAND + " - " + android.os.Build.MANUFACTURER;

            brand = java.net.URLEncoder.encode(brand, "utf-8");
        }
        catch(UnsupportedEncodingException e)
        {
            brand = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "2-", e);
        }
        // These case-sensitive removals run on the already URL-encoded text, where spaces have
        // become '+'.
        brand = brand.replace("-unknown", "");
        brand = brand.replace("unknown", "");
        brand = brand.replace("generic", "");
    }

    public void readModel()
    {
        try
        {
            model = java.net.URLEncoder.encode(Build.MODEL, "utf-8");
        }
        catch(UnsupportedEncodingException e)
        {
            model = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "6-", e);
        }
    }

    public void clearDeviceName()
    {
        deviceName = "";
    }

    public void readSerial()
    {
        try
        {
            // The serial field holds the Firebase instance id; if obtaining it throws, an empty
            // string is kept instead.
            serial = FirebaseInstanceId.getInstance().getId();
        }
        catch(Exception e)
        {
            serial = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "4-", e);
        }
    }

    public void buildEnvironment()
    {
        // Produces "ANDROID|<codename>_<release>_<sdk>|<appVersion>", for example
        // "ANDROID|REL_10_29|1.2.3". This needs readAppVersion to have run first.
        environment = "ANDROID" + "|" +
                Build.VERSION.CODENAME +
                "_" +
                Build.VERSION.RELEASE +
                "_" +
                Build.VERSION.SDK_INT +
                "|" +
                appVersion;
    }

    /**
     * Both coordinates are empty strings in these cases: location permission is not granted, no
     * location service exists, neither provider has a last known fix, or any call throws. Only
     * cached fixes are used, and no new position is requested. The network provider is tried
     * before GPS.
     */
    public void readLocation()
    {
        boolean canReadLocation = PermissionHelper.syncLocationState(context);
        if(!canReadLocation)
        {
            latitude = "";
            longitude = "";
            return;
        }

        try
        {
            Location currentLocation = null;
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(lm != null)
            {
                currentLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if(currentLocation == null)
                {
                    currentLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

            if(currentLocation != null)
            {
                double lt = currentLocation.getLatitude();
                double lo = currentLocation.getLongitude();
                latitude = Double.toString(lt);
                longitude = Double.toString(lo);
            }
            else
            {
                latitude = "";
                longitude = "";
            }
        }
        catch(Exception e)
        {
            latitude = "";
            longitude = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "10-", e);
        }
    }

    public void readOs()
    {
        os = "Android";
    }

    public void readOsVersion()
    {
        try
        {
            osVersion = java.net.URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
        }
        catch(UnsupportedEncodingException e)
        {
            osVersion = "";
            CrashLogger.recordCaughtException("SP_ParameterClass", "1-", e);
        }
    }

    public void readScreenDensity()
    {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density in dots per inch, as text such as "420".
        screenDensity = Integer.valueOf(dm.densityDpi).toString();
    }

    /**
     * Width and height in pixels as reported by the default display's metrics, joined as
     * "1080x2160".
     */
    public void readScreenResolution()
    {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        screenResolution = width + "x" + height;
    }

    public void readUuid()
    {
        // Must run before readDeviceId, which stores this value as the device id on first use.
        uuid = InstallationId.getInstallationId(context);
    }

    public void readUserAgent()
    {
        userAgent = "nbfapp";
    }

    public void setXmlNotification(String xmlNotification)
    {
        this.xmlNotification = xmlNotification;
    }
}
