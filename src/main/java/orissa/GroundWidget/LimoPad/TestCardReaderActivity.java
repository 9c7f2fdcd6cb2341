/*
 * Connects the UniMag reader as soon as the screen is built, then drives one status line from the
 * reader's callbacks: connecting, connected, the swipe prompt, reading, a card read with its byte
 * count, or the reader's own timeout or failure text. A connection starts a swipe request at once.
 * The Swipe button starts another swipe, or reconnects when there is no reader object or the swipe
 * cannot start. onDestroy stops, unregisters and releases the reader.
 */
package orissa.GroundWidget.LimoPad;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import IDTech.MSR.uniMag.uniMagReader;

/**
 * Settings screen for trying the UniMag card reader: it connects to the reader in the headset
 * jack and asks for a swipe, reporting each step of the reader. A swiped card is only counted,
 * never shown or sent.
 */
public class TestCardReaderActivity extends BaseActivity
{
	TextView txvHeading, txvReaderStatus;
	Button btnSwipe, btnClose;
	private uniMagReader myUniMagReader = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.testcardreader);
			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvReaderStatus = (TextView) findViewById(R.id.txvReaderStatus);
			btnSwipe = (Button) findViewById(R.id.btnSwipe);
			btnClose = (Button) findViewById(R.id.btnClose);

			txvHeading.setText(getString(R.string.title_test_card_reader));

			btnSwipe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// startSwipeCard is only called on an existing reader; a null reader or a
					// false return falls back to a fresh connect, which reports its own outcome on
					// the status line.
					if (myUniMagReader == null || !myUniMagReader.startSwipeCard()) {
						ConnectReader();
					}
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// The reader is set up in this order before the first ConnectReader: log saving off,
			// listener registered, swipe timeout of 20.
			myUniMagReader = new uniMagReader(this, this, true);
			myUniMagReader.setSaveLogEnable(false);
			myUniMagReader.registerListen();
			myUniMagReader.setTimeoutOfSwipeCard(20);
			ConnectReader();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void ConnectReader()
	{
		ShowStatus(getString(R.string.text_card_reader_connecting));
		// A missing reader or a false connect() replaces the connecting text with not-attached at
		// once; a true result leaves the connecting text until a reader callback changes it.
		if (myUniMagReader == null || !myUniMagReader.connect()) {
			ShowStatus(getString(R.string.text_card_reader_not_attached));
		}
	}

	private void ShowStatus(final String sStatus)
	{
		// ShowStatus is called from reader callbacks as well as from clicks, so each TextView
		// update is posted to the UI thread whichever thread calls it.
		runOnUiThread(new Runnable() {
			public void run() {
				txvReaderStatus.setText(sStatus);
			}
		});
	}

	@Override
	public boolean getUserGrant(int type, String message)
	{
		// Opening this screen is the driver's request to use the reader.
		return true;
	}

	@Override
	public void onReceiveMsgToConnect()
	{
		ShowStatus(getString(R.string.text_card_reader_connecting));
	}

	@Override
	public void onReceiveMsgConnected()
	{
		ShowStatus(getString(R.string.text_card_reader_connected));
		// The swipe is requested as soon as the reader reports a connection, so the driver need
		// not press Swipe first.
		myUniMagReader.startSwipeCard();
	}

	@Override
	public void onReceiveMsgDisconnected()
	{
		ShowStatus(getString(R.string.text_card_reader_not_attached));
	}

	@Override
	public void onReceiveMsgToSwipeCard()
	{
		ShowStatus(getString(R.string.text_card_reader_swipe));
	}

	@Override
	public void onReceiveMsgProcessingCardData()
	{
		ShowStatus(getString(R.string.text_card_reader_reading));
	}

	@Override
	public void onReceiveMsgCardData(byte flags, byte[] cardData)
	{
		// Only the byte count of cardData reaches the screen; a null array counts as 0.
		ShowStatus(getString(R.string.text_card_reader_card_read, cardData == null ? 0 : cardData.length));
	}

	@Override
	public void onReceiveMsgTimeout(String message)
	{
		ShowStatus(message);
	}

	@Override
	public void onReceiveMsgFailureInfo(int index, String message)
	{
		ShowStatus(message);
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
		// Guarded because onCreate's try may fail before the reader is created.
		if (myUniMagReader != null) {
			myUniMagReader.stopSwipeCard();
			myUniMagReader.unregisterListen();
			myUniMagReader.release();
		}
		General.clearReferences(this);
		super.onDestroy();
	}
}
