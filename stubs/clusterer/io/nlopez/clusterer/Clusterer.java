/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer), which is not served, written
 * from what the app calls. It keeps every point it is given and, after each addAll and camera
 * change, groups the points that lie within RADIUS_DP of each other on screen at the current
 * zoom: a group of several gets one marker, a lone point its own. Markers of groups that stay
 * are kept; the others are removed. It takes over the map's camera-change and marker-click
 * events and hands them on.
 */
package io.nlopez.clusterer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clusterer<T extends Clusterable> {
    static final int RADIUS_DP = 48;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface ClustererClickListener<T extends Clusterable> {
        void markerClicked(T marker);

        void clusterClicked(Cluster<T> cluster);
    }

    private final GoogleMap map;
    private final float density;
    private final List<T> points = new ArrayList<T>();
    /** The markers shown, by the points they stand for. */
    private final Map<List<T>, Marker> markers = new HashMap<List<T>, Marker>();
    private final Map<Marker, Cluster<T>> clusters = new HashMap<Marker, Cluster<T>>();
    private OnCameraChangeListener cameraChangeListener;
    private ClustererClickListener<T> clickListener;
    private OnPaintingClusterListener<T> clusterPainter;
    private OnPaintingClusterableMarkerListener<T> markerPainter;
    private MarkerAnimation markerAnimation;
    private boolean animationEnabled;

    public Clusterer(Context context, GoogleMap map) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                refresh();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Cluster<T> cluster = clusters.get(marker);
                if (cluster != null && clickListener != null) {
                    if (cluster.getWeight() > 1) {
                        clickListener.clusterClicked(cluster);
                    } else {
                        clickListener.markerClicked(cluster.members.get(0));
                    }
                }
                return cluster != null;
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setClustererListener(ClustererClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnPaintingClusterListener(OnPaintingClusterListener<T> listener) {
        clusterPainter = listener;
    }

    public void setOnPaintingMarkerListener(OnPaintingClusterableMarkerListener<T> listener) {
        markerPainter = listener;
    }

    public void setMarkerAnimation(MarkerAnimation animation) {
        markerAnimation = animation;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /** Callable from any thread; the map is repainted on the main thread. */
    public void addAll(List<T> newPoints) {
        synchronized (points) {
            points.addAll(newPoints);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        Projection projection = map.getProjection();
        double radius = RADIUS_DP * density;
        List<Cluster<T>> groups = new ArrayList<Cluster<T>>();
        synchronized (points) {
            for (T point : points) {
                Point pixel = projection.toScreenLocation(point.getPosition());
                Cluster<T> near = null;
                for (Cluster<T> group : groups) {
                    if (Math.hypot(group.pixel.x - pixel.x, group.pixel.y - pixel.y) <= radius) {
                        near = group;
                        break;
                    }
                }
                if (near == null) {
                    near = new Cluster<T>(pixel);
                    groups.add(near);
                }
                near.members.add(point);
            }
        }
        Map<List<T>, Marker> old = new HashMap<List<T>, Marker>(markers);
        markers.clear();
        clusters.clear();
        for (Cluster<T> group : groups) {
            Marker marker = old.remove(group.members);
            if (marker == null) {
                marker = paint(group);
            }
            markers.put(group.members, marker);
            clusters.put(marker, group);
        }
        for (Marker gone : old.values()) {
            gone.remove();
        }
    }

    private Marker paint(Cluster<T> group) {
        Marker marker;
        if (group.getWeight() > 1) {
            MarkerOptions options = clusterPainter != null ? clusterPainter.onCreateClusterMarkerOptions(group)
                    : new MarkerOptions().position(group.getCenter());
            marker = map.addMarker(options);
            if (clusterPainter != null) clusterPainter.onMarkerCreated(marker, group);
        } else {
            T point = group.members.get(0);
            MarkerOptions options = markerPainter != null ? markerPainter.onCreateMarkerOptions(point)
                    : new MarkerOptions().position(point.getPosition());
            marker = map.addMarker(options);
            if (markerPainter != null) markerPainter.onMarkerCreated(marker, point);
        }
        if (animationEnabled && markerAnimation != null) {
            final Marker shown = marker;
            ValueAnimator fade = ValueAnimator.ofFloat(0, 1);
            fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    markerAnimation.animateMarker(shown, animation.getAnimatedFraction());
                }
            });
            fade.start();
        }
        return marker;
    }
}
