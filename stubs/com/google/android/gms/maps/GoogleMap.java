/*
 * Stand-in for GoogleMap (com.google.android.gms:play-services-maps, which needs Google Play services). No map and
 * no tiles are drawn: its view (the SupportMapFragment's) lists the markers in the order added, one tappable row
 * each with the title and the snippet if any. A tap on a row shows the marker's info window just above its row:
 * the view the info-window adapter gives (getInfoWindow, else getInfoContents), or title and snippet when it gives
 * none; one window is open at a time, and a tap on it calls the info-window click listener.
 * getMarkers is this stand-in's own, for tests.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    private final Context context;
    private final LinearLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraIdleListener onCameraIdleListener;
    private Marker shownMarker;
    private View shownWindow;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    GoogleMap(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    /** The list of markers the fragment shows. */
    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, "m" + markers.size(), options);
        markers.add(marker);
        LinearLayout row = textBox(marker, Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(1);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        view.addView(row, params);
        rows.add(row);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        if (onCameraMoveStartedListener != null)
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Throws SecurityException without a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
    }

    /**
     * Called by Marker.showInfoWindow (public only because Marker lives in another package): closes the window open
     * on another marker and puts this marker's window above its row.
     */
    public void openInfoWindow(final Marker marker) {
        if (shownMarker != null) shownMarker.hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // Contents are shown bare here, while the real map puts them inside its default window
            // frame.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) window = textBox(marker, Color.rgb(0xFF, 0xF1, 0xB8));
        // an adapter may hand back the same view each time
        if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.addView(window, view.indexOfChild(rows.get(markers.indexOf(marker))));
        shownMarker = marker;
        shownWindow = window;
    }

    /** Called by Marker.hideInfoWindow (public for the same reason): takes the marker's window away if open. */
    public void closeInfoWindow(Marker marker) {
        if (marker != shownMarker) return;
        view.removeView(shownWindow);
        shownMarker = null;
        shownWindow = null;
    }

    /** A marker's title in bold and its snippet if any, on a solid background: its row, or its plain window. */
    private LinearLayout textBox(Marker marker, int background) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(background);
        box.setPadding(dp(16), dp(10), dp(16), dp(10));
        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        if (marker.getSnippet() != null && !marker.getSnippet().equals("")) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.rgb(0x55, 0x55, 0x55));
            snippet.setTextSize(14);
            box.addView(snippet);
        }
        return box;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
