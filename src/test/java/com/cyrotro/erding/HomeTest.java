/*
 * Starts Home from the bundled files and follows each kind of main-menu row to the screen, intent
 * or dialog it produces. It checks the first row's text colours and icon, and the .tmp copy of the
 * root table written at start. It also checks the start and tap lines in the log, the options
 * menu, and the background image shown for each device orientation. One test blanks a record's
 * coordinates in storage and restarts Home to check the page it opens.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

	@Test
	public void startShowsTheBundledMenuInTheTableSettingsColours() throws Exception {
		Home home = startHome();
		ListView list = home.mList;
		// The bundled root table gives twenty rows.
		assertEquals(20, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		TextView title = (TextView) first.findViewById(R.id.list_item_title);
		assertEquals("Veranstaltungen", title.getText().toString());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals(Color.BLACK, title.getShadowColor());
		assertEquals(sizeOf("Icon_i_64.png"), sizeOf(((ImageView) first.findViewById(R.id.imgListIcon)).getDrawable()));
		// The start copies the root table to a .tmp file whose first line is the file name.
		assertTrue(read("roottableconfigfile.tmp").startsWith("roottableconfigfile.txt"));
		// portrait: the first image listed after <UIInterfaceOrientationPortrait>
		assertEquals(sizeOf("App_Stadt_start2.jpg"), sizeOf(home.mImgBackground.getBackground()));
	}

	@Test
	public void eachMainMenuStyleLeadsToItsScreenOrIntent() throws Exception {
		Home home = startHome();
		ListView list = home.mList;

		tap(list, row(home, "Veranstaltungen"));
		Intent intent = next(home);
		assertEquals(SubMenuStyleActivity.class.getName(), intent.getComponent().getClassName());
		// A sub-menu row passes the name of its data file.
		assertEquals("events.txt", intent.getStringExtra("FileName"));

		tap(list, row(home, "Stadtinfo"));
		intent = next(home);
		assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Stadtinfo.html", intent.getStringExtra("FrontEnd"));

		tap(list, row(home, "Stadtfilm"));
		// The video row starts an intent whose data is the configured web address.
		assertEquals("http://www.youtube.com/watch?v=stadtfilm01", next(home).getDataString());

		// Each pair gives a row title and the style tag that the detail page receives with it.
		String[][] details = { { "Stadt im Internet", "<wwwstyle>" }, { "Rathaus", "<textstyle>" }, { "Stadtplan", "<fixstyle>" } };
		for (String[] detail : details) {
			tap(list, row(home, detail[0]));
			intent = next(home);
			assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(detail[1], intent.getStringExtra("style"));
			assertEquals(detail[0], intent.getStringExtra("Title"));
		}

		tap(list, row(home, "Bildergalerie"));
		assertEquals(ScrollViewActivity.class.getName(), next(home).getComponent().getClassName());

		tap(list, row(home, "Einstellungen"));
		assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());

		tap(list, row(home, "Bürgertelefon"));
		// The started intent carries the dial intent in its EXTRA_INTENT.
		Intent dial = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:08122123456", dial.getDataString());

		tap(list, row(home, "E-Mail an die Stadt"));
		intent = next(home);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		// Both configured recipients arrive in one array, in file order.
		assertArrayEquals(new String[] { "info@example.org", "rathaus@example.org" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Anfrage", intent.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(list, row(home, "Hinweis"));
		// This row opens a dialog instead of starting a screen, and its OK button dismisses it.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("Willkommen in Erding!", ((TextView) alert.findViewById(R.id.txtAlertText)).getText().toString());
		alert.findViewById(R.id.btnAlertOk).performClick();
		assertTrue(!alert.isShowing());

		tap(list, row(home, "Neuigkeiten"));
		intent = next(home);
		assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The news row leads to the Excuse.html page.
		assertEquals("Excuse.html", intent.getStringExtra("FrontEnd"));
	}

	@Test
	public void aDetailRecordWithoutCoordinatesOpensItsPageWithoutTheMapButton() throws Exception {
		// The first start copies the bundled files to storage so that edit has a file to change.
		startHome();
		// Blanks the latitude and longitude lines of the Rathaus record; the second start reads
		// the edited file.
		edit("roottableconfigfile.txt", "Icon_i_64.png\nblue\n48.306602\n11.908008\nRathaus\n", "Icon_i_64.png\nblue\n\n\nRathaus\n");
		Home home = startHome();
		tap(home.mList, row(home, "Rathaus"));
		Intent intent = next(home);
		// A blank coordinate arrives as 0, and the detail page then hides its map button.
		assertEquals(0f, intent.getFloatExtra("FocusLatitude", -1), 0f);
		assertEquals(View.INVISIBLE, ((ItemDetailActivity) open(intent)).mBtnMap.getVisibility());
	}

	@Test
	public void startAndTapsGoToTheLog() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Bürgertelefon"));
		String log = read("log.txt");
		Calendar c = Calendar.getInstance();
		// Builds the date without zero padding; one is added because Calendar months start at 0.
		String today = c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
		// (?s) lets .* span lines, and the log must end with the click line.
		assertTrue(log, log.matches("(?s)\\d+:\\d+:\\d+ " + today + " application started\n.*User clicked-Bürgertelefon main-menu item\n"));
	}

	@Test
	public void optionsMenuOpensSettings() throws Exception {
		Home home = startHome();
		RoboMenu menu = new RoboMenu(home);
		// RoboMenu stands in for the activity's real menu, which onCreateOptionsMenu fills.
		home.onCreateOptionsMenu(menu);
		assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.menu_settings)));
		assertEquals(SettingsActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void turningTheDeviceShowsTheNextImageOfThatOrientation() throws Exception {
		Home home = startHome();
		String[] landscape = { sizeOf("Stadt_quer1.jpg"), sizeOf("Stadt_quer2.jpg") };
		assertNotEquals(landscape[0], landscape[1]);
		// Turns go landscape, portrait, landscape, so turn / 2 picks landscape images 0 and 1.
		for (int turn = 0; turn < 3; turn++) {
			// Qualifiers starting with "+" change only the orientation of the current
			// configuration.
			RuntimeEnvironment.setQualifiers(turn % 2 == 0 ? "+land" : "+port");
			mHomeController.configurationChange();
			if (turn % 2 == 0) {
				assertEquals(landscape[turn / 2], sizeOf(home.mImgBackground.getBackground()));
			} else {
				// the portrait list goes on with its second image
				assertEquals(sizeOf("Stadt_hoch2.jpg"), sizeOf(home.mImgBackground.getBackground()));
			}
		}
	}
}
