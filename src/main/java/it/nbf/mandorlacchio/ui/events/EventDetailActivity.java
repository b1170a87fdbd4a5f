/*
 * Shows one event received through an intent extra: it fills the text fields, runs an image
 * slider, places a marker on an embedded map and offers two sets of actions. onCreate reads the
 * EventDetail, styles and fills the views, then calls setupActions, loadImages and setupMap in
 * that order. setupActions fills both the actions list and actionAdapter, and
 * onActionHeaderButtonClick later shows them together as a dialog. A separate action row, driven
 * by the event's action type, is handled by eventodettaglio_onActionBtnClick. If the extra is
 * missing or the device is offline, onCreate returns before actions, images and map are set up.
 */
package it.nbf.mandorlacchio.ui.events;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.ActionOption;
import it.nbf.mandorlacchio.model.EventDetail;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.MapLayout;
import it.nbf.mandorlacchio.helpers.SPImageSlider;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;
import it.nbf.mandorlacchio.ui.booking.BookingParam;

import java.util.LinkedList;
import java.util.List;

public class EventDetailActivity extends FidelityBaseActivity {
    /**
     * Set once in onCreate from the EventParam.EXTRA_EVENT_ITEM extra and read by every other
     * method; it is null only when that extra is missing.
     */
    private EventDetail eventDetail;
    /**
     * Assigned inside the asynchronous map callback, so it stays null until the map is ready.
     */
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * Container around the map fragment; setupMap hides it when there are no coordinates or setup
     * fails, and shows it once a marker is placed.
     */
    private MapLayout mapLayout;

    /**
     * Holds the dialog labels in the same order as actions, so the position clicked in the dialog
     * indexes straight back into actions.
     */
    private ArrayAdapter<String> actionAdapter;
    /**
     * Option codes in use are "04" (route to the place) and "05" (open the event's website).
     */
    private List<ActionOption> actions;
    /**
     * Rebuilt on each route click from the current coordinates and place.
     */
    private Intent mapIntent;

    private void loadImages(SPImageSlider slider) {
        // No images means the slider is never given images or started.
        if (eventDetail.getImages().equals(""))
            return;
        // Images arrive as one "|"-separated string; limit -1 keeps trailing empty entries, so
        // "a.jpg|b.jpg|" gives three entries, the last one empty.
        slider.setImages(eventDetail.getImages().split("\\|",-1));
        slider.startSlider();
    }

    /**
     * Hides the map area when either coordinate is empty; otherwise it finds the map fragment and
     * requests the map asynchronously, and the marker and camera are set in the callback.
     */
    private void setupMap() {
        // INVISIBLE keeps the map's space in the layout rather than collapsing it.
        if (eventDetail.getLatitude().equals("") || eventDetail.getLongitude().equals("")) {
            mapLayout.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.eventodettaglio_map);
            // Without the fragment the method logs code 502 and returns, leaving the map area as
            // the layout defines it.
            if (mapFragment==null) {
                CrashLogger.logError("SP_EventDetailAct","502");
                return;
            }
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override public void onMapReady(GoogleMap gMap) {
                    try {
                        googleMap = gMap;
                        // With no fragment view there is nothing to show, so the map is left
                        // undrawn.
                        if (mapFragment.getView()==null) return;
                        // Coordinates may use a comma as the decimal separator; it is swapped for
                        // a dot so parseDouble accepts it, e.g. "45,07" becomes 45.07. A
                        // non-numeric value throws here and is caught below, before the map is
                        // made visible.
                        double longi = Double.parseDouble(eventDetail.getLongitude().replace(",", "."));
                        double lat = Double.parseDouble(eventDetail.getLatitude().replace(",", "."));
                        LatLng coordinates = new LatLng(lat,longi);

                        // keep the scroll view from stealing touches while the map is being moved
                        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                            @Override
                            public void onCameraMoveStarted(int i) {
                                ((NestedScrollView)findViewById(R.id.scroll_view)).requestDisallowInterceptTouchEvent(true);
                            }
                        });

                        // Pairs with the move-started listener: once the camera stops, the scroll
                        // view may intercept touches again.
                        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                ((NestedScrollView)findViewById(R.id.scroll_view))
                                        .requestDisallowInterceptTouchEvent(false);
                            }
                        });

                        // Both the container and the fragment view are shown only after the
                        // coordinates parsed, so a bad value leaves the map hidden.
                        mapLayout.setVisibility(View.VISIBLE);
                        mapFragment.getView().setVisibility(View.VISIBLE);
                        // Hue 0 gives the default marker in red.
                        googleMap.addMarker(new MarkerOptions().position(coordinates).icon(BitmapDescriptorFactory.defaultMarker(0)));
                        // Fixed zoom of 13.8 centred on the event.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinates,13.8f);
                        googleMap.moveCamera(cameraUpdate);
                    } catch (Exception ex) {
                        CrashLogger.recordCaughtException("SP_EventDetailAct", "14-", ex);
                    }
                }
            });
        } catch (Exception ex) {

            // Any failure while requesting the map hides both the container and the fragment view.
            mapLayout.setVisibility(View.INVISIBLE);
            if (mapFragment.getView()!=null)
                mapFragment.getView().setVisibility(View.INVISIBLE);
            CrashLogger.recordCaughtException("SP_EventDetailAct", "15-", ex);
        }
    }

    /**
     * Builds the styled dialog adapter, then offers a route option only when both coordinates are
     * present and a website option only when the URL is non-empty. A non-empty list shows the
     * header action button and loads the labels; an empty list, or any exception, hides the action
     * buttons.
     */
    private void setupActions() {
        try {
            // Each row inflates customdialog_layout and is restyled in getView: centred 18sp text
            // with colours taken from preferences.
            actionAdapter = new ArrayAdapter<String>(this, R.layout.customdialog_layout){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView txtMsg = v.findViewById(R.id.customDialog_txtDescr);
                    txtMsg.setGravity(Gravity.CENTER);
                    txtMsg.setTextSize(18f);
                    try {
                        // The colour string is a prefix resource followed by the stored "pref_c11"
                        // value or its resource default; if parseColor rejects it, the failure is
                        // logged and the row keeps its layout background. Each colour has its own
                        // try, so a bad background does not stop the text colour.
                        txtMsg.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) +
                                getPreferences().getString("pref_c11",getString(R.string.lbl_c11))));
                    } catch (Exception ex) {
                        CrashLogger.recordCaughtException("SP_EventDetailAct", "2-", ex);
                    }
                    try {
                        txtMsg.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) +
                                getPreferences().getString("pref_fc11",getString(R.string.lbl_fc11))));
                    } catch (Exception ex) {
                        CrashLogger.recordCaughtException("SP_EventDetailAct", "3-", ex);
                    }
                    return v;
                }
            };

            actions = new LinkedList<ActionOption>();

            // Same condition as setupMap, so a route is offered only when coordinates exist.
            if (!(eventDetail.getLatitude().equals("") || eventDetail.getLongitude().equals(""))) {
                actions.add(new ActionOption("04", getString(R.string.lbl_mostrapercorso)));
            }

            if (!eventDetail.getUrl().equals("")) {
                actions.add(new ActionOption("05", getString(R.string.lbl_vaialsito)));
            }

            if (actions.size()>0) {
                setupActionButton();
                // Clearing before adding keeps labels from piling up if this runs again.
                actionAdapter.clear();
                // Labels are added in actions order, keeping dialog positions and action codes
                // aligned.
                for (int i=0; i<actions.size(); i++)
                    actionAdapter.add(actions.get(i).getLabel());
            } else {
                hideActionButtons();
                actionAdapter.clear();
            }
        }
        catch (Exception ex) {
            hideActionButtons();
            CrashLogger.recordCaughtException("SP_EventDetailAct", "5-", ex);
        }
    }

    /**
     * Action types "01" and "02" open actionParam as a URI with ACTION_VIEW; "03" opens the
     * booking form for code actionParam under the event title. Any other type, including empty,
     * does nothing, and failures are only written to the log.
     */
    public void eventodettaglio_onActionBtnClick(View view) {
        switch (eventDetail.getActionType()) {
            case "01":
            case "02":
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(eventDetail.getActionParam()));
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e("SP_EventDetailAct","1-" + ex.toString());
                }
                break;
            case "03":
                try {
                    // The booking form receives the code and title through a BookingParam stored
                    // under BookingParam.EXTRA_PARAM.
                    BookingParam bparam = new BookingParam(this);
                    bparam.setCode(eventDetail.getActionParam());
                    bparam.setTitle(eventDetail.getTitle());
                    Intent intent = new Intent(this, BookingFormActivity.class);
                    intent.putExtra(BookingParam.EXTRA_PARAM, bparam);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e("SP_EventDetailAct","2-" + ex.toString());
                }
                break;
        }
    }

    /**
     * Shows actionAdapter's labels in a dialog with a bold cancel button; the clicked position
     * looks up actions to pick the code. No dialog appears when actions is empty.
     */
    @Override
    public void onActionHeaderButtonClick(View view) {
        super.onActionHeaderButtonClick(view);
        if (eventDetail==null) {
            CrashLogger.logError("SP_EventDetailAct", "503");
            return;
        }
        try {
            if (actions.size() > 0) {
                AlertDialog.Builder build = new AlertDialog.Builder(this);

                build.setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (actions.get(which).getCode()) {
                            case "04":
                                try {
                                    // Builds a geo URI from the dot-decimal coordinates with the
                                    // place as query, e.g. latitude "45,1", longitude "7,6" and
                                    // place "Piazza" give "geo:45.1,7.6?q=Piazza".
                                    mapIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("geo:" + eventDetail.getLatitude().replace(",", ".") +
                                                    "," + eventDetail.getLongitude().replace(",", ".") +
                                                    "?q=" + eventDetail.getPlace()));
                                } catch (Exception ex) {
                                    CrashLogger.recordCaughtException("SP_EventDetailAct", "30-", ex);
                                }
                                try {
                                    // The intent is pinned to the Google Maps activity; if that
                                    // cannot be started, startActivity throws and the user sees
                                    // the generic error dialog.
                                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    startActivity(mapIntent);
                                } catch (Exception ex) {
                                    CrashLogger.recordCaughtException("SP_EventDetailAct", "31-", ex);
                                    AlertDialogBuilder.showError(EventDetailActivity.this);
                                }
                                break;
                            case "05":
                                try {
                                    // Opens the event's URL in whatever app handles ACTION_VIEW
                                    // for it; failures are only logged.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(eventDetail.getUrl()));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    CrashLogger.recordCaughtException("SP_EventDetailAct", "32-", ex);
                                }
                                break;
                        }
                    }
                });

                // Html.fromHtml renders the cancel label in bold.
                build.setNegativeButton(Html.fromHtml("<b>" + getString(R.string.btn_annulla) + "</b>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                final AlertDialog dialog = build.create();
                dialog.show();
            }
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_EventDetailAct", "40-", ex);
        }
    }

    @Override
    public void onBackHeaderButtonClick(View view) {
        super.onBackHeaderButtonClick(view);
        // The back header button closes this screen.
        finish();
    }

    /**
     * Styling is applied before the connection check, so an offline screen still shows themed but
     * empty fields; content, actions, images, map and the action row are filled only when online.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventodettaglio_layout);

        RelativeLayout mainLayout = findViewById(R.id.eventodettaglio_Layout);
        mapLayout = findViewById(R.id.eventodettaglio_mapLayout);

        TextView txtTitolo = findViewById(R.id.eventodettaglio_txtTitolo);
        TextView txtDataOra = findViewById(R.id.eventodettaglio_txtDataOra);
        TextView txtLuogo = findViewById(R.id.eventodettaglio_txtLuogo);
        TextView txtCategoria = findViewById(R.id.eventodettaglio_txtCategoria);
        TextView txtDescrizione = findViewById(R.id.eventodettaglio_txtDescrizione);
        TextView txtPrezzo = findViewById(R.id.eventodettaglio_txtPrezzo);
        SPImageSlider slider = findViewById(R.id.eventodettaglio_slider);

        eventDetail = getIntent().getParcelableExtra(EventParam.EXTRA_EVENT_ITEM);

        if (eventDetail == null) {
            // With no event to show, code 501 is logged and the layout stays unfilled.
            CrashLogger.logError("SP_EventDetailAct","501");
            return;
        }

        setTitle(eventDetail.getTitle());

        setHeaderBackground(mainLayout);
        setupBackButton();

        txtTitolo.setTextColor(getFc02Color());
        txtDataOra.setTextColor(getFc02Color());
        txtLuogo.setTextColor(getFc02Color());
        txtCategoria.setTextColor(getFc02Color());
        txtDescrizione.setTextColor(getFc02Color());
        txtPrezzo.setTextColor(getFc02Color());
        txtDescrizione.setLinkTextColor(getBc02Color());
        txtPrezzo.setLinkTextColor(getBc02Color());

        checkConnection();
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            return;
        }

        SpUtility.setTextOrHide(txtTitolo, eventDetail.getTitle());
        SpUtility.setTextOrHide(txtDataOra, eventDetail.getDateTime());
        SpUtility.setTextOrHide(txtLuogo, eventDetail.getPlace());
        SpUtility.setTextOrHide(txtCategoria, eventDetail.getCategory());
        SpUtility.setTextOrHide(txtDescrizione, eventDetail.getDescription());
        SpUtility.setTextOrHide(txtPrezzo, eventDetail.getPrice());

        // setupActions must run before any header click, since onActionHeaderButtonClick reads
        // actions and actionAdapter.
        setupActions();
        
        loadImages(slider);

        setupMap();

        LinearLayout ll = findViewById(R.id.eventodettaglio_llAction);
        TextView txtAction = findViewById(R.id.eventodettaglio_txtAction);
        ImageView imgAction = findViewById(R.id.eventodettaglio_imgAction);

        // The action row is hidden only when both action type and title are empty; with a title
        // but an unmatched type it still shows, and a click matches no case in
        // eventodettaglio_onActionBtnClick.
        if (eventDetail.getActionType().equals("") && eventDetail.getActionTitle().equals(""))
            ll.setVisibility(View.GONE);
        else {
            imgAction.setColorFilter(getC02Color());
            txtAction.setTextColor(getC02Color());
            txtAction.setText(eventDetail.getActionTitle());
            // SRC_ATOP tints the existing background drawable with the theme colour while keeping
            // its shape.
            ll.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);
            ll.setVisibility(View.VISIBLE);
        }
    }

}
