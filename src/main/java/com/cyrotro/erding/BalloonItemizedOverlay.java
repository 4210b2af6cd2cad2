package com.cyrotro.erding;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * An overlay of markers on a MapView that shows a balloon with the tapped marker's data.
 * A tap on the balloon is handed to onBalloonTap.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mMapView;
	private BalloonOverlayView<Item> mBalloonView;
	// The balloon sits above the marker, so its bottom is padded by the marker's height.
	private int mBalloonBottomOffset;

	/**
	 * defaultMarker needs its bounds set before this call. A Drawable whose bounds were never set
	 * has height 0, which leaves the balloon with no bottom offset.
	 */
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
		mBalloonBottomOffset = defaultMarker.getBounds().height();
	}

	public MapView getMapView() {
		return mMapView;
	}

	public int getBalloonBottomOffset() {
		return mBalloonBottomOffset;
	}

	protected abstract boolean onBalloonTap(int index, Item item);

	protected abstract BalloonOverlayView<Item> createBalloonOverlayView();

	@Override
	protected boolean onTap(final int index) {
		final Item item = createItem(index);
		// one balloon at a time: the balloons of the map's other overlays are hidden first
		for (Overlay overlay : mMapView.getOverlays()) {
			// This loop also hides this overlay's own balloon, which is shown again below.
			if (overlay instanceof BalloonItemizedOverlay && ((BalloonItemizedOverlay<?>) overlay).mBalloonView != null)
				((BalloonItemizedOverlay<?>) overlay).mBalloonView.setVisibility(View.GONE);
		}
		// Each overlay makes its balloon once, on its first tap, and adds it to the map as a child
		// view.
		if (mBalloonView == null) {
			mBalloonView = createBalloonOverlayView();
			mMapView.addView(mBalloonView);
		}
		mBalloonView.setData(item);
		mBalloonView.setVisibility(View.VISIBLE);
		// The listener is replaced on every tap, so a tap on the balloon reports the item shown
		// last.
		mBalloonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		// true: the tap is consumed here.
		return true;
	}
}
