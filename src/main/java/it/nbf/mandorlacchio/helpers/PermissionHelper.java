package it.nbf.mandorlacchio.helpers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import it.nbf.mandorlacchio.R;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Helper statico per la gestione dei permessi:
 * -) Permesso di accesso alla fotocamera
 * -) Permesso di accesso alla localizzazione
 */
public class PermissionHelper {

    private static LocationListener pendingLocationListener;

    /**
     * Verifica se hai i permessi di accesso alla fotocamera e se non ce li hai
     * li richiede.
     * <p>
     * Se hai già tutti i permessi necessari per l'uso della fotocamera, non fa niente
     *
     * @param baseActivity    l'activity chiamante
     * @param resultCallback, l'intero associato al callback della richiesta permessi
     */
    public static void requestCameraPermission(BaseActivity baseActivity, final int resultCallback) {
        //Se ho già tutti i permessi necessari a poter usare la fotocamera
        if (PermissionHelper.hasCameraPermissions(baseActivity)) {
            //Non devo fare niente
            return;
        }
        //Chiedo i permessi all'utente per usare la fotocamera

        String[] permessiCam = {Manifest.permission.CAMERA};

        PermissionRequest.Builder permissionRequest = new PermissionRequest.Builder(
                baseActivity, resultCallback,
                permessiCam);

        // The rationale shows the app name in double quotes followed by the camera explanation
        // text.
        permissionRequest.setRationale("\"" + baseActivity.getString(R.string.lbl_app_name) +
                "\" " + baseActivity.getString(R.string.permission_camera));
        permissionRequest.setNegativeButtonText(baseActivity.getString(R.string.btn_annulla));
        permissionRequest.setPositiveButtonText(baseActivity.getString(R.string.btn_ok));
        EasyPermissions.requestPermissions(permissionRequest.build());
    }

    /**
     * Controlla se si ha il permesso di accesso alla localizzazione e se non ce l'hai
     * lo richiede
     *
     * @param baseActivity activity chiamante
     * @param requestCode  codice di ritorno
     */
    public static void requestLocationPermission(BaseActivity baseActivity, final int requestCode) {
        //Controlla se abbiamo la concessione
        if (!PermissionHelper.syncLocationState(baseActivity)) {
            //Non abbiamo permesso il GPS
            String[] permessiLoc = {Manifest.permission.ACCESS_FINE_LOCATION};

            PermissionRequest.Builder permissionRequest = new PermissionRequest.Builder(
                    baseActivity, requestCode,
                    permessiLoc);

            permissionRequest.setRationale("\"" + baseActivity.getString(R.string.lbl_app_name) +
                    "\" " + baseActivity.getString(R.string.permission_location));
            permissionRequest.setNegativeButtonText(baseActivity.getString(R.string.btn_annulla));
            permissionRequest.setPositiveButtonText(baseActivity.getString(R.string.btn_ok));
            EasyPermissions.requestPermissions(permissionRequest.build());
        }
    }

    /**
     * Verifica se va mostrata la motivazione della richiesta del permesso di accesso alla fotocamera
     *
     * @param baseActivity activity chiamante
     * @return true se va mostrata la motivazione
     */
    public static boolean shouldShowCameraRationale(BaseActivity baseActivity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, Manifest.permission.CAMERA);
    }

    /**
     * Verifica se va mostrata la motivazione della richiesta del permesso di accesso alla localizzazione
     *
     * @param baseActivity activity chiamante
     * @return true se va mostrata la motivazione
     */
    public static boolean shouldShowLocationRationale(BaseActivity baseActivity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Verifica se si hanno i permessi di accesso alla fotocamera
     *
     * @param baseActivity l'istanza dell'activity
     * @return true se si hanno tutti i permessi, false altrimenti
     */
    public static boolean hasCameraPermissions(BaseActivity baseActivity) {
        //Se ho già tutti i permessi necessari a poter usare la fotocamera
        return EasyPermissions.hasPermissions(baseActivity,
                Manifest.permission.CAMERA);
    }

    /**
     * Sincronizza lo stato della localizzazione al fine di rimuovere coordinate superflue
     * <p>
     * Se necessario recupera l'ultima posizione nota
     *
     * @param baseActivity l'istanza dell'activity
     * @return se ha l'autorizzazione all GPS
     */
    public static boolean syncLocationState(BaseActivity baseActivity) {
        boolean result = EasyPermissions.hasPermissions(baseActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // This reads the default shared preferences, while fetchLastLocation writes through
        // baseActivity.getPreferences(); both must refer to the same store for the check to see
        // the written values.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseActivity);

        //Se NON ho i permessi di accesso al GPS
        if (!result) {
            //E la coordinate sono settate
            if (!prefs.getString("s_lat", "").equals("") || !prefs.getString("s_lon", "").equals("")) {
                //Le rimuovo
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("s_lat", "");
                editor.putString("s_lon", "");
                editor.apply();
            }
        } else {
            //Se non si sono delle coordinate settare inizia a cercarle
            if (prefs.getString("s_lat", "").equals("") || prefs.getString("s_lon", "").equals("")) {
                fetchLastLocation(baseActivity);
            }
        }
        return result;
    }

    /**
     * Mostra un messaggio di errore perchè, l'utente ha negato l'accesso alla fotocamera
     *
     * @param baseActivity istanza dell'activity
     */
    public static void showCameraDeniedMessage(BaseActivity baseActivity) {
        AlertDialogBuilder.showMessage(baseActivity, baseActivity.getString(R.string.msg_alert_camera));
    }

    /**
     * Utility per visualizzare il messaggio di errore dopo la negazione del location
     *
     * @param baseActivity activity che richiede il location
     */
    public static void showLocationError(BaseActivity baseActivity) {
        AlertDialogBuilder.showMessage(baseActivity, baseActivity.getString(R.string.lbl_localizzazione_error));
    }


    /**
     * Cerca di trovare l'ultima localizzazione e setta i parametri
     */
    private static void fetchLastLocation(BaseActivity baseActivity) {
        try {
            SharedPreferences.Editor editor = baseActivity.getPreferences().edit();
            try {
                LocationManager locationManager;
                LocationListener locationListener;

                Location location = null;
                locationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);

                // Define a listener that responds to location updates
                locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        // Called when a new location is found by the network location provider.
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onProviderDisabled(String provider) {
                    }
                };

                // The network provider is tried first; the GPS provider is used only when it has
                // no last known fix.
                String locationProvider = LocationManager.NETWORK_PROVIDER;

                try {
                    if (locationManager != null) {
                        // Pick the last known network location :
                        location = locationManager.getLastKnownLocation(locationProvider);

                        // If no last known network location, pick last known GPS location :
                        if (location == null) {
                            locationProvider = LocationManager.GPS_PROVIDER;
                            location = locationManager.getLastKnownLocation(locationProvider);
                        }

                        // Request immediate location update from faster provider
                        if (pendingLocationListener != null) {
                            locationManager.removeUpdates(pendingLocationListener);
                        }
                        pendingLocationListener = locationListener;
                        locationManager.requestSingleUpdate(locationProvider, locationListener, null);
                    }

                } catch (SecurityException se) {
                    // This should not happen, as we should already have obtained the permission
                    CrashLogger.recordCaughtException("SP_Utility_Permissions", "1-", se);
                }
                try {

                    // A missing fix writes empty strings, which makes the next sync try again.
                    if (location != null) {
                        editor.putString("s_lat", Double.toString(location.getLatitude()));
                        editor.putString("s_lon", Double.toString(location.getLongitude()));
                    } else {
                        editor.putString("s_lat", "");
                        editor.putString("s_lon", "");
                    }
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_Utility_Permissions", "2-", e);
                    editor.putString("s_lat", "");
                    editor.putString("s_lon", "");
                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_Utility_Permissions", "2-", e);
                editor.putString("s_lat", "");
                editor.putString("s_lon", "");
            }
            // Applied once after all branches so a failure still leaves both keys written, empty
            // or filled.
            editor.apply();

        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility_Permissions", "3-", e);
        }
    }
}
