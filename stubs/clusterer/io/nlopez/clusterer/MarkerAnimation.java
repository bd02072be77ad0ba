/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer): how a new marker appears,
 * as the fraction runs from 0 to 1.
 */
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.Marker;

public interface MarkerAnimation {
    void animateMarker(Marker marker, float interpolation);
}
