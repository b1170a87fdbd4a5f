/*
 * Shows points of sale on a Google map and lets the user open one from its info window. onCreate
 * reads pipe-separated extra parameters into showSnippet, showArrows and clickMode, then starts
 * the PDVLIST request. onDocumentLoaded parses the reply into pdvList, configures the shared
 * ImageLoader, and either asks for fine location or builds the map at once. Each build adds a hued
 * marker for every PDV with parseable non-zero coordinates, records marker id to list index in
 * markerIndexes, includes the last known device position, and fits the camera. A tap on an info
 * window reads that index back to pick the PDV to open, by detail screen or URL as clickMode says.
 */
package it.nbf.mandorlacchio.ui.pdv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.MappaLayoutBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Pdv;
import it.nbf.mandorlacchio.model.PdvList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Map of points of sale (PDV) loaded from the "PDVLIST" call. The same marker-building and
 * camera-fitting steps run in three places: directly when the location permission is already held,
 * after the permission result with request code 2000, and in onRationaleDenied(2000). Any change to one copy has
 * to be made in the other two as well.
 */
public class MappaActivity extends FidelityBaseActivity implements EasyPermissions.RationaleCallbacks {
    /**
     * Menu entry read in onCreate from the extra "PARCELLED_EXTRAPARAM_MENUITEM"; it supplies the
     * screen title and the pipe-separated extra parameters.
     */
    MenuItemParam menuItemParam;
    /**
     * Built from menuItemParam in onCreate and passed to PdvDetailActivity under
     * PdvParams.paramKey on every info-window tap that opens a detail screen.
     */
    PdvParams pdvController;
    /**
     * Assigned in each onMapReady callback; the markers, listeners and camera move of that build
     * all go to this instance.
     */
    private GoogleMap map;
    /**
     * Created in onDocumentLoaded once the list has items; the same instance is installed as the
     * map's info window adapter and is called again by the click handler to read back a marker's
     * index.
     */
    private MarkerInfoAdapter markerInfoAdapter;
    /**
     * Built in onDocumentLoaded before any map exists; getInfoWindow passes it to every
     * displayImage call, so the loading and failure placeholders follow showArrows.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Maps a marker id, as returned by marker.getId(), to the index of its PDV in pdvList.getItems(),
     * stored as a decimal string. Clicking an info window parses that string back to an int to
     * find the PDV.
     */
    private Hashtable<String, String> markerIndexes;
    /**
     * Registered in onMapReady and removed in onPause; its callbacks are empty, so registering it
     * does not change what the map shows.
     */
    private LocationListener locationListener;
    /**
     * Obtained in onMapReady, so it is still null when onPause runs before any map build; onPause
     * wraps its use in a try for that case.
     */
    private LocationManager locationManager;
    /**
     * The ImageLoader singleton, taken after initImageLoader() has configured it; only
     * getInfoWindow uses it.
     */
    private ImageLoader imageLoader;
    /**
     * The parsed PDVLIST response; the indexes in markerIndexes point into its getItems() list, so
     * the list must keep its order while markers built from it are on the map.
     */
    private PdvList pdvList;
    /**
     * The marker most recently passed to getInfoWindow; getInfoContents re-shows this marker's
     * window, whichever marker the finished image load belonged to.
     */
    private Marker lastMarker;
    /**
     * Shared scratch value: holds the PDV being turned into a marker during a build, then is
     * overwritten with the tapped PDV on info-window clicks.
     */
    private Pdv pdv;
    /**
     * Third extra parameter, "00" when absent. "00" or "01" opens PdvDetailActivity, "02" opens
     * pdv.getUrl(), "" hides the badge and disables the layout; any other non-empty value shows
     * the badge but a tap matches no branch.
     */
    private String clickMode;
    /**
     * Looked up in onDocumentLoaded; the permission callbacks call getMapAsync on it, which relies
     * on onDocumentLoaded having run first, and it is the only place that issues request 2000.
     */
    private SupportMapFragment mapFragment;
    /**
     * Set true once any marker or device position has been added to a bounds builder; it gates the
     * camera fit because LatLngBounds.Builder.build() throws when nothing was included.
     */
    private Boolean hasPositions=false;
    /**
     * True only when the second extra parameter is "S"; then the image options show
     * list_item_arrow while loading and when a load fails.
     */
    private Boolean showArrows=false;
    /**
     * True only when the first extra parameter is "S"; then markers carry a city, province and
     * address snippet, otherwise the snippet is "" and getInfoWindow hides the snippet view.
     */
    private Boolean showSnippet=false;

    /**
     * Handles the reply of a remote call; only methodName "PDVLIST" is acted on. A failed call
     * shows its message, and a PdvList that fails isSuccess() or has no items leaves the map empty
     * with no dialog. Exceptions in the steps below end in AlertDialogBuilder.showError, but code
     * inside the onMapReady callback runs later and is outside this try.
     */
    @Override
    public void onDocumentLoaded(Boolean success, Document doc, String methodName, String message) {
        try {
            if (success) {
                if (methodName.equals("PDVLIST")) {
                    // The generic BaseResponse is filled with the XML Document and parsed before
                    // being cast back; isSuccess() and getItems() are read only after
                    // parseResponse().
                    BaseResponse response = new PdvList(this);
                    response.setDocument(doc);
                    response.parseResponse();
                    pdvList = (PdvList) response;
                    if (pdvList.isSuccess()){
                        // With zero items nothing below runs: no adapter, no image loader setup,
                        // no permission request and no map build.
                        if (pdvList.getItems().size()>0){
                            // The loader configuration has to be applied before ImageLoader.getInstance() is used
                            // for the info-window images.
                            this.initImageLoader();
                            // Init MarkerInfoAdapter
                            markerInfoAdapter = new MarkerInfoAdapter();
                            // Recreated for each successful response, so indexes recorded for an
                            // earlier list are dropped.
                            markerIndexes = new Hashtable<>();
                            // Init Image loader
                            this.imageLoader = ImageLoader.getInstance();
                            DisplayImageOptions.Builder options;
                            // Both variants cache in memory and on disk and decode as RGB_565, two
                            // bytes per pixel instead of four; they differ only in the arrow
                            // placeholder for loading and failure.
                            if (showArrows) {
                                options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.list_item_arrow)
                                        .showImageOnFail(R.drawable.list_item_arrow)
                                        .cacheInMemory()
                                        .cacheOnDisc()
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                ;
                            } else {
                                options = new DisplayImageOptions.Builder()
                                        .cacheInMemory()
                                        .cacheOnDisc()
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                ;
                            }

                            // Built once here and shared by every info window the adapter renders.
                            this.imageOptions = options.build();

                            // Kept in a field because the permission callbacks later call
                            // getMapAsync on this fragment.
                            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mappa_fragMap);
                            // Assicuro permessi -----------------------------------------------------------------------------
                            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                            // When the fine location grant is missing, the map is not built here;
                            // it is built later in onRequestPermissionsResult or onRationaleDenied
                            // for request code 2000.
                            if (!EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                                // 2000 is the request code that onRequestPermissionsResult and onRationaleDenied()
                                // switch on. It has to stay the same in all three places.
                                PermissionRequest.Builder params = new PermissionRequest.Builder(this, 2000, perms)
                                        .setRationale("\""+this.getString(R.string.lbl_app_name) + "\" " + this.getString(R.string.permission_location))
                                        .setNegativeButtonText(this.getString(R.string.btn_annulla))
                                        .setPositiveButtonText(this.getString(R.string.btn_ok));
                                // EasyPermissions shows its rationale dialog first when the system
                                // says one is due, otherwise it goes straight to the system
                                // permission dialog.
                                EasyPermissions.requestPermissions(params.build());
                            } else {
                                // ------------------------------------------------------------------------------------------
                                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // getMapAsync calls back on the main thread once the map is ready,
                                // so everything inside runs after onDocumentLoaded has returned.
                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        double lat = 0;
                                        double lng = 0;
                                        map = googleMap;
// - - - Per ogni PDV metto un marker e centro la telecamera su tutti i punti
                                        for (int i=0; i<pdvList.getItems().size(); i++){
                                            try {
                                                pdv = (Pdv) pdvList.getItems().get(i);
                                                // Comma decimals are accepted: "45,4642" becomes
                                                // "45.4642". A value that still does not parse
                                                // throws NumberFormatException, caught at the end of
                                                // the iteration, so that PDV gets no marker and no
                                                // index.
                                                lat = Double.parseDouble(pdv.getLatitude().replace(",", "."));
                                                lng = Double.parseDouble(pdv.getLongitude().replace(",", "."));
                                                //--- Imposto la finestra info personalizzata dei marker
                                                map.setInfoWindowAdapter(markerInfoAdapter);
                                                LatLng latlng = new LatLng(lat, lng);
                                                // A coordinate of exactly 0 on either axis marks a
                                                // PDV without a position, which is skipped; only
                                                // PDVs passing this test reach the bounds builder.
                                                if ((lat != 0) && (!Double.toString(lat).equals("")) &&
                                                        (lng != 0) && (!Double.toString(lng).equals(""))
                                                        ) {
                                                    String snippet = "";
                                                    if (showSnippet){
                                                        // Parts are added only when non-empty: city "Alba",
                                                        // province "CN", address "Via Roma 1" give "Alba
                                                        // (CN)  - Via Roma 1", with two spaces before the
                                                        // dash; an empty address adds nothing. A null getter
                                                        // result throws here and the PDV is skipped.
                                                        snippet += "" + (!pdv.getCity().equals("") ? pdv.getCity() + " " : "");
                                                        snippet += "" + (!pdv.getProvince().equals("") ? "(" + pdv.getProvince() + ") " : "");
                                                        snippet += "" + (!pdv.getAddress().equals("") ? " - " + pdv.getAddress() : pdv.getAddress());
                                                    }
                                                    //---
                                                    try {
                                                        // extraCode01 picks the marker hue: "01" gives 0,
                                                        // "02" gives 120, "03" gives 270; any other code is
                                                        // parsed as a colour and its hue is used. Every
                                                        // branch adds the position to the bounds and records
                                                        // the index.
                                                        if (pdv.getExtraCode01().equals("01")) {
                                                            // - - - Marker rosso
                                                            Marker marker = map.addMarker(new MarkerOptions()
                                                                    .position(latlng)
                                                                    .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                                    .snippet(snippet)
                                                                    .title(pdv.getBusinessName())
                                                            );
                                                            builder.include(latlng);
                                                            // The index is stored as text; getInfoWindow writes
                                                            // it into mapInfo_txtId, and the click handler
                                                            // parses it back with Integer.parseInt.
                                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                                            hasPositions = true;
                                                        } else if (pdv.getExtraCode01().equals("02")) {
                                                            // - - - Marker verde
                                                            Marker marker = map.addMarker(new MarkerOptions()
                                                                    .position(latlng)
                                                                    .icon(BitmapDescriptorFactory.defaultMarker(120f))
                                                                    .snippet(snippet)
                                                                    .title(pdv.getBusinessName())
                                                            );
                                                            builder.include(latlng);
                                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                                            hasPositions = true;
                                                        } else if (pdv.getExtraCode01().equals("03")) {
                                                            // - - - Marker viola
                                                            Marker marker = map.addMarker(new MarkerOptions()
                                                                    .position(latlng)
                                                                    .icon(BitmapDescriptorFactory.defaultMarker(270f))
                                                                    .snippet(snippet)
                                                                    .title(pdv.getBusinessName())
                                                            );
                                                            builder.include(latlng);
                                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                                            hasPositions = true;
                                                        } else {
                                                            // The colour string is the lbl_prefcolor resource
                                                            // followed by the code; Color.parseColor throws
                                                            // IllegalArgumentException for a string it cannot
                                                            // read, and the catch below then adds a hue 0 marker
                                                            // instead.
                                                            int iColor = Color.parseColor(getString(R.string.lbl_prefcolor)+pdv.getExtraCode01());
                                                            float[] hsv = new float[3];
                                                            // colorToHSV puts the hue in hsv[0], from 0 up to
                                                            // but not including 360, the range defaultMarker
                                                            // takes; saturation and brightness are dropped, so
                                                            // two colours of the same hue give identical
                                                            // markers.
                                                            Color.colorToHSV(iColor, hsv);
                                                            // - - - Marker con la tinta del colore indicato nel PDV
                                                            Marker marker = map.addMarker(new MarkerOptions()
                                                                    .position(latlng)
                                                                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                                                                    .snippet(snippet)
                                                                    .title(pdv.getBusinessName())
                                                            );
                                                            builder.include(latlng);
                                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                                            hasPositions = true;
                                                        }
                                                    } catch (Exception e) {
                                                        // Fallback for any failure while choosing the hue,
                                                        // including a null extraCode01 on which equals is
                                                        // called: the PDV still gets a hue 0 marker, a
                                                        // bounds entry and an index.
                                                        Marker marker = map.addMarker(new MarkerOptions()
                                                                .position(latlng)
                                                                .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                                .snippet(snippet)
                                                                .title(pdv.getBusinessName())
                                                        );
                                                        builder.include(latlng);
                                                        markerIndexes.put(marker.getId(), Integer.toString(i));
                                                        hasPositions = true;
                                                    }
                                                }
                                            } catch (Exception e){}
                                        }
                                        // Click sulla finestra info del marker
                                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                            // Registered after the loop so it covers every marker
                                            // of this build. It calls getInfoWindow again for the
                                            // tapped marker to refill the shared view, whose
                                            // mapInfo_txtId then holds that marker's list index.
                                            @Override
                                            public void onInfoWindowClick(Marker marker) {
                                                // This call also sets lastMarker to the tapped
                                                // marker and starts the badge image load again.
                                                View view = markerInfoAdapter.getInfoWindow(marker);
                                                TextView value = view.findViewById(R.id.mapInfo_txtId);
                                                // Empty id text means no index was written for this
                                                // window, and the tap does nothing.
                                                if (!value.getText().toString().equals("")) {
                                                    if (clickMode.equals("01") || clickMode.equals("00")) {
                                                        // Index to PDV: the text "3" selects
                                                        // pdvList.getItems().get(3). The PDV and
                                                        // pdvController travel to PdvDetailActivity as
                                                        // extras under the PdvParams keys.
                                                        pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                                        Intent intent = new Intent(MappaActivity.this, PdvDetailActivity.class);
                                                        intent.putExtra(PdvParams.eventItemKey, pdv);
                                                        intent.putExtra(PdvParams.paramKey, pdvController); // PER LE GESTIONI SUI PDV -----------------
                                                        startActivity(intent);
                                                    } else if (clickMode.equals("02")) {
                                                        try {
                                                            // The URL is parsed and opened with ACTION_VIEW; a
                                                            // null URL makes Uri.parse throw, and no activity
                                                            // able to handle it makes startActivity throw, and
                                                            // either way the tap is ignored.
                                                            view.setClickable(true);
                                                            view.setEnabled(true);
                                                            pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdv.getUrl()));
                                                            startActivity(i);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        try {
                                            // Turns on the map's my-location layer; without the
                                            // fine location grant this throws SecurityException,
                                            // which is ignored so the markers stay.
                                            map.setMyLocationEnabled(true);
                                        } catch (SecurityException e){}
                                        // Aggiungo la posizione data dal provider, se esiste -----------------------------------
                                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                                        // Define a listener that responds to location updates
                                        locationListener = new LocationListener() {
                                            public void onLocationChanged(Location location) {
                                            }

                                            public void onStatusChanged(String provider, int status, Bundle extras) {
                                            }

                                            public void onProviderEnabled(String provider) {
                                            }

                                            public void onProviderDisabled(String provider) {
                                            }
                                        };
                                        Location location = null;
                                        String provider = "";
                                        if (locationManager != null) {
                                            // Register the listener with the Location Manager to receive location updates
                                            try {
                                                // The network provider's cached fix is preferred;
                                                // GPS is read only when the network has none.
                                                // provider names the one tried last, so it is GPS
                                                // even when both return null.
                                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                                if (location == null) {
                                                    provider = LocationManager.GPS_PROVIDER;
                                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                } else {
                                                    provider = LocationManager.NETWORK_PROVIDER;
                                                }
                                                // minTime 0 and minDistance 0 ask for every update.
                                                // A missing grant throws SecurityException here or
                                                // earlier, leaving location as read so far, null if
                                                // the first call threw.
                                                locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                                            } catch (SecurityException e) {}
                                        }

                                        // Without a cached fix the camera fits the PDV markers
                                        // only.
                                        if (location != null) {
                                            double lat_1 = location.getLatitude();
                                            double lng_1 = location.getLongitude();
                                            Double latValue = location.getLatitude();
                                            Double lonValue = location.getLongitude();
                                            LatLng latlng = new LatLng(lat_1, lng_1);

                                            // The fix is stored as decimal text under "s_lat" and
                                            // "s_lon" in the preferences returned by
                                            // getPreferences(), for example "45.0703"; apply()
                                            // writes in the background.
                                            SharedPreferences sharedPref = getPreferences();
                                            SharedPreferences.Editor editor = sharedPref.edit();
                                            editor.putString("s_lat", latValue.toString());
                                            editor.putString("s_lon", lonValue.toString());
                                            editor.apply();

                                            // Including the device position widens the bounds, so
                                            // the camera shows the user and every marker together.
                                            builder.include(latlng);
                                            hasPositions = true;
                                        }

                                        // ----------------------------------------------------------------------------------------
                                        if (hasPositions) {
                                            // The padding comes from the display size, not from
                                            // the size of the map view.
                                            DisplayMetrics displayMetrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                            // Margine pari al 10% del lato maggiore dello schermo
                                            double x = 0;
                                            if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                                                x = (double) displayMetrics.heightPixels;
                                            } else {
                                                x = (double) displayMetrics.widthPixels;
                                            }
                                            double ratio = 0.10;
                                            // Example: a 1080×2340 portrait screen gives x = 2340
                                            // and a padding of (int) 234.0 = 234 px on each side;
                                            // the same screen in landscape gives the same value,
                                            // since the longer side is used.
                                            Integer width = (int) (x * ratio);
                                            try {
                                                // newLatLngBounds with padding needs a map that has
                                                // been laid out and bounds with at least one point;
                                                // any exception leaves the camera where it was.
                                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width);
                                                map.moveCamera(cu);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                AlertDialogBuilder.showMessage(this, message);
            }
        } catch (Exception e) {
            AlertDialogBuilder.showError(this);
        }
    }

    /**
     * Reads the menu entry, sets title, header and menu, parses the extra parameters and, when
     * online, starts the PDVLIST request; the map is built only once the reply arrives. Without
     * the menu extra the activity logs an error and stays empty.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MappaLayoutBinding binding = MappaLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Recupero dati passati -------------------------------------------------------------------------------------------
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, which the next line handles.
        menuItemParam = (MenuItemParam) intent.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam==null){CrashLogger.logError("SP_MappaActivity","111- menuItemParam null");return;}
        pdvController = new PdvParams(menuItemParam,this);
        // Uses the menu entry's title, falling back to the title_mappa string.
        setTitleWithFallback(menuItemParam.getTitle(), getResources().getString(R.string.title_mappa));
        setHeaderBackground(binding.mappaLayout);
        setupMenu();

        checkConnection();
        // online is left by checkConnection(); when offline, no request is sent and an offline
        // dialog is shown.
        if (online) {
            // Parametri extra: snippet|frecce|modalita click (00/01 dettaglio PDV, 02 url)
            try {
                // Example: "S|N|02" gives showSnippet true, showArrows false, clickMode "02".
                // Limit -1 keeps trailing empty parts, so "S||" gives clickMode "". "S" alone
                // makes cmd[1] and cmd[2] throw ArrayIndexOutOfBoundsException, giving false and
                // "00". A null extraParams fails in split, and the outer catch sets all three
                // defaults.
                String[] cmd = menuItemParam.getExtraParams().split("\\|",-1);
                try {
                    showSnippet = (cmd[0].equals("S"));
                } catch (Exception e){
                    showSnippet = false;
                }
                try {
                    showArrows = (cmd[1].equals("S"));
                } catch (Exception e){
                    showArrows = false;
                }
                try {
                    clickMode = cmd[2];
                } catch (Exception e){
                    clickMode = "00";
                }
            } catch (Exception e){
                showSnippet = false;
                showArrows = false;
                clickMode = "00";
            }
            List<RequestParam> params = new ArrayList<>();
            String v = Integer.toString(1);
            // The request carries one parameter, v01 with the value "S".
            params.add(new RequestParam("v01", "S"));
            // Started with this activity as its first argument; its reply is handled in
            // onDocumentLoaded under the name "PDVLIST".
            new HostCallTask(this, "PDVLIST", params).execute();
            try {
                // Prepares the Maps API so BitmapDescriptorFactory can be used during the build;
                // failures here are ignored.
                MapsInitializer.initialize(getApplicationContext());
            } catch (Exception e){}
        }
        else {
            AlertDialogBuilder.showOfflineError(this);
        }
    }

    /**
     * Stops the location updates registered by a map build. Before any build locationManager is
     * null and the exception is swallowed; nothing in this class registers the listener again when
     * the activity resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e){}
    }

    /**
     * Receives runtime permission results. For code 2000 it runs the same map build as
     * onDocumentLoaded without reading grantResults, so markers appear whether or not the grant
     * was given; a refusal only makes the location calls throw SecurityException, which is caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2000 matches the PermissionRequest built in onDocumentLoaded.
        switch (requestCode) {
            case 2000:
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // mapFragment, pdvList, markerInfoAdapter and markerIndexes were all set by
                // onDocumentLoaded before it asked for the permission.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        double lat = 0;
                        double lng = 0;
                        map = googleMap;
// - - - Per ogni PDV metto un marker e centro la telecamera su tutti i punti
                        for (int i=0; i<pdvList.getItems().size(); i++){
                            try {
                                pdv = (Pdv) pdvList.getItems().get(i);
                                // Double.parseDouble also trims surrounding whitespace, so " 45.1
                                // " parses to 45.1.
                                lat = Double.parseDouble(pdv.getLatitude().replace(",", "."));
                                lng = Double.parseDouble(pdv.getLongitude().replace(",", "."));
                                //--- Imposto la finestra info personalizzata dei marker
                                map.setInfoWindowAdapter(markerInfoAdapter);
                                LatLng latlng = new LatLng(lat, lng);
                                // A skipped PDV leaves a gap in the recorded indexes, for example
                                // 0, 2, 3; the indexes still match positions in getItems().
                                if ((lat!=0)&&(!Double.toString(lat).equals("")) &&
                                        (lng!=0)&&(!Double.toString(lng).equals(""))
                                        ) {
                                    String snippet = "";
                                    if (showSnippet){
                                        snippet += "" + (!pdv.getCity().equals("") ? pdv.getCity()+" " : "");
                                        snippet += "" + (!pdv.getProvince().equals("") ? "(" + pdv.getProvince()+") " : "");
                                        snippet += "" + (!pdv.getAddress().equals("") ? " - " + pdv.getAddress() : pdv.getAddress());
                                    }
                                    //---
                                    try {
                                        // Same order as in onDocumentLoaded: three fixed codes,
                                        // then a parsed colour, then the hue 0 fallback in the
                                        // catch.
                                        if (pdv.getExtraCode01().equals("01")) {
                                            // - - - Marker rosso
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            // marker.getId() is the key getInfoWindow looks up
                                            // when the window opens.
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else if (pdv.getExtraCode01().equals("02")) {
                                            // - - - Marker verde
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(120f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else if (pdv.getExtraCode01().equals("03")) {
                                            // - - - Marker viola
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(270f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else {
                                            // Example: a code that parses to pure blue yields
                                            // hsv[0] = 240, so the marker uses hue 240.
                                            int iColor = Color.parseColor(getString(R.string.lbl_prefcolor)+pdv.getExtraCode01());
                                            float[] hsv = new float[3];
                                            Color.colorToHSV(iColor, hsv);
                                            // - - - Marker con la tinta del colore indicato nel PDV
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        }
                                    } catch (Exception e) {
                                        // Also reached when getExtraCode01() returns null, since
                                        // equals is called on it in the first test.
                                        Marker marker = map.addMarker(new MarkerOptions()
                                                .position(latlng)
                                                .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                .snippet(snippet)
                                                .title(pdv.getBusinessName())
                                        );
                                        builder.include(latlng);
                                        markerIndexes.put(marker.getId(), Integer.toString(i));
                                        hasPositions = true;
                                    }
                                }
                            } catch (Exception e){}
                        }
                        // Click sulla finestra info del marker
                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()  {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                // The tapped marker's window is rebuilt into the shared view
                                // before its id text is read.
                                View view = markerInfoAdapter.getInfoWindow(marker);
                                TextView value = view.findViewById(R.id.mapInfo_txtId);
                                if (!value.getText().toString().equals("")) {
                                    if (clickMode.equals("01") || clickMode.equals("00")) {
                                        // The PDV object itself is put in the intent, so it
                                        // travels as a Parcelable or Serializable extra.
                                        pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                        Intent intent = new Intent(MappaActivity.this, PdvDetailActivity.class);
                                        intent.putExtra(PdvParams.eventItemKey, pdv);
                                        intent.putExtra(PdvParams.paramKey, pdvController); // PER LE GESTIONI SUI PDV -----------------
                                        startActivity(intent);
                                    } else if (clickMode.equals("02")) {
                                        try {
                                            view.setClickable(true);
                                            view.setEnabled(true);
                                            pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdv.getUrl()));
                                            startActivity(i);
                                        } catch (Exception e) {}
                                    }
                                }
                            }
                        });
                        try {
                            // Needs the fine location grant, which may have been refused on this
                            // path; the SecurityException is ignored.
                            map.setMyLocationEnabled(true);
                        } catch (SecurityException e){}
                        // Aggiungo la posizione data dal provider, se esiste -----------------------------------
                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        // Define a listener that responds to location updates
                        locationListener = new LocationListener() {
                            public void onLocationChanged(Location location) {}
                            public void onStatusChanged(String provider, int status, Bundle extras) {}
                            public void onProviderEnabled(String provider) {}
                            public void onProviderDisabled(String provider) {}
                        };
                        Location location = null;
                        String provider = "";
                        if (locationManager!=null) {
                            // Register the listener with the Location Manager to receive location updates
                            try {
                                // Same lookup order as in onDocumentLoaded: network first, then
                                // GPS.
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location == null) {
                                    provider = LocationManager.GPS_PROVIDER;
                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                } else {
                                    provider = LocationManager.NETWORK_PROVIDER;
                                }
                                // The listener registered here is the one onPause removes.
                                locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                            } catch (SecurityException e){}
                        }
                        // When the grant was refused, getLastKnownLocation throws, location stays
                        // null and the camera fits the PDVs only.
                        if (location!=null) {
                            double lat_1 = location.getLatitude();
                            double lng_1 = location.getLongitude();
                            Double latValue = location.getLatitude();
                            Double lonValue = location.getLongitude();
                            LatLng latlng = new LatLng(lat_1, lng_1);

                            SharedPreferences sharedPref = getPreferences();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // Double.toString gives the same text as the toString() calls used in
                            // the other two builds, for example "45.0703".
                            editor.putString("s_lat", Double.toString(latValue));
                            editor.putString("s_lon", Double.toString(lonValue));
                            editor.apply();

                            builder.include(latlng);
                            hasPositions = true;
                        }

                        // ----------------------------------------------------------------------------------------
                        if (hasPositions) {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            // Margine pari al 10% del lato maggiore dello schermo
                            double x = 0;
                            if (displayMetrics.heightPixels > displayMetrics.widthPixels){
                                x= (double) displayMetrics.heightPixels;
                            } else {
                                x= (double) displayMetrics.widthPixels;
                            }
                            double ratio = 0.10;
                            // 10% of the longer screen side: a 720×1280 screen gives 128 px.
                            Integer width = (int) (x * ratio);
                            try {
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),width);
                                map.moveCamera(cu);
                            } catch (Exception e){}
                        }
                    }
                });
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // EasyPermissions is forwarded the result; onRationaleDenied() comes only from its rationale dialog's cancel, and
        // builds the map without the device position.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Called by EasyPermissions when the user cancels its rationale dialog for code 2000; the
     * system dialog is then not shown, so the map is built here with the same steps, and the
     * location calls throw SecurityException unless the grant is already held.
     */
    @Override
    public void onRationaleDenied(int requestCode) {
        // Any other request code does nothing.
        switch (requestCode) {
            case 2000:
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        double lat = 0;
                        double lng = 0;
                        // The new map instance replaces any earlier one in the field.
                        map = googleMap;
// - - - Per ogni PDV metto un marker e centro la telecamera su tutti i punti
                        for (int i = 0; i < pdvList.getItems().size(); i++) {
                            try {
                                pdv = (Pdv) pdvList.getItems().get(i);
                                // A null latitude or longitude string throws on replace and the
                                // PDV is skipped.
                                lat = Double.parseDouble(pdv.getLatitude().replace(",", "."));
                                lng = Double.parseDouble(pdv.getLongitude().replace(",", "."));
                                //--- Imposto la finestra info personalizzata dei marker
                                map.setInfoWindowAdapter(markerInfoAdapter);
                                LatLng latlng = new LatLng(lat, lng);
                                // Only the exact value 0 is tested, so a point lying on the
                                // equator or the prime meridian is dropped too.
                                if ((lat != 0) && (!Double.toString(lat).equals("")) &&
                                        (lng != 0) && (!Double.toString(lng).equals(""))
                                        ) {
                                    String snippet = "";
                                    if (showSnippet) {
                                        snippet += "" + (!pdv.getCity().equals("") ? pdv.getCity() + " " : "");
                                        snippet += "" + (!pdv.getProvince().equals("") ? "(" + pdv.getProvince() + ") " : "");
                                        snippet += "" + (!pdv.getAddress().equals("") ? " - " + pdv.getAddress() : pdv.getAddress());
                                    }
                                    //---
                                    try {
                                        // Hue 120 for "02" is a third of the way round the
                                        // 360-degree hue circle, and 270 for "03" three quarters.
                                        if (pdv.getExtraCode01().equals("01")) {
                                            // - - - Marker rosso
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else if (pdv.getExtraCode01().equals("02")) {
                                            // - - - Marker verde
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(120f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else if (pdv.getExtraCode01().equals("03")) {
                                            // - - - Marker viola
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(270f))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        } else {
                                            // lbl_prefcolor is read again for every PDV with a
                                            // custom code.
                                            int iColor = Color.parseColor(getString(R.string.lbl_prefcolor) + pdv.getExtraCode01());
                                            float[] hsv = new float[3];
                                            Color.colorToHSV(iColor, hsv);
                                            // - - - Marker con la tinta del colore indicato nel PDV
                                            Marker marker = map.addMarker(new MarkerOptions()
                                                    .position(latlng)
                                                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0]))
                                                    .snippet(snippet)
                                                    .title(pdv.getBusinessName())
                                            );
                                            builder.include(latlng);
                                            markerIndexes.put(marker.getId(), Integer.toString(i));
                                            hasPositions = true;
                                        }
                                    } catch (Exception e) {
                                        Marker marker = map.addMarker(new MarkerOptions()
                                                .position(latlng)
                                                .icon(BitmapDescriptorFactory.defaultMarker(0f))
                                                .snippet(snippet)
                                                .title(pdv.getBusinessName())
                                        );
                                        builder.include(latlng);
                                        markerIndexes.put(marker.getId(), Integer.toString(i));
                                        hasPositions = true;
                                    }
                                }
                            } catch (Exception e){}
                        }
                        // Click sulla finestra info del marker
                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                // clickMode is read at tap time and holds the value set in
                                // onCreate.
                                View view = markerInfoAdapter.getInfoWindow(marker);
                                TextView value = view.findViewById(R.id.mapInfo_txtId);
                                if (!value.getText().toString().equals("")) {
                                    if (clickMode.equals("01") || clickMode.equals("00")) {
                                        // The tapped PDV also overwrites the shared pdv field.
                                        pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                        Intent intent = new Intent(MappaActivity.this, PdvDetailActivity.class);
                                        intent.putExtra(PdvParams.eventItemKey, pdv);
                                        intent.putExtra(PdvParams.paramKey, pdvController); // PER LE GESTIONI SUI PDV -----------------
                                        startActivity(intent);
                                    } else if (clickMode.equals("02")) {
                                        try {
                                            view.setClickable(true);
                                            view.setEnabled(true);
                                            pdv = (Pdv) pdvList.getItems().get(Integer.parseInt(value.getText().toString()));
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdv.getUrl()));
                                            startActivity(i);
                                        } catch (Exception e) {}
                                    }
                                }
                            }
                        });
                        try {
                            map.setMyLocationEnabled(true);
                        } catch (SecurityException e){}
                        // Aggiungo la posizione data dal provider, se esiste -----------------------------------
                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        // Define a listener that responds to location updates
                        locationListener = new LocationListener() {
                            public void onLocationChanged(Location location) {}
                            public void onStatusChanged(String provider, int status, Bundle extras) {}
                            public void onProviderEnabled(String provider) {}
                            public void onProviderDisabled(String provider) {}
                        };
                        Location location = null;
                        String provider = "";
                        if (locationManager!=null) {
                            // Register the listener with the Location Manager to receive location updates
                            try {
                                // When the grant is absent this call throws SecurityException, the
                                // rest of the try is skipped and location stays null.
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location == null) {
                                    provider = LocationManager.GPS_PROVIDER;
                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                } else {
                                    provider = LocationManager.NETWORK_PROVIDER;
                                }
                                locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                            } catch (SecurityException e){}
                        }
                        if (location!=null) {
                            double lat_1 = location.getLatitude();
                            double lng_1 = location.getLongitude();
                            Double latValue = location.getLatitude();
                            Double lonValue = location.getLongitude();
                            LatLng latlng = new LatLng(lat_1, lng_1);

                            SharedPreferences sharedPref = getPreferences();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // Each build that finds a cached fix overwrites the stored values.
                            editor.putString("s_lat", latValue.toString());
                            editor.putString("s_lon", lonValue.toString());
                            editor.apply();

                            builder.include(latlng);
                            hasPositions = true;
                        }

                        // ----------------------------------------------------------------------------------------
                        if (hasPositions) {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            // Margine pari al 10% del lato maggiore dello schermo
                            double x = 0;
                            if (displayMetrics.heightPixels > displayMetrics.widthPixels){
                                x= (double) displayMetrics.heightPixels;
                            } else {
                                x= (double) displayMetrics.widthPixels;
                            }
                            double ratio = 0.10;
                            // Example: an 800×1280 screen gives x = 1280 and a padding of 128 px.
                            Integer width = (int) (x * ratio);
                            try {
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),width);
                                map.moveCamera(cu);
                            } catch (Exception e){}
                        }
                    }
                });
            }
    }

    /**
     * Nothing to do: after the rationale is accepted, EasyPermissions asks the system and the
     * result comes through onRequestPermissionsResult.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {

    }
// ----------------------------------------------------------------------------------------------------------------

    private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Draws every info window into one shared inflated view: badge image, title, snippet and
         * the marker's index text. The map shows the returned view as a static picture, so later
         * changes appear only after the hide and show in getInfoContents.
         */
        @SuppressLint("InflateParams")
        public MarkerInfoAdapter() {}

        /**
         * Title and snippet views hidden with GONE for a marker without them are set back to
         * VISIBLE when a later marker has a value; the index view only carries the index and
         * stays hidden.
         */
        private final View infoView = getLayoutInflater().inflate(R.layout.custom_info_window, null);

        /**
         * Called by the map before an info window is shown and by the click handlers. Looks up the
         * marker's index, tints the badge, starts an image load keyed by the index, then fills
         * title, snippet and index text.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // The marker is remembered so that getInfoContents() can refresh its info window once the image has
            // loaded.
            lastMarker = marker;
            String value = null;
            // A null id, no table yet because no list has loaded, or a marker not in the table all
            // leave value null.
            if ((marker.getId()!=null)&&(markerIndexes!=null)&&(markerIndexes.size()>0)&&(markerIndexes.get(marker.getId())!=null)) {
                if (markerIndexes.get(marker.getId())!=null) value = markerIndexes.get(marker.getId());
            }
            ImageView imageView = infoView.findViewById(R.id.mapInfo_imgBadge);
            LinearLayout layout = infoView.findViewById(R.id.mapInfo_layout);

            try {
                // The badge is tinted with SRC_ATOP using preference "pref_bc02", or resource
                // lbl_bc02 when the preference is missing, prefixed with lbl_prefcolor; a colour
                // that does not parse leaves the badge as it was.
                Drawable mDrawable = getResources().getDrawable(R.drawable.ic_infocoupon);
                mDrawable.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
                imageView.setImageDrawable(mDrawable);
            }catch (Exception e){}
            // clickMode "" marks windows as not actionable: badge hidden, layout disabled. Any
            // non-empty mode shows the badge and enables the layout.
            if (!clickMode.equals("")) {
                imageView.setVisibility(View.VISIBLE);
                layout.setClickable(true);
                layout.setEnabled(true);
            } else {
                imageView.setVisibility(View.GONE);
                layout.setClickable(false);
                layout.setEnabled(false);
            }
            // Null, "null" or "" in any case shows the arrow resource and skips the load.
            if ((value==null)||(value.equalsIgnoreCase("null"))||(value.equalsIgnoreCase(""))) imageView.setImageResource(R.drawable.list_item_arrow);
            else {
                // The index string is passed to the loader as an image URI. When the load
                // completes, getInfoContents() re-shows the info window so the cached bitmap appears.
                imageLoader.displayImage(value, imageView, imageOptions,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // getInfoContents ignores the marker it is given and refreshes lastMarker,
                        // so if another marker was opened in the meantime, that one is refreshed.
                        MarkerInfoAdapter.this.getInfoContents(marker);
                    }
                });
            }

            String title = marker.getTitle();
            TextView titleUi = ((TextView) infoView.findViewById(R.id.mapInfo_txtTitle));
            try {
                // Title colour comes from preference "pref_fc02" with lbl_fc02 as default; if the
                // stored value does not parse, the resource value is used directly, and if that
                // fails too the exception leaves getInfoWindow.
                titleUi.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));
            }catch (Exception e){
                titleUi.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getResources().getString(R.string.lbl_fc02)));
            }
            if (title != null) { titleUi.setText(title); titleUi.setVisibility(View.VISIBLE); }
            else titleUi.setVisibility(View.GONE);
            //
            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) infoView.findViewById(R.id.mapInfo_txtSnippet));
            try{
                // Both null and "" hide the snippet, so with showSnippet false the window shows
                // only the title.
                if (snippet!=null&&!snippet.equals("")) { snippetUi.setText(snippet); snippetUi.setVisibility(View.VISIBLE); }
                else snippetUi.setVisibility(View.GONE);
            } catch(Exception e){
                snippetUi.setVisibility(View.GONE);
            }
            //
            value = markerIndexes.get(marker.getId());
            TextView valueUi = ((TextView) infoView.findViewById(R.id.mapInfo_txtId));
            // The text is written only when an index exists; it is what the click handlers parse.
            if (value!=null && !value.equals("")) valueUi.setText(value);
            else valueUi.setVisibility(View.GONE);
            //
            return infoView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Acts only while lastMarker's window is open; re-showing it makes the map call
            // getInfoWindow again, and a closed window stays closed.
            if (lastMarker!=null && lastMarker.isInfoWindowShown()) {
                lastMarker.hideInfoWindow();
                lastMarker.showInfoWindow();
            }
            // Returning null for the contents lets the frame returned by getInfoWindow() be used.
            return null;
        }
    }
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// | Private methods                                                                                     |
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private void initImageLoader() {
        // Configures the ImageLoader singleton for the whole process. The memory budget is an
        // eighth of the heap class in whole megabytes: memoryClass 64 gives 8 × 1024 × 1024 =
        // 8388608 bytes, and the FIFO cache gets 1000000 less, 7388608. Integer division
        // truncates, so 100 gives 12 MB.
        int memoryCacheSize;
        int memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        // Five download threads at priority 3; LIFO serves the most recently requested image
        // first; disk cache files are named by the MD5 of the URI; only one decoded size per URI
        // is kept in memory; writeDebugLogs turns on the library's logging.
        configBuilder
                .threadPoolSize(5)
                .threadPriority(3)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - (1000*1000)))
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs();
        ImageLoaderConfiguration config = configBuilder.build();
        ImageLoader.getInstance().init(config);
    }
}
