/*
 * Tests the photo viewer screen against rows written straight into the photos table through
 * PhotoStore. Before each test, three rows are stored with different times, statuses and location
 * data: one points at a real PNG, one at a missing file and one at no file. The viewer is opened
 * with a row id and pages through all the photos, newest first. Tests read the title, status and
 * summary texts, page the ViewPager, click menu items and confirm dialogs, and poll the main
 * looper where images load in the background. The image loader singleton is destroyed after each
 * test so its state does not carry over.
 */
package qualeren.mobi.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.qualeren.caughtu.R;

import uk.co.senab.photoview.PhotoView;
import qualeren.mobi.observer.data.PhotoStore;
import qualeren.mobi.observer.util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class ViewImageTest {
	/**
	 * Times are in milliseconds; sorted newest first they give the page order withAddress (0),
	 * withLocation (1), withNothing (2), which the tests rely on.
	 */
	static final long NEWEST = 1700000300000L, MIDDLE = 1700000200000L, OLDEST = 999999999999L;
	private final Context context = RuntimeEnvironment.getApplication();
	private File picture;
	private long withAddress, withLocation, withNothing;

	/** Stores a photo as the capturing part of the app would, and gives its id. */
	static long store(Context context, long time, int status, String location, String address,
			String path) {
		ContentValues row = new ContentValues();
		// The time is stored as decimal text and the status as an integer; the viewer shows status
		// 1 as success and 0 as failure.
		row.put("time", String.valueOf(time));
		row.put("status", status);
		row.put("location", location);
		row.put("address", address);
		row.put("image_path", path);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return PhotoStore.getInstance(context).getWritableDatabase().insert("photos", null, row);
	}

	@Before
	public void storePhotos() throws Exception {
		picture = new File(context.getFilesDir(), "newest.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 8 by 8 PNG, so the newest row points at a file that decodes and that the delete
			// test can watch disappear.
			Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		withNothing = store(context, OLDEST, 1, null, null, null);
		withAddress = store(context, NEWEST, 1, null, "1 Main Street", picture.getPath());
		// The location is a JSON object with latitude and longitude as strings; the viewer shows
		// them as "GPS: 48.1, 11.5" and puts them in the map query.
		withLocation = store(context, MIDDLE, 0, "{\"latitude\":\"48.1\",\"longitude\":\"11.5\"}",
				null, new File(context.getFilesDir(), "missing.jpg").getPath());
	}

	@After
	public void releaseImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	private static ActivityController<ActivityViewImage> open(long id) {
		// The row id, cast to int, goes in extras_position, and the viewer opens on that row's
		// page.
		return Robolectric.buildActivity(ActivityViewImage.class,
				new Intent().putExtra("extras_position", (int) id)).setup();
	}

	private static String text(ActivityViewImage viewer, int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	@Test
	public void opensAtTheGivenPhotoNewestFirstWithItsDetails() {
		ActivityViewImage viewer = open(withLocation).get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// withLocation has the middle time, so it is page 1 of the newest-first order.
		assertEquals(1, pager.getCurrentItem());
		// The title ends with the photo's time formatted as hours, minutes and seconds.
		assertTrue(text(viewer, R.id.title).endsWith(" - " + DateFormatter.format(MIDDLE, "HH:mm:ss")));
		assertEquals("Status: failure", text(viewer, R.id.status));
		assertEquals("GPS: 48.1, 11.5", text(viewer, R.id.sum));

		pager.setCurrentItem(0);
		assertEquals("Status: success", text(viewer, R.id.status));
		assertEquals("Address: 1 Main Street", text(viewer, R.id.sum));
		pager.setCurrentItem(2);
		// The oldest row has no location, so its summary falls back to unknown.
		assertEquals("GPS: unknown", text(viewer, R.id.sum));

		// a tap hides both bars, the next shows them
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		// The tap listener is called directly, as a real tap on the photo would call it.
		photo.getOnViewTapListener().onViewTap(photo, 1, 1);
		assertEquals(View.GONE, viewer.findViewById(R.id.linearBottom).getVisibility());
		assertFalse(viewer.getSupportActionBar().isShowing());
		photo.getOnViewTapListener().onViewTap(photo, 1, 1);
		// The looper is idled before checking that the bars are back, so anything posted while
		// showing them has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.linearBottom).getVisibility());
		assertTrue(viewer.getSupportActionBar().isShowing());
	}

	@Test
	public void aFileThatFailsShowsTheDefaultImageAndNoPathTheMainPhoto() throws Exception {
		// Page 1 is current and the pages on either side are kept, so the missing-file row and the
		// no-path row are both among the pager's children.
		ViewPager pager = (ViewPager) open(withLocation).get().findViewById(R.id.pager);
		// The bitmap's pixel (0,0) identifies the main-photo placeholder by its content, because a
		// decoded bitmap carries no resource id.
		int mainPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_photo)
				.getPixel(0, 0);
		boolean fallback = false, placeholder = false;
		// Polls up to 200 times 50 ms while images load off the main thread, until one page shows
		// the ic_default drawable (the file that fails) and another shows the main photo bitmap
		// (no path).
		for (int i = 0; i < 200 && !(fallback && placeholder); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (int page = 0; page < pager.getChildCount(); page++) {
				Drawable image = ((ImageView) pager.getChildAt(page)).getDrawable();
				fallback |= image != null && shadowOf(image).getCreatedFromResId() == R.drawable.ic_default;
				placeholder |= image instanceof BitmapDrawable
						&& ((BitmapDrawable) image).getBitmap().getPixel(0, 0) == mainPhoto;
			}
		}
		assertTrue(fallback);
		assertTrue(placeholder);
	}

	@Test
	public void deletingDropsThePhotoAndTheLastOneClosesTheViewer() {
		ActivityViewImage viewer = open(withAddress).get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// The viewer opens on withAddress at page 0; each pass deletes and confirms, and left
		// counts the rows still stored: 2, then 1, then 0.
		for (int left = 2; left >= 0; left--) {
			shadowOf(viewer).clickMenuItem(R.id.menu_delete);
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
			assertEquals(left, PhotoStore.getAllPhotos().size());
			assertEquals(left, pager.getAdapter().getCount());
			assertEquals(context.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
			// Only the delete of the last photo finishes the viewer.
			assertEquals(left == 0, viewer.isFinishing());
			// the details follow the photo now on screen
			if (left == 2)
				assertEquals("GPS: 48.1, 11.5", text(viewer, R.id.sum));
		}
		// Deleting withAddress's row removed its PNG from disk as well.
		assertFalse(picture.exists());
	}

	@Test
	public void locationOpensTheMapOrSaysUnknown() {
		ActivityViewImage viewer = open(withLocation).get();
		shadowOf(viewer).clickMenuItem(R.id.menu_location);
		// The map is started for a result with request code 101, through an ACTION_VIEW intent
		// whose data ends in the query q=lat,lng.
		ShadowActivity.IntentForResult map = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, map.intent.getAction());
		assertTrue(map.intent.getDataString().endsWith("q=48.1,11.5"));
		assertEquals(101, map.requestCode);

		// withNothing has no location, so the menu item only raises a toast saying unknown.
		viewer = open(withNothing).get();
		shadowOf(viewer).clickMenuItem(R.id.menu_location);
		assertEquals(context.getString(R.string.unknown), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumingAfterLeavingAsksForThePassword() {
		ActivityController<ActivityViewImage> viewer = open(withAddress);
		// Opening alone does not ask for the password; only the pause and resume afterwards do,
		// with request code 1003 and the extra_password extra that puts the keypad in unlock mode.
		assertEquals(null, shadowOf(viewer.get()).getNextStartedActivityForResult());
		viewer.pause().resume();
		ShadowActivity.IntentForResult check = shadowOf(viewer.get()).getNextStartedActivityForResult();
		assertEquals(1003, check.requestCode);
		assertTrue(check.intent.hasExtra("extra_password"));
	}
}
