/*
 * Stand-in for Google Maps' Projection: the Web Mercator projection the map draws with, 256
 * pixels for the world at zoom 0, doubling with each zoom level, centred on the camera's target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double[] p = world(location), c = world(camera.target);
        return new Point((int) Math.round(p[0] - c[0] + width / 2.0), (int) Math.round(p[1] - c[1] + height / 2.0));
    }

    private double[] world(LatLng location) {
        double size = 256 * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(location.latitude));
        return new double[]{(location.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}
