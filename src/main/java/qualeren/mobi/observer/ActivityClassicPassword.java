/*
 * Implements a four-digit PIN pad that runs in one of two modes, chosen from the launching intent:
 * setup when a "create_password" extra is present, check otherwise. Digit buttons append to
 * password and mirror it into a disabled EditText; each change then reaches onTextChanged, which
 * acts once the new text is four characters long. In check mode the text is hashed with
 * PasswordHasher and compared with the "keyPassword" preference, and a match returns RESULT_OK. In
 * setup mode the first entry is held in firstPassword, and a matching second entry has its hash
 * stored. After a wrong entry, the settings image offers a reset that mails a random code through
 * PasswordMailTask, but only when a "sendTo" address is saved.
 */
package qualeren.mobi.observer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import qualeren.mobi.observer.task.PasswordMailTask;
import qualeren.mobi.observer.util.AppInitializer;
import qualeren.mobi.observer.util.DateFormatter;
import qualeren.mobi.observer.util.PasswordHasher;
import qualeren.mobi.observer.view.ConfirmDialog;
import qualeren.mobi.prefs.StringPrefs;

import java.security.SecureRandom;
import java.util.ArrayList;

import mobi.qualeren.caughtu.R;

/*
 * Classic input password
 */
public class ActivityClassicPassword extends Activity implements
		TextWatcher, View.OnClickListener, View.OnLongClickListener {

	// pass char and buttons
	private Button zeroButton, oneButton, twoButton, threeButton, fourButton,
			fiveButton, sixButton, sevenButton, eightButton, nineButton;
	private ImageButton okButton, deleteButton;
	private EditText passwordEdit;
	private TextView warningText;
	private ImageView settingsImage;
	/**
	 * password holds the digits typed so far and is mirrored into passwordEdit; firstPassword
	 * keeps the first setup entry until the retype is compared with it.
	 */
	private String password = "", firstPassword = "";
	/**
	 * Becomes true only after a successful check, set just after finish() has been requested.
	 */
	public boolean passwordMatched = false;

	/**
	 * Filled in onCreate in the order zero to nine, so the loop there can give each digit the same
	 * click listener.
	 */
	private ArrayList<Button> digitButtons = new ArrayList<Button>();

	// is this activity being spawned as a result of user
	// setting a password?
	private boolean settingUp = false;

	/**
	 * In setup mode, false while the first entry is typed and true while the confirming entry is
	 * typed.
	 */
	private boolean retyping = false;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_classic_default);

		settingsImage = (ImageView) findViewById(R.id.imageSettings);
		settingsImage.setOnClickListener(this);
		// The settings image starts transparent but is already clickable; it shows the
		// forgot-password icon only after a wrong entry in check mode.
		settingsImage.setImageDrawable(getResources().getDrawable(
				android.R.color.transparent));

		passwordEdit = (EditText) findViewById(R.id.etextPass);
		// Disabled so that input comes only from the on-screen buttons; setText from code still
		// fires the watcher.
		passwordEdit.setEnabled(false);
		passwordEdit.addTextChangedListener(this);

		warningText = (TextView) findViewById(R.id.textWarning);

		zeroButton = (Button) findViewById(R.id.button0);
		oneButton = (Button) findViewById(R.id.button1);
		twoButton = (Button) findViewById(R.id.button2);
		threeButton = (Button) findViewById(R.id.button3);
		fourButton = (Button) findViewById(R.id.button4);
		fiveButton = (Button) findViewById(R.id.button5);
		sixButton = (Button) findViewById(R.id.button6);
		sevenButton = (Button) findViewById(R.id.button7);
		eightButton = (Button) findViewById(R.id.button8);
		nineButton = (Button) findViewById(R.id.button9);

		digitButtons.add(zeroButton);
		digitButtons.add(oneButton);
		digitButtons.add(twoButton);
		digitButtons.add(threeButton);
		digitButtons.add(fourButton);
		digitButtons.add(fiveButton);
		digitButtons.add(sixButton);
		digitButtons.add(sevenButton);
		digitButtons.add(eightButton);
		digitButtons.add(nineButton);

		deleteButton = (ImageButton) findViewById(R.id.buttonDel);
		okButton = (ImageButton) findViewById(R.id.buttonOK);

		for (int i = 0; i < digitButtons.size(); ++i) {
			digitButtons.get(i).setOnClickListener(this);
		}
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);

		okButton.setOnClickListener(this);

		Intent intent = getIntent();
		// if activity started by an intent containing a Bundle
		if (intent.getExtras() != null) { 
			// Check if we are starting in order to setup password or to use an
			// existing one.
			if (intent.hasExtra("create_password")) {
				settingUp = true;
				warningText.setText(getString(R.string.setup_password));
			} else if (intent.hasExtra("extra_password")) {
				warningText.setText(getString(R.string.enter_password));
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Asks for no transition animation when the screen stops.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppInitializer.initialize(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button0:
			// Each digit appends its button label, then setText replaces the whole field. This
			// fires onTextChanged with count equal to the new length, e.g. "123" plus "4" gives
			// count 4. The cursor is then moved to the end.
			password += zeroButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button1:
			password += oneButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button2:
			password += twoButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button3:
			password += threeButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button4:
			password += fourButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button5:
			password += fiveButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button6:
			password += sixButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button7:
			password += sevenButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button8:
			password += eightButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.button9:
			password += nineButton.getText().toString();
			passwordEdit.setText(password);
			passwordEdit.setSelection(password.length());
			break;
		case R.id.buttonOK:
			// OK never submits, because entries are checked automatically at four digits. In setup
			// mode it just closes. In check mode it closes only when the caller passed
			// "extra_accept_back"; otherwise it opens the home screen and leaves this activity in
			// place.
			if (settingUp) {
				finish();
			} else {
				Intent intent = getIntent();
				if (intent.hasExtra("extra_accept_back")) {
					finish();
				} else {
					intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN)
							.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				}
			}
			break;
		case R.id.buttonDel:
			// On an empty entry delete does nothing; otherwise it drops the last digit.
			if (password.length() > 0) {
				password = password.substring(0, password.length() - 1);
				passwordEdit.setText(password);
				passwordEdit.setSelection(password.length());
			}
			break;
		case R.id.imageSettings:
			// Reset is offered only when an address is saved under "sendTo".
			if (!TextUtils.isEmpty(StringPrefs.getString(getApplicationContext(), "sendTo",
					""))) {

				// Dialog
				final ConfirmDialog dialog = new ConfirmDialog(this, (byte) 0);
				dialog.show();
				dialog.setTitleText(getString(R.string.reset_password));
				dialog.setSummaryText(getString(R.string.reset_password_sum));
				dialog.setPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DateFormatter.isNetworkAvailable(getApplicationContext())) {
							dialog.dismiss();
							// always four digits, so the code can be typed in
							String code = String.valueOf(1000 + new SecureRandom()
									.nextInt(9000));

							// The code is 1000 plus a value from 0 to 8999, so it lies between
							// 1000 and 9999; it goes to the task together with this activity.
							new PasswordMailTask(ActivityClassicPassword.this,
									code).execute();
						} else {
							// Without a network connection the dialog stays open so the user can
							// retry.
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.not_connect_internet),
									Toast.LENGTH_LONG).show();
						}
					}
				});

				dialog.setNegativeClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			} else {
				Toast.makeText(getBaseContext(),
						getString(R.string.you_not_set_forget_password),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back follows the same rule as OK in check mode, whatever the mode: it closes only with
		// "extra_accept_back", otherwise it goes home. Returning true keeps the default back
		// action from finishing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			if (intent.hasExtra("extra_accept_back")) {
				finish();
			} else {
				intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN).addCategory(
						Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on delete clears the whole entry. setText(null) fires the watcher with
		// count 0, so no check runs, and a click that follows finds password empty and does
		// nothing.
		passwordEdit.setText(null);
		password = "";
		return false;
	}

	/**
	 * Callback that allow handling data from second activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 105 with RESULT_OK is acted on: the success is passed to this screen's
		// caller and the screen closes. Every other result is ignored.
		if (requestCode == 105 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the length of the text inserted by this change; since every update replaces the
		// whole field, it equals the new length.
		if (!settingUp) {
			if (count == 4) {
				String keyPassword = StringPrefs.getString(
						getApplicationContext(), "keyPassword", null);
				String hashPassword = PasswordHasher.hash(s
						.toString());
				if (hashPassword.equals(keyPassword)) {
					setResult(RESULT_OK);
					finish();
					// finish() only schedules closing, so this assignment still runs in the same
					// call.
					passwordMatched = true;

				} else {
					// A wrong PIN clears both the buffer and the field; setText("") fires the
					// watcher with count 0, so it does not loop. Switching the image to the forgot
					// icon reveals the reset option.
					passwordEdit.setText("");
					password = "";
					warningText.setText(getString(R.string.wrong_pass));
					warningText.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.push_up_out));
					settingsImage.setImageResource(R.drawable.ic_forget_pass);
				}
			}else if(count > 4){
				// A change longer than four characters is treated like a wrong entry, without
				// changing the settings image.
				passwordEdit.setText("");
				password = "";
				warningText.setText(getString(R.string.wrong_pass));
				warningText.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.push_up_out));
				settingsImage.setImageResource(R.drawable.ic_forget_pass);
			}

		} else {
			// In setup mode nothing happens until four digits are present.
			if (count == 4) {
				// Set up password or retype password again
				if (!retyping) {
					// At this point password and s hold the same four digits; they are kept so the
					// retype can be compared with them.
					firstPassword = password;

					warningText.setText(getString(R.string.re_type_password));

					warningText.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.push_up_out));

					// Clearing for the retype fires the watcher with count 0, so that change is
					// ignored.
					password = "";
					passwordEdit.setText("");
					retyping = true;

				} else {
					// A mismatch stays in setup mode and asks for the retype again.
					if (s.toString().equals(firstPassword)) {
						// The result is set and closing is scheduled before the hash is stored,
						// but the store still completes in this call; password equals s here.
						setResult(RESULT_OK);
						finish();
						String hashPassword = PasswordHasher.hash(password);
						StringPrefs.putString(getApplicationContext(),
								"keyPassword", hashPassword);

						retyping = false;
						settingUp = false;
					} else {
						// A mismatch keeps retyping true and firstPassword unchanged, so only the
						// confirming entry has to be typed again.
						passwordEdit.setText("");
						password = "";
						warningText.setText(getString(R.string.wrong_pass));
						warningText.setAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.push_up_out));
					}
				}
			}else if(count > 4){
				// An over-long change in setup mode clears the entry but keeps the current stage.
				passwordEdit.setText("");
				password = "";
				warningText.setText(getString(R.string.wrong_pass));
				warningText.setAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.push_up_out));
			}

		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
