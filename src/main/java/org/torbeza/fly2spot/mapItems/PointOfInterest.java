/*
 * Holds one map marker's data, set once in the constructor and read back through getters.
 * getPosition fulfils Clusterable, so the clusterer places and groups markers by this LatLng.
 */
package org.torbeza.fly2spot.mapItems;

import com.google.android.gms.maps.model.LatLng;

import io.nlopez.clusterer.Clusterable;

/**
 * A store on the map: its position, name, distance from the user, type, id and hot flag.
 */
public class PointOfInterest implements Clusterable {
    private LatLng position;
    private String name;
    private String distance;
    private String type;
    private String storeid;
    private String hot;

    /**
     * Values are stored as given, without checks, so every string field, including hot, keeps
     * whatever text the caller passed.
     */
    public PointOfInterest(LatLng position, String name, String distance, String type, String storeid, String hot) {
        this.position = position;
        this.name = name;
        this.distance = distance;
        this.type = type;
        this.storeid = storeid;
        this.hot = hot;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getHot() {
        return hot;
    }
}
