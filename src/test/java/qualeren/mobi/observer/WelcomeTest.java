/*
 * Tests the welcome pager and the two setup steps it leads to. The password setup keypad returns a
 * result that decides whether the welcome finishes and moves on to the mail address screen. That
 * address screen stores an address under sendTo only when it is well formed. Results are fed back
 * with receiveResult rather than by running the keypad.
 */
package qualeren.mobi.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import mobi.qualeren.caughtu.R;
import qualeren.mobi.prefs.BooleanPrefs;
import qualeren.mobi.prefs.StringPrefs;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void releaseImageLoader() {
		// Not every test initializes the loader, so it is checked before being destroyed.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fourPagesWithTheirTextsAndImages() throws Exception {
		ActivityWellcome welcome = Robolectric.setupActivity(ActivityWellcome.class);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		// There are four pages; titles and summaries come from listWelcome and listWelcomeSum by
		// page index, and the shared text views follow the current page.
		assertEquals(4, pager.getAdapter().getCount());
		String[] titles = context.getResources().getStringArray(R.array.listWelcome);
		assertEquals(titles[0], text(welcome, R.id.textWelcome));

		pager.setCurrentItem(2);
		assertEquals(titles[2], text(welcome, R.id.textWelcome));
		assertEquals(context.getResources().getStringArray(R.array.listWelcomeSum)[2],
				text(welcome, R.id.textWelcomeSum));

		View emptyView = pager.getChildAt(0).findViewById(R.id.emptyView);
		// Waits up to about 10 seconds, idling the main looper each pass, for the first page's
		// emptyView to become GONE.
		for (int i = 0; i < 200 && emptyView.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, emptyView.getVisibility());
	}

	@Test
	public void nextAsksForAPasswordSetupAndItsResultDecides() {
		ActivityWellcome welcome = Robolectric.setupActivity(ActivityWellcome.class);
		welcome.findViewById(R.id.btnNext).performClick();
		ShadowActivity.IntentForResult setup = shadowOf(welcome).getNextStartedActivityForResult();
		// Next starts the keypad for a result, with request code 1001 and the create_password
		// extra that puts it in setup mode.
		assertEquals(1001, setup.requestCode);
		assertEquals(ActivityClassicPassword.class.getName(), setup.intent.getComponent().getClassName());
		assertTrue(setup.intent.hasExtra("create_password"));

		// A cancelled setup only shows a toast asking for a password and keeps the welcome open,
		// so Next can be pressed again.
		shadowOf(welcome).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
		assertEquals(context.getString(R.string.please_setup_password), ShadowToast.getTextOfLatestToast());
		assertFalse(welcome.isFinishing());

		// An OK result starts the address screen, stores false under key_wellcome (the check
		// passes a default of true so a missing value would fail it) and finishes.
		shadowOf(welcome).receiveResult(setup.intent, Activity.RESULT_OK, null);
		assertEquals(ActivityEmailReceiver.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertFalse(BooleanPrefs.getBoolean(context, "key_wellcome", true));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aValidAddressIsSavedAndAnInvalidOneIsRefused() {
		ActivityEmailReceiver email = Robolectric.setupActivity(ActivityEmailReceiver.class);
		TextView address = (TextView) email.findViewById(R.id.etextEmail);
		// A bare word such as nobody is refused with a toast; nothing is stored and the screen
		// stays open.
		address.setText("nobody");
		email.findViewById(R.id.btnSave).performClick();
		assertEquals(context.getString(R.string.please_input_correct_email),
				ShadowToast.getTextOfLatestToast());
		assertNull(StringPrefs.getString(context, "sendTo", null));
		assertFalse(email.isFinishing());

		// A well-formed address is stored under sendTo and the screen closes.
		address.setText("user@example.org");
		email.findViewById(R.id.btnSave).performClick();
		assertEquals("user@example.org", StringPrefs.getString(context, "sendTo", null));
		assertTrue(email.isFinishing());
	}
}
