/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer): paints a group's marker.
 */
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterListener<T extends Clusterable> {
    void onMarkerCreated(Marker marker, Cluster<T> cluster);

    MarkerOptions onCreateClusterMarkerOptions(Cluster<T> cluster);
}
