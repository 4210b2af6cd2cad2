/*
 * Shows one entry of a record file in a WebView, choosing the behaviour from the "style" extra.
 * Web entries load their URL, text and free entries become a generated HTML page, fixed entries
 * open a bundled HTML page or a PDF, and YouTube entries hand the link to another app. onCreate
 * reads the intent extras and sets up the map button, the background and the WebView client, then
 * either opens YouTube at once or starts the FillMenus task. FillMenus reads the record file into
 * mWebFileArray on a background thread, posts WebView work back with runOnUiThread, and shares the
 * ProgressDialog that the page, error, cancel and destroy callbacks dismiss.
 */
package com.cyrotro.erding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ItemDetailActivity extends Activity {
	static String mTAG = "WebViewActivity";
	/**
	 * Static, so it is shared by every instance of this activity, and each onCreate points it at
	 * the view of the newest layout.
	 */
	static WebView mWebView;
	FillMenus mFillMenus;
	ProgressDialog mDialog;

	Menu mMenu;
	/**
	 * mStoragePath starts from GlobalClass, is replaced by the "StoragePath" extra in onCreate,
	 * and is refreshed again in onResume; file names are appended to it directly.
	 */
	String mURL, mStyle, mBackgroundImage, mFileName, mFrontEnd,
			mStoragePath = GlobalClass.getStoragePath();
	/**
	 * Start of the current record inside mWebFileArray; each field is read at this index plus an
	 * offset taken from a string resource.
	 */
	Integer mMyIndex;
	TextView mTxtTitle;
	static int PIC_WIDTH = 320;
	/**
	 * isPageCreated becomes true once createHTMLPage has built a page, which makes onBackPressed
	 * finish instead of stepping back; haveInternet is sampled once in onCreate.
	 */
	static Boolean isPageCreated, haveInternet;
	Util mUtil;
	Parse mParse;
	/**
	 * Lines of the record file, one element per line; null until readFile succeeds.
	 */
	String[] mWebFileArray;
	ArrayList<String> mWebMenuTitle = new ArrayList<String>(),
			mWebMenuIcon = new ArrayList<String>();
	String mHTMLString;
	ImageButton mBtnMap, mBtnBack;
	GlobalClass mApp;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		mBtnMap = (ImageButton) findViewById(R.id.btnMapWeb);
		mBtnBack = (ImageButton) findViewById(R.id.btnBackWeb);
		mTxtTitle = (TextView) findViewById(R.id.txtTitleWeb);
		
		// Restoring the saved state brings back the WebView history after recreation; both
		// branches look up the same view.
		if (savedInstanceState != null) {
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.restoreState(savedInstanceState);
		} else {
			mWebView = (WebView) findViewById(R.id.webview);
		}

		// Reset on each creation so onBackPressed starts out stepping through history.
		isPageCreated = false;
		mFrontEnd = "12";
		mDialog = new ProgressDialog(this);
		final Bundle extras = getIntent().getExtras();

		mStyle = extras.getString("style");
		mFileName = extras.getString("FileName");
		mTxtTitle.setText(extras.getString("Title"));
		mFrontEnd = extras.getString("FrontEnd");

		final String calledFrom = extras.getString("calledFrom");
		String backgroundColor;
		mStoragePath = extras.getString("StoragePath");
		mApp = new GlobalClass();
		mParse = new Parse(mStoragePath);
		mUtil = new Util();
		haveInternet = mUtil.getNetworkState(this);
		// String.matches tests the whole string as a regex, and these style and source strings
		// hold no special characters, so each test acts as an exact comparison.
		if (calledFrom.matches("maps"))
			mBtnMap.setVisibility(View.INVISIBLE);

		// The map data is read only for these four styles; any other style hides the map button.
		if (mStyle.matches("<wwwstyle>")
				|| mStyle.matches("<textstyle>")
				|| mStyle.matches("<freestyle>")
				|| mStyle.matches("<fixstyle>")) {
			mMyIndex = extras.getInt("Index");
			final ArrayList<String> mapTitleItem = extras
					.getStringArrayList("MapText");
			final ArrayList<String> mapSubTitleItem = extras
					.getStringArrayList("MapSubText");
			final ArrayList<String> mapIconItem = extras
					.getStringArrayList("MapIcon");
			final float[] mapLatitudeItem = extras.getFloatArray("Latitude");
			final float[] mapLongitudeItem = extras.getFloatArray("Longitude");

			final float mapFocusLatitude = extras.getFloat("FocusLatitude");
			final float mapFocusLongitude = extras.getFloat("FocusLongitude");

			final ArrayList<Integer> recordIndexArray = extras
					.getIntegerArrayList("RecordIndexArray");
			final int FocusIndex = extras.getInt("FocusIndex");

			// A coordinate whose Float.toString is shorter than five characters hides the map
			// button: 0.0 (the getFloat default) gives "0.0" and 48.3 gives "48.3", so both hide
			// it, while 48.306 gives "48.306" and keeps it.
			if (Float.toString(mapFocusLatitude).length() < 5
					|| Float.toString(mapFocusLongitude).length() < 5)
				mBtnMap.setVisibility(View.INVISIBLE);

			// The listener captures the final locals above and forwards them, with calledFrom set
			// to "webview", so the map screen can show the same points and focus.
			mBtnMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mapIntent = new Intent(ItemDetailActivity.this,
							MapViewActivity.class);
					mapIntent.putExtra("MapText", mapTitleItem);
					mapIntent.putExtra("MapSubText", mapSubTitleItem);
					mapIntent.putExtra("MapIcon", mapIconItem);
					mapIntent.putExtra("StoragePath", mStoragePath);
					mapIntent.putExtra("Longitude", mapLongitudeItem);
					mapIntent.putExtra("Latitude", mapLatitudeItem);
					mapIntent.putExtra("Title", extras.getString("Title"));
					mapIntent.putExtra("calledFrom", "webview");
					mapIntent.putExtra("FileName", mFileName);
					mapIntent.putExtra("FocusLongitude", mapFocusLongitude);
					mapIntent.putExtra("FocusLatitude", mapFocusLatitude);
					mapIntent.putExtra("FocusIndex", FocusIndex);
					mapIntent.putExtra("RecordIndexArray", recordIndexArray);
					startActivity(mapIntent);
				}
			});
		} else if (mStyle.matches("<youtubestyle>")) {
			mBtnMap.setVisibility(View.INVISIBLE);
			mURL = extras.getString("Link");
			// The link from the record is appended to a prefix held in a string resource.
			mURL = getString(R.string.you_tube_corrected_string) + mURL;
			mMyIndex = extras.getInt("Index");
		} else
			mBtnMap.setVisibility(View.INVISIBLE);

		// Hide map option for PDF or image entries
		if (mFrontEnd.endsWith(".pdf") || mFrontEnd.endsWith(".jpg"))
			mBtnMap.setVisibility(View.INVISIBLE);
		// Without internet, show www entries as text pages
		if (!haveInternet && mStyle.matches("<wwwstyle>"))
			mStyle = "<textstyle>";

		backgroundColor = extras.getString("BackgroundImage");

		// A value such as "BackgroundColor: red" is split on spaces and keeps only "red"; since
		// that holds no dot, createHTMLPage later leaves out a background image.
		if (backgroundColor.startsWith("BackgroundColor:")) {
			mBackgroundImage = backgroundColor.split(" ")[1];
			mWebView.setBackgroundColor(Util.getColor(mBackgroundImage));
		} else {
			// Otherwise the value is a file name under the storage path for these styles, and
			// freestyle always uses the default image.
			if (mStyle.matches("<wwwstyle>")
					|| mStyle.matches("<textstyle>")
					|| mStyle.matches("<fixstyle>")
					|| mStyle.matches("<youtubestyle>"))
				mBackgroundImage = mStoragePath + backgroundColor;
			else
				mBackgroundImage = mStoragePath + "Turm_360_580.jpg";

			// A missing image file falls back to the default image, so createFromPath gets an
			// existing path.
			File file = new File(mBackgroundImage);
			if (!file.exists())
				mBackgroundImage = mStoragePath + "Turm_360_580.jpg";
			// Setting WebView background
			mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			// The build version check picks setBackground or the older setBackgroundDrawable; the
			// WebView is made transparent first so the drawable shows through.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				mWebView.setBackground(Drawable.createFromPath(new File(
						mBackgroundImage).getAbsolutePath()));
			else
				mWebView.setBackgroundDrawable(Drawable
						.createFromPath(new File(mBackgroundImage)
								.getAbsolutePath()));
		}

		// JavaScript, zoom and wide viewport let remote pages and the generated page scale to the
		// screen.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// Any load error closes the spinner. Fixed entries step back and show the error text,
			// while other styles replace the failed page with one built from the record, which
			// relies on mWebFileArray being loaded.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d(mTAG, "Error code: " + errorCode + "; failing url="
						+ failingUrl);
				if (mDialog.isShowing())
					mDialog.dismiss();

				if (mStyle.matches("<fixstyle>")) {
					mWebView.goBack();
					showError(description);
				} else
					createHTMLPage();
			}

			// The default handler cancels the load, then the user sees a toast; the follow-up
			// matches onReceivedError.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				Toast.makeText(getApplicationContext(), "Error " + error,
						Toast.LENGTH_LONG).show();

				if (mStyle.matches("<fixstyle>")) {
					if (mDialog.isShowing())
						mDialog.dismiss();
					showError(error.toString());
				} else
					createHTMLPage();
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				boolean result = false;
				super.shouldOverrideUrlLoading(view, url);

				if (url.contains("Tel:") || url.contains("Fax:")
						|| url.contains("tel:") || url.contains("fax:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
					result = true;
				} else if ((url.endsWith(".pdf")) && !url.contains("docs.google.com"))
					runOnUiThread(new Runnable() {
	                    public void run() {
	                       mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);                    
	                    }
	                });
				else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www") || url.endsWith("html"))
					runOnUiThread(new Runnable() {
	                    public void run() {
	                       mWebView.loadUrl(url);                    
	                    }
					});
				else if (url.contains("@")) {
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
					result = true;
				}
				else
					result = true;
				
				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Dismiss dialog
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
		});

		// Load URL into webview
		if (mStyle.matches("<youtubestyle>")) {
			// This local shadows the static field and queries the network again, while openYouTube
			// still reads the static value from above.
			Boolean haveInternet = mUtil.getNetworkState(this);
			if (haveInternet)
				openYouTube();
			else
				showError(" No internet.");
		} else {
			// Every other style is loaded by FillMenus off the UI thread.
			mFillMenus = new FillMenus();
			mFillMenus.execute();
		}
	}

	/**
	 * Shows an info dialog whose fixed text asks for an internet connection, followed by the given
	 * reason.
	 */
	private void showError(String reason) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle("Info");

		// Keep this message text as is, since users see it directly.
		String message = "Die Anzeige des Links ist nicht möglich.\n"
				+ " Verbindung zum Internet muss hergestellt werden!\n";
		message += reason;

		builder.setMessage(message);
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	/**
	 * Only the settings item is handled here; every other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Refreshes the storage path from GlobalClass each time the activity returns, falling back to
	 * Util.checkExternalMedia when none is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mStoragePath = GlobalClass.getStoragePath();

		if (mStoragePath == null)
			mStoragePath = Util.checkExternalMedia();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called when the user leaves by choice, for example with the Home key, so the app-wide
		// flag records that it went to the background.
		GlobalClass.setInBackground(true);
	}

	// Save the web view state to the savedInstanceState.
	// This bundle will be passed to onCreate if the activity is
	// recreated.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView writes its history into the same bundle that onCreate passes to
		// restoreState.
		mWebView.saveState(outState);
	}

	/**
	 * Uses the static haveInternet from onCreate. When online it opens the link in another app and
	 * finishes this activity; when offline it shows an alert and closes the spinner.
	 */
	private void openYouTube() {
		if (haveInternet) {
				Uri uriUrl = Uri.parse(mURL);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
				// Dismiss dialog
				if (mDialog.isShowing())
					mDialog.dismiss();
				finish();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Alert");
			dialog.setMessage(getString(R.string.Internet_connection_Check));
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// A generated page has no useful history, so the activity finishes.
		if (isPageCreated)
			finish();

		// Otherwise back steps through the WebView history and finishes only when no page is left.
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			finish();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the ProgressDialog window from outliving the activity.
		super.onDestroy();
		// Dismiss dialog
		if (mDialog.isShowing())
			mDialog.dismiss();

		// getStatus().toString() yields the enum name, so a task that is still pending or running
		// is cancelled; one that has finished is left alone.
		if (mFillMenus != null
				&& (mFillMenus.getStatus().toString().matches("RUNNING")
				|| mFillMenus.getStatus().toString().matches("PENDING")))
			mFillMenus.cancel(true);
	}

	/**
	 * Loads the content for the current style in the background; the result is always null, so the
	 * spinner is closed by the WebView callbacks, the open methods or onCancelled, not by
	 * onPostExecute.
	 */
	private class FillMenus extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setCancelable(false);
			mDialog.setMessage(getResources().getString(
					R.string.Loading_Website));
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			readFile();
			// readFile has cancelled this task and brought Home forward when the file could not be read
			if (mWebFileArray == null)
				return null;

			// Dispatches on mStyle, which onCreate may already have switched from www to text when
			// offline.
			if (mStyle.matches("<wwwstyle>"))
				showWebViewWithIndex();
			else if (mStyle.matches("<fixstyle>")) {
				if (mFrontEnd != null && mFrontEnd.endsWith(".pdf"))
					// the "no viewer" dialog can only be shown on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							openInternalPDF();
						}
					});
				else if (mFrontEnd.matches("12")) {
					if (mDialog.isShowing())
						mDialog.dismiss();
				} else if (mFrontEnd.endsWith(".html"))
					showInternalHTML(mFrontEnd);
			} else if (mStyle.matches("<freestyle>")
					|| mStyle.matches("<textstyle>")) {
				// The file is read again and the page is built on this background thread;
				// showInternalHTML posts the load to the UI thread.
				readFile();
				createHTMLPage();
			} else if (mStyle.matches("<youtubestyle>")) {
				readFile();
				openYouTube();
			} else {
				// An unknown style steps back once, hides the map button and shows Excuse.html
				// from the storage path.
				runOnUiThread(new Runnable() {

					public void run() {
						if (mWebView.canGoBack())
							mWebView.goBack();
						mBtnMap.setVisibility(View.INVISIBLE);
					}
				});

				showInternalHTML("Excuse.html");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismiss dialog
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
	}

	/**
	 * Builds an HTML page from the record at mMyIndex, writes it to aSelfMade.html under the
	 * storage path and loads it. Each field is added only when longer than five characters:
	 * "12345" is skipped and "123456" is kept. Plain fields are followed by a line break. Fields
	 * that isHyperlink accepts either have "<!- "/" ->" widened into HTML comment markers, or are
	 * linkified with Linkify.ALL and turned into HTML by Html.toHtml.
	 */
	private void createHTMLPage() {
		ArrayList<String> myArray = new ArrayList<String>();
		myArray.add("<head> ");
		myArray.add("<html> ");
		myArray.add("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"  width=100%>");
		myArray.add("<meta name=\"viewport\" content=\"width=device-width \">");

		myArray.add("<style>");
		myArray.add("   p { font-family:Arial, Helvetica, sans-serif; }");
		// The dot tells an image path apart from a colour name left by the BackgroundColor case;
		// for a colour the transparent body shows the WebView colour.
		if (mBackgroundImage.contains("."))
			myArray.add(" body { " + getPadding()
					+ " background-color:transparent; background-image:url("
					+ mBackgroundImage + "); margin-left:5%; margin-right:5%;"
					+ "}");
		else
			myArray.add(" body { " + getPadding()
					+ " background-color:transparent;"
					+ " margin-left:5%; margin-right:5%;"
					+ "}");
		myArray.add("</style>");
		myArray.add("</head> ");

		myArray.add("<body>");
		myArray.add("<div >");
		myArray.add("<p >");

		// The colour field picks the font colour, and the title field follows as the heading.
		myArray.add("<font "
				+ colorStringFromColorCode(mWebFileArray[mMyIndex
						+ Integer.parseInt(getString(R.string.OFFSET_COLOR))])
				+ "> <h2> <b>");
		myArray.add(mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_TEXTLABEL))]);
		myArray.add("</b></h2> <h4 style=\"font-weight: normal;\">");

		String line;
		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_NAME1))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_NAME1))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		// For files whose name contains "event", the line two after the record start is shown
		// unless it starts with "www".
		if (!mWebFileArray[mMyIndex + 2].startsWith("www")
				&& mFileName.contains("event")) {
			String eventLine = mWebFileArray[mMyIndex + 2];
			myArray.add(eventLine);
			myArray.add("<br/>");
			myArray.add("<br/>");
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_NAME2))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_NAME2))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_STRASSE1))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_STRASSE1))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}
		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_ERDING))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_ERDING))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_TELEFON))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_TELEFON))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_TELEFAX))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_TELEFAX))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		myArray.add("<br/>");
		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_WEB))].length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_WEB))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_LINE_23))]
				.length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_LINE_23))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_LINE_24))]
				.length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_LINE_24))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		if (mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_LINE_25))]
				.length() > 5) {
			line = mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_LINE_25))];
			if (!isHyperlink(line)) {
				myArray.add(line);
				myArray.add("<br/>");
			} else {
				if (line.contains("<!- ")){
					line = line.replace("<!- ", "<!-- ").replace(" ->", " -->");
				}else {
					Spannable sp = new SpannableString(line);
					Linkify.addLinks(sp, Linkify.ALL);
					line = Html.toHtml(sp);
				}
				myArray.add(line);
			}
		}

		myArray.add("</h4></font><br/></p></div>");
		myArray.add("</body></html>");

		// Set before the file is written, so back finishes even if the write fails.
		isPageCreated = true;

		// Html.toHtml escapes angle brackets, and this replace turns them back, so markup inside
		// record fields is rendered as markup.
		String myFullString = TextUtils.join("\n", myArray).replace("&lt;", "<")
				.replace("&gt;", ">");
		// A write error is caught and ignored, and the page is still loaded from the file path.
		try {
			// write the generated page to the storage path
			BufferedWriter out = new BufferedWriter(new FileWriter(mStoragePath
					+ "aSelfMade.html"));
			out.write(myFullString);
			out.close();
		} catch (Exception e) {
		}

		showInternalHTML("aSelfMade.html");
	}

	/**
	 * Maps the percent field to a CSS top padding: "14" gives none, "QUATERPAGE" gives 25%,
	 * "SEMIPAGE" gives 80%, and any other value has "%" removed and is parsed as an integer, so
	 * "30%" gives "padding-top:30%;". A non-numeric value throws NumberFormatException.
	 */
	private String getPadding() {
		String paddingStyle;

		if (!mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_PERCENT))]
				.matches("14")
				&& mWebFileArray[mMyIndex
						+ Integer.parseInt(getString(R.string.OFFSET_PERCENT))] != null) {
			if (mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_PERCENT))]
					.matches("QUATERPAGE"))
				paddingStyle = "padding-top:25%;";
			else if (mWebFileArray[mMyIndex
					+ Integer.parseInt(getString(R.string.OFFSET_PERCENT))]
					.matches("SEMIPAGE"))
				paddingStyle = "padding-top:80%;";
			else {
				int padding = Integer
						.parseInt(mWebFileArray[mMyIndex
								+ Integer.parseInt(getString(R.string.OFFSET_PERCENT))]
								.replace("%", ""));
				paddingStyle = "padding-top:" + padding + "%;";
			}
		} else {
			paddingStyle = "";
		}
		return paddingStyle;
	}

	/**
	 * Takes the URL from the front-end field of the record; the Runnable reads mURL when it runs,
	 * so the field must hold the final value by then.
	 */
	public void showWebViewWithIndex() {
		mURL = mWebFileArray[mMyIndex
				+ Integer.parseInt(getString(R.string.OFFSET_FRONTEND))];

		// A PDF goes through the Google Docs viewer; the spinner closes here because
		// onPageFinished may come later.
		if (mURL.endsWith("pdf")){
			mURL = "http://docs.google.com/gview?embedded=true&url=" + mURL;     
			if (mDialog.isShowing())
				mDialog.dismiss();
		} else {
            if (mURL.endsWith(".jpeg") || mURL.endsWith(".jpg")){
                 final String data = "<html><head><meta name=\"viewport\"; content=\"width=100%\" /></head><body><center><img width=\"100%\" src=\"http://" +
                             mURL + "\" /></center></body></html>";
                     runOnUiThread(new Runnable() {
                           public void run() {
                    	   mWebView.loadData(data, "text/html", null);                    
                            }
                      });
                     return;
                } else if (!mURL.startsWith("http"))
                     mURL = "http://" + mURL;
           }

		runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl(mURL);
			}
		});
	}

	/**
	 * Load an html page stored under the storage path
	 */
	public void showInternalHTML(final String pageName) {
		// The page name is appended straight to the storage path, so that path is expected to end
		// with a separator; posting to the UI thread lets FillMenus call this from the background.
		runOnUiThread(new Runnable() {
			public void run() {
				mWebView.loadUrl("file:///" + mStoragePath + pageName);
			}
		});
	}

	/**
	 * Looks for an app that can view the PDF under the storage path. If one exists it starts that
	 * app and finishes this activity; otherwise it shows a dialog whose OK button also finishes.
	 */
	public void openInternalPDF() {
		final PackageManager packageManager = getPackageManager();
		final Intent testIntent = new Intent(Intent.ACTION_VIEW);
		File file = new File(mStoragePath + mFrontEnd);
		Uri uri = Uri.fromFile(file);
		final String PDF_TYPE = "application/pdf";
		testIntent.setDataAndType(uri, PDF_TYPE);

		// MATCH_DEFAULT_ONLY counts only activities that can take an implicit ACTION_VIEW, so an
		// empty list means no viewer would be found.
		java.util.List<?> list = packageManager.queryIntentActivities(testIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (list.size() > 0) {
			startActivity(testIntent);
			// Dismiss dialog
			if (mDialog.isShowing())
				mDialog.dismiss();
			finish();
		} else {
			// PDF reader not installed
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("No Compatible application found!");
			dlg.setMessage("Please install a PDF viewer to view this file.");
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			// Dismiss dialog
			if (mDialog.isShowing())
				mDialog.dismiss();
			dlg.create().show();

		}
	}

	/**
	 * Reads the whole record file and splits it into lines; readLine drops both "\n" and "\r\n"
	 * endings, and split drops trailing empty lines. On any exception it logs, cancels FillMenus
	 * and brings Home forward with FLAG_ACTIVITY_CLEAR_TOP, leaving mWebFileArray unchanged, which
	 * is null on a first failed read.
	 */
	public void readFile() {
		try {
			String myString = "";
			InputStream is;
			File file = new File(mStoragePath + mFileName);
			is = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			StringBuffer stringBuffer = new StringBuffer();
			String inputString;
			while ((inputString = br.readLine()) != null)
				stringBuffer.append(inputString + "\n");
			myString = stringBuffer.toString();
			br.close();
			isr.close();
			is.close();
			mWebFileArray = myString.split("\n");
		} catch (Exception e) {
			mUtil.LogE(mTAG, "Exception: " + e.getMessage());
			e.printStackTrace();
			mFillMenus.cancel(true);
			// Goto Start activity
			Intent homeActivity = new Intent(this, Home.class);
			homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeActivity);
		}
	}

	/**
	 * Splits the text on single spaces and returns true when a token looks like an email address
	 * or a dotted link such as "example.de", or when consecutive all-digit tokens add up to more
	 * than six digits. Trace "Tel 089 123 4567": "Tel" resets the run, then "089", "123" and
	 * "4567" build "0891234567" (ten digits), so the check after the loop returns true; "Haus 12"
	 * leaves "12" and returns false.
	 */
	private boolean isHyperlink(String text) {
		boolean result = true, prevIsNumber = false;

		String regPhNo = "^[0-9]+";
		String regEmail = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		String reglink = "([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&amp;=]*)?";

		String number = "";

		String[] withoutSpace = text.split(" ");

		for (int i = 0; i < withoutSpace.length; i++) {
			// If string is number
			if (withoutSpace[i].matches(regPhNo)) {
				if (!prevIsNumber && number.length() >= 1) {
					if (number.length() > 6)
						return result;
					number = "";
					prevIsNumber = false;
				} else {
					prevIsNumber = true;
					number += withoutSpace[i];
				}
			} else if (withoutSpace[i].matches(regEmail)
					|| withoutSpace[i].matches(reglink)
					|| number.length() > 6)
				return result;
			else {
				number = "";
				prevIsNumber = false;
			}
		}
		if (number.length() > 6)
			result = true;
		else
			result = false;

		return result;
	}

	/**
	 * Turns a colour name from the record into a font colour attribute. Only the listed lower-case
	 * names are recognised, so "Red" or an empty value falls back to black.
	 */
	String colorStringFromColorCode(String myColorCode) {
		String myColor;

		if (myColorCode.matches("black"))
			myColor = " color=\"black\"";
		else if (myColorCode.matches("white"))
			myColor = " color=\"white\"";
		else if (myColorCode.matches("red"))
			myColor = " color=\"red\"";
		else if (myColorCode.matches("orange"))
			myColor = " color=\"orange\"";
		else if (myColorCode.matches("blue"))
			myColor = " color=\"blue\"";
		else if (myColorCode.matches("cyan"))
			myColor = " color=\"cyan\"";
		else if (myColorCode.matches("gray"))
			myColor = " color=\"gray\"";
		else if (myColorCode.matches("lightgray"))
			myColor = " color=\"lightgray\"";
		else if (myColorCode.matches("darkgray"))
			myColor = " color=\"darkgray\"";
		else if (myColorCode.matches("yellow"))
			myColor = " color=\"yellow\"";
		else if (myColorCode.matches("gold"))
			myColor = " color=\"gold\"";
		else if (myColorCode.matches("pink"))
			myColor = " color=\"pink\"";
		else if (myColorCode.matches("magenta"))
			myColor = " color=\"magenta\"";
		else if (myColorCode.matches("silver"))
			myColor = " color=\"silver\"";
		else if (myColorCode.matches("green"))
			myColor = " color=\"green\"";
		else
			myColor = " color=\"black\"";
		return myColor;

	}

}
