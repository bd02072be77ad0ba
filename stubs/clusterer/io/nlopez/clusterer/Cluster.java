/*
 * Replacement for the marker clusterer library (io.nlopez.clusterer): points that lie close
 * together on screen, shown as one marker.
 */
package io.nlopez.clusterer;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Cluster<T extends Clusterable> {
    final List<T> members = new ArrayList<T>();
    /** Where the first member lies on screen; points near it join. */
    final Point pixel;

    Cluster(Point pixel) {
        this.pixel = pixel;
    }

    public int getWeight() {
        return members.size();
    }

    /** The middle of the members' positions. */
    public LatLng getCenter() {
        double lat = 0, lon = 0;
        for (T member : members) {
            lat += member.getPosition().latitude;
            lon += member.getPosition().longitude;
        }
        return new LatLng(lat / members.size(), lon / members.size());
    }
}
