/*
 * Fills the date, sender and text views from the intent extras and keeps the id for the Delete
 * button. Delete makes no server call here; it only hands the id back to the caller.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows one message opened from MessageActivity, which has already marked it read. The extras
 * are strings: MessageId, MessageDateTime, MessageFrom and MessageDetail. Delete returns
 * RESULT_OK with MessageId, and MessageActivity then deletes it (request code 6); Close returns
 * nothing.
 */
public class MessageDetailActivity extends PopupActivity
{
	TextView txvHeading, txvMessageDateTime, txvMessageFrom, txvMessageDetail;
	Button btnDelete, btnClose;
	/**
	 * Stays empty if the extra is absent, and Delete then returns an empty id.
	 */
	String sMessageId = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.messagedetail);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvMessageDateTime = (TextView) findViewById(R.id.txvMessageDateTime);
			txvMessageFrom = (TextView) findViewById(R.id.txvMessageFrom);
			txvMessageDetail = (TextView) findViewById(R.id.txvMessageDetail);
			btnDelete = (Button) findViewById(R.id.btnDelete);
			btnClose = (Button) findViewById(R.id.btnClose);

			txvHeading.setText(getString(R.string.title_message_detail));

			// With no extras at all this is null, the next line throws, and the catch reports it.
			Bundle b = getIntent().getExtras();
			sMessageId = b.getString("MessageId", "");
			txvMessageDateTime.setText(b.getString("MessageDateTime", ""));
			txvMessageFrom.setText(b.getString("MessageFrom", ""));
			txvMessageDetail.setText(b.getString("MessageDetail", ""));

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("MessageId", sMessageId);
					// The deletion itself happens in the activity that receives this result.
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaves the result unset, so the caller gets RESULT_CANCELED and deletes
					// nothing.
					finish();
				}
			});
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
