package qualeren.mobi.observer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mobi.qualeren.caughtu.R;

/**
 * A dialog with a title, a text and OK and Cancel buttons. Its views are ready once constructed,
 * so callers may fill them after show().
 */
public class ConfirmDialog extends Dialog {
	private final TextView titleText;
	private final TextView summaryText;
	private final Button okButton;
	private final Button cancelButton;

	/**
	 * The byte is part of the signature that the screens call; they pass 0 and nothing reads it.
	 */
	public ConfirmDialog(Context context, byte unused) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		titleText = (TextView) findViewById(R.id.textTitle);
		summaryText = (TextView) findViewById(R.id.textSummary);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setSummaryText(String text) {
		summaryText.setText(text);
	}

	public void setMessageText(String text) {
		setSummaryText(text);
	}

	public void setPositiveClickListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	public void setOkClickListener(View.OnClickListener listener) {
		setPositiveClickListener(listener);
	}

	public void setNegativeClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		setNegativeClickListener(listener);
	}
}
