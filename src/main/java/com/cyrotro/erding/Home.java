/*
 * Shows the app's main menu, built from a root table config file copied to device storage, and
 * opens the screen or action that each menu record names. onCreate starts FillMenus. Its
 * background step copies the bundled asset folders into mStoragePath: every folder when fewer than
 * 40 files exist there, otherwise all but Configuration. It then creates temp files and parses the
 * config into a line array, recording where each orientation image list and each <next> record
 * starts. On the UI thread, fillMenuList then builds the list adapter and a click handler that
 * routes each record by its style tag. onResume and onConfigurationChanged step through the
 * configured background images for the current orientation, using static offsets. onResume also
 * starts DownloadService once each time the app returns from the background.
 */
package com.cyrotro.erding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Most fields are written by parseConfigFile on the FillMenus worker thread and read on the UI
 * thread only after onPostExecute calls fillMenuList.
 */
public class Home extends Activity {

	
	/**
	 * The number of rows in this list decides in onResume whether the menu must be parsed and
	 * filled again.
	 */
	ListView mList;
	
	 

	/**
	 * Entries stay null until parseConfigFile finds the matching tag line. Only entries 0 and 2
	 * are read, and entry 0 being null skips every background change.
	 */
	Integer[] mRootTableImageIndexArray = new Integer[5];// We can store 
														 // Image file path
											// index of different orientation
														 // Array Format
														 // 0 Portrait
														 // 1 Portrait Upsidedown
														 // 2 Landscape Left
														 // 3 Landscape Right
														 // 4 Night Portrait
														 
	ArrayList<Integer> mRootTableConfigFileIndexArray = new ArrayList<Integer>();// We will 
										// store <next> Tag index in this Arraylist
										// we will use this index to parse and store
										// other informataion this help to fill Menu
	
	String mTAG = "Main Activity";// Log TAG
	
	// Currently displayed values of landscape background image
	// Static is used to keep currently displayed value even when the object gets created again.
	static int mPortraitImageOffset=1;
	static int mLandscapeImageOffset=1;
	
	/**
	 * Stays null until parseConfigFile reads the file. String.split drops trailing empty strings,
	 * so an empty line can end an image list only when more text follows it.
	 */
	String[] mRootTableConfigFileArray;// This array has values of all lines of the root table config file
									   // Offsets relative to a <next> tag index:
									   // offset 0	<next>
									   // offset 1	Menu text
									   // offset 2	Detail Text
									   // offset 3	Iconname
									   // offset 5	Latitude
									   // offset 6	Longitude
									   // offset 7	MenuItem Title
									   // offset 10	Style tag <wwwstyle> <textstyle> etc
									   // offset 11	Background image / phone number / e-mail list
									   // offset 12	Next Page value / e-mail subject
									   // offset 15	<Bilderliste>
									   // offset 16	Alert / e-mail text
	
	
	Boolean mShowMenu=false;
	
	static VersionController mVersionController;
	
	/**
	 * File names from the config are appended straight onto this string, as in mStoragePath +
	 * "App_Stadt_start2.jpg", with no separator added.
	 */
	String mStoragePath="";// String to manage root files
	
	// Name of the parsed root table config file
	String mFileName = "roottableconfigfile.tmp";
	
	// Icon Folder name is changed dynamically
	// according to device dpi
	String[] mArrAssetFolders = { "Configuration", "HTML", "Icon", "Images", "PDF", "Universal" };

	RelativeLayout mRel, mRelTopic;// Relative layout the contains all components


	/**
	 * If this view still has no background once parsing ends, onPostExecute sets one through
	 * onConfigurationChanged.
	 */
	ImageView mImgBackground;

	/**
	 * Static flag. onCreate and onConfigurationChanged set it to true, and the end of onResume
	 * clears it, so onResume checks for a refill only after creation or rotation.
	 */
	private static Boolean isOrientationChanged;

	// Thi coloe we apply for the text to make readable
	int mTextColor, mTextShadowColor;
	/**
	 * onCreate sets the defaults. TableSettings may later replace the colours from the config
	 * file.
	 */
	int mDetailColor, mDetailSize, mDetailShadowColor;
	int mTextSize;

	/**
	 * False from FillMenus.onPreExecute until onPostExecute finishes, so onResume never starts a
	 * second parse while one is running.
	 */
	Boolean mIsMenuFilled;

	// Number of detail text lines per menu item
	int mNumberOfDetailTextLines;

	// Utility object
	Util mUtil;
	
	/**
	 * Shown by FillMenus.onPreExecute and dismissed in onPostExecute, onDestroy and the network
	 * branches of the click handler.
	 */
	ProgressDialog mDialog;
	
	// Custom adapter for the application
	IconTextArrayAdapter adapter;
	
	/**
	 * An AsyncTask runs only once, so each refill creates a new FillMenus. onDestroy cancels the
	 * current one if it is still running.
	 */
	FillMenus fillmenu;
	
	FTPTransaction mFTP;
	
	SharedPreferences sharedPreferences;// shared object to maintain transparency of the appplication
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Each new Home starts both image lists again at the first entry after the tag line.
		mPortraitImageOffset=1;
		mLandscapeImageOffset=1;
		
		GlobalClass.setInBackground(true);// set inbackground value check it is 
										  // just opened the application by checking
		
		readSystemSettings();// reads system settings 
		
		// All layout components get ids
		mRel = (RelativeLayout) findViewById(R.id.relMainLayout);
		
		mImgBackground = (ImageView) findViewById(R.id.imgBackground);
		mList = (ListView) findViewById(R.id.listMenu);
		mRelTopic = (RelativeLayout) findViewById(R.id.relTopic);
		mList.setVisibility(View.VISIBLE);
		
		// Ideally this feature is not used 
		// so by default it will be invisible
		// unless some one uses this feature
		mRelTopic.setVisibility(View.GONE);
		mIsMenuFilled = true;

		// Set deafult color and size for text and shadow
		mTextColor = Color.WHITE;
		mShowMenu = true;
		mNumberOfDetailTextLines = 0;
		mTextSize = 16;
		mDetailColor = Color.WHITE;
		mDetailSize = 0;
		mDetailShadowColor = Color.TRANSPARENT;

		mStoragePath = Util.checkExternalMedia();//storage path 

		// mApp must exist before the background task starts, because TableSettings converts
		// colours through it.
		mApp = new GlobalClass();
		mUtil = new Util();
		Util.WriteLog("application started");// write log saying application started 
		
		// Created here so the isShowing check in onPreExecute has an object to test.
		mDialog = new ProgressDialog(this);
		fillmenu = new FillMenus();
		// execute runs onPreExecute at once on this thread, which clears mIsMenuFilled and shows
		// the spinner. Copying and parsing then continue on a worker thread.
		fillmenu.execute();
		isOrientationChanged = true;
		
		
		// Assigned before onPostExecute can run, which happens only after onCreate returns.
		// fillMenuList depends on it there.
		sharedPreferences= getSharedPreferences("ErdingPref",MODE_PRIVATE);
		
	}

	/**
	 * It will check device screen dpi and retun dynamic folder name for icon
	 * of that resolution if it does not match any resoulution it will pic the 
	 * xxdpi folder.
	 * 
	 * @return
	 */
	private String checkScreenResolution() {
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int dpi = metrics.densityDpi;
		// densityDpi maps to an icon folder by the first bound it does not exceed. For example,
		// 240 (DENSITY_HIGH) gives Icon-hdpi and 213 also gives Icon-hdpi. Any value above
		// DENSITY_XHIGH gives Icon-xxdpi.
		if (dpi == DisplayMetrics.DENSITY_LOW)
			return "Icon-ldpi";
		else if (dpi <= DisplayMetrics.DENSITY_MEDIUM)
			return "Icon-mdpi";
		else if (dpi <= DisplayMetrics.DENSITY_HIGH)
			return "Icon-hdpi";
		else if (dpi <= DisplayMetrics.DENSITY_XHIGH)
			return "Icon-xdpi";
		else if (dpi <= DisplayMetrics.DENSITY_XXHIGH)
			return "Icon-xxdpi";
		else if (dpi <= DisplayMetrics.DENSITY_XXXHIGH)
			return "Icon-xxdpi";
		else
			return "Icon-xxdpi";
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the options menu whose settings item is handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt means onPostExecute will not run, so the dialog is dismissed
		// here instead.
		if (fillmenu.getStatus() == AsyncTask.Status.RUNNING) {
			mDialog.dismiss();
			fillmenu.cancel(true);

		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	protected void onResume() {
		super.onResume();
		// Temp files are created again on every resume, not only when the menu is parsed.
		Util.createTempFiles(this);
		sharedPreferences= getSharedPreferences("ErdingPref",MODE_PRIVATE);
		if(mStoragePath==null)
		{
			mStoragePath=Util.checkExternalMedia();
		}

		// Refills only when no parse is running and the activity is new or was rotated. An empty
		// list, such as after a failed parse, starts a new parse. So does a newer loaded
		// roottableconfigfile.txt.
		if (mIsMenuFilled && isOrientationChanged) {
			int count = mList.getCount();
			
			if(count<1)
			{
				
				// Left transparent while reloading. fillMenuList applies the stored alpha when it
				// finishes.
				mList.setBackgroundColor(Color.TRANSPARENT);
				fillmenu = new FillMenus();
				fillmenu.execute();
			
			}
			else if(VersionController.hasNewLoadedFile("roottableconfigfile.txt"))
			{
				
				mList.setBackgroundColor(Color.TRANSPARENT);
				fillmenu = new FillMenus();
				// A freshly created task reports PENDING, so this branch runs and starts the new
				// parse.
				if(fillmenu.getStatus()!=AsyncTask.Status.RUNNING)
				{
					
				fillmenu.cancel(true);
				fillmenu = new FillMenus();
				fillmenu.execute();
			}
				else
				{
					mList.setBackgroundColor(Color.argb(Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level), null)), 0, 0, 0));
				}
			}
			else
			{
				mList.setBackgroundColor(Color.argb(Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level), null)), 0, 0, 0));
			}
			

		}
		else
		{
			// The stored level becomes the alpha of a black background. For example, "0" gives a
			// fully transparent list and "128" a half-dark one.
			mList.setBackgroundColor(Color.argb(Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level), null)), 0, 0, 0));
		}
		// Cleared so that ordinary resumes without a rotation skip the refill checks above.
		isOrientationChanged=false;
		mRelTopic.setVisibility(View.GONE);
		
		
		
		// onCreate and onUserLeaveHint set the background flag, and it is cleared here. The
		// download therefore starts at most once per return to the foreground, and only if none is
		// running and the network is up.
		if(GlobalClass.getInBackground())
		{
			GlobalClass.setInBackground(false);
			if(!GlobalClass.getIsDownloading())
			{
				Boolean haveInternet = mUtil.getNetworkState(this);// Check for connectivity
	          if (haveInternet) {
			Intent downloadIntent = new Intent(this, DownloadService.class);
			// The service replies through this Messenger to the static handler, which clears the
			// downloading flag.
			Messenger messenger = new Messenger(handler);
			downloadIntent.putExtra("MESSENGER", messenger);
			// Passes the density-based icon folder name so the service can pick matching icons.
			downloadIntent.putExtra("SIZE", checkScreenResolution());
			startService(downloadIntent);
			
	}
		
		}
		
		}
		
		System.gc();
		Runtime.getRuntime().gc();

		// Pick the background image for the current orientation
		// from the root files configuration
		if (mRootTableImageIndexArray[0] != null) {

			int imageIndex = 0;
			String tempString = null;
			switch (getResources().getConfiguration().orientation) {

			case Configuration.ORIENTATION_PORTRAIT:
				imageIndex = mRootTableImageIndexArray[0];
				// mPortraitImageOffset is an offset from the portrait tag line, and the
				// post-increment moves it one line further on each call, so each rotation or
				// resume shows the next listed image. For example, with the tag at line 40 and
				// mPortraitImageOffset 1, this reads line 41 and leaves mPortraitImageOffset at 2,
				// so the next call reads line 42.
				tempString = mRootTableConfigFileArray[imageIndex + mPortraitImageOffset++];
				if (tempString.length() < 1) {
					mPortraitImageOffset = 1;
					tempString = mRootTableConfigFileArray[imageIndex + mPortraitImageOffset++];
				}
				// If the listed file is missing from storage, App_Stadt_start2.jpg from the same
				// folder is shown instead.
				File file = new File(mStoragePath + tempString);

				if (file.exists()) {
					mImgBackground.setBackgroundDrawable(Drawable
							.createFromPath(file.getAbsolutePath()));
				}
				else
				{
					file= new File(mStoragePath + "App_Stadt_start2.jpg");
					mImgBackground.setBackgroundDrawable(Drawable
							.createFromPath(file.getAbsolutePath()));
				}
				break;
			default:

				// Every orientation other than portrait uses the LandscapeLeft list, which has its
				// own offset mLandscapeImageOffset.
				imageIndex = mRootTableImageIndexArray[2];

				// mLandscapeImageOffset is static like mPortraitImageOffset, so the landscape
				// position is kept when the activity is created again; onCreate resets both to 1.
				tempString = mRootTableConfigFileArray[imageIndex + mLandscapeImageOffset++];
				if (tempString.length() < 1) {
					mLandscapeImageOffset = 1;
					tempString = mRootTableConfigFileArray[imageIndex + mLandscapeImageOffset++];
				}
				File file2 = new File(mStoragePath + tempString);

				if (file2.exists()) {
					mImgBackground.setBackgroundDrawable(Drawable
							.createFromPath(file2.getAbsolutePath()));
				}
				else
				{
					file2= new File(mStoragePath + "App_Stadt_start2.jpg");
					mImgBackground.setBackgroundDrawable(Drawable
							.createFromPath(file2.getAbsolutePath()));
				}

				break;
			}

		}
	}
	
	/**
	 * Runs when the user leaves through the home key or a similar action. It sets the background
	 * flag, so the next onResume starts a download.
	 */
	protected void onUserLeaveHint() {

		super.onUserLeaveHint();
		
		GlobalClass.setInBackground(true);
		
	}
	
	

	
	
	/**
	 * Runs on the UI thread from onPostExecute. It copies each record's fields by their offset
	 * from the record's <next> line into lists and arrays indexed by menu position. The click
	 * listener captures these, so they must keep the same order as the adapter rows.
	 */
	private void fillMenuList() {
		final ArrayList<String> MenuTexts = new ArrayList<String>();
		
		final ArrayList<String> MenuTitle = new ArrayList<String>();
		final ArrayList<String> MenuDetailTexts = new ArrayList<String>();
		final ArrayList<String> MenuIcons = new ArrayList<String>();
		
final String[] MenuNextStyle = new String[mRootTableConfigFileIndexArray.size()];
		
		final String[] MenuNextPageImage = new String[mRootTableConfigFileIndexArray.size()];
		final	String[] MenuNextPage = new String[mRootTableConfigFileIndexArray.size()];
		final Integer [] MenuIndex = new Integer[mRootTableConfigFileIndexArray.size()];
		
		// Sized to 99 and indexed by menu position. An entry stays 0 when its field is too short
		// to be parsed.
		final float mConfigMenuLatitude[]= new float[99];
		final float mConfigMenuLongitude[]= new float[99];
		
		
		
		
		
				
		
		MenuDetailTexts.clear();
		MenuIcons.clear();
		MenuTexts.clear();
		MenuTitle.clear();
		
		for(int i=0;i<mRootTableConfigFileIndexArray.size();i++)
		{
			int  index= mRootTableConfigFileIndexArray.get(i);
			MenuDetailTexts.add(mRootTableConfigFileArray[index+2]);
		MenuIcons.add(mRootTableConfigFileArray[index+3]);
		MenuIndex[i]=index;
		MenuNextStyle[i]= mRootTableConfigFileArray[index+10];
		MenuNextPage[i]= mRootTableConfigFileArray[index+12];
		MenuTexts.add(mRootTableConfigFileArray[index+1]);
		MenuTitle.add(mRootTableConfigFileArray[index+7]);
		MenuNextPageImage[i]= mRootTableConfigFileArray[index+11];
		
		// A coordinate is parsed only when it is longer than 5 characters. A value such as
		// "48.306" is read, while "" or "0" leaves 0.
		if(mRootTableConfigFileArray[index+6].length()>5)
			
		mConfigMenuLongitude[i]=Float.valueOf(mRootTableConfigFileArray[index+6]);
		
		if(mRootTableConfigFileArray[index+5].length()>5)
		mConfigMenuLatitude[i]=Float.valueOf(mRootTableConfigFileArray[index+5]);
		
		}
		
		// The adapter receives the parallel text, icon and detail lists together with the record
		// count and the styling values set by TableSettings.
		adapter = new IconTextArrayAdapter(this,MenuTexts,MenuIcons,this.getResources().getDimension(R.dimen.textsize),mTextColor,mTextShadowColor,mTextSize,mRootTableConfigFileIndexArray.size(),mNumberOfDetailTextLines,MenuDetailTexts,mDetailColor,mDetailSize,mDetailShadowColor);
		
		adapter.notifyDataSetInvalidated();
		mList.setAdapter(adapter);
		
		// Branches are tested in order and the first match wins. matches needs the whole style
		// line to equal the tag, while contains accepts it anywhere in the line.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				Util.WriteLog("User clicked-" + MenuTexts.get(pos) + " main-menu item");
				
				
				
				
				// Opens a submenu screen. The next page value is the name of the submenu's own
				// config file.
				if(MenuNextStyle[pos].contains("submenustyle"))
				{
					Intent subMenuIntent = new Intent(Home.this,SubMenuStyleActivity.class);
					subMenuIntent.putExtra("FileName", MenuNextPage[pos]);
					subMenuIntent.putExtra("StoragePath", mStoragePath);
					subMenuIntent.putExtra("BackgroundImage", MenuNextPageImage[pos]);
					subMenuIntent.putExtra("Title", MenuTitle.get(pos));
					startActivity(subMenuIntent);
					
					
				}
				
				else
				if(MenuNextPage[pos].endsWith(".html"))
				{
					// Any record whose next page ends in .html opens the detail screen, unless a
					// submenu style was matched first.
					Intent webViewIntent = new Intent(Home.this,ItemDetailActivity.class);
					webViewIntent.putExtra("FileName", MenuNextPage[pos]);
					webViewIntent.putExtra("StoragePath", mStoragePath);
					
					
					webViewIntent.putExtra("BackgroundImage", MenuNextPageImage[pos]);
					webViewIntent.putExtra("Title", MenuTitle.get(pos));
					webViewIntent.putExtra("style", MenuNextStyle[pos]);
					webViewIntent.putExtra("calledFrom", "main");
					webViewIntent.putExtra("FrontEnd", MenuNextPage[pos]);
					
					
					startActivity(webViewIntent);
					
				}
				
				else if(MenuNextStyle[pos].contains("<youtubestyle>"))
				{
					Boolean haveInternet = mUtil.getNetworkState(Home.this);// Check for connectivity
		          if (haveInternet) {
		        	  String mURL=MenuNextPage[pos];
					  	 // The next page value is appended to the prefix stored in the string
					  	 // resource to form the video address.
					  	 Uri uriUrl = Uri.parse(getString(R.string.you_tube_corrected_string)+mURL);
					     Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					     startActivity(launchBrowser);
					     
					  
					  
		        	// Dismisses the progress dialog if it is still visible from loading.
		        	if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} // close if
				else
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Home.this);
					dialog.setTitle("Alert");
					dialog.setMessage(getString(R.string.Internet_connection_Check));
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {					
						dialog.dismiss();
					}
				});        			
				
				AlertDialog alert = dialog.create();
				alert.show();
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
					}
				

			
			 else
				if(MenuNextStyle[pos].matches("<wwwstyle>") || MenuNextStyle[pos].matches("<freestyle>")
						|| MenuNextStyle[pos].matches("<textstyle>") || MenuNextStyle[pos].matches("<fixstyle>"))
				{
					// A style line exactly equal to one of these four tags opens the detail screen
					// with the whole menu, so it can show every record's coordinates on a map.
					Intent intent= new Intent	(	Home.this,	
				 ItemDetailActivity.class);

				intent.putExtra("FrontEnd", MenuNextPage[pos]);			
				// Unlike the html branch, this passes the parsed root file name and the record
				// Index, so the detail screen reads the record from that file.
				intent.putExtra("FileName", mFileName);			
				intent.putExtra("style", MenuNextStyle[pos]);			
				intent.putExtra("calledFrom", "submenu");			
				
				intent.putExtra("BackgroundImage", mRootTableConfigFileArray[mRootTableConfigFileIndexArray.get(pos) + 11]);// pass path of background image if any style needs to over ridden the current style
				intent.putExtra("Index", mRootTableConfigFileIndexArray.get(pos));// pass index of the selected record
				intent.putExtra("StoragePath", mStoragePath);
				intent.putExtra("Title", mRootTableConfigFileArray[mRootTableConfigFileIndexArray.get(pos) + 7]);
				intent.putExtra("MapText", MenuTexts);
				intent.putExtra("MapSubText", MenuDetailTexts);
				intent.putExtra("MapIcon", MenuIcons);
				intent.putExtra("Longitude", mConfigMenuLongitude);
				intent.putExtra("Latitude", mConfigMenuLatitude);
				
				intent.putExtra("RecordIndexArray", mRootTableConfigFileIndexArray);
				// The record's coordinates as read above; a short or empty field gives 0.
				intent.putExtra("FocusLongitude", mConfigMenuLongitude[pos]);
				intent.putExtra("FocusLatitude", mConfigMenuLatitude[pos]);
				intent.putExtra("FocusIndex", pos);
				startActivity(intent);	
					
				}
				else
					if(MenuNextStyle[pos].contains("scrollstyle"))
					{
						int index = MenuIndex[pos];
						if (mRootTableConfigFileArray[index + 15].equals("<Bilderliste>")) {
							Intent AsScrollViewController = new Intent(Home.this,ScrollViewActivity.class);
							AsScrollViewController.putExtra("FileArray", mRootTableConfigFileArray);
							AsScrollViewController.putExtra("Title", MenuTitle.get(pos));
							AsScrollViewController.putExtra("Index", index);
							AsScrollViewController.putExtra("BackgroundImage", MenuNextPageImage[pos]);
							// The storage path is sent under the key StoaragePath, not StoragePath
							// as the other screens use.
							AsScrollViewController.putExtra("StoaragePath", mStoragePath);
							startActivity(AsScrollViewController);
						}
					}
					else
						if(MenuNextStyle[pos].contains("settingsstyle"))
						{
							Intent setting = new Intent(Home.this,SettingsActivity.class);
							startActivity(setting);
							
						}
						else if (MenuNextStyle[pos].matches("<callstyle>")) {
							int index = MenuIndex[pos];
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							// The number from the record's image line is placed in the dialer but
							// not called, and the user picks an app from a chooser.
							callIntent.setData(Uri.parse("tel:" + mRootTableConfigFileArray[index + 11]));
							startActivity(Intent.createChooser(callIntent, "Bitte " + mRootTableConfigFileArray[index + 11] + " anrufen"));

						} else if (MenuNextStyle[pos].matches("<emailstyle>")) {
							int index = MenuIndex[pos];
							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							// Addresses are split on commas without trimming, so "a,b" gives two
							// recipients and "a, b" keeps a leading space on the second.
							String[] aEmailList = mRootTableConfigFileArray[index + 11].split(",");
							emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, mRootTableConfigFileArray[index+12]);
							emailIntent.putExtra(Intent.EXTRA_TEXT, mRootTableConfigFileArray[index + 16]);
							emailIntent.setType("plain/text");
							startActivity(emailIntent);
						}

						else if (MenuNextStyle[pos].matches("<alertstyle>")) {

							int index = MenuIndex[pos];

							final Dialog dialog = new Dialog(Home.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.alertstyle);

							TextView text = (TextView) dialog.findViewById(R.id.txtAlertText);
							text.setText(mRootTableConfigFileArray[index + 16]);

							ImageView image = (ImageView) dialog.findViewById(R.id.imgAlertImage);

							// For alert records, the image line names a picture in storage. When
							// that file is absent, the picture view is hidden.
							String tempString = mRootTableConfigFileArray[index + 11];

							File file = new File(mStoragePath + tempString);

							if (file.exists()) {
								image.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
							} else {
								image.setVisibility(View.GONE);
							}

							Button dialogButton = (Button) dialog.findViewById(R.id.btnAlertOk);
							// if button is clicked, close the custom dialog
							dialogButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog.show();

						}

						else if (MenuNextStyle[pos].contains("<wwwstyle>")) {
							// An exact <wwwstyle> line is caught by the matches branch above, so
							// only style lines that contain the tag among other text reach here.
							Boolean haveInternet = mUtil.getNetworkState(Home.this);// Check for connectivity
							if (haveInternet) {
				        	  String mURL=MenuNextPage[pos];
				        	  if(!mURL.startsWith("http"))
				        		  mURL="http://"+mURL;
								  	 Uri uriUrl = Uri.parse(mURL);
								     Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								     startActivity(launchBrowser);
								     
								  
								  
				        	if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						} // close if
						else
						{
									AlertDialog.Builder dialog = new AlertDialog.Builder(Home.this);
									dialog.setTitle("Alert");
									dialog.setMessage(getString(R.string.Internet_connection_Check));
									dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
										public void onClick(DialogInterface dialog, int which) {					
											dialog.dismiss();
										}
									});        			
					
									AlertDialog alert = dialog.create();
									alert.show();
									if (mDialog.isShowing()) {
										mDialog.dismiss();
									}
				
								}
								}
							
							 else
							{
								// Any other style shows the fixed Excuse.html page in the detail
								// screen.
								Intent webViewIntent = new Intent(Home.this, ItemDetailActivity.class);
								webViewIntent.putExtra("FileName", "Excuse.html");
								webViewIntent.putExtra("StoragePath", mStoragePath);
								webViewIntent.putExtra("BackgroundImage", "Turm_320_480.jpg");
								webViewIntent.putExtra("Title", "Erding");
								webViewIntent.putExtra("style", "<fixstyle>");
								webViewIntent.putExtra("calledFrom", "main");
								webViewIntent.putExtra("FrontEnd", "Excuse.html");
								startActivity(webViewIntent);
							}
					
			
					}



				
			});// / Main menu on click Item end
		
		// Scrolls to the first row and applies the stored transparency once the adapter is set.
		mList.setSelection(0);
		mList.setBackgroundColor(Color.argb(Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level), null)), 0, 0, 0));
	
	}

	/**
	 * Hold object of global class
	 */
GlobalClass mApp;
	
	/**
	 * Runs on orientation changes and is also called directly from onPostExecute. It advances the
	 * same static offsets as onResume, so each call shows the next image in the list.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Marks the change so the next onResume checks whether the menu needs refilling.
		isOrientationChanged=true;
         	        
		// Checks the orientation of the screen and change accordingly the
				// Background Image
				if (mRootTableImageIndexArray[0] != null) {

				
					int imageIndex = 0;
					String tempString = null;

					// Only portrait and landscape are handled. Any other orientation value leaves
					// the background as it is.
					switch (newConfig.orientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						imageIndex = mRootTableImageIndexArray[0];
						tempString = mRootTableConfigFileArray[imageIndex + mPortraitImageOffset++];
						if (tempString.length() < 1) {
							mPortraitImageOffset = 1;
							tempString = mRootTableConfigFileArray[imageIndex + mPortraitImageOffset++];
						}
						File file = new File(mStoragePath + tempString);

						if (file.exists()) {
							mImgBackground.setBackgroundDrawable(Drawable
									.createFromPath(file.getAbsolutePath()));
						}
						else
						{
							file= new File(mStoragePath + "App_Stadt_start2.jpg");
							mImgBackground.setBackgroundDrawable(Drawable
									.createFromPath(file.getAbsolutePath()));
						}
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						imageIndex = mRootTableImageIndexArray[2];
						tempString = mRootTableConfigFileArray[imageIndex + mLandscapeImageOffset++];
						if (tempString.length() < 1) {
							mLandscapeImageOffset = 1;
							tempString = mRootTableConfigFileArray[imageIndex + mLandscapeImageOffset++];
						}
						File file2 = new File(mStoragePath + tempString);

						if (file2.exists()) {
							mImgBackground.setBackgroundDrawable(Drawable
									.createFromPath(file2.getAbsolutePath()));
						}
						else
						{
							file2= new File(mStoragePath + "App_Stadt_start2.jpg");
							mImgBackground.setBackgroundDrawable(Drawable
									.createFromPath(file2.getAbsolutePath()));
						}
						
						break;

					}

				}

	}

	
	
	/**
	 * Copy file from asset to the local storage
	 */
	private void CopyAssets() {

		// Copies each listed asset folder's files directly into mStoragePath, with no subfolders.
		// When two folders hold the same file name, the later folder in mArrAssetFolders
		// overwrites the earlier one.
		File dirPath = new File(mStoragePath);
		dirPath.mkdirs();

		for (int i = 0; i < mArrAssetFolders.length; i++) {
			// Now we copy icon image from asset to local device storage

			AssetManager assetManager = getAssets();
			String[] files = null;
			try {
				// If listing fails, files stays null and the logged exception is the only record.
				files = assetManager.list(mArrAssetFolders[i]);

			} catch (IOException e) {
				Log.e("tag", e.getMessage());
			}
			for (String filename : files) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(mArrAssetFolders[i] + "/" + filename);
					out = new FileOutputStream(mStoragePath + filename);
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (Exception e) {
					Log.e("Util", "error copying file:" + filename);
					e.printStackTrace();
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copy other folder
	 */
	private void copyOtherFolder() {
		// Starts at index 1, so the Configuration folder is skipped and config files already in
		// storage are not overwritten.
		AssetManager assetManager = getAssets();

		for (int i = 1; i < mArrAssetFolders.length; i++) {
			String[] files = null;
			try {
				files = assetManager.list(mArrAssetFolders[i]);
			} catch (IOException e) {
				Log.e("tag", e.getMessage());
			}
			for (String filename : files) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(mArrAssetFolders[i] + "/" + filename);
					out = new FileOutputStream(mStoragePath + filename);
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (Exception e) {
					Log.e("tag", e.getMessage());
					e.printStackTrace();
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copy file
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void parseConfigFile() {
		int offset =29;

		// Cleared first, so a missing or unreadable file leaves no menu records and fillMenuList
		// builds an empty menu.
		mRootTableConfigFileIndexArray.clear();
		try {
			File file = new File(mStoragePath + mFileName);
			InputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			StringBuffer stringBuffer = new StringBuffer();
			String inputString = null;
			while ((inputString = br.readLine()) != null) {
				stringBuffer.append(inputString + "\n");
			}
			String readString = stringBuffer.toString();
			br.close();
			isr.close();
			fis.close();
			// Every line is joined with "\n" and split again, so array indexes match line numbers
			// counted from 0.
			mRootTableConfigFileArray = readString.split("\n");

			for (int i = offset; i < mRootTableConfigFileArray.length; i++) {

				// Orientation tags must fill the whole line, in any letter case. A later matching
				// line overwrites an earlier index.
				if (mRootTableConfigFileArray[i].equalsIgnoreCase("<UIInterfaceOrientationPortrait>")) {
					mRootTableImageIndexArray[0] = i;
				}

				else if (mRootTableConfigFileArray[i].equalsIgnoreCase("<UIInterfaceOrientationPortraitUpsideDown>")) {
					mRootTableImageIndexArray[1] = i;
				}

				else if (mRootTableConfigFileArray[i].equalsIgnoreCase("<UIInterfaceOrientationLandscapeLeft>")) {
					mRootTableImageIndexArray[2] = i;
				}

				else if (mRootTableConfigFileArray[i].equalsIgnoreCase("<UIInterfaceOrientationLandscapeRight>")) {
					mRootTableImageIndexArray[3] = i;
				}

				else if (mRootTableConfigFileArray[i].equalsIgnoreCase("<UIInterfaceOrientationNightPortrait>")) {
					mRootTableImageIndexArray[4] = i;
				} else if (mRootTableConfigFileArray[i].equalsIgnoreCase("<next>")) {
					mRootTableConfigFileIndexArray.add(i);
					// Skips ahead by the resource value so that lines inside the record are not
					// tested as tags. The loop's own i++ then moves one further line.
					i=i+Integer.parseInt(getString(R.string.OFFSET_KEY_STYLE));
					
				} else if (mRootTableConfigFileArray[i].matches("<tablesettings>")) {
					// TableSettings reads style lines from here up to the next <next>, and the
					// scan then resumes 4 lines further on.
					TableSettings(i);
					i=i+3;
				
				}

			}

			

			

		}

		catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	
	/**
	 * Reads "Key: value" lines from index onward and takes the text after the first space. For
	 * example, "TextSize: 18" sets mTextSize to 18. It stops at the first line starting with
	 * <next>, or at the end of the file, and ignores unrecognised lines.
	 */
	private void TableSettings(int index) {
		for (int i = index; i < mRootTableConfigFileArray.length; i++) {

			if (mRootTableConfigFileArray[i].startsWith("TextColor:")) {
				String[] mColor = mRootTableConfigFileArray[i].split(" ");
				mTextColor = mApp.getColorFromString(mColor[1]);
			} else if (mRootTableConfigFileArray[i].startsWith("ShadowColor:")) {
				String[] mColor = mRootTableConfigFileArray[i].split(" ");
				mTextShadowColor = mApp.getColorFromString(mColor[1]);

			} else if (mRootTableConfigFileArray[i].startsWith("DetailShadowColor:")) {
				String[] mColor = mRootTableConfigFileArray[i].split(" ");
				mDetailShadowColor = mApp.getColorFromString(mColor[1]);

			} else if (mRootTableConfigFileArray[i].startsWith("DetailTextColor:")) {
				String[] mColor = mRootTableConfigFileArray[i].split(" ");
				mDetailColor = mApp.getColorFromString(mColor[1]);

			} else if (mRootTableConfigFileArray[i].startsWith("TextSize:")) {
				String mySuffix = mRootTableConfigFileArray[i].split(" ")[1];
				mTextSize = Integer.parseInt(mySuffix);
			}

			else if (mRootTableConfigFileArray[i].startsWith("<next>")) {
				return;

			}

		}
	}
	
	
	
	/*
	 * read System settings 
	 * stored in shared preference
	 */
	public void readSystemSettings()
	{
		// Writes defaults only when no transparency level is stored yet. A fresh install therefore
		// gets "0", a fully transparent list, and an isUploadLog value of "NO".
		SharedPreferences sharedPreferences= getSharedPreferences("ErdingPref",MODE_PRIVATE);
		SharedPreferences.Editor edit= sharedPreferences.edit();
		
		String tempTrans = sharedPreferences.getString(getString(R.string.Tranparency_Level),null);
		
		if(tempTrans==null)
		{
			edit.putString(getString(R.string.Tranparency_Level), String.valueOf(0));
			edit.putString(getString(R.string.isUploadLog), "NO");
			edit.commit();
		}
	}

 /**
  * doInBackground does the file work on a worker thread. onPreExecute and onPostExecute run on the
  * UI thread and manage the dialog and mIsMenuFilled.
  */
 private  class FillMenus extends AsyncTask<String, Void, Boolean>{

	 
	 @Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIsMenuFilled=false;
		// A new spinner is built only when none is visible. The user cannot cancel it, so it stays
		// until loading ends.
		if (!mDialog.isShowing()) {// progress dailog

			mDialog = new ProgressDialog(Home.this);
			mDialog.setMessage(getResources().getString(R.string.Loading_Menu));
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setCancelable(false);
			mDialog.show();

		}
	}
		
		@Override
	protected Boolean doInBackground(String... params) {
			try {
				
			
			
			File file = new File(mStoragePath);
			
			// If the application lunch first time copy file from asset to the sd card
			mArrAssetFolders[2] = checkScreenResolution();
			// 40 or more files in storage count as an earlier full copy, so only the non-config
			// folders are refreshed. A missing or nearly empty folder gets the full copy.
			if (file.exists() && file.list().length >= 40)
			{

				copyOtherFolder();
			}
			else
			{
				CopyAssets();
			}

			// create Temp files
			Util.createTempFiles(Home.this);
			// parseConfigFile reads mFileName from storage, so it must run after the copy and
			// temp-file steps.
			parseConfigFile();
			return true;
			}
			
	catch (Exception ex) {
				ex.printStackTrace();
				// onPostExecute ignores this result and fills the menu from whatever state parsing
				// left.
				return false;
			}
		}
	
		

		protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
		fillMenuList();
		// When onResume ran before parsing had finished, the orientation's background image is
		// shown now.
		if (mImgBackground.getBackground() == null)
			onConfigurationChanged(getResources().getConfiguration());
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Set only after the list and background are in place, so onResume does not start another
		// parse until then.
		mIsMenuFilled=true;
		}
	} 


 
 /**
  * Static handler for replies from DownloadService. A reply whose arg1 equals Activity.RESULT_OK
  * and whose obj is not null clears the downloading flag, so a later resume may start another
  * download.
  */
 private static Handler handler = new Handler() {

		public void handleMessage(final Message msg) {
			Object path = msg.obj;
			if (msg.arg1 == RESULT_OK && path != null) {
			
				GlobalClass.setIsDownloading(false);
			}
		}
	};

}
