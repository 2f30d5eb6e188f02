package qualeren.mobi.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.qualeren.caughtu.R;
import qualeren.mobi.observer.util.PasswordHasher;
import qualeren.mobi.prefs.StringPrefs;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final String oldHash = PasswordHasher.hash("4071");
	private GreenMail smtp;

	@Before
	public void startMailServer() {
		// the server the app's settings name
		smtp = new GreenMail(new ServerSetup(context.getResources().getInteger(R.integer.smtp_port),
				context.getString(R.string.smtp_host), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		StringPrefs.putString(context, "keyPassword", oldHash);
	}

	@After
	public void stopMailServer() {
		smtp.stop();
	}

	/** Opens the unlock keypad, taps the forgot icon and, when a dialog shows, confirms it. */
	private ActivityClassicPassword forgot() {
		ActivityClassicPassword keypad = PasswordTest.keypad("extra_password");
		keypad.findViewById(R.id.imageSettings).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			dialog.findViewById(R.id.btnOk).performClick();
		}
		return keypad;
	}

	/** Runs the main looper until the mail task has told its outcome. */
	private void awaitToast() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theMailedCodeBecomesThePassword() throws Exception {
		StringPrefs.putString(context, "sendTo", "owner@example.org");
		ActivityClassicPassword keypad = forgot();
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
		Matcher code = Pattern.compile("\\b\\d{4}\\b").matcher(GreenMailUtil.getBody(mail));
		assertTrue(code.find());
		awaitToast();
		assertEquals(context.getString(R.string.reset_pass_success), ShadowToast.getTextOfLatestToast());

		PasswordTest.type(keypad, code.group());
		assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
	}

	@Test
	public void withoutASavedAddressNothingIsAsked() {
		forgot();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(context.getString(R.string.you_not_set_forget_password),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutANetworkNothingIsSent() throws Exception {
		StringPrefs.putString(context, "sendTo", "owner@example.org");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		forgot();
		assertEquals(context.getString(R.string.not_connect_internet),
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	@Test
	public void aFailedMailKeepsThePassword() throws Exception {
		smtp.stop();
		StringPrefs.putString(context, "sendTo", "owner@example.org");
		forgot();
		awaitToast();
		assertEquals(context.getString(R.string.reset_pass_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(oldHash, StringPrefs.getString(context, "keyPassword", null));
	}
}
