package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;

/**
 * Pops a newly arrived message (delivery type 1) up over the current screen. The extras are
 * MessageId (an int), MessageDateTime, MessageFrom and MessageDetail. OK marks the message read:
 * its id is added to ReadMessageIds, the unread count drops, and the server is told, as
 * MessageActivity does when a message is opened. It sounds the new-message sound chosen in the
 * settings for the message's type (0 normal, 1 personal, 2 fleet manual, 3 fleet automated).
 */
public class PopupMessageActivity extends PopupActivity
{
	TextView txvHeading, txvMessageDateTime, txvMessageFrom, txvMessageDetail;
	Button btnOk;
	int iMessageId = 0;
	static final String[] NEW_MESSAGE_SOUND_KEYS = { "SettingsNewMessagesNormal", "SettingsNewMessagesPersonal",
			"SettingsNewMessagesFleetManual", "SettingsNewMessagesFleetAutomated" };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.popupmessage);
			super.onCreate(savedInstanceState);
			setFinishOnTouchOutside(false);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvMessageDateTime = (TextView) findViewById(R.id.txvMessageDateTime);
			txvMessageFrom = (TextView) findViewById(R.id.txvMessageFrom);
			txvMessageDetail = (TextView) findViewById(R.id.txvMessageDetail);
			btnOk = (Button) findViewById(R.id.btnOk);

			txvHeading.setText(getString(R.string.title_new_message));

			Bundle b = getIntent().getExtras();
			iMessageId = b.getInt("MessageId");
			txvMessageDateTime.setText(b.getString("MessageDateTime", ""));
			txvMessageFrom.setText(b.getString("MessageFrom", ""));
			txvMessageDetail.setText(b.getString("MessageDetail", ""));

			DriverMessage message = FindMessage();
			int iMessageType = message == null ? 0 : message.MessageType;
			General.PlaySound(NEW_MESSAGE_SOUND_KEYS[iMessageType >= 0 && iMessageType < NEW_MESSAGE_SOUND_KEYS.length ? iMessageType : 0]);

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MarkAsRead();
					finish();
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void MarkAsRead()
	{
		try {
			String sReadMessages = General.GetFromDevice("ReadMessageIds");
			if (!sReadMessages.contains(";" + iMessageId + ";")) {
				General.SaveToDevice("ReadMessageIds", sReadMessages + ";" + iMessageId + ";");
				if (General.session.iUnreadMessages > 0) {
					General.session.iUnreadMessages = General.session.iUnreadMessages - 1;
				}

				int iMessageType = 0;
				DriverMessage dm = FindMessage();
				if (dm != null) {
					dm.isRead = true;
					iMessageType = dm.MessageType;
				}
				// Types 2 and 3 are not reported to the server, as in MessageActivity.
				if (iMessageType != 2 && iMessageType != 3) {
					new AsyncProcessDriverMessageWasRead().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iMessageId);
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private DriverMessage FindMessage()
	{
		if (General.session.myMessages != null) {
			for (DriverMessage dm : General.session.myMessages) {
				if (dm.MessageId == iMessageId) {
					return dm;
				}
			}
		}
		return null;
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
