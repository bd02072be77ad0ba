package org.torbeza.fly2spot;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoder: answers every lookup with the addresses a run gives it (none by default). */
@Implements(Geocoder.class)
public class HostGeocoder {
    public static List<Address> answer = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(answer.subList(0, Math.min(maxResults, answer.size())));
    }
}
