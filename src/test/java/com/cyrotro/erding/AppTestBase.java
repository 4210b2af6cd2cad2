package com.cyrotro.erding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the launcher does and follows its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	ActivityController<Home> mHomeController;

	@Before
	public void mountStorage() {
		// The app reads its files from external storage, so the storage must look mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// GlobalClass keeps these flags in static fields, which outlive a single test.
		GlobalClass.setIsDownloading(false);
		GlobalClass.setInBackground(false);
	}

	/** Launches Home and waits until its menu has loaded. */
	Home startHome() throws Exception {
		mHomeController = Robolectric.buildActivity(Home.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		ListView list = (ListView) mHomeController.get().findViewById(R.id.listMenu);
		idleUntil(() -> list.getCount() > 0);
		return mHomeController.get();
	}

	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds. A condition still false after that is
		// not an error here; the caller's assertions catch it.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle runs posted work even when the condition held at once, as with () -> true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a list row as a finger would. */
	static void tap(ListView list, int position) {
		// The row's view is built first so the click handler gets a real view. The id passed is
		// the same number as the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The intent of the screen that the activity started last. */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen that the intent names, as Android would. */
	static <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Home's main-menu row with the given text. */
	static int row(Home home, String text) {
		for (int i = 0; i < home.mList.getCount(); i++) {
			// A record's title is the file line after its index line.
			if (home.mRootTableConfigFileArray[home.mRootTableConfigFileIndexArray.get(i) + 1].equals(text)) {
				return i;
			}
		}
		throw new AssertionError(text);
	}

	/** The placeholder images differ in size, so the size tells which file a drawable shows. */
	static String sizeOf(String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(GlobalClass.getStoragePath() + fileName);
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	static String sizeOf(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	static String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(new File(GlobalClass.getStoragePath() + fileName).toPath()), StandardCharsets.UTF_8);
	}

	/** Changes a file in storage, as an update of the file would. */
	static void edit(String fileName, String from, String to) throws Exception {
		String text = read(fileName);
		if (!text.contains(from)) {
			// A text that isn't found fails the test, so an edit never silently does nothing.
			throw new AssertionError(from);
		}
		Files.write(new File(GlobalClass.getStoragePath() + fileName).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}
}
