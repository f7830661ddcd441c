// Stand-in for Google Play services, which these machines lack (see README): only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * Keeps a marker's options as plain fields; unlike the Maps SDK, setting position or visibility
 * redraws nothing.
 */
public final class Marker {
    private LatLng position;
    private boolean visible = true;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
