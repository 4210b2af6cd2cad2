/*
 * Tests the sub menu that Home opens from its main menu by driving both screens as a user would:
 * start Home, tap a row, open the intent it fired and wait for the list to fill. The rows helper
 * turns the list into strings so that section headers and records can be compared in one
 * assertion. Other tests edit the configuration files on storage or reopen screens to check
 * reloading, the intents fired by taps and date filtering.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SubMenuTest extends AppTestBase {

	/** Opens the sub menu from the main menu's record, as a user does. */
	SubMenuStyleActivity openEvents() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Veranstaltungen"));
		SubMenuStyleActivity subMenu = open(next(home));
		// The list fills after the activity opens, so callers can read rows only once this wait
		// returns.
		idleUntil(() -> subMenu.mList.getCount() > 0);
		return subMenu;
	}

	/**
	 * Disabled entries are section headers, read from R.id.title and marked "# ", so the header
	 * Service becomes "# Service"; enabled entries are records read from list_item_title.
	 */
	static ArrayList<String> rows(SubMenuStyleActivity subMenu) {
		ArrayList<String> rows = new ArrayList<String>();
		ListAdapter adapter = subMenu.mList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, subMenu.mList).findViewById(
					adapter.isEnabled(i) ? R.id.list_item_title : R.id.title);
			rows.add((adapter.isEnabled(i) ? "" : "# ") + title.getText());
		}
		return rows;
	}

	@Test
	public void subMenuListsTheCurrentRecordsUnderTheirSections() throws Exception {
		SubMenuStyleActivity subMenu = openEvents();
		assertEquals("Veranstaltungen", subMenu.mTxtTitle.getText().toString());
		ArrayList<String> expected = new ArrayList<String>();
		// Positions here are the ones later tests tap: 1 is Stadtfest, 3 is Stadtplan and 4 is
		// Bürgerbüro.
		for (String row : new String[] { "# Aktuelle Veranstaltungen", "Stadtfest", "# Service", "Stadtplan", "Bürgerbüro" }) {
			expected.add(row);
		}
		// Winterfest 2020 lies outside its period
		assertEquals(expected, rows(subMenu));
	}

	@Test
	public void aDeletedConfigurationFileIsBackAfterHomesNextResume() throws Exception {
		Home home = startHome();
		new File(GlobalClass.getStoragePath() + "shopping.txt").delete();
		// Deleting the .tmp copy too leaves no version on storage, so the file read after the
		// resume must have been written again.
		new File(GlobalClass.getStoragePath() + "shopping.tmp").delete();
		mHomeController.pause().resume();
		// A configuration file's first line is its own name, as the replacement for events.txt
		// further down also shows.
		assertTrue(read("shopping.txt").startsWith("shopping.txt"));
		tap(home.mList, row(home, "Einkaufen"));
		SubMenuStyleActivity subMenu = open(next(home));
		idleUntil(() -> subMenu.mList.getCount() > 0);
		// a single section shows no header
		assertEquals(Arrays.asList("Wochenmarkt"), rows(subMenu));
	}

	@Test
	public void aTapOpensTheRecordBehindTheRow() throws Exception {
		SubMenuStyleActivity subMenu = openEvents();

		// Bürgerbüro's tap starts an intent that carries the dial intent in EXTRA_INTENT.
		tap(subMenu.mList, 4);
		Intent dial = next(subMenu).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tel:08122123456", dial.getDataString());

		tap(subMenu.mList, 1);
		Intent detail = next(subMenu);
		assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Stadtfest", detail.getStringExtra("Title"));
		assertEquals("<textstyle>", detail.getStringExtra("style"));
		assertEquals(0, detail.getIntExtra("FocusIndex", -1));
	}

	@Test
	public void aDatedRecordWithoutCoordinatesOpensItsPageWithoutTheMapButton() throws Exception {
		startHome();
		// The two coordinate lines become empty lines, so every following field keeps its
		// position.
		edit("events.txt", "48.306800\n11.906900\nStadtfest\n", "\n\nStadtfest\n");
		SubMenuStyleActivity subMenu = openEvents();
		tap(subMenu.mList, 1);
		Intent detail = next(subMenu);
		assertEquals(0f, detail.getFloatExtra("FocusLongitude", -1), 0f);
		assertEquals(View.INVISIBLE, ((ItemDetailActivity) open(detail)).mBtnMap.getVisibility());
	}

	@Test
	public void theShownRowsStayUntilTheReparsedVersionIsShown() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Veranstaltungen"));
		// The controller is kept so that this sub menu itself can be paused and resumed after the
		// file changes.
		ActivityController<SubMenuStyleActivity> controller = Robolectric.buildActivity(SubMenuStyleActivity.class, next(home)).setup();
		SubMenuStyleActivity subMenu = controller.get();
		idleUntil(() -> subMenu.mList.getCount() > 0);
		ArrayList<String> shown = rows(subMenu);

		edit("events.txt", read("events.txt"), "events.txt\n<section>Advent\n<next>\nChristkindlmarkt\n" + "\n".repeat(20) + "14\n");
		// Registering a new version for events.txt makes the resume below parse the file again.
		new VersionController().updateLoadedFile("events.txt", "121212");
		controller.pause().resume();
		// the new version is parsed in the background; the list on screen is not refreshed yet
		((AsyncTask<?, ?, ?>) subMenu.mFillMenus).get();
		assertEquals(shown, rows(subMenu));
		idleUntil(() -> subMenu.mList.getCount() == 1);
		assertEquals(Arrays.asList("Christkindlmarkt"), rows(subMenu));
	}

	@Test
	public void mapStyleRecordAndMapButtonOpenTheMapWithTheListsRecords() throws Exception {
		SubMenuStyleActivity subMenu = openEvents();
		tap(subMenu.mList, 3);
		Intent fromRecord = next(subMenu);
		subMenu.mBtnMap.performClick();
		Intent fromButton = next(subMenu);
		for (Intent map : new Intent[] { fromRecord, fromButton }) {
			assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
			assertEquals("submenu", map.getStringExtra("calledFrom"));
			// The list has five rows, but two are section headers, which leaves three records;
			// index 2 is Bürgerbüro.
			assertEquals(3, map.getStringArrayListExtra("MapText").size());
			assertEquals("Bürgerbüro", map.getStringArrayListExtra("MapText").get(2));
			assertEquals(48.3061f, map.getFloatArrayExtra("Latitude")[2], 0.00001f);
		}
	}

	@Test
	public void periodIsValidFromItsStartDayToTheDayBeforeItsEnd() throws Exception {
		SubMenuStyleActivity subMenu = openEvents();
		Calendar c = Calendar.getInstance();
		// This builds today as yyyyMMdd; Calendar months count from zero, hence the +1.
		String today = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		assertTrue(subMenu.PeriodIsValid("<start> " + today, "<end> 20991231", 0));
		// A start date still in the future is not valid yet.
		assertFalse(subMenu.PeriodIsValid("<start> 20991230", "<end> 20991231", 0));
		// An end date of today is already invalid, so the end day itself is excluded.
		assertFalse(subMenu.PeriodIsValid("<start> 20200101", "<end> " + today, 0));
	}
}
