/*
 * Shows the app's version name and two tappable texts: one opens a Gmail compose screen addressed
 * to a support address, the other opens this package's store page. Both screens are started with
 * request code 101. When one returns, onActivityResult clears wasPaused, so the next onResume
 * skips PasswordGate.check. Otherwise onPause sets the flag and the following onResume runs the
 * gate. Analytics tracking is started and stopped in onStart and onStop.
 */
package qualeren.mobi.observer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import qualeren.mobi.observer.util.AppInitializer;
import qualeren.mobi.observer.util.PasswordGate;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import mobi.qualeren.caughtu.R;

/**
 * Show app's information
 * 
 */
public class ActivityAbout extends SherlockActivity implements
		View.OnClickListener {
	private ActionBar actionBar;
	private TextView versionText;
	private TextView supportText;
	private TextView checkUpdateText;

	/**
	 * Set by onPause and cleared in onCreate and after a handled activity result; onResume calls
	 * the gate only while it is true.
	 */
	private boolean wasPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// A fresh start must not trigger the gate on the first resume.
		wasPaused = false;

		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.about));
		actionBar.setDisplayHomeAsUpEnabled(true);

		versionText = (TextView) findViewById(R.id.textVersion);
		checkUpdateText = (TextView) findViewById(R.id.textCheckUpdate);

		try {
			String version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionText.setText(String
					.format(getString(R.string.version), version));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text keeps whatever the layout gave it.
			e.printStackTrace();
		}

		supportText = (TextView) findViewById(R.id.textSupport);
		supportText.setTextColor(this.getResources().getColorStateList(
				R.drawable.text_color_blue_about));
		supportText.setOnClickListener(this);

		checkUpdateText.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs the app-wide initializer with the application context on every configuration
		// change delivered to this activity.
		AppInitializer.initialize(getApplicationContext());
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a resume that follows a pause reaches the gate; the first resume after onCreate
		// does not.
		if (wasPaused) {
			PasswordGate.check(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// The Up arrow closes the screen, and the item is still passed on to super afterwards.
			finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callback that allow handling data from second activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Codes 1002, 1003 and 1006 clear the flag only on RESULT_OK. Code 101 (mail or store
		// page) clears it for any result. Any other code returns early and leaves the flag set, so
		// the next resume still runs the gate.
		switch (requestCode) {
		case 1002:
		case 1003:
		case 1006: {
			if (resultCode != RESULT_OK) {
				return;
			}
			break;
		}
		case 101: {
			break;
		}
		default:
			return;
		}
		// skip the password check on the next resume
		wasPaused = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textSupport) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });
			intent.setData(Uri.parse("support@mail.example"));
			intent.setType("plain/text");
			try {
				// Started for result so that coming back from the mail app skips the gate; if that
				// compose activity is not installed, the exception is swallowed and the tap does
				// nothing.
				startActivityForResult(intent, 101);
			} catch (ActivityNotFoundException e) {

			}
		} else if (v.getId() == R.id.textCheckUpdate) {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivityForResult(goToMarket, 101);
			} catch (ActivityNotFoundException e) {

			}
		}
	}
}
