/*
 * Collects an e-mail address and saves it under the "sendTo" preference, which the PIN screen
 * checks before it offers a password reset. Save stores the address only if it passes a minimal
 * check and then closes; Skip and the Up arrow close without saving. Back closes only when the
 * screen was opened with one of two extras, and otherwise sends the user to the home screen. A
 * result for request 1001 is passed on to this screen's caller before the screen closes.
 */
package qualeren.mobi.observer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import qualeren.mobi.observer.util.AppInitializer;
import qualeren.mobi.prefs.StringPrefs;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import mobi.qualeren.caughtu.R;

/**
 * Asks for the e-mail address that is stored under "sendTo".
 */
public class ActivityEmailReceiver extends SherlockActivity implements
		View.OnClickListener {
	private Button saveButton;
	private Button skipButton;
	private EditText emailEdit;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_email_receiver);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		skipButton = (Button) findViewById(R.id.btnSkip);
		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		emailEdit = (EditText) findViewById(R.id.etextEmail);

		actionBar.setTitle(getString(R.string.app_name));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			String email = emailEdit.getText().toString();

			// save email to preferences
			if (!TextUtils.isEmpty(email) && email.indexOf("@") != -1) {
				StringPrefs.putString(getApplicationContext(), "sendTo",
						email);
				// No result is set here, so a caller that started this screen for result receives
				// RESULT_CANCELED.
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.please_input_correct_email),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.btnSkip) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			// With either extra, back just closes; otherwise the home screen is opened and this
			// activity stays where it was.
			if (intent.hasExtra("extras_forget_password")
					|| intent
							.hasExtra("extras_change_security_question")) {
				finish();
			} else {

				intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN).addCategory(
						Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			}

		}
		// Returns true for every key code, so default handling is skipped for all keys that reach
		// this method.
		return true;
	}

	/**
	 * Callback that allow handling data from second activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// For request 1001 the outcome is copied to this screen's result and the screen closes
		// either way; RESULT_OK also shows a success toast.
		case 1001: {
			if (resultCode == RESULT_OK) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reset_pass_success),
						Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
			} else {
				// reset fail
				setResult(RESULT_CANCELED);
			}
			finish();

		}

			break;
		}
	}
}
