/*
 * Opens detail pages from Home's main menu and checks what they load. A text record is built into
 * a stored HTML page, a web record loads its address online and the text page offline, and a fixed
 * page loads from storage. A PDF goes to a registered viewer or to a dialog. A missing data file
 * sends the user back to Home, and the page's phone links and map button start the dialer and the
 * map. The German locale makes the page link phone numbers.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// A German device, whose phone numbers the text page links
@Config(qualifiers = "de-rDE")
public class ItemDetailTest extends AppTestBase {

	/** Taps the main-menu record and opens the detail page that it leads to. */
	ItemDetailActivity openFromHome(String record) throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, record));
		ItemDetailActivity detail = open(next(home));
		// A PDF record shows a dialog instead of loading a page, so either event ends the wait.
		idleUntil(() -> shadowOf(detail.mWebView).getLastLoadedUrl() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return detail;
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void textPageIsBuiltFromTheRecordsFields() throws Exception {
		ItemDetailActivity detail = openFromHome("Rathaus");
		// The text style writes its page to aSelfMade.html in storage and loads that file.
		assertEquals("file:///" + GlobalClass.getStoragePath() + "aSelfMade.html", shadowOf(detail.mWebView).getLastLoadedUrl());
		String page = read("aSelfMade.html");
		assertTrue(page, page.contains("<font  color=\"blue\"> <h2> <b>\nRathaus\n</b></h2>"));
		assertTrue(page, page.contains("Rathausplatz 1\n<br/>\n85435 Erding\n<br/>"));
		assertTrue(page, page.contains("<a href=\"tel:08122123456\">08122 123456</a>"));
		assertTrue(page, page.contains("padding-top:25%;"));
		assertTrue(page, page.contains("background-image:url(" + GlobalClass.getStoragePath() + "Turm_360_580.jpg)"));
	}

	@Test
	public void textPageKeepsCommasAndBracketsAndClosesCommentMarkers() throws Exception {
		startHome();
		// Adds a comma and brackets, which the page must keep as written.
		edit("roottableconfigfile.txt", "Montag bis Freitag 8 bis 12 Uhr\n", "Montag bis Freitag, 8 bis 12 Uhr [Mittwoch bis 18 Uhr]\n");
		// Puts single-dash comment markers into the text, which the page must write out as full
		// HTML comment markers.
		edit("roottableconfigfile.txt", "Fax: 08122 123457\nwww.example.org\n", "Fax: 08122 123457\n<!- Webseite -> www.example.org\n");
		openFromHome("Rathaus");
		String page = read("aSelfMade.html");
		assertTrue(page, page.contains("Montag bis Freitag, 8 bis 12 Uhr [Mittwoch bis 18 Uhr]"));
		assertTrue(page, page.contains("<!-- Webseite --> www.example.org"));
	}

	@Test
	public void aMissingDataFileLeadsBackToHomeOnce() throws Exception {
		Home home = startHome();
		// Deletes the copy of the root table that the start wrote, so the detail loader finds no
		// data file.
		new File(GlobalClass.getStoragePath() + "roottableconfigfile.tmp").delete();
		tap(home.mList, row(home, "Rathaus"));
		ItemDetailActivity detail = open(next(home));
		// the loader ends, cancelled, once its background work is over
		idleUntil(() -> ((AsyncTask<?, ?, ?>) detail.mFillMenus).isCancelled() && !detail.mDialog.isShowing());
		assertEquals(Home.class.getName(), next(detail).getComponent().getClassName());
		// getNextStartedActivity removes each intent it returns, so null here means Home was
		// started only once.
		assertEquals(null, next(detail));
	}

	@Test
	public void wwwPageLoadsItsAddressOnlineAndTheTextPageOffline() throws Exception {
		ItemDetailActivity detail = openFromHome("Stadt im Internet");
		assertEquals("http://www.example.org", shadowOf(detail.mWebView).getLastLoadedUrl());

		// After going offline, the same record falls back to the text page built from its fields.
		goOffline();
		detail = openFromHome("Stadt im Internet");
		assertEquals("file:///" + GlobalClass.getStoragePath() + "aSelfMade.html", shadowOf(detail.mWebView).getLastLoadedUrl());
		assertTrue(read("aSelfMade.html").contains("Stadtverwaltung"));
	}

	@Test
	public void fixedHtmlPageLoadsFromStorage() throws Exception {
		ItemDetailActivity detail = openFromHome("Stadtinfo");
		assertEquals("file:///" + GlobalClass.getStoragePath() + "Stadtinfo.html", shadowOf(detail.mWebView).getLastLoadedUrl());
		// A fixed HTML page has no map button.
		assertEquals(View.INVISIBLE, detail.mBtnMap.getVisibility());
	}

	@Test
	public void pdfGoesToAViewerOrShowsTheNoViewerDialog() throws Exception {
		// With no activity for PDF files, the page shows the no-viewer dialog.
		ItemDetailActivity detail = openFromHome("Stadtplan");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please install a PDF viewer to view this file.", shadowOf(dialog).getMessage().toString());

		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "pdf.viewer";
		viewer.activityInfo.name = "pdf.viewer.View";
		Intent pdf = new Intent(Intent.ACTION_VIEW);
		pdf.setDataAndType(Uri.fromFile(new File(GlobalClass.getStoragePath() + "Stadtplan.pdf")), "application/pdf");
		// Registering a viewer lets the PDF view intent resolve, and the second open hands the
		// file to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pdf, viewer);
		detail = openFromHome("Stadtplan");
		Intent started = next(detail);
		assertEquals(pdf.getData(), started.getData());
		assertEquals("application/pdf", started.getType());
		// The page finishes after handing the file off.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void phoneLinkOpensTheDialerAndMapButtonTheMap() throws Exception {
		ItemDetailActivity detail = openFromHome("Rathaus");
		// Returning true tells the WebView not to load the tel link itself.
		assertTrue(shadowOf(detail.mWebView).getWebViewClient().shouldOverrideUrlLoading(detail.mWebView, "tel:08122123456"));
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:08122123456", dial.getDataString());

		detail.mBtnMap.performClick();
		Intent map = next(detail);
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("webview", map.getStringExtra("calledFrom"));
		assertEquals(48.306602f, map.getFloatExtra("FocusLatitude", 0), 0.000001f);
		// FocusIndex is the Rathaus record's row in Home's main menu.
		assertEquals(row(startHome(), "Rathaus"), map.getIntExtra("FocusIndex", -1));
	}
}
