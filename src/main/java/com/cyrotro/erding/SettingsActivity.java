package com.cyrotro.erding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;

import java.util.Hashtable;

public class SettingsActivity extends Activity {

	// All view variable used in class.
	LinearLayout linBackground;

	ImageView mNotification_off_btn, mNotification_on_btn;
	ImageButton mBtnBack;
	RelativeLayout relTransfer;
	TableLayout tblSettingsSeek;

	// Seek Bar object for Transparency Seek Bar interactivity
	SeekBar seekBar;

	SharedPreferences sharedPreferences;

	int transperancyValue;

	double mPreviousKey;

	Hashtable<String, String> hash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Both the transparency level and the upload flag are stored as strings in this file. The
		// parsing below expects them to be present and numeric, or exactly "YES".
		sharedPreferences = getApplicationContext().getSharedPreferences("ErdingPref", Context.MODE_PRIVATE);

		seekBar = (SeekBar) findViewById(R.id.seek);
		mBtnBack = (ImageButton) findViewById(R.id.imgSettingBack);
		linBackground = (LinearLayout) findViewById(R.id.linSettingsBackground);
		tblSettingsSeek = (TableLayout) findViewById(R.id.tblSettingsSeek);
		relTransfer = (RelativeLayout) findViewById(R.id.relSettingsTransferLog);

		linBackground.invalidate();

		hash = new Hashtable<String, String>();

		mNotification_on_btn = (ImageView) findViewById(R.id.on_btn);
		mNotification_off_btn = (ImageView) findViewById(R.id.off_btn);

		/*
		 * Once the back button has been clicked by user. this activty will be
		 * closed and end.
		 */
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View arg0) {
				finish(); // Calling finish() to end the activity
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged
			 * (android.widget.SeekBar, int, boolean)
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// The stored value is read before it is overwritten below, so it still holds the
				// previous level. Integer division by 17 here, together with the later division by
				// 15, turns it into an alpha. For example, 255 / 17 = 15 and 15 / 15 = 1.0.
				mPreviousKey = Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level),
						null)) / 17;

				// Value store temporary in variable for being used in updation
				transperancyValue = progress;

				// Commiting value in shared preference.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// This must be committed before updateColor runs, because that method reads the
				// new level back from preferences.
				editor.putString(getString(R.string.Tranparency_Level), String.valueOf(transperancyValue));
				editor.commit();
				// Updating Color of the Setting Background.

				updateColor();

				Util.WriteLog("Settings- transparency= " + transperancyValue);

			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch
			 * (android.widget.SeekBar)
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch
			 * (android.widget.SeekBar)
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * Init the value of Settings that are saved in shared preference.
		 */
		seekBar.setProgress(Integer.parseInt(sharedPreferences.getString(getString(R.string.Tranparency_Level), null)));

		updateColor();

		// Only an exact "YES" shows the on button; any other stored value shows the off button.
		if (sharedPreferences.getString(getString(R.string.isUploadLog), null).matches("YES")) {
			mNotification_on_btn.setVisibility(View.VISIBLE);
			mNotification_off_btn.setVisibility(View.GONE);
		} else {
			mNotification_on_btn.setVisibility(View.GONE);
			mNotification_off_btn.setVisibility(View.VISIBLE);
		}

	}

	public void updateColor() {
		/*
		 * This method updates the Alpha value of the settings background
		 * through an alpha animation.
		 */

		mPreviousKey = mPreviousKey / 15;
		// The integer division by 15 happens first, then division by 17.0. For example, 255 gives
		// 17 / 17.0 = 1.0, and 100 gives 6 / 17.0, about 0.35.
		final double mNewKey = Integer.parseInt(sharedPreferences
				.getString(getString(R.string.Tranparency_Level), null)) / 15 / 17.0;

		AlphaAnimation mAlphaAnimation = new AlphaAnimation((float) mPreviousKey, (float) mNewKey);
		// A zero-length animation with fillAfter applies the new alpha at once and keeps it after
		// the animation ends.
		mAlphaAnimation.setDuration(0);
		mAlphaAnimation.setFillAfter(true);
		linBackground.startAnimation(mAlphaAnimation);

	}

	/**
	 * Method to pass name to testing activity
	 */
	public String getName() {

		return "Testing JUnit";
	}

	/**
	 * 
	 * OnClick method implementation to check wheater user checks on button or
	 * not
	 */

	public void onClick(View mV) {
		switch (mV.getId()) {
		case R.id.imgSettingBack:
			finish();
			break;
		// Tapping the visible on button switches uploading off, so the buttons swap and "NO" is
		// stored.
		case R.id.on_btn:

			mNotification_on_btn.setVisibility(View.GONE);
			mNotification_off_btn.setVisibility(View.VISIBLE);
			hash.put("LOG_KEY", "NO");

			// Saving values in the shared preferences
			SharedPreferences.Editor editor1 = sharedPreferences.edit();
			editor1.putString(getString(R.string.isUploadLog), "NO");
			editor1.commit();

			Util.WriteLog("Settings- Upload= TRUE");

			break;
		// Tapping the visible off button switches uploading on, so "YES" is stored. That is the
		// value onResume checks for.
		case R.id.off_btn:

			mNotification_off_btn.setVisibility(View.GONE);
			mNotification_on_btn.setVisibility(View.VISIBLE);
			hash.put("LOG_KEY", "YES");

			// Saving values in the shared preferences
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(getString(R.string.isUploadLog), "YES");
			editor.commit();

			Util.WriteLog("Settings- Upload= FALSE");

			break;

		default:
			break;
		}

	}
}
