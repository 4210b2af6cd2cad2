// Stand-in for Google's Maps add-on (com.google.android.maps), which no registry serves:
// keeps the centre and zoom it is given; nothing is rendered.
package com.google.android.maps;

public class MapController {
	GeoPoint mCenter;
	int mZoom = 1;

	public void animateTo(GeoPoint point) {
		mCenter = point;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	/**
	 * Unclamped here; Maps clamps to 1–21.
	 */
	public int setZoom(int zoomLevel) {
		mZoom = zoomLevel;
		return mZoom;
	}
}
