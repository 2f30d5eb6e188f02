package qualeren.mobi.observer.task;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import qualeren.mobi.observer.util.PasswordHasher;
import qualeren.mobi.prefs.StringPrefs;

import mobi.qualeren.caughtu.R;

/**
 * Mails a new password code to the address saved under "sendTo", over the SMTP server that the
 * resources name; once it is sent, the code is the password.
 */
public class PasswordMailTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final String code;

	public PasswordMailTask(Activity activity, String code) {
		this.context = activity.getApplicationContext();
		this.code = code;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Resources res = context.getResources();
		Properties properties = new Properties();
		properties.put("mail.smtp.host", res.getString(R.string.smtp_host));
		properties.put("mail.smtp.port", String.valueOf(res.getInteger(R.integer.smtp_port)));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(res.getString(R.string.smtp_sender)));
			message.setRecipients(Message.RecipientType.TO,
					StringPrefs.getString(context, "sendTo", ""));
			message.setSubject(res.getString(R.string.reset_password));
			message.setText(res.getString(R.string.reset_mail_text, code));
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			Log.e("PasswordMailTask", "mail not sent", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		if (sent) {
			StringPrefs.putString(context, "keyPassword", PasswordHasher.hash(code));
			Toast.makeText(context, R.string.reset_pass_success, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.reset_pass_fail, Toast.LENGTH_LONG).show();
		}
	}
}
