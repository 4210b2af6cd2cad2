// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
// something drawn over the map that can take a tap at a point.
package com.google.android.maps;

public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
