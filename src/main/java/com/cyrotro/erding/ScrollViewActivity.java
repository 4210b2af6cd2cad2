package com.cyrotro.erding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ScrollViewActivity extends Activity {
	String aBackground, aStorage, aTitle;
	String[] aConfigArray;

	int aIndex;

	int mImageCount;

	ArrayList<String> mImageList, mImageNames;
	TextView[] mDotsText;

	TextView mTitle;
	private int mDotsCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrollview);
		initWithStyle();
		if (isFinishing()) return;

		// Skip past the section's fixed fields so aIndex points at the first image filename. From
		// there, filenames sit at even offsets aIndex + 2i and their display names directly before
		// them. For example, with Index 0 and a count of 2, filenames are read from 15, 17 and 19
		// and names from 14, 16 and 18.
		aIndex += 15;
		mImageList = new ArrayList<String>();
		mImageNames = new ArrayList<String>();

		/*
		 * Looping through all filenames store in the array check if file
		 * available in storage
		 */
		for (int i = 0; i <= mImageCount; i++) {
			// The loop runs mImageCount + 1 times because of the <= bound, so the config array
			// must hold that many name/filename pairs after the offset.
			String filename = aConfigArray[aIndex + i + i];

			/*
			 * Only add the image file name only if the file exists, if not we
			 * will reduce the size of the image view count
			 */
			if (filename.endsWith("jpg")) {
				File f = new File(GlobalClass.getStoragePath() + filename);

				/* First check if the file exist in the storage */
				if (f.exists()) {
					mImageList.add(aConfigArray[aIndex + i + i]);
					// The display name is the entry just before the filename, which keeps both
					// lists the same length and aligned by page index.
					mImageNames.add(aConfigArray[(aIndex - 1) + i + i]);
					mDotsCount++;
				}
			}
		}

		LinearLayout mDotsLayout = (LinearLayout) findViewById(R.id.image_count);
		// One dot per image that was actually found, so dot i matches pager page i.
		mDotsText = new TextView[mDotsCount];

		for (int i = 0; i < mDotsCount; i++) {
			mDotsText[i] = new TextView(this);
			mDotsText[i].setText(".");

			mDotsText[i].setTextSize(45);
			mDotsText[i].setTypeface(null, Typeface.BOLD);
			mDotsText[i].setTextColor(Color.GRAY);
			mDotsLayout.addView(mDotsText[i]);
		}

		ImageAdapter adapter = new ImageAdapter(this, mImageList, mImageNames);

		// Getting the pager from resource layout file
		ViewPager myPager = (ViewPager) findViewById(R.id.myfivepanelpager);

		myPager.setAdapter(adapter);

		// Set Default TitleName; without a stored image the record's title stays
		if (mDotsCount > 0) {
			mTitle.setText(mImageNames.get(0));

			// Page 0 is shown first, so its dot starts highlighted to match the title set above.
			mDotsText[0].setTextColor(Color.WHITE);
		}

		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected
			 * (int)
			 * 
			 * Sets the title and highlights the dot for each new page.
			 */
			@Override
			public void onPageSelected(int pageNo) {
				Log.e("ScrollView", "onPageSelected; page no= " + pageNo);
				// Reset every dot before highlighting the new page, so only one dot is ever white.
				for (int i = 0; i < mDotsCount; i++) {
					mDotsText[i].setTextColor(Color.GRAY);
				}
				mTitle.setText(mImageNames.get(pageNo));
				mDotsText[pageNo].setTextColor(Color.WHITE);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled
			 * (int, float, int)
			 */
			@Override
			public void onPageScrolled(int mapContentPageNo, float arg1,
					int mapSubMenuPageNo) {
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged
			 * (int)
			 */
			@Override
			public void onPageScrollStateChanged(int pageNo) {
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean boolResult;

		switch (item.getItemId()) {
		case R.id.menu_settings:
			boolResult = true;
			/*
			 * Start a new activity on click of the settings menu
			 */
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);

			break;
		default:
			boolResult = super.onOptionsItemSelected(item);
		}
		return boolResult;
	}

	/**
	 * This function is being used for initiating views with style
	 */
	public void initWithStyle() {
		try {
			Bundle b = getIntent().getExtras();
			aIndex = b.getInt("Index");
			aConfigArray = b.getStringArray("FileArray");
			// The image count is stored as text 13 entries after the section index and must parse
			// as an integer.
			mImageCount = Integer.parseInt(aConfigArray[aIndex + 13]);
			aTitle = b.getString("Title");

			mTitle = (TextView) findViewById(R.id.scrolltxtTitle);
			mTitle.setText(aTitle);

			// Init back button
			ImageButton btnBackSubMenu = (ImageButton) findViewById(R.id.ScrollbtnBackWeb);

			// Set background from Storage
			aBackground = GlobalClass.getStoragePath() + b.getString("BackgroundImage");

			btnBackSubMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			Intent homeActivity = new Intent(this, Home.class);

			// This Activity already exist in memory so go directly to the
			// previous activity in memory
			homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeActivity);
			finish();
		}
	}
}
