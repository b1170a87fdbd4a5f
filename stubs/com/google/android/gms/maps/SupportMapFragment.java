/*
 * Stand-in for SupportMapFragment (com.google.android.gms:play-services-maps, which needs Google Play services).
 * It keeps one GoogleMap, handed to every getMapAsync callback on the main looper; its view is that map's list of
 * marker rows (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map().getView();
    }

    /**
     * This can be called off the main thread here, while the real one throws there.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = map();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private GoogleMap map() {
        if (map == null) map = new GoogleMap(requireContext());
        return map;
    }
}
