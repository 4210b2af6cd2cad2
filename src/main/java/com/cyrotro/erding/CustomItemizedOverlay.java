/*
 * Map overlay whose markers are CustomOverlayItem objects held in a list. The base class reads
 * them through createItem and size, and each addOverlay calls populate so the new item is picked
 * up at once. Balloons are BalloonOverlayView instances that use the base class's bottom offset.
 */
package com.cyrotro.erding;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {
	
	private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
	 
	
	public CustomItemizedOverlay(Drawable marker,  MapView mapView) {
		// boundCenter sets the marker's bounds so its centre sits on the item's point.
		super(boundCenter(marker), mapView);
		
	}

	@Override
	protected CustomOverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	public int size() {
		return m_overlays.size();
	}

	public void addOverlay(CustomOverlayItem overlay) {
		m_overlays.add(overlay);
		populate();
	}

	@Override
	protected boolean onBalloonTap(int index, CustomOverlayItem item) {
		// Returning true marks a balloon tap as handled, with no further action.
		return true;
	}

	@Override
	protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {
		return new BalloonOverlayView<CustomOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
	}

	
	
}
