/*
 * Shows a satellite map with two kinds of markers: fixed points parsed from fixedrecords.tmp in
 * the storage folder, and points passed as parallel arrays in the launching intent's extras.
 * onCreate starts the FillMap task. Its background step fills the mFixedRecord lists, and its
 * UI-thread step turns those lists and the intent arrays into overlays, then centres and zooms the
 * map. A progress dialog is shown for the whole load. Pausing before the load ends cancels the
 * task, which finishes the activity.
 */
package com.cyrotro.erding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MapViewActivity extends MapActivity
{
	MapView mMapView;
	Util mUtil;
	TextView mTextTitle;
	ImageButton mBtnBack;
	FillMap mFillMap;
	ProgressDialog mDialog;
	ArrayList<Integer> mRecordsIndexArray;
	ArrayList<String> mFixedRecordImage;
	ArrayList<String> mFixedRecordTitle;
	ArrayList<String> mFixedRecordSubTitle;
	ArrayList<Float> mFixedRecordLongitude;
	ArrayList<Float> mFixedRecordLatitude;
	String[] mFixedRecordsFileArray;
	static String mTAG = "MapViewActivity";
	static Integer MAX_FIXED_RECORDS = 9;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		mUtil = new Util();
		mTextTitle = (TextView) findViewById(R.id.txtTitleMap);
		mBtnBack = (ImageButton) findViewById(R.id.btnBackMap);
		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setSatellite(true);
		mDialog = new ProgressDialog(this);

		mTextTitle.setText(getString(R.string.app_name));

		Bundle extras = getIntent().getExtras();
		mFillMap = new FillMap(extras);
		mFillMap.execute();

		mBtnBack.setOnClickListener(new View.OnClickListener() {      	  
			@Override
			public void onClick(View v)
			{
				Util.WriteLog("User clicked-Back maps");
				MapViewActivity.this.finish();
			}
		}); 
	}

	@Override
	protected void onResume()
	{	
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// cancel does nothing once the task has finished. While the task is still loading,
		// cancelling leads to onCancelled, which dismisses the dialog and finishes this activity.
		mFillMap.cancel(true);	
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The task may not have reached onPostExecute or onCancelled yet, so the spinner is
		// dismissed here too.
		if (mDialog.isShowing()) mDialog.dismiss();
	}

	//for settings
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//inflate menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		return true;				
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		Intent intent;
		switch (item.getItemId())
		{
		case R.id.menu_settings:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	//end settings menu
	
	private void addFixedRecords()
	{
		// readFile fills mFixedRecordsFileArray with one entry per line. The lists are created
		// before the null check so onPostExecute can still loop over them, empty, when the file
		// could not be read.
		readFile();
		
		mFixedRecordLongitude  	= new ArrayList<Float>();
		mFixedRecordLatitude  	= new ArrayList<Float>();
		mFixedRecordImage		= new ArrayList<String>();
		mFixedRecordTitle		= new ArrayList<String>();
		mFixedRecordSubTitle	= new ArrayList<String>();
		// readFile has cancelled the task and brought Home forward when the file could not be read
		if (mFixedRecordsFileArray == null) return;
		
		// A record begins at a line that is exactly <next> and needs six more lines after it.
		// Scanning starts at index 15. A marker there gives latitude from 17, longitude from 18,
		// title from 20 and subtitle from 21, and Util derives the icon name from the title and
		// subtitle. The extra 7 plus the loop's increment resume the scan at 23. All five lists
		// grow together, so one index addresses one record.
		for (int i = 15; i < mFixedRecordsFileArray.length; i++) {
			if (mFixedRecordsFileArray[i].matches("<next>")) {
				mFixedRecordLongitude.add(Float.parseFloat(mFixedRecordsFileArray[i+3]));
				mFixedRecordLatitude.add(Float.parseFloat(mFixedRecordsFileArray[i+2]));
				mFixedRecordImage.add(Util.iconImageFixedRecord(mFixedRecordsFileArray[i+5], mFixedRecordsFileArray[i+6]));
				mFixedRecordTitle.add(mFixedRecordsFileArray[i+5]);
				mFixedRecordSubTitle.add(mFixedRecordsFileArray[i+6]);
				i = i+7;
			}
		}
	}

	public void readFile()
	{	
		try
		{	
			File f = new File(GlobalClass.getStoragePath() + "fixedrecords.tmp");
			InputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String inputString;

			StringBuffer stringBuffer = new StringBuffer();

			while ((inputString = br.readLine()) != null) {
				stringBuffer.append(inputString + "\n");
			}

			String fullFile = stringBuffer.toString();

			br.close();
			isr.close();
			fis.close();   

			// Lines were rejoined with newlines, so splitting restores them. split drops trailing
			// empty strings, so blank lines at the end of the file add no entries.
			mFixedRecordsFileArray = fullFile.split("\n");	

		}
		catch (Exception e)
		{
			// On any failure opening or reading the file, the task is cancelled, so onCancelled
			// finishes this activity after doInBackground returns. Home is brought forward with
			// CLEAR_TOP. mFixedRecordsFileArray keeps its earlier value, which is null on a first
			// load.
			mUtil.LogE("MapView", "Exception: " + e.getMessage());
			e.printStackTrace();
			mFillMap.cancel(true);			
			Intent i = new Intent(MapViewActivity.this, Home.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	public Boolean PeriodIsValid(String startDate, String endDate)
	{
		// the date is the second space-separated part, as yyyymmdd
		String[] arrStartDate = startDate.split(" ");
		String[] arrEndDate = endDate.split(" ");
		
		int iStartDate, iEndDate, iCurrDate;
		Calendar c = Calendar.getInstance(); 
		int yyyy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH);
		int dd = c.get(Calendar.DATE);
		mm++;		
		// Builds today's date as yyyymmdd. Calendar.MONTH counts from zero, hence the increment,
		// and month and day are zero-padded, so the third month's fifth day adds 0305 after the
		// year. As integers, such dates order like the calendar.
		String TodayDate =  new StringBuilder().append(yyyy).toString();
		
		if (mm < 10)
			TodayDate =  new StringBuilder().append(TodayDate).append("0").append(mm).toString();
		else
			TodayDate =  new StringBuilder().append(TodayDate).append(mm).toString();
		
		if (dd < 10)
			TodayDate =  new StringBuilder().append(TodayDate).append("0").append(dd).toString();
		else
			TodayDate =  new StringBuilder().append(TodayDate).append(dd).toString();
	
		// Both arguments need a numeric second part, or parsing throws. The comparison below
		// includes both bounds, so a period starting and ending today is valid.
		iStartDate = Integer.parseInt(arrStartDate[1]);
		iCurrDate = Integer.parseInt(TodayDate);
		iEndDate = Integer.parseInt(arrEndDate[1]);
				
		// check if current date is within start and end dates
		if ((iStartDate <= iCurrDate) && (iEndDate >= iCurrDate))
		{
		  return true;
		}
		
		return false;
	}	


	// Class FillMap
	private class FillMap extends AsyncTask<String, Void, Boolean>
	{
		String fileName;
		CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;
		ArrayList<String> mapText;
		ArrayList<String> mapSubText;
		ArrayList<String> mapIcon;
		float[] mapLongitude;
		float[] mapLatitude;
		String calledFrom;
		float mFocusLat;
		float mFocusLong;
		int mFocusIndex;

		String storagePath;
		Drawable drawable;
		
		int i = 0;

		public FillMap(Bundle extras)
		{
			mapText = extras.getStringArrayList("MapText");
			mapSubText = extras.getStringArrayList("MapSubText");
			mapIcon = extras.getStringArrayList("MapIcon");
			mapLatitude = extras.getFloatArray("Latitude");
			mapLongitude = extras.getFloatArray("Longitude");
			calledFrom = extras.getString("calledFrom");
			fileName = extras.getString("FileName");
			mRecordsIndexArray = extras.getIntegerArrayList("RecordIndexArray");
			mFocusLat = extras.getFloat("FocusLatitude");
			mFocusLong = extras.getFloat("FocusLongitude");
			mFocusIndex = extras.getInt("FocusIndex");
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialog.setCancelable(false);
			mDialog.setMessage(getResources().getString(R.string.Loading_Map));
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();

		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			storagePath = GlobalClass.getStoragePath();

			// Only the file parsing runs off the UI thread. All map work waits for onPostExecute,
			// which does not read this result.
			addFixedRecords();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			MapController mapController = mMapView.getController();
			List<Overlay> mapOverlays = mMapView.getOverlays();
			mapOverlays.clear();
			
			//add fixed points First

			float gLatitude = 48.306602f, gLongitude = 11.908008f;				
			// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated:
			// 12.5 degrees becomes 12500000. The map first pans to this fixed point.
			GeoPoint point = new GeoPoint((int) (gLatitude * 1E6), (int) (gLongitude * 1E6));
			CustomOverlayItem overlayItem;

			mapController.animateTo(point);
			for (i = 0; i<(mFixedRecordImage.size()); i++) {
				// createFromPath returns null for a missing or undecodable file, and then the
				// shared fallback icon is used. On success the file is decoded a second time.
				if (Drawable.createFromPath(storagePath + mFixedRecordImage.get(i)) == null) {
					drawable = Drawable.createFromPath(storagePath + "Icon_Telefon_g64.png");
				}
				else {
					drawable = Drawable.createFromPath(storagePath + mFixedRecordImage.get(i));
				}

				float latitude = mFixedRecordLatitude.get(i);
				float longitude = mFixedRecordLongitude.get(i);
				point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
				// The snippet joins title, subtitle, file name and the kind, fixed or dynamic,
				// with ==, the layout that MapViewOverlay.onTap splits. Each marker then gets its
				// own overlay so it can carry its own drawable.
				overlayItem = new CustomOverlayItem(point, "hallo!", 
														mFixedRecordTitle.get(i) + "==" + mFixedRecordSubTitle.get(i) + "==" + fileName + "==fixed==",
															fileName);
				overlayItem.setFileName(fileName);
				itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable, mMapView);
				itemizedOverlay.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlay);					
			}

			// Walks the intent arrays from the last index down. mapIcon, mapText, mapSubText,
			// mapLatitude, mapLongitude and mRecordsIndexArray are read at the same index and must
			// be equally long. Only these markers get a record index.
			for (i = mapIcon.size()-1; i >=0; i--)
			{
				if (Drawable.createFromPath(storagePath + mapIcon.get(i)) == null)
				{
					drawable = Drawable.createFromPath(storagePath + "Icon_Telefon_g64.png");
				}
				else
				{
					drawable = Drawable.createFromPath(storagePath + mapIcon.get(i));
				}

				float latitude = mapLatitude[i];
				float longitude = mapLongitude[i];
				point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
				overlayItem = new CustomOverlayItem(point, "hallo!", 
													mapText.get(i) + "==" + mapSubText.get(i) + "==" + fileName + "==dynamic==",
														fileName);				
				overlayItem.setFileName(fileName);
				overlayItem.setIndex(mRecordsIndexArray.get(i));
				itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable, mMapView);
				itemizedOverlay.addOverlay(overlayItem);
				mapOverlays.add(itemizedOverlay);			
			}

			// From a submenu, the map centres on the fixed start point at zoom 16, and only when
			// the intent gave at least one point. matches needs calledFrom to equal submenu
			// exactly.
			if (calledFrom.matches("submenu"))
			{
				if (mapLatitude.length > 0)
				{
					//get the center point
					mFocusLat = gLatitude;
					mFocusLong = gLongitude;
					GeoPoint otherPoint = new GeoPoint((int) (mFocusLat * 1E6), (int) (mFocusLong * 1E6));
					//show the center point
					mapController.setCenter(otherPoint);
					mapController.animateTo(otherPoint);
					mapController.setZoom(16);
				}
			}
			else
			{
				//add one focused point
				if (mapLatitude.length > 0)
				{
					// Otherwise one more marker is added at the focus coordinates from the extras,
					// using the icon and text at mFocusIndex, which must be a valid index into the
					// intent arrays. The map then centres there at zoom 18.
					if (Drawable.createFromPath(storagePath + mapIcon.get(mFocusIndex)) == null)
					{
						drawable = Drawable.createFromPath(storagePath + "Icon_Telefon_g64.png");
					}
					else
					{
						drawable = Drawable.createFromPath(storagePath + mapIcon.get(mFocusIndex));
					}

					GeoPoint otherPoint = new GeoPoint((int) (mFocusLat * 1E6), (int) (mFocusLong * 1E6));
					overlayItem = new CustomOverlayItem(otherPoint, "hallo!", 
														mapText.get(mFocusIndex) + "==" + mapSubText.get(mFocusIndex) + "==" + fileName + "==dynamic==",
														fileName);		
					overlayItem.setFileName(fileName);
					overlayItem.setIndex(mRecordsIndexArray.get(mFocusIndex));
					itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(drawable, mMapView);
					itemizedOverlay.addOverlay(overlayItem);
					mapOverlays.add(itemizedOverlay);
					mapController.setCenter(otherPoint);
					mapController.animateTo(otherPoint);
					mapController.setZoom(18);
				}
			}

			// dismiss dialog box if active
			if (mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// dismiss dialog box if active
			if (mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			// Also reached when readFile cancels the task, so the activity is closed instead of
			// staying open with an unfilled map.
			MapViewActivity.this.finish();
		}
	}
	//end class Fill Map
}
