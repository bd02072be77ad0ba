/*
 * Stand-in for Google Maps' Marker: drawn by the map stand-in as its icon at its position, and
 * described by its title, or as "Marker".
 */
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public class Marker {
    private final MarkerOptions options;
    /** The view the map draws it with, and what remove() takes away. */
    public final ImageView view;

    public Marker(MarkerOptions options, ImageView view) {
        this.options = options;
        this.view = view;
        view.setContentDescription(options.title != null ? options.title : "Marker");
        if (options.icon != null) {
            view.setImageBitmap(options.icon.toBitmap(view.getContext()));
        }
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    public void remove() {
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
