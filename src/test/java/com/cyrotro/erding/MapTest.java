/*
 * Opens the map from the sub menu and from a detail page and checks its markers, centre and zoom.
 * It also taps markers to check that one balloon is shown at a time, with the record's text and go
 * button. The last test creates empty icon files in storage to check which icon a fixed map point
 * gets from its title and subtitle.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class MapTest extends AppTestBase {

	static MapViewActivity openMap(Intent intent) throws Exception {
		MapViewActivity map = open(intent);
		// The map adds its overlays after loading, so the wait ends at the first overlay.
		idleUntil(() -> map.mMapView.getOverlays().size() > 0);
		return map;
	}

	/** Opens the sub menu from the main menu and its map with the Map button. */
	MapViewActivity openFromSubMenu() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Veranstaltungen"));
		SubMenuStyleActivity subMenu = open(next(home));
		idleUntil(() -> subMenu.mList.getCount() > 0);
		subMenu.mBtnMap.performClick();
		return openMap(next(subMenu));
	}

	static GeoPoint point(double latitude, double longitude) {
		// GeoPoint takes microdegrees, and the float cast first gives the same rounding as
		// coordinates passed as float extras.
		return new GeoPoint((int) ((float) latitude * 1E6), (int) ((float) longitude * 1E6));
	}

	@Test
	public void mapFromTheSubMenuShowsFixedPointsAndRecordsAroundTheTown() throws Exception {
		MapView mapView = openFromSubMenu().mMapView;
		// two fixed points and the three records of the sub menu
		assertEquals(5, mapView.getOverlays().size());
		assertEquals(point(48.306602, 11.908008), mapView.getMapCenter());
		// The sub-menu map zooms to 16 and a detail page's map to 18.
		assertEquals(16, mapView.getZoomLevel());
	}

	@Test
	public void mapFromADetailPageAddsTheRecordAndCentresOnIt() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Rathaus"));
		ItemDetailActivity detail = open(next(home));
		detail.mBtnMap.performClick();
		MapView mapView = openMap(next(detail)).mMapView;
		// two fixed points, the twenty main-menu records and the focused one
		assertEquals(23, mapView.getOverlays().size());
		assertEquals(point(48.306602, 11.908008), mapView.getMapCenter());
		assertEquals(18, mapView.getZoomLevel());
	}

	@Test
	public void aTappedMarkerShowsItsBalloon() throws Exception {
		MapView mapView = openFromSubMenu().mMapView;
		List<Overlay> overlays = mapView.getOverlays();

		// the last overlay holds the sub menu's first record
		overlays.get(4).onTap(point(48.3068, 11.9069), mapView);
		// The first balloon shown becomes the map view's first child.
		View balloon = mapView.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Stadtfest", ((TextView) balloon.findViewById(R.id.txtMapItemDescription)).getText().toString());
		assertEquals("Sommerfest auf dem Schrannenplatz", ((TextView) balloon.findViewById(R.id.txtMapItemSubText)).getText().toString());
		assertEquals(View.VISIBLE, balloon.findViewById(R.id.imgbtnMapItemGo).getVisibility());

		// Tapping another overlay hides every other overlay's balloon and adds this overlay's own
		// balloon as a second child.
		overlays.get(0).onTap(point(48.3052, 11.9091), mapView);
		// only the second marker's balloon stays open
		assertEquals(View.GONE, balloon.getVisibility());
		balloon = mapView.getChildAt(1);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Parkplatz Stadtmitte", ((TextView) balloon.findViewById(R.id.txtMapItemDescription)).getText().toString());
		// This marker's balloon shows neither an icon nor a go button.
		assertEquals(View.GONE, balloon.findViewById(R.id.imgMapItemIcon).getVisibility());
		assertEquals(View.GONE, balloon.findViewById(R.id.imgbtnMapItemGo).getVisibility());
	}

	@Test
	public void fixedPointIconFollowsSubtitleThenTitleAndFallsBackWhenMissing() throws Exception {
		// Returns the storage path where the icon lookups check for files.
		String storage = Util.checkExternalMedia();
		// Empty files are enough, since the lookup only needs the names to exist.
		new File(storage + "Icon_P_b26.png").createNewFile();
		new File(storage + "Icon_Sparkasse_64.png").createNewFile();
		new File(storage + "Icon_Bus_64.png").createNewFile();
		assertEquals("Icon_P_b26.png", Util.iconImageFixedRecord("Sparkasse Erding", "Stellplätze: 40"));
		assertEquals("Icon_Sparkasse_64.png", Util.iconImageFixedRecord("Sparkasse Erding", "Geldautomat"));
		assertEquals("Icon_i_64.png", Util.iconImageFixedRecord("Bus", "Linie 1"));
		// A title and subtitle that match no icon get the default icon.
		assertEquals("Icon_i_64.png", Util.iconImageFixedRecord("Tankstelle Nord", "24 Stunden"));
	}
}
