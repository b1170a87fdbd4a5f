/*
 * Shows a searchable list of points of sale fetched from a host, narrowed by a filter tab and
 * optional search text. loadPdvList builds the request parameters (block number, text, one flag
 * for the chosen filter) and starts a HostCallTask tagged "PDVLIST". The reply arrives in
 * onDocumentLoadedWithDialog, which parses it through the shared pdvLoader and fills the adapter,
 * or shows an error. The "near" filter needs location permission, and the permission result stores
 * the last known position in preferences as s_lat/s_lon before reloading. onCreate creates params,
 * pdvLoader and adapter, and every load path depends on them.
 */
package it.nbf.mandorlacchio.ui.pdv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Pdv;
import it.nbf.mandorlacchio.model.PdvList;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.databinding.PdvListBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.PermissionHelper;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions rationale callbacks, so a cancelled rationale dialog ends in the
 * location error.
 */
public class PdvListActivity extends FidelityBaseActivity implements EasyPermissions.RationaleCallbacks {
    PdvListBinding binding;
    MenuItemParam menuItemParam;
    /**
     * Built from the menu item in onCreate; it supplies the list title, hint, filter codes and
     * display mode, and is passed on to the detail screen.
     */
    PdvParams params;
    /**
     * Holds the parsed reply and the next-block value between calls; it is reset only when a load
     * starts with a clean list.
     */
    private PdvList pdvLoader;
    PdvRowAdapter adapter;
    /**
     * Set by updateLocation, which registers the listener with it; onPause unregisters that
     * listener.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    private FilterTabs searchFilter;


    @Override
    public void onDocumentLoadedWithDialog(Boolean connectionSuccess, Document document, String operationTag, String errorMessage, ProgressDialog dialog) {
        try {
            if (connectionSuccess) {
                if (operationTag.equals("PDVLIST")) {
                    pdvLoader.setDocument(document);
                    // The loader's own dialogs are suppressed because the outcome is reported
                    // below.
                    pdvLoader.setShowAllDialogs(false);
                    pdvLoader.parseResponse();
                    if (pdvLoader.isSuccess()) {
                        //****************
                        // DOCUMENT LOADED
                        //****************
                        if (pdvLoader.getItems().size() > 0) {
                            binding.emptyText.setVisibility(View.GONE);
                        } else {
                            binding.emptyText.setVisibility(View.VISIBLE);
                        }
                        // The adapter takes the loader's items and display mode each time, and the
                        // click and layout listeners are set again on every reply.
                        adapter.setItems(pdvLoader.getItems());
                        adapter.setDisplayMode(params.getDescription());
                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(RowList.Row row, int position) {
                                hideSoftKeyboard();
                                Pdv item = (Pdv) row;
                                // A placeholder row asks for the next block without clearing the
                                // loader or the visible list.
                                if (item.isPlaceholder()) {
                                    loadPdvList(false);
                                } else {
                                    Intent intent = new Intent(PdvListActivity.this, PdvDetailActivity.class);
                                    intent.putExtra(PdvParams.paramKey, params);
                                    intent.putExtra(PdvParams.eventItemKey, item);
                                    startActivity(intent);
                                }
                            }
                        });
                        // Dismissing on layout change keeps the progress dialog up until the
                        // recycler has redrawn with the new rows.
                        adapter.setLayoutChangeListener(new SelectableAdapter.LayoutChangeListener() {
                            @Override
                            public void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                dialog.dismiss();
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else {
                        // show error
                        String message;
                        // App status is checked before host status; a non-zero app status with no
                        // stored coordinates is reported as a location error instead of the host's
                        // message.
                        if (!pdvLoader.getAppStatus().equals("0")) {
                            // Check latitute/longitude
                            String latitude = getPreferences().getString("s_lat", "");
                            String longitude = getPreferences().getString("s_lon", "");
                            if (latitude.equals("") || longitude.equals("")) {
                                dialog.dismiss();
                                PermissionHelper.showLocationError(this);
                                return;
                            } else {
                                dialog.dismiss();
                                message = pdvLoader.getAppMessage();
                            }
                        } else if (!pdvLoader.getHostStatus().equals("0")) {
                            dialog.dismiss();
                            message = pdvLoader.getHostMessage();
                        } else {
                            dialog.dismiss();
                            message = getString(R.string.lbl_erroreope);
                        }
                        AlertDialogBuilder.showMessage(this, message);
                    }
                }
            } else {
                // Connection failure: the error text from the call itself is shown.
                dialog.dismiss();
                AlertDialogBuilder.showMessage(this, errorMessage);
            }
        } catch (Exception ex) {
            // Any exception while parsing or binding closes the dialog, shows a generic error and
            // records the exception.
            dialog.dismiss();
            AlertDialogBuilder.showError(this);
            CrashLogger.recordCaughtException("SP_PdvActivity", "8-", ex);
        }
    }

    /**
     * Click handler with the View signature; it always starts a fresh search.
     */
    public void pdvlist_onSearchButtonClick(View view) {
        loadPdvList(true);
    }

    /**
     * With cleanList true the loader and the visible list are cleared before the request; with
     * false both are kept and the loader's next block is requested.
     */
    public void loadPdvList(boolean cleanList) {
        hideSoftKeyboard();
        // The offline check comes first, so it shows an error even when onCreate returned early.
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            checkConnection();
            return;
        }
        // The adapter is null only when onCreate returned early for a missing menu item.
        if (adapter == null)
            return;

        if (cleanList) {
            binding.emptyText.setVisibility(View.GONE);
            if (pdvLoader != null) {
                pdvLoader.reset();
            }
            adapter.setItems((List<Pdv>) null);
            adapter.notifyDataSetChanged();
        }

        try {
            List<RequestParam> params = new ArrayList<>();

            RequestParam nblocParam;
            try {
                // Any failure reading the next block, for example a null value, falls back to
                // block "1".
                nblocParam = new RequestParam("nbloc", pdvLoader.getNextBlock().toString());
            } catch (Exception e) {
                nblocParam = new RequestParam("nbloc", "1");
            }
            params.add(nblocParam);

            // testo ricerca
            if (!binding.searchEdit.getText().toString().equals("")) {
                params.add(new RequestParam("v02", binding.searchEdit.getText().toString()));
            }
            // tipo ricerca
            String tag = "";
            String filter = searchFilter.getSelectedValue();
            // Each filter code maps to one request key sent with value "S"; for example "03" adds
            // v05=S, while "00" and any unlisted code add no key.
            switch (filter) {
                case "00":
                    break;
                case "01":
                    tag = "v04";
                    break;
                case "02": // Vicino a
                    // Without location access the request is not sent; a permission request with
                    // code 2000 is made instead, and onRequestPermissionsResult reloads once
                    // access is granted.
                    if (!PermissionHelper.syncLocationState(this)) {
                        PermissionHelper.requestLocationPermission(this, 2000);
                        return;
                    } else {
                        tag = "v03";
                    }
                    break;
                case "03":
                    tag = "v05";
                    break;
                case "04":
                    tag = "v06";
                    break;
                case "05":
                    tag = "v07";
                    break;
                case "06":
                    tag = "v08";
                    break;
                case "07":
                    tag = "v09";
                    break;
            }
            if (!tag.equals("")) {
                params.add(new RequestParam(tag, "S"));
            }

            // Host call
            HostCallTask hostCallTask = new HostCallTask(this, "PDVLIST", params, false);
            hostCallTask.execute();
        } catch (Exception ex) {
            // Failures while building the request are only logged; no message is shown to the
            // user.
            CrashLogger.logException("SP_PdvActivity", ex);
        }
    }

    /**
     * Reads the last known position, preferring the network provider over gps, and stores it as
     * strings in preferences, or empty strings when none is found.
     */
    protected void updateLocation() {
        // sentinel value meaning "no position available"
        double latitude = 9999999.99;
        double longitude = 9999999.99;
        try {
            Location networkLocation = null;
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // The listener's methods are empty, so the stored position comes only from the last
            // known fix at the time of this call.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location loc1) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {
                }
            };
            if (locationManager != null) {
                try {
                    String provider;
                    networkLocation = locationManager.getLastKnownLocation("network");
                    // If both providers have no fix, gps is still used for the update request and
                    // the position stays at the sentinel.
                    if (networkLocation == null) {
                        networkLocation = locationManager.getLastKnownLocation("gps");
                        provider = "gps";
                    } else {
                        provider = "network";
                    }
                    // A zero interval and zero distance ask for every update; the registration
                    // stays in place until onPause removes it.
                    locationManager.requestLocationUpdates(provider, 0L, 0.0F, locationListener);
                } catch (SecurityException securityException) {
                    CrashLogger.logException("SP_PdvActivity", securityException);
                }
            }
            if (networkLocation != null) {
                latitude = networkLocation.getLatitude();
                longitude = networkLocation.getLongitude();
            }
        } catch (Exception ex) {
        }
        try {
            SharedPreferences.Editor editor = getPreferences().edit();
            // The empty strings written here are what onDocumentLoadedWithDialog checks before
            // showing the location error.
            if (latitude == 9999999.99 || longitude == 9999999.99) {
                editor.putString("s_lat", "");
                editor.putString("s_lon", "");
            } else {
                // Stored as decimal text, for example 45.5 becomes "45.5".
                editor.putString("s_lat", (new Double(latitude)).toString());
                editor.putString("s_lon", (new Double(longitude)).toString());
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } catch (Exception ex) {
            CrashLogger.logException("SP_PdvActivity", ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 2000 is the one used by the "near" filter request in loadPdvList and by the
            // repeat request below.
            case 2000:
                // Se l'utente ha concesso l'autorizzazione alla localizzazione
                if (PermissionHelper.syncLocationState(this)) {
                    // The position is stored before the reload so the request sent for the near
                    // filter has coordinates available.
                    updateLocation();
                    loadPdvList(true);
                } else {
                    // Denied once, the permission is asked again (EasyPermissions shows its
                    // rationale first); otherwise the location error.
                    if (PermissionHelper.shouldShowLocationRationale(this)) {
                        PermissionHelper.requestLocationPermission(this, 2000);
                    } else {
                        PermissionHelper.showLocationError(this);
                    }
                }
                break;
        }
        // EasyPermissions is forwarded every result; it calls only permission callbacks, which this
        // screen does not implement. onRationaleDenied comes from its rationale dialog's cancel.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // A cancelled rationale ends the same way as a refused permission.
        PermissionHelper.showLocationError(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PdvListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Connection state is checked before the initial load.
        checkConnection();

        menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // Without a menu item the screen stops setup here; the adapter stays null, so later
        // loadPdvList calls return early.
        if (menuItemParam == null) {
            CrashLogger.logError("SP_PdvActivity", "111- menuItemParam null");
            return;
        }
        params = new PdvParams(menuItemParam, this);
        pdvLoader = new PdvList(this);

        // Titolo e Background
        setTitle(params.getListTitle());
        setHeaderBackground(binding.header);
        setHeaderBackground(binding.subHeader);
        setupMenu();

        // Header
        binding.emptyText.setTextColor(getFc02Color());
        binding.searchLayout.setBackgroundColor(getC02Color());
        binding.searchButton.setColorFilter(getBc02Color());

        // The search hint is taken from the params type only when that value is non-empty.
        if (!params.getType().equals("")) {
            String text = params.getType();
            binding.searchEdit.setHint(text);
        }

        String[] codes = params.getCodes();
        String[] labels = params.getLabels();
        // Choosing a filter tab always starts a fresh, cleared load.
        this.searchFilter = new FilterTabs(this) {
            @Override
            public void onFilterSelected(int selectedIndex, String selectedValue, String selectedLabel) {
                loadPdvList(true);
            }
        };
        // Codes and labels come from params and are assumed to line up index by index.
        searchFilter.setValues(codes);
        searchFilter.setLabels(labels);

        // keyboard
        binding.searchEdit.requestFocus();
        hideSoftKeyboard();
        // list
        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new PdvRowAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setBackgroundColor(getBc02Color());
        binding.recyclerView.setAdapter(adapter);

        // Search textbox
        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadPdvList(true);
                    return true;
                }
                return false;
            }
        });

        // Load
        loadPdvList(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // locationManager is set only after updateLocation has run, so without it there is
            // nothing to unregister.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception ex) {
            CrashLogger.logException("SP_PdvActivity", ex);
        }
    }

    /**
     * The list is reloaded from scratch each time the screen returns from being stopped, such as
     * coming back from the detail screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadPdvList(true);
    }

    /**
     * Touches that no child view consumes hide the keyboard and are reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }
}
