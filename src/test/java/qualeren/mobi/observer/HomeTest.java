package qualeren.mobi.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import mobi.qualeren.caughtu.R;
import qualeren.mobi.observer.util.DateFormatter;
import qualeren.mobi.observer.util.PasswordHasher;
import qualeren.mobi.prefs.BooleanPrefs;
import qualeren.mobi.prefs.StringPrefs;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void welcomeDone() {
		BooleanPrefs.setBoolean(context, "key_wellcome", false);
		StringPrefs.putString(context, "keyPassword", PasswordHasher.hash("4071"));
	}

	private static String startedClass(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aFirstRunStartsTheTutorial() {
		ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
		assertEquals(ActivityWellcome.class.getName(), startedClass(home));
	}

	@Test
	public void asksForThePasswordOnStartAndAfterLeavingButNotAfterItsOwnRequests() {
		welcomeDone();
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
		ShadowActivity home = shadowOf(controller.get());
		ShadowActivity.IntentForResult check = home.getNextStartedActivityForResult();
		assertEquals(1003, check.requestCode);
		assertTrue(check.intent.hasExtra("extra_password"));

		controller.pause();
		home.receiveResult(check.intent, Activity.RESULT_OK, null);
		controller.resume();
		assertNull(home.getNextStartedActivityForResult());

		controller.pause().resume();
		assertEquals(1003, home.getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void listsPhotosNewestFirstAndOpensTheTappedOne() {
		welcomeDone();
		ViewImageTest.store(context, ViewImageTest.OLDEST, 1, null, null, null);
		long newest = ViewImageTest.store(context, ViewImageTest.NEWEST, 1, null, null, null);
		ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
		shadowOf(home).getNextStartedActivity();
		ListView list = (ListView) home.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(DateFormatter.format(ViewImageTest.NEWEST, "yyyy-MM-dd HH:mm:ss"),
				list.getAdapter().getItem(0));

		list.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityViewImage.class.getName(), viewer.getComponent().getClassName());
		assertEquals(newest, viewer.getIntExtra("extras_position", -1));

		shadowOf(home).clickMenuItem(R.id.menu_about);
		assertEquals(ActivityAbout.class.getName(), startedClass(home));
		shadowOf(home).clickMenuItem(R.id.menu_purchase);
		assertEquals(ActivityPurchase.class.getName(), startedClass(home));
	}

	@Test
	public void aboutShowsTheVersionAndOpensSupportAndStore() throws Exception {
		ActivityController<ActivityAbout> controller = Robolectric.buildActivity(ActivityAbout.class).setup();
		ActivityAbout about = controller.get();
		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertEquals(String.format(context.getString(R.string.version), version),
				((TextView) about.findViewById(R.id.textVersion)).getText().toString());

		about.findViewById(R.id.textSupport).performClick();
		ShadowActivity.IntentForResult mail = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(101, mail.requestCode);
		assertEquals("support@mail.example", mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.textCheckUpdate).performClick();
		ShadowActivity.IntentForResult store = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(101, store.requestCode);
		assertEquals("market://details?id=mobi.qualeren.caughtu", store.intent.getDataString());

		controller.pause().resume();
		assertEquals(1003, shadowOf(about).getNextStartedActivityForResult().requestCode);

		// the screen handles a rotation itself, and sets the image loader up
		Configuration rotated = new Configuration(about.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(rotated);
		assertSame(about, controller.get());
		assertTrue(ImageLoader.getInstance().isInited());
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void purchaseStaysUnpaidUntilAPaidResult() {
		ActivityPurchase purchase = Robolectric.setupActivity(ActivityPurchase.class);
		View buy = purchase.findViewById(R.id.btnPurchase);
		buy.performClick();
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertFalse(purchase.isFinishing());

		// the test plays the store
		purchase.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, buy.getVisibility());
		assertTrue(purchase.isFinishing());
	}
}
