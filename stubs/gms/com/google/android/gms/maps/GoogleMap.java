/*
 * Stand-in for Google Maps' GoogleMap: draws no tiles, but keeps the camera and draws each marker
 * as its icon where the projection puts it. A camera update moves the camera and then tells the
 * camera-change listener, on the main thread, as the map does after a move; a tap on a marker
 * tells the marker-click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private FrameLayout view;
    private final List<Marker> markers = new ArrayList<Marker>();

    void setView(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeMarkers();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored; no location layer is drawn, unlike Google Maps.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The type is only stored, and nothing drawn changes.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once and the listener runs on a later main-thread turn, where Google
        // Maps moves it over an animation.
        camera = update.position;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                placeMarkers();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, new ImageView(view.getContext()));
        marker.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The returned flag is ignored, whereas Google Maps centres on the marker and
                    // opens its info window when it is false.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(marker.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        markers.add(marker);
        place(marker);
        return marker;
    }

    private void placeMarkers() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            if (marker.view.getParent() == null) {
                markers.remove(marker);
            } else {
                place(marker);
            }
        }
    }

    /** The icon stands on its position, centred above it. */
    private void place(Marker marker) {
        Point p = getProjection().toScreenLocation(marker.getPosition());
        marker.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        marker.view.setTranslationX(p.x - marker.view.getMeasuredWidth() / 2f);
        marker.view.setTranslationY(p.y - marker.view.getMeasuredHeight());
    }
}
