package com.cyrotro.erding;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): launches Home as the launcher does, with external storage
 * mounted, lets the menu load and prints what the main menu shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Home home = startHome();
		ListView list = home.mList;
		System.out.println(home.getString(R.string.app_name) + " - Hauptmenü (Speicherordner " + GlobalClass.getStoragePath() + ")");
		// The cast assumes the background is a BitmapDrawable; any other drawable throws
		// ClassCastException.
		Bitmap background = ((BitmapDrawable) home.mImgBackground.getBackground()).getBitmap();
		System.out.println("Hintergrundbild: " + background.getWidth() + " x " + background.getHeight());
		for (int i = 0; i < list.getCount(); i++) {
			// record is where this row's record starts in the flat config array; fields 3 and 10
			// print as symbol and style.
			int record = home.mRootTableConfigFileIndexArray.get(i);
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_title);
			System.out.printf("%2d. %-20s Symbol %s, Stil %s, Textfarbe #%08X, Schatten #%08X%n", i + 1, text.getText(),
					home.mRootTableConfigFileArray[record + 3], home.mRootTableConfigFileArray[record + 10],
					text.getCurrentTextColor(), text.getShadowColor());
		}
	}
}
