/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer), which is not served: a
 * point the clusterer can place on the map.
 */
package io.nlopez.clusterer;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {
    LatLng getPosition();
}
