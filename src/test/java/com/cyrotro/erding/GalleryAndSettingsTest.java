/*
 * Tests the picture gallery and the settings screen. The gallery gets one page and one dot per
 * stored image, a title per page and a white dot for the current page. With no images it still
 * shows its title, and a gallery count that is not a number sends it back to Home. The settings
 * tests check that the transparency slider and the upload-log switch store their values and show
 * them.
 */
package com.cyrotro.erding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class GalleryAndSettingsTest extends AppTestBase {

	@Test
	public void galleryShowsAPageAndADotForEachStoredImage() throws Exception {
		Home home = startHome();
		// Deleting one of three gallery images leaves two pages and two dots.
		new File(GlobalClass.getStoragePath() + "Galerie2.jpg").delete();
		tap(home.mList, row(home, "Bildergalerie"));
		ScrollViewActivity gallery = open(next(home));
		idleUntil(() -> true);

		ViewPager pager = (ViewPager) gallery.findViewById(R.id.myfivepanelpager);
		LinearLayout dots = (LinearLayout) gallery.findViewById(R.id.image_count);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// The test takes the pager's last child as the first page's view.
		View firstPage = pager.getChildAt(pager.getChildCount() - 1);
		// The placeholder images differ in size, so equal sizes identify Galerie1.jpg.
		assertEquals(sizeOf("Galerie1.jpg"), sizeOf(firstPage.getBackground()));
		assertEquals("Rathausplatz", gallery.mTitle.getText().toString());
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());

		pager.setCurrentItem(1);
		assertEquals("Stadtpark", gallery.mTitle.getText().toString());
		// Only the dot of the current page is white, and the others turn gray.
		assertEquals(Color.GRAY, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
	}

	@Test
	public void galleryWithoutStoredImagesShowsItsTitleAndABadCountLeadsHome() throws Exception {
		Home home = startHome();
		for (int i = 1; i <= 3; i++) {
			new File(GlobalClass.getStoragePath() + "Galerie" + i + ".jpg").delete();
		}
		tap(home.mList, row(home, "Bildergalerie"));
		ScrollViewActivity gallery = open(next(home));
		assertEquals(0, ((ViewPager) gallery.findViewById(R.id.myfivepanelpager)).getAdapter().getCount());
		// With no pages, the title view shows the menu entry's name.
		assertEquals("Bildergalerie", ((TextView) gallery.findViewById(R.id.scrolltxtTitle)).getText().toString());

		// Replaces the count 3 in the gallery record with a word, which the gallery cannot read as
		// a number.
		edit("roottableconfigfile.txt", "<scrollstyle>\nTurm_360_580.jpg\n\n3\n", "<scrollstyle>\nTurm_360_580.jpg\n\ndrei\n");
		home = startHome();
		tap(home.mList, row(home, "Bildergalerie"));
		gallery = open(next(home));
		// The gallery finishes and starts Home instead.
		assertTrue(gallery.isFinishing());
		assertEquals(Home.class.getName(), next(gallery).getComponent().getClassName());
	}

	@Test
	public void transparencySliderIsStoredAndAppliedToSettingsAndHome() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Einstellungen"));
		// Home is paused here so that the resume below applies the new transparency.
		mHomeController.pause();
		SettingsActivity settings = open(next(home));

		// Setting the progress fires the slider listener, which stores the value as the string
		// "100".
		settings.seekBar.setProgress(100);
		assertEquals("100", settings.sharedPreferences.getString("Tranparency_Level", null));
		Animation fade = settings.linBackground.getAnimation();
		// An animation must be initialized before getTransformation yields values.
		fade.initialize(1, 1, 1, 1);
		Transformation transformation = new Transformation();
		fade.getTransformation(fade.getStartTime() + 1, transformation);
		// Integer division makes 100 / 15 = 6, so the expected alpha is 6 / 17.0, about 0.353.
		assertEquals(100 / 15 / 17.0, transformation.getAlpha(), 0.0001);

		mHomeController.resume();
		// Home's list background becomes black with an alpha of 100.
		assertEquals(Color.argb(100, 0, 0, 0), ((ColorDrawable) home.mList.getBackground()).getColor());
		assertTrue(read("log.txt").contains("Settings- transparency= 100"));
	}

	@Test
	public void uploadLogSwitchStoresItsStateAndShowsIt() throws Exception {
		Home home = startHome();
		tap(home.mList, row(home, "Einstellungen"));
		SettingsActivity settings = open(next(home));
		assertEquals(View.VISIBLE, settings.mNotification_off_btn.getVisibility());

		// Clicking the off button stores YES and swaps which of the two buttons is visible; the on
		// button reverses both.
		settings.mNotification_off_btn.performClick();
		assertEquals("YES", home.getSharedPreferences("ErdingPref", Context.MODE_PRIVATE).getString("isUploadLog", null));
		assertEquals(View.VISIBLE, settings.mNotification_on_btn.getVisibility());
		assertEquals(View.GONE, settings.mNotification_off_btn.getVisibility());

		settings.mNotification_on_btn.performClick();
		assertEquals("NO", home.getSharedPreferences("ErdingPref", Context.MODE_PRIVATE).getString("isUploadLog", null));
		assertEquals(View.GONE, settings.mNotification_on_btn.getVisibility());
		assertEquals(View.VISIBLE, settings.mNotification_off_btn.getVisibility());
	}
}
