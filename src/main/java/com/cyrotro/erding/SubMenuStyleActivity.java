/*
 * Shows a sub-menu that is read from a line-based config file in the app's storage folder, as a
 * list that may be split into sections. Each onResume may start a FillMenus task. It reads the
 * file and its display settings in the background, then, on the UI thread, fillList builds the
 * adapters and the row click handling. Records are held in parallel lists indexed by row, and
 * mRecordsIndexArray maps each row back to its record's base line in mMenuConfigFileArray. The
 * click handler reads fields at fixed offsets from that base line to choose a map, dial, mail,
 * alert, video, scroll or detail screen. onCreate may also restart DownloadService after a return
 * from background, and the static handler clears the downloading flag when the service reports
 * completion.
 */
package com.cyrotro.erding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class SubMenuStyleActivity extends Activity {

	/**
	 * Tag passed to mUtil.LogE when parsing fails.
	 */
	static String mTAG = "SubMenuStyleActivity";
	RelativeLayout mRel, mRelTopic;
	ImageView mImgBackground;
	ImageButton mBtnBack, mBtnMap;
	TextView mTxtTitle;
	ListView mList;
	FillMenus mFillMenus;
	ProgressDialog mDialog;
	ArrayList<String> mConfigMenuItem = new ArrayList<String>();
	ArrayList<String> mConfigMenuIcon = new ArrayList<String>();
	/**
	 * Collects the start line of each section that the record loop closes, that is, the whole
	 * "<section>" line.
	 */
	ArrayList<String> SectionHeadings = new ArrayList<String>();
	ArrayList<String> mConfigMenuSubText = new ArrayList<String>();
	/**
	 * Line positions in mMenuConfigFileArray of each kept section's "<section>" line; after a
	 * parse it always holds at least one entry.
	 */
	ArrayList<Integer> mSectionIndexArray;
	/**
	 * Running record total at the close of each section, so one section's row count is its entry
	 * minus the previous entry.
	 */
	ArrayList<Integer> mSectionCountArray;
	/**
	 * For each list row, the base line of its record in mMenuConfigFileArray; every field the
	 * click handler reads is at a fixed offset from this line.
	 */
	ArrayList<Integer> mRecordsIndexArray;
	ArrayList<Float> mConfigMenuLatitudeArray;
	ArrayList<Float> mConfigMenuLongitudeArray;
	/**
	 * The whole config file split into lines; it is filled by parseSubMenuConfigFileSettings and
	 * read by everything else.
	 */
	String mMenuConfigFileArray[];
	/**
	 * Primitive copies of the coordinate lists, in row order, passed as intent extras.
	 */
	float mConfigMenuLatitude[];
	float mConfigMenuLongitude[];
	String mFileName = "";
	static String mStoragePath = "";
	Util mUtil;
	String mBackgroundImage = "";
	int mMaxSectionIndex = 1;
	int mMaxRecordsIndex = 1;
	static int mPortraitImageOffset = 1;
	static int mLandscapeImageOffset = 1;
	/**
	 * Number of accepted records after a parse; the row adapter receives it.
	 */
	int mItemCount = 1;
	/**
	 * Display settings reset to defaults and then overridden by the file's "<tablesettings>" block
	 * on each parse.
	 */
	int mTextColor;
	int mDetailTextColor;
	int mTextShadowColor;
	int mDetailShadowColor;
	int mTextSize;
	int mDetailTextSize;
	int mNumberOfDetailTextLines;
	GlobalClass mApp;
	VersionController mVersionController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// These are statics, so they are reset for every new instance of the screen.
		mPortraitImageOffset = 1;
		mLandscapeImageOffset = 1;
		mItemCount = 1;
		mRel = (RelativeLayout) findViewById(R.id.relMainLayout);
		mRelTopic = (RelativeLayout) findViewById(R.id.relTopic);
		mImgBackground = (ImageView) findViewById(R.id.imgBackground);
		mBtnMap = (ImageButton) findViewById(R.id.btnMapSubMenu);
		mBtnBack = (ImageButton) findViewById(R.id.btnBackSubMenu);
		mTxtTitle = (TextView) findViewById(R.id.txtTitleSubMenu);
		mRelTopic.setVisibility(View.VISIBLE);

		mApp = new GlobalClass();
		mUtil = new Util();

		// When returning from background and no download is running, restart the download service
		if (GlobalClass.getInBackground()) {
			GlobalClass.setInBackground(false);

			if (!GlobalClass.getIsDownloading()) {
				// The service is started only when a network is reported, so offline returns do
				// not trigger a download.
				Boolean haveInternet = mUtil.getNetworkState(this);

				if (haveInternet) {
					final Intent downloadIntent = new Intent(this, DownloadService.class);

					// Pass the messenger (handler) to service
					Messenger messenger = new Messenger(handler);
					downloadIntent.putExtra("MESSENGER", messenger);
					// Density bucket name such as "Icon-hdpi", taken from checkScreenResolution.
					downloadIntent.putExtra("SIZE", checkScreenResolution());
					startService(downloadIntent);
				}
			}
		}

		// get all values passed by bundle
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras, and "Title" must be present, because both are
		// dereferenced without a null check; FileName is resolved against the storage path.
		mFileName = b.getString("FileName");
		mBackgroundImage = b.getString("BackgroundImage");
		String mTitle = b.getString("Title");
		// Placeholder only; parseSubMenuConfigFileSettings sets the real text colour.
		mTextColor = Color.WHITE;

		mStoragePath = GlobalClass.getStoragePath();

		mTxtTitle.setText(mTitle.toString());
		mDialog = new ProgressDialog(this);
		System.gc();
		Runtime.getRuntime().gc();
		// Falls back to the default start image in the same folder; if that cannot be decoded
		// either, createFromPath yields null and the background is cleared.
		File imageFile = new File(mStoragePath + mBackgroundImage);
		if (imageFile.exists()) {
			mImgBackground.setBackgroundDrawable(Drawable.createFromPath(imageFile.getAbsolutePath()));
		} else {
			final File fDefault = new File(mStoragePath + "App_Stadt_start2.jpg");
			mImgBackground.setBackgroundDrawable(Drawable.createFromPath(fDefault.getAbsolutePath()));
		}

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.WriteLog("User clicked-Back sub-menu item");
				finish();
			}
		});

		mBtnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.WriteLog("User clicked-Maps sub-menu item");

				// mList is assigned in onResume, which runs before any click; with zero or one row
				// the button does nothing.
				if (mList.getCount() > 1) {
					Intent mapIntent = new Intent(SubMenuStyleActivity.this, MapViewActivity.class);
					// The text, subtext, icon and coordinate extras share row indexes with
					// RecordIndexArray, so the map can pair each marker with its record.
					mapIntent.putExtra("MapText", mConfigMenuItem);
					mapIntent.putExtra("MapSubText", mConfigMenuSubText);
					mapIntent.putExtra("FileName", mFileName);
					mapIntent.putExtra("RecordIndexArray", mRecordsIndexArray);
					mapIntent.putExtra("MapIcon", mConfigMenuIcon);
					mapIntent.putExtra("StoragePath", mStoragePath);
					mapIntent.putExtra("Longitude", mConfigMenuLongitude);
					mapIntent.putExtra("Latitude", mConfigMenuLatitude);
					mapIntent.putExtra("calledFrom", "submenu");
					startActivity(mapIntent);
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the spinner avoids a window left attached to a destroyed activity, and
		// cancelling the task means onCancelled runs instead of onPostExecute, so the list is not
		// filled afterwards.
		if (mDialog.isShowing())
			mDialog.dismiss();
		mFillMenus.cancel(true);
	}

	/**
	 * Set by fillList and read by the row click listener to decide whether positions include
	 * section headers.
	 */
	int sectionSize;

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sPref = getSharedPreferences("ErdingPref", MODE_PRIVATE);

		mItemCount = 1;
		mList = (ListView) findViewById(R.id.listMenu);
		mList.setVisibility(View.VISIBLE);
		mStoragePath = GlobalClass.getStoragePath();
		// Kept so that a still-running earlier parse can be cancelled before a reload; an
		// AsyncTask runs only once, so each resume needs a new instance.
		FillMenus previousFillMenus = mFillMenus;
		mFillMenus = new FillMenus();

		// A list with more than one row is reparsed only if VersionController reports a newer copy
		// of this file; with zero or one row, for example on the first resume, it is always
		// parsed.
		if (mList.getCount() > 1) {

			if (VersionController.hasNewLoadedFile(mFileName)) {

				// previousFillMenus is non-null here, because a populated list means an earlier
				// task already ran.
				if (previousFillMenus.getStatus() == AsyncTask.Status.RUNNING) {
					previousFillMenus.cancel(true);
				}
				if (mDialog.isShowing())
					mDialog.dismiss();

				mFillMenus.execute();
			} else {
				if (mDialog.isShowing())
					mDialog.dismiss();
			}

		} else
			mFillMenus.execute();

		// The preference must hold an integer string, expected 0 to 255, used as the alpha of a
		// black overlay; a missing key gives null to parseInt and throws.
		mList.setBackgroundColor(Color.argb(Integer.parseInt(sPref.getString(getString(R.string.Tranparency_Level), null)), 0, 0, 0));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Marks the app as backgrounded so that the next onCreate of this screen checks whether to
		// restart the download service.
		GlobalClass.setInBackground(true);
	}

	/**
	 * Runs on the UI thread from onPostExecute and reads the lists that the last parse built, so
	 * it must follow parseSubMenuConfigFileRecords.
	 */
	public void fillList() {

		IconTextArrayAdapter adapter = new IconTextArrayAdapter(this, mConfigMenuItem, mConfigMenuIcon, getResources().getDimension(R.dimen.textsize),
				mTextColor, mTextShadowColor, mTextSize, mItemCount, mNumberOfDetailTextLines, mConfigMenuSubText, mDetailTextColor, mDetailTextSize,
				mDetailShadowColor);
		adapter.notifyDataSetInvalidated();

		// The section adapter wraps the row adapter and inserts header rows using the section
		// start lines and record base lines.
		SimpleSectionAdapter sectionAdapter = new SimpleSectionAdapter(this, adapter, R.layout.section_header, R.id.title, mSectionIndexArray,
				mRecordsIndexArray, mMenuConfigFileArray);

		sectionSize = mSectionIndexArray.size();
		sectionAdapter.notifyDataSetInvalidated();

		// One section shows the plain adapter with no headers; several sections show the sectioned
		// adapter, whose positions include headers.
		if (sectionSize <= 1) {
			mList.setAdapter(adapter);
		} else
			mList.setAdapter(sectionAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				int position = pos;

				// sectionSize is at least 1 after a parse, so this test agrees with the adapter
				// choice above: only sectioned lists need pos mapped past header rows to a record
				// row.
				if (sectionSize != 1) {
					position = SimpleSectionAdapter.getIndexForPosition(pos);
				}

				// The style tag sits at base line plus OFFSET_KEY_STYLE. The four page styles go
				// to the detail screen in the final else, and any other style is dispatched below.
				if (!mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
						.matches("<wwwstyle>")
						&& !mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
								.matches("<freestyle>")
						&& !mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
								.matches("<textstyle>")
						&& !mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
								.matches("<fixstyle>")) {

					// Same extras as the map button, but sent without a row count check.
					if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))].matches("<mapstyle>")) {
						Intent mapIntent = new Intent(SubMenuStyleActivity.this, MapViewActivity.class);
						mapIntent.putExtra("MapText", mConfigMenuItem);
						mapIntent.putExtra("MapSubText", mConfigMenuSubText);
						mapIntent.putExtra("FileName", mFileName);
						mapIntent.putExtra("RecordIndexArray", mRecordsIndexArray);
						mapIntent.putExtra("MapIcon", mConfigMenuIcon);
						mapIntent.putExtra("StoragePath", mStoragePath);
						mapIntent.putExtra("Longitude", mConfigMenuLongitude);
						mapIntent.putExtra("Latitude", mConfigMenuLatitude);
						mapIntent.putExtra("calledFrom", "submenu");
						startActivity(mapIntent);
					}

					else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
							.matches("<callstyle>")) {
						// ACTION_DIAL only opens the dialer with the number from base plus 11; the
						// user still places the call, through a chooser with a German prompt.
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + mMenuConfigFileArray[mRecordsIndexArray.get(position) + 11]));
						startActivity(Intent.createChooser(callIntent, "Bitte " + mMenuConfigFileArray[mRecordsIndexArray.get(position) + 11] + " anrufen"));
					} else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
							.matches("<emailstyle>")) {
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						// Base plus 11 holds comma-separated recipients, so "a@x,b@y" gives two
						// addresses with no trimming; base plus 12 is the subject and base plus 16
						// is the body.
						String aEmailList[] = mMenuConfigFileArray[mRecordsIndexArray.get(position) + 11].split(",");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mMenuConfigFileArray[mRecordsIndexArray.get(position) + 12]);
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mMenuConfigFileArray[mRecordsIndexArray.get(position) + 16]);
						emailIntent.setType("plain/text");
						startActivity(emailIntent);
					} else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
							.matches("<alertstyle>")) {

						// Custom untitled dialog: text from base plus 16 and an image named at
						// base plus 11 in the storage folder, hidden when that file is absent.
						final Dialog dialog = new Dialog(SubMenuStyleActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.alertstyle);

						TextView text = (TextView) dialog.findViewById(R.id.txtAlertText);
						text.setText(mMenuConfigFileArray[mRecordsIndexArray.get(position) + 16]);

						ImageView imagePreview = (ImageView) dialog.findViewById(R.id.imgAlertImage);
						final String imageName = mMenuConfigFileArray[mRecordsIndexArray.get(position) + 11];
						final File imageFile = new File(mStoragePath + imageName);
						if (imageFile.exists()) {
							imagePreview.setBackgroundDrawable(Drawable.createFromPath(imageFile.getAbsolutePath()));
						} else {
							imagePreview.setVisibility(View.GONE);
						}

						Button dialogButton = (Button) dialog.findViewById(R.id.btnAlertOk);
						dialogButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();

					} else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
							.matches("<wwwstyle>")) {

						Boolean haveInternet = mUtil.getNetworkState(SubMenuStyleActivity.this);
						String mURL = mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_FRONTEND))];

						if (haveInternet) {
							{
								if (!mURL.startsWith("http")) {
									mURL = "http://" + mURL;
								}
								Uri uriUrl = Uri.parse(mURL);
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								startActivity(launchBrowser);
								if (mDialog.isShowing())
									mDialog.dismiss();
							}
						} else {
							AlertDialog.Builder dialog = new AlertDialog.Builder(SubMenuStyleActivity.this);
							dialog.setTitle("Alert");
							dialog.setMessage(getString(R.string.Internet_connection_Check));
							dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							AlertDialog alert = dialog.create();
							alert.show();
							if (mDialog.isShowing())
								mDialog.dismiss();
						}
					} else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]
							.matches("<youtubestyle>")) {

						// The value at OFFSET_FRONTEND is appended as is to the prefix resource
						// string, with no scheme check; when offline an alert is shown instead.
						Boolean haveInternet = mUtil.getNetworkState(SubMenuStyleActivity.this);
						String mURL = mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_FRONTEND))];

						if (haveInternet) {
							Uri uriUrl = Uri.parse(getString(R.string.you_tube_corrected_string) + mURL);
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							startActivity(launchBrowser);
							if (mDialog.isShowing())
								mDialog.dismiss();
						} else {
							AlertDialog.Builder dialog = new AlertDialog.Builder(SubMenuStyleActivity.this);
							dialog.setTitle("Alert");
							dialog.setMessage(getString(R.string.Internet_connection_Check));
							dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							AlertDialog alert = dialog.create();
							alert.show();
							if (mDialog.isShowing())
								mDialog.dismiss();
						}
					}

					else if (mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))].contains("scrollstyle")) {
						// Matched with contains, so any tag containing "scrollstyle" lands here,
						// but it opens only when base plus 15 is exactly "<Bilderliste>";
						// otherwise the tap does nothing.
						final int index = mRecordsIndexArray.get(position);
						if (mMenuConfigFileArray[index + 15].equals("<Bilderliste>")) {
							Intent AsScrollViewController = new Intent(SubMenuStyleActivity.this, ScrollViewActivity.class);
							AsScrollViewController.putExtra("FileArray", mMenuConfigFileArray);
							AsScrollViewController.putExtra("Title", mMenuConfigFileArray[index + 17]);
							AsScrollViewController.putExtra("Index", index);
							AsScrollViewController.putExtra("BackgroundImage", mMenuConfigFileArray[index + 11]);
							// The key is spelled "StoaragePath", so the receiving screen must read
							// that exact key.
							AsScrollViewController.putExtra("StoaragePath", mStoragePath);
							startActivity(AsScrollViewController);
						}
					} else {
						// Any style not handled above shows a fixed "Excuse.html" page instead of
						// record data.
						Intent excuseIntent = new Intent(SubMenuStyleActivity.this, ItemDetailActivity.class);
						excuseIntent.putExtra("FileName", "Excuse.html");
						excuseIntent.putExtra("StoragePath", mStoragePath);
						excuseIntent.putExtra("BackgroundImage", "Turm_320_480.jpg");
						excuseIntent.putExtra("Title", "Erding");
						excuseIntent.putExtra("style", "<fixstyle>");
						excuseIntent.putExtra("calledFrom", "main");
						excuseIntent.putExtra("FrontEnd", "Excuse.html");
						startActivity(excuseIntent);
					}
				}

				else {
					// The page styles open the detail screen with the record's front-end file,
					// style tag, title at base plus 7 and background at base plus 11.
					Intent webViewIntent = new Intent(SubMenuStyleActivity.this, ItemDetailActivity.class);
					webViewIntent.putExtra("FrontEnd",
							mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_FRONTEND))]);
					webViewIntent.putExtra("FileName", mFileName);
					webViewIntent.putExtra("style",
							mMenuConfigFileArray[mRecordsIndexArray.get(position) + Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE))]);
					webViewIntent.putExtra("calledFrom", "submenu");
					webViewIntent.putExtra("BackgroundImage", mMenuConfigFileArray[mRecordsIndexArray.get(position) + 11]);
					webViewIntent.putExtra("Index", mRecordsIndexArray.get(position));
					webViewIntent.putExtra("StoragePath", mStoragePath);
					webViewIntent.putExtra("Title", mMenuConfigFileArray[mRecordsIndexArray.get(position) + 7]);
					webViewIntent.putExtra("MapText", mConfigMenuItem);
					webViewIntent.putExtra("MapSubText", mConfigMenuSubText);
					webViewIntent.putExtra("MapIcon", mConfigMenuIcon);
					webViewIntent.putExtra("Longitude", mConfigMenuLongitude);
					webViewIntent.putExtra("Latitude", mConfigMenuLatitude);
					webViewIntent.putExtra("RecordIndexArray", mRecordsIndexArray);
					// The detail screen is given the tapped record's own coordinates, as the parser
					// read them from offsets +6 and +5 (0 for a short or empty field), so it can
					// centre on them.
					webViewIntent.putExtra("FocusLongitude", mConfigMenuLongitude[position]);
					webViewIntent.putExtra("FocusLatitude", mConfigMenuLatitude[position]);
					// position here is already mapped past section headers, so it indexes the
					// parallel lists directly.
					webViewIntent.putExtra("FocusIndex", position);
					startActivity(webViewIntent);
				}
			}

		});
		// Scrolls back to the top and drops any spinner left from a reload.
		mList.setSelection(0);
		if (mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		// Settings is the only handled item; all others fall through to the default handling.
		case R.id.menu_settings:
			Intent settingIntent = new Intent(SubMenuStyleActivity.this, SettingsActivity.class);
			startActivity(settingIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Parses the config file off the UI thread, then fills the list on it; onResume creates a new
	 * instance each time because an AsyncTask can run only once.
	 */
	private class FillMenus extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog replaces the one from onCreate, so later dismiss calls act on this one.
			mDialog = new ProgressDialog(SubMenuStyleActivity.this);
			mDialog.setMessage(getResources().getString(R.string.Loading_Menu));
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setCancelable(false);
			mDialog.show();

			// If the list already has rows, the spinner is dismissed at once so a reload runs
			// without blocking; on the first load it stays until onPostExecute.
			if (mList.getCount() >= 1) {
				mDialog.dismiss();
			}

		}

		@Override
		protected Boolean doInBackground(String... paramas) {
			// true only when both parse steps finish without throwing; onPostExecute calls
			// fillList whatever the result, using whatever lists the parse left.
			Boolean isFilled = false;

			try {
				startParse();

				isFilled = true;
			}

			catch (Exception e) {
				mUtil.LogE(mTAG, "error in parsing file! " + e.getMessage());
				e.printStackTrace();
			}

			return isFilled;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mDialog.isShowing())
				mDialog.dismiss();
			// Runs on the UI thread, where the adapter may be swapped.
			fillList();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Called instead of onPostExecute after cancel(true), so the list is left as it was.
			mDialog.dismiss();
		}
	}

	private void startParse() {
		// The order is required: the settings step loads mMenuConfigFileArray, which the record
		// step walks.
		parseSubMenuConfigFileSettings();
		parseSubMenuConfigFileRecords();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	Integer numberOfSectionsInTableView() {
		// An unsectioned file stores 0, which is reported as one section.
		return mMaxSectionIndex == 0 ? 1 : mMaxSectionIndex;
	}

	public Integer numberOfRowsInSection(Integer section) {

		// Differences of cumulative totals: totals of 3 and 7 give 3 rows for section 0 and 4 rows
		// for section 1.
		return section <= 0 ? mSectionCountArray.get(section) : (mSectionCountArray.get(section) - mSectionCountArray.get(section - 1));
	}

	public void parseSubMenuConfigFileRecords() {

		// True once the current section has a record; a header that follows an empty section just
		// moves the start position, so empty sections are dropped.
		Boolean sectionHasRecord = false;
		int mCurrentSectionIndex = 0;
		int mCurrentSectionStartPosition = 0;
		int mCurrentRecordIndex = 0;
		int mValidCounter = 0;
		mSectionIndexArray = new ArrayList<Integer>();
		mSectionCountArray = new ArrayList<Integer>();
		// Walks the config lines and builds the parallel lists the adapters and map read.
		// mConfigMenuItem, mConfigMenuSubText, mConfigMenuIcon, the coordinate lists and
		// mRecordsIndexArray all grow together, one entry per accepted record, so index k means
		// the same record in each. Lists are rebuilt from scratch on every parse so a reload does
		// not append duplicates, and the adapter on screen keeps its lists until fillList runs.
		mRecordsIndexArray = new ArrayList<Integer>();
		mConfigMenuLatitudeArray = new ArrayList<Float>();
		mConfigMenuLongitudeArray = new ArrayList<Float>();
		mSectionIndexArray.clear();
		mSectionCountArray.clear();
		mRecordsIndexArray.clear();
		mConfigMenuItem = new ArrayList<String>();
		mConfigMenuSubText = new ArrayList<String>();
		mConfigMenuIcon = new ArrayList<String>();

		for (int i = 0; i < mMenuConfigFileArray.length; i++) {

			if (mMenuConfigFileArray[i].startsWith("<section>")) {

				// Example: lines "<section>A", "<section>B", then a record; A has no record, so
				// only B's start line is kept.
				if (sectionHasRecord) {
					// a new section starts after a section that had records
					mCurrentSectionIndex++;
					mSectionIndexArray.add(mCurrentSectionStartPosition);
					mSectionCountArray.add(mCurrentRecordIndex);
					sectionHasRecord = false;
					SectionHeadings.add(mMenuConfigFileArray[mCurrentSectionStartPosition]);

				}

				mCurrentSectionStartPosition = i;
			}

			else if (mMenuConfigFileArray[i].matches("<next>")) {
				// a record starts here
				if (mMenuConfigFileArray[i + 1].startsWith("<")) {
					// check if current date is between to and from dates
					i++;

					// The line after "<next>" that starts with "<" is the start date and the line
					// after it the end date. A valid period moves i to the end date line and
					// counts the record; an expired one continues, so the record's lines are
					// scanned one by one and ignored unless one is a marker.
					if (PeriodIsValid(mMenuConfigFileArray[i], mMenuConfigFileArray[i + 1], i)) {
						i++;
						// Only records with a valid date pair raise this count; undated records
						// are added to the lists but not counted here.
						mCurrentRecordIndex++;

					}

					else
						continue;
				}

				mConfigMenuItem.add(mMenuConfigFileArray[i + 1]);
				mConfigMenuSubText.add(mMenuConfigFileArray[i + 2]);
				mConfigMenuIcon.add(mMenuConfigFileArray[i + 3]);

				// Text of five characters or fewer becomes 0, so "48.3" gives 0.0 while "48.3064"
				// parses; non-numeric longer text throws and aborts the parse.
				if (mMenuConfigFileArray[i + 5].length() > 5)
					mConfigMenuLatitudeArray.add(Float.valueOf(mMenuConfigFileArray[i + 5]));
				else
					mConfigMenuLatitudeArray.add(Float.valueOf(0.0f));

				if (mMenuConfigFileArray[i + 6].length() > 5)
					mConfigMenuLongitudeArray.add(Float.valueOf(mMenuConfigFileArray[i + 6]));
				else
					mConfigMenuLongitudeArray.add(Float.valueOf(0.0f));

				// The base line is recorded so that the click handler can reach the record's
				// further fields by offset.
				mRecordsIndexArray.add(i);
				mValidCounter++;
				// Together with the loop's i++ this jumps 23 lines from the base, for example from
				// 42 to 65, so lines inside a record block are never tested as markers.
				i += 22;

				sectionHasRecord = true;

			}

		}

		// Converted to float arrays because intent extras take primitive arrays here.
		mConfigMenuLatitude = new float[mConfigMenuLatitudeArray.size()];
		for (int index = 0; index < mConfigMenuLatitudeArray.size(); index++) {
			mConfigMenuLatitude[index] = mConfigMenuLatitudeArray.get(index).floatValue();
		}

		mConfigMenuLongitude = new float[mConfigMenuLongitudeArray.size()];
		for (int index = 0; index < mConfigMenuLongitudeArray.size(); index++) {
			mConfigMenuLongitude[index] = mConfigMenuLongitudeArray.get(index).floatValue();
		}

		mItemCount = mValidCounter;
		mMaxRecordsIndex = mCurrentRecordIndex;

		// end of loop
		if (mCurrentSectionIndex > 0) {

			// At least one section was closed inside the loop, so the last one is closed if it
			// holds records; inserting at index size is the same as appending.
			if (sectionHasRecord) {
				mCurrentSectionIndex++;
				mSectionIndexArray.add(mCurrentSectionIndex - 1, mCurrentSectionStartPosition);
				mSectionCountArray.add(mCurrentSectionIndex - 1, mCurrentRecordIndex);
			}

			mMaxSectionIndex = mCurrentSectionIndex;

		} else {
			// No section was closed inside the loop, as in a file with no headers or only one: a
			// single section from the last start line holding all counted records, stored as 0
			// sections.
			mSectionIndexArray.add(0, mCurrentSectionStartPosition);
			mSectionCountArray.add(0, mMaxRecordsIndex);
			mMaxSectionIndex = 0;
		}

	}

	/**
	 * Compares dates as yyyymmdd integers taken from the second space-separated token of each
	 * line; the start date is inclusive and the end date exclusive. A line with no second token
	 * throws, which ends the parse.
	 */
	public Boolean PeriodIsValid(String startDate, String endDate, Integer linecount) {
		String[] startDateArr = startDate.split(" ");
		String[] endDateArr = endDate.split(" ");
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, and month and day are zero-padded, so month 3 day 7
		// appends "0307" after the year.
		month += 1;
		String TodayDate = new StringBuilder().append(year).toString();

		if (month < 10) {
			TodayDate += "0";
			TodayDate += month;
		} else
			TodayDate += month;
		if (day < 10) {
			TodayDate += "0";
			TodayDate += day;
		} else
			TodayDate += day;

		int iStartDate = Integer.parseInt(startDateArr[1]);
		int iCurrDate = Integer.parseInt(TodayDate);
		int iEndDate = Integer.parseInt(endDateArr[1]);

		if (iStartDate <= iCurrDate)
			if (iEndDate > iCurrDate)
				return true;
			else
				return false;
		else
			return false;
	}

	public void parseSubMenuConfigFileSettings() {

		// Defaults are reset on each parse, so settings from an earlier file cannot carry over.
		mTextColor = Color.WHITE;
		mDetailTextColor = Color.LTGRAY;
		mDetailShadowColor = Color.TRANSPARENT;
		mTextSize = 16;
		mDetailTextSize = 14;
		mNumberOfDetailTextLines = 0;

		try{
		File file = new File(GlobalClass.getStoragePath() + mFileName);
		
		// finish only schedules closing; the method continues and FileInputStream then throws,
		// which the catch below handles.
		if(!file.exists())
			finish();
		
		InputStream fis = new FileInputStream(file);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader bufferReader = new BufferedReader(isr);
		StringBuffer sbFile = new StringBuffer();
		String line;
		while ((line = bufferReader.readLine()) != null) {
			// readLine strips the line ends and "\n" is re-added, so the split below gives one
			// entry per line, minus trailing empty lines.
			sbFile.append(line + "\n");
		}
		bufferReader.close();

		isr.close();
		fis.close();
		mMenuConfigFileArray = sbFile.toString().split("\n");

		int tableStartIndex = 0;
		// Settings apply only if "<tablesettings>" comes before the first "<next>". On an early
		// "<next>" it returns with defaults, the lines already loaded; if neither marker exists,
		// the settings loop below does not run.
		for (tableStartIndex = 0; tableStartIndex < mMenuConfigFileArray.length; tableStartIndex++) {

			if (mMenuConfigFileArray[tableStartIndex].equalsIgnoreCase("<tablesettings>"))
				break;
			else if (mMenuConfigFileArray[tableStartIndex].equalsIgnoreCase("<next>"))
				return;
		}

		int n;

		// Each setting is "Key: value" split on a single space, so "TextSize: 18" sets 18; the
		// scan stops at the first "<next>".
		for (n = tableStartIndex; n < mMenuConfigFileArray.length; n++) {
			if (mMenuConfigFileArray[n].startsWith("TextColor:")) {
				String tmpTextColor[] = mMenuConfigFileArray[n].split(" ");
				mTextColor = mApp.getColorFromString(tmpTextColor[1]);

			} else if (mMenuConfigFileArray[n].startsWith("ShadowColor:")) {
				String tmpTextShadowColor[] = mMenuConfigFileArray[n].split(" ");
				mTextShadowColor = mApp.getColorFromString(tmpTextShadowColor[1]);

			}

			else if (mMenuConfigFileArray[n].startsWith("DetailTextColor:")) {
				String tmpDetailTextColor[] = mMenuConfigFileArray[n].split(" ");
				mDetailTextColor = mApp.getColorFromString(tmpDetailTextColor[1]);
			}

			else if (mMenuConfigFileArray[n].startsWith("DetailTextLines:")) {
				String tmpDetailTextLines[] = mMenuConfigFileArray[n].split(" ");
				mNumberOfDetailTextLines = Integer.parseInt(tmpDetailTextLines[1]);
			}

			else if (mMenuConfigFileArray[n].startsWith("DetailShadowColor:")) {
				String tmpDetailShadowColor[] = mMenuConfigFileArray[n].split(" ");
				mDetailShadowColor = mApp.getColorFromString(tmpDetailShadowColor[1]);
			}

			else if (mMenuConfigFileArray[n].startsWith("TextSize:")) {
				String tmpTextSize[] = mMenuConfigFileArray[n].split(" ");
				mTextSize = Integer.parseInt(tmpTextSize[1]);
			}

			else if (mMenuConfigFileArray[n].startsWith("DetailTextSize:")) {
				String tmpDetailSize[] = mMenuConfigFileArray[n].split(" ");
				mDetailTextSize = Integer.parseInt(tmpDetailSize[1]);
			} else if (mMenuConfigFileArray[n].startsWith("<next>"))
				break;
		}
		
		}
		catch(Exception ex){
			ex.printStackTrace();
			// Any read or parse failure returns to Home with CLEAR_TOP; because the exception is
			// handled here, doInBackground still returns true.
			Intent intent = new Intent(SubMenuStyleActivity.this, Home.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}

	// Display resolution check.
	private String checkScreenResolution() {

		// Only exact bucket values match: tvdpi at 213 or a 420 dpi screen fall to the last
		// branch, and xxxhdpi also maps to "Icon-xxdpi".
		String iconSize = "";

		// Get the dimensions of the device on its current orientation
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int density = displaymetrics.densityDpi;

		// LDPI - 120
		// MDPI - 160
		// HDPI - 240
		// XHDPI - 320
		// XXHDPI - 480
		// XXXHDPI -640

		if (density == DisplayMetrics.DENSITY_LOW) {
			iconSize = "Icon-ldpi";
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
			iconSize = "Icon-mdpi";
		} else if (density == DisplayMetrics.DENSITY_HIGH) {
			iconSize = "Icon-hdpi";
		} else if (density == DisplayMetrics.DENSITY_XHIGH) {
			iconSize = "Icon-xdpi";
		} else if (density == DisplayMetrics.DENSITY_XXHIGH) {
			iconSize = "Icon-xxdpi";
		} else if (density == DisplayMetrics.DENSITY_XXXHIGH) {
			iconSize = "Icon-xxdpi";
		} else {
			iconSize = "Icon-xxdpi";
		}

		return iconSize;
	}

	/*
	 * Handler that clears the downloading flag when the service reports a finished download
	 */
	static private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// arg1 carries the service's result code and obj the downloaded path; the handler is
			// static, so it holds no reference to any activity instance.
			int state = msg.arg1;
			Object path = msg.obj;

			// A state of RESULT_OK with a non-null path means the service finished, so the next
			// resume may start a new download.
			if (state == RESULT_OK) {
				if (path != null) {
					GlobalClass.setIsDownloading(false);
				}
			}
		}
	};

}
