/*
 * Reads the send code, the prompt and the required flag from the extras, then waits for Send or
 * Cancel. Send trims the typed text and blocks with an alert when input is required but empty.
 * Otherwise it hides the keyboard and returns the code and text to the caller. Cancel closes with
 * no result.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Takes the extra text that a canned message allows or asks for. MessageActivity passes SendCode,
 * ExtraInput (the code's description, shown as the prompt) and ExtraInputRequired; Send returns
 * RESULT_OK with SendCode and ExtraInput (the typed text), which MessageActivity sends under
 * request code 62.
 */
public class MessageSendExtraInputActivity extends PopupActivity
{
	TextView txvHeading, txvExtraInputPrompt;
	EditText txeExtraInput;
	Button btnSend, btnCancel;
	String sSendCode = "";
	/**
	 * False when the extra is absent, so the text is then optional.
	 */
	boolean blExtraInputRequired = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.messagesendextrainput);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvExtraInputPrompt = (TextView) findViewById(R.id.txvExtraInputPrompt);
			txeExtraInput = (EditText) findViewById(R.id.txeExtraInput);
			btnSend = (Button) findViewById(R.id.btnSend);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			txvHeading.setText(getString(R.string.title_message_extra_input));

			Bundle b = getIntent().getExtras();
			sSendCode = b.getString("SendCode", "");
			txvExtraInputPrompt.setText(b.getString("ExtraInput", ""));
			blExtraInputRequired = b.getBoolean("ExtraInputRequired", false);

			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Send();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void Send()
	{
		try {
			// Trimmed first, so input of only spaces, e.g. "   ", becomes "" and is refused when
			// input is required.
			String sExtraInput = txeExtraInput.getText().toString().trim();
			if (blExtraInputRequired && sExtraInput.length() == 0) {
				General.ShowMessage(this, txvHeading.getText().toString(), getString(R.string.alert_message_extra_input_required));
				// The screen stays open so the driver can type and press Send again.
				return;
			}
			// Hidden before finishing so the keyboard does not linger over the caller's screen.
			General.HideKeyboard(this, this);
			Intent intent = new Intent();
			intent.putExtra("SendCode", sSendCode);
			// When input is optional and nothing was typed, an empty string is returned.
			intent.putExtra("ExtraInput", sExtraInput);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		General.clearReferences(this);
		super.onDestroy();
	}
}
