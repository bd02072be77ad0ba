/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer): paints a lone point's marker.
 */
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public interface OnPaintingClusterableMarkerListener<T extends Clusterable> {
    void onMarkerCreated(Marker marker, T clusterable);

    MarkerOptions onCreateMarkerOptions(T clusterable);
}
