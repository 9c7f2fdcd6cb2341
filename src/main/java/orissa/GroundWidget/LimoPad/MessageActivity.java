/*
 * Shows the driver's message inbox, where the driver marks messages read or unread, selects and
 * deletes them, and sends canned messages to the server over SOAP. A Handler Runnable ticks once a
 * second, and when its countdown reaches zero it starts AsyncProcessBindMessage. That task fetches
 * messages, merges them into General.session.myMessages and rebinds the ListView through BindData.
 * Read and selected ids are kept on the device as ";id;" tokens under "ReadMessageIds" and
 * "SelectedMessageIds", and the read, unread and delete paths adjust the shared counter
 * General.session.iUnreadMessages. Deletes call the server in the background and take rows out of
 * the adapter's list in onPostExecute on the UI thread.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.CannedMessageCode;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;

/**
 * Implements the auto bookin callbacks so the bound service can notify this screen; of the
 * callbacks shown, only updateMessages does work, and it only redraws the list.
 */
public class MessageActivity extends BottomMenuActivity implements ServiceAutoBookin.AutoBookinCallbacks {

	Button btnDelete, btnDeleteAll, btnSendMessage, btnSendLog;
	ImageButton btnRefresh;

	/**
	 * Set in onServiceConnected and cleared in onDestroy; it stays null until the bind started in
	 * onResume completes.
	 */
	private ServiceAutoBookin autoBookinService;
	private boolean boundToService = false;
	/**
	 * True from AsyncProcessBindMessage.onPreExecute until its onPostExecute finishes, so
	 * Timer_Tick does not start a second fetch while one is running.
	 */
	boolean isStartedBinding = false;
	TextView txvEmpty, txvHeading;

	TextView tvRefreshTimer;
	ListView lstvMessages;

	ProgressBar prgbMessages;

	/**
	 * Filled in onCreate in the same order as General.CannedMsgs, so a row position in the send
	 * dialog indexes both lists.
	 */
	ArrayList<MessagesListDataItem> messageCodes = new ArrayList<MessagesListDataItem>();

	/**
	 * Number of characters of a message shown in a list row before it is cut and given "...".
	 */
	int iMessageMaximumLength = 0;
	Handler refreshHandler;
	private Thread trefreshTimer;
	/**
	 * Seconds left before the next automatic refresh, shown in tvRefreshTimer. The provider
	 * setting replaces this value in onCreate and after every fetch.
	 */
	int iCountdownTimerValue = 60;
	Dialog dialogSendMessage;

	// connects this activity to the auto bookin service and registers for its callbacks
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Runs on the main thread once bindService succeeds; the binder is the service's
			// LocalBinder, so the cast gives direct access to the service instance.
			ServiceAutoBookin.LocalBinder localBinder = (ServiceAutoBookin.LocalBinder) service;
			autoBookinService = localBinder.getService();
			boundToService = true;
			// Registers this activity for the service callbacks only after the connection exists;
			// onResume binds again only while boundToService is false.
			autoBookinService.setCallbacks(MessageActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			boundToService = false;
		}
	};

	@Override
	public void onCreate(Bundle b) {

		try {

			// The layout is set before the base class's onCreate runs, and FindAllControls reads
			// views from it right after.
			setContentView(R.layout.messages);
			super.onCreate(b);

			try{
				// Scales the subject length with the screen width, using 70 characters at 480 px
				// as the base: a 720 px screen gives 720 * 70 / 480 = 105 characters. If the width
				// cannot be read, 100 is used.
				iMessageMaximumLength = (General.GetScreenWidth(this) * 70) / 480;
			}catch(Exception ex){
				General.SendError(ex);
				iMessageMaximumLength = 100;
			}

			FindAllControls();
			try {
				ShowZones();
			} catch (Exception e) {
				General.LogError(e);
			}


			try {
				// Starts the countdown at the provider's refresh rate; if the settings are missing
				// the exception is ignored and the default of 60 stays.
				iCountdownTimerValue = General.session.getProviderSettings().messagesTabSettings.messagesListRefreshRateSeconds;
			} catch (Exception ex) {

			}

			// Keeps focus on the rows rather than the row's buttons and checkbox, so row clicks
			// and long clicks reach the list listeners.
			lstvMessages.setItemsCanFocus(false);
			attachEvents();

			txvHeading.setText(getString(R.string.title_messages));

			try {
				MessagesListDataItem lstdataitem;
				// Copies each canned code with its description and extra input flags into
				// messageCodes, which MessageCodeAdapter later shows in the send dialog.
				for (int i = 0; i < General.CannedMsgs.size(); i++) {
					final CannedMessageCode t = General.CannedMsgs.get(i);
					lstdataitem = new MessagesListDataItem(t.DriverNetCode,
							t.Description, t.ExtraInputPossible,
							t.ExtraInputRequired);
					messageCodes.add(lstdataitem);

				}// end for
			} catch (Exception ex) {
				General.SendError(ex);

				if (ex != null) {
					General.ShowMessage(this, "Error", ex.getMessage());
				}
			}

			// Display option 1 shows the countdown text; any other value hides it, although the
			// countdown keeps running.
			if (General.session.providerSettings.messagesTabSettings.lastRefreshTimeDisplayOption == 1) {
				tvRefreshTimer.setVisibility(View.VISIBLE);
			} else {
				tvRefreshTimer.setVisibility(View.GONE);
			}

			// Shows whatever is already in the session list, so the screen fills in before the
			// first server fetch returns.
			BindData();


		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	@Override
	protected void onResume() {

		try {
			// Records this screen as the current one in General before the service bind below.
			General._CurrentActivity = this;
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// Binds only once; the connection callback sets boundToService, and onDestroy unbinds.
		if (!boundToService) {
			bindService(new Intent(this, ServiceAutoBookin.class),
					serviceConnection, // ServiceConnection
					BIND_AUTO_CREATE);
		}

		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			General._CurrentActivity = this;
			// Runs Timer_Tick once right away, so a fetch starts on every start instead of waiting
			// for the countdown, and then restarts the countdown handler in onPostExecute.
			AsyncProcessResumeEvent asynctask = new AsyncProcessResumeEvent(MessageActivity.this);
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {

			// Removes the pending tick before the Handler is replaced; otherwise two timedTask
			// chains would run and the countdown would drop two seconds per second.
			if (refreshHandler != null) {
				refreshHandler.removeCallbacks(timedTask);
				refreshHandler = null;
			}

			refreshHandler = new Handler();

			refreshHandler.post(timedTask);

		} catch (Exception ex) {
			General.LogError(ex);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		try {

			// Interrupts trefreshTimer if one was set.
			if (trefreshTimer != null) {
				trefreshTimer.interrupt();
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	@Override
	protected void onPause() {

		// Clears this activity from General's references while it is not in the foreground.
		General.clearReferences(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		General.clearReferences(this);

		// Sets the countdown to zero as the screen is torn down.
		iCountdownTimerValue = 0;

		try {
			// Unbinds only when a connection was made; the connection and service are then nulled,
			// so a later onDestroy does not unbind twice.
			if (boundToService) {
				this.unbindService(serviceConnection);
				serviceConnection = null;
				boundToService = false;
				autoBookinService = null;

				if (General.isDebugging) {
					Log.e("boundToService", getLocalClassName()
							+ " onDestroy callbacks null");
				}

			}
		} catch (Exception ce) {
			General.SendError(ce);
		}

		// Stops the per-second tick before the Handler and the Runnable are dropped, so no tick
		// runs after the views are released.
		if (refreshHandler != null) {
			refreshHandler.removeCallbacks(timedTask);
			refreshHandler = null;
		}

		if (timedTask != null) {
			timedTask = null;
		}

		try {
			// Detaching the adapter releases its rows; timedTask and the callbacks use
			// lstvMessages and tvRefreshTimer, which is why the tick is stopped first.
			lstvMessages.setAdapter(null);
			lstvMessages = null;
		} catch (Exception e) {
			General.LogError(e);
		}

		try {
			// Dismisses the send dialog if it is still open, so its window is not left attached to
			// a destroyed activity.
			if (dialogSendMessage != null) {
                if (null!=dialogSendMessage) {
                    try {
                        dialogSendMessage.dismiss();
                    } catch (Exception ignore) {
                    }
                }
				dialogSendMessage = null;
			}

		} catch (Exception e) {
			General.LogError(e);
		}

		try {

			if (trefreshTimer != null) {
				trefreshTimer.interrupt();
				trefreshTimer = null;
			}

		} catch (Exception ex) {
			General.LogError(ex);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -996 is the result code this screen treats as a request to close the send dialog; no
		// other result handling runs after it.
		if (resultCode == -996) {
			try {
				if (dialogSendMessage != null) {
					if (dialogSendMessage.isShowing()) {
						dialogSendMessage.dismiss();
					}
				}
			} catch (java.lang.Exception ex1) {
				/***/}

			return;
		}

		// A cancelled child screen returns without data, and only RESULT_OK carries the extras
		// read below.
		if (resultCode != RESULT_OK) {
			return;
		}

		Bundle b = data.getExtras();
		switch (requestCode) {


			// come back from message details. may need to delete a message
			case 6:

				// Result from MessageDetailActivity, which was started with request code 6 from a
				// long click. A missing or non-numeric "MessageId" leaves 0, so nothing is
				// deleted.
				int iMessageId = 0;
				try {
					iMessageId = Integer.parseInt(b.getString("MessageId"));
				} catch (java.lang.Exception e) {
					General.SendError(e);
				}

				try {

					if (iMessageId > 0) {

						// Passing the id makes AsyncProcessDeleteMessages delete only this message
						// instead of the selected rows. RefreshMessages starts at once and does
						// not wait for the delete.
						new AsyncProcessDeleteMessages()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										String.valueOf(iMessageId));

						RefreshMessages();
					}// >0
				} catch (Exception ex) {
					General.SendError(ex);
					if (ex != null) {
						General.ShowMessage(this, "Error", ex.getMessage());
					}
				}
				// end case 6
				break;

			case 62:

				try {
					// Result from MessageSendExtraInputActivity, which was started with request
					// code 62; the code and the driver's extra text are trimmed and sent, and the
					// last two task arguments are empty strings.
					String SendCode = b.getString("SendCode").trim();
					String ExtraInput = b.getString("ExtraInput").trim();

					// General.sendMessageFinished handles the server reply and gets the send
					// dialog so it can act on it; any exception it throws is ignored.
					new AsyncProcessSendMessage(new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
						@Override
						public void processFinish(SoapObject result,
								String resultCode) {
							try {
								General.sendMessageFinished(
										MessageActivity.this, result,
										resultCode, dialogSendMessage);
							} catch (java.lang.Exception ex) {

							}
						}

					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SendCode,
							ExtraInput, "", "");

				} catch (Exception ex) {
					General.SendError(ex);
					if (ex != null) {
						General.ShowMessage(this, "Error", ex.getMessage());
					}
				}
				// end case 62
				break;

		}// end switch

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On SDK levels below 7 the back key is routed to onBackPressed by hand; in this class
		// that method is empty, so back does nothing either way.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed(); // Implemented by the activity
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu is inflated from R.xml.messagesmenu; onPrepareOptionsMenu then decides whether
		// the delete item shows.
		inflater.inflate(R.xml.messagesmenu, menu);
		return (true);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// The delete item is shown only while at least one row is checked; the checkbox
			// listener in MessageListAdapter keeps that count.
			MenuItem item = menu.findItem(R.id.mnuMessageDelete);

			if (General.session.iNoOfSelectedMessageForDelete > 0) {
				item.setVisible(true);

			} else {
				item.setVisible(false);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {

			// Each menu item calls the same method as its on-screen button, passing a null view.
			switch (item.getItemId()) {

				case R.id.mnuMessageRefresh:
					RefreshMessages();
					break;

				case R.id.mnuMessageSendMessage:
					ShowSendMessage(null);
					break;

				case R.id.mnuMessageDeleteAll:
					ShowDeleteAllMessage(null);
					break;

				case R.id.mnuMessageDelete:
					ShowDeleteMessage(null);
					break;

			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

		// Returns false for every item, including the ones handled above.
		return (false);
	}

	public void TimerMethodMessage() {
		// Timer_Tick touches views and starts an AsyncTask, so it is posted to the UI thread even
		// when called from AsyncProcessResumeEvent's background thread.
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {

		public void run() {
			try {
				// No fetch while a job offer or job detail screen is open.
				if (General.session.IsInNewJobOfferScreen
						|| General.session.IsInJobDetailScreen) {

					return;
				}

				// A bind is already in flight; its onPostExecute clears the flag.
				if (isStartedBinding) {
					return;
				}
				// The fetch runs on the thread pool, so it can overlap the delete tasks, which
				// also run there.
				AsyncProcessBindMessage asynctask = new AsyncProcessBindMessage(MessageActivity.this);
				asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				// ShowZones runs on every tick, even when the fetch was skipped above.
				ShowZones();
			} catch (Exception e) {
				General.LogError(e);
			}
		}

	};

	CheckedTextView listitemLast = null;
	/**
	 * Posts itself every 1000 ms to count down one second at a time; the chain stops only when its
	 * callbacks are removed from refreshHandler.
	 */
	Runnable timedTask = new Runnable() {
		@Override
		public void run() {

			iCountdownTimerValue = iCountdownTimerValue - 1;

			// At zero the countdown is set to 30 and a fetch starts; AsyncProcessBindMessage then
			// sets it back to the provider's rate. With a rate of 60, a fetch starts 60 seconds
			// after the count was set, "30s" shows until the fetch returns, and then the count
			// starts again from 60.
			if (iCountdownTimerValue == 0) {
				// long refresh rate need to refresh with new settings
				iCountdownTimerValue = 30;
				TimerMethodMessage();
			}

			// Shown as whole seconds, such as "59s".
			tvRefreshTimer.setText(iCountdownTimerValue + "s");

			// Reposts through the field, so after onStart or the resume task swaps the Handler,
			// the chain continues on the new one.
			refreshHandler.postDelayed(timedTask, 1000);

		}
	};

	public void ShowSendMessage(View v) {

		// Tablets get a normal dialog and phones a full-screen one, both with the same list
		// layout.
		if (General.isTablet(this)) {
			dialogSendMessage = General.createDialog(this,
					R.layout.customdialoglistview);
		} else {
			dialogSendMessage = General.createFullScreenDialog(this,
					R.layout.customdialoglistview);
		}
		((TextView) dialogSendMessage.findViewById(R.id.txvHeading))
				.setText(getString(R.string.title_message_select_message));

		// The list shows every canned code; codes that need no extra text are sent from the row's
		// own button in MessageCodeAdapter.
		ListView lv = (ListView) dialogSendMessage.findViewById(R.id.lstview);

		// The adapter receives the shared messageCodes list and sets its selected flags, making
		// the first code the selected one.
		MessageCodeAdapter zau = new MessageCodeAdapter(messageCodes , this);
		lv.setAdapter(zau);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Uses the position in General.CannedMsgs; this matches the dialog row because
				// messageCodes was built from that list in the same order.
				final CannedMessageCode t = General.CannedMsgs
						.get(position);

				// A row click opens the compose screen only for codes that allow or require extra
				// text; for other codes the row click does nothing.
				if (t.ExtraInputPossible || t.ExtraInputRequired) {
					Intent iMessageDetailActivity = new Intent(
							MessageActivity.this,
							MessageSendExtraInputActivity.class);

					iMessageDetailActivity.putExtra("SendCode",
							t.DriverNetCode);
					iMessageDetailActivity.putExtra("ExtraInput",
							t.Description);
					iMessageDetailActivity.putExtra("ExtraInputRequired",
							t.ExtraInputRequired);

					// Request code 62 sends the reply back to case 62 in onActivityResult, which
					// sends the message.
					startActivityForResult(iMessageDetailActivity, 62);
				}

			}

		});

			((Button) dialogSendMessage.findViewById(R.id.button_dialog_yes))
			.setVisibility(View.INVISIBLE);
			// The yes button is hidden above, so this button, relabelled Cancel, is the only way
			// to close the dialog except a send result.
			Button btnCancel = (Button) dialogSendMessage.findViewById(R.id.button_dialog_no);
			btnCancel.setText(getString(R.string.text_button_cancel));
			
			btnCancel
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (dialogSendMessage != null) {
							if (dialogSendMessage.isShowing()) {
								dialogSendMessage.dismiss();
							}
						}

					} catch (java.lang.Exception ex) {
						/***/}

				}
			});

		// Sets the dialog window size for list dialogs before it is shown.
		General.setDialogListLayout(this, dialogSendMessage.getWindow());
		dialogSendMessage.show();

	}

	public void ShowDeleteMessage(View v) {
		try {

			// A separate confirmation dialog for each call; the click listeners capture it as a
			// final local.
			final Dialog dialog = General.createDialog(this,
					R.layout.customdialogview);

			((TextView) dialog.findViewById(R.id.textview_dialog_title))
					.setText("Confirmation");
			((TextView) dialog.findViewById(R.id.textview_dialog_text))
					.setText("Are you sure you want to delete the selected messages?");
			((Button) dialog.findViewById(R.id.button_dialog_yes))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {

								// No arguments tells AsyncProcessDeleteMessages to delete every
								// row whose isSelected flag is set.
								new AsyncProcessDeleteMessages()
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								// The refresh starts right away, on the same pool as the delete,
								// and the delete task starts another refresh when it finishes.
								RefreshMessages();

								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}// end if

							} catch (Exception ex) {
								General.SendError(ex);
								General.ShowMessage(MessageActivity.this,
										"Error in delete message",
										ex.getMessage());
							}
						}
					});

			((Button) dialog.findViewById(R.id.button_dialog_no))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (dialog != null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}// end if
						}
					});

			// Width from General for small confirmation popups; height wraps the content.
			dialog.getWindow().setLayout(
					General.GetScreenWidthSmallPopupConfirm(this),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			dialog.show();

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	public void ShowDeleteAllMessage(View v) {
		try {

			// Same confirmation layout as the single delete, but yes runs
			// AsyncProcessDeleteAllMessages.
			final Dialog dialog = General.createDialog(this,
					R.layout.customdialogview);

			((TextView) dialog.findViewById(R.id.textview_dialog_title))
					.setText("Confirmation");
			((TextView) dialog.findViewById(R.id.textview_dialog_text))
					.setText("Are you sure you want to delete all the messages?");
			((Button) dialog.findViewById(R.id.button_dialog_yes))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {

								// The task clears the whole list itself and refreshes when it
								// finishes, so no refresh is started here.
								new AsyncProcessDeleteAllMessages()
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}// end if

							} catch (Exception ex) {
								General.SendError(ex);
								General.ShowMessage(MessageActivity.this,
										"Error in delete message",
										ex.getMessage());
							}
						}
					});

			((Button) dialog.findViewById(R.id.button_dialog_no))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (dialog != null) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}// end if
						}
					});

			dialog.getWindow().setLayout(
					General.GetScreenWidthSmallPopupConfirm(this),
					LinearLayout.LayoutParams.WRAP_CONTENT);

			dialog.show();

		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error in delete all message",
					ex.getMessage());
		}
	}

	public void RefreshMessages() {
		try {
			// process results in AsyncProcessBind
			AsyncProcessBindMessage asynctask = new AsyncProcessBindMessage(MessageActivity.this);
			// If lstvMessages has no adapter yet, the bind task's onPreExecute swallows the cast
			// failure, and the fetch still runs.
			asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// ShowZones runs after the fetch has been started, without waiting for it.
			ShowZones();
		} catch (Exception e) {
			General.LogError(e);
		}
	}

	private void FindAllControls() {
		try {

			btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);

			btnDelete = (Button) findViewById(R.id.btnDelete);

			btnSendMessage = (Button) findViewById(R.id.btnSendMessage);

			btnDeleteAll = (Button) findViewById(R.id.btnDeleteAll);

			tvRefreshTimer = (TextView) findViewById(R.id.tvRefreshTimer);

			lstvMessages = (ListView) findViewById(R.id.lstvMessages);

			prgbMessages = (ProgressBar) findViewById(R.id.prgbMessages);

			txvHeading = (TextView) findViewById(R.id.txvHeading);

			txvEmpty = (TextView) findViewById(R.id.txvEmpty);

			// txvNoOfUnreadMessages is not declared in this class; the view lookup fills it here.
			txvNoOfUnreadMessages = (TextView) findViewById(R.id.txvNoOfUnreadMessages);

			btnSendLog = (Button) findViewById(R.id.btnSendLog);

			btnSendLog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					General.SendLogcatMail(MessageActivity.this);
				}
			});

			// The send-log button is made visible only in debug builds; the layout decides its
			// visibility otherwise.
			if(General.isDebugging){
				btnSendLog.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	private void attachEvents() {
		try {
			// Null checks guard the buttons because the layout may lack them; btnRefresh and the
			// list have no such check, and any failure ends up in the catch below.
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RefreshMessages();
				}
			});

			if (null != btnSendMessage) {
				btnSendMessage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShowSendMessage(v);
							}
						});
			}
			if (null != btnDeleteAll) {
				btnDeleteAll
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShowDeleteAllMessage(v);
							}
						});
			}
			if (null != btnDelete) {
				btnDelete
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShowDeleteMessage(v);
							}
						});
			}
			lstvMessages
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							try {

								// The adapter is the MessageListAdapter set by BindData, so the
								// position indexes General.session.myMessages.
								MessageListAdapter adapter = (MessageListAdapter) (lstvMessages
										.getAdapter());

								DriverMessage dm = (DriverMessage) adapter.getItem(position);

								int iMessageId = dm.MessageId;

								String sMessageDetail = dm.MessageDetail;

								String sDate = "";

								// Builds the heading passed to the detail screen: the day, " at ",
								// the time, then the time elapsed since the message arrived in
								// parentheses.
								sDate = General.dayFormat().format(dm.InsertDateTime)
										+ " at "
										+ General.formatTime(dm.InsertDateTime)
										+ " ("
										+ General.secondsToString((Long) (System
												.currentTimeMillis() - (dm.InsertDateTime
												.getTime()))) + ") ";

								String sMessageFrom = dm.MessageFrom;

								// Read ids are stored as one string of ";id;" tokens. Reading 12
								// and then 7 gives ";12;;7;", and contains(";7;") finds 7 without
								// matching 17 or 70.
								String sReadMessages = General
										.GetFromDevice("ReadMessageIds");

								// A long click only marks the message read and never marks it
								// unread; a message that is already read keeps its state and just
								// opens.
								if (!sReadMessages.contains(";" + iMessageId
										+ ";")) {

									sReadMessages = sReadMessages + ";"
											+ iMessageId + ";";
									// The unread total drops by one only when this long click is
									// the first read of the message.
									General.session.iUnreadMessages = General.session.iUnreadMessages - 1;
									ShowMessages();

									General.SaveToDevice("ReadMessageIds",
											sReadMessages);

									dm.isRead = true;
									// Types 2 and 3 are not reported to the server as read; the
									// same types are skipped by the server delete and removed by
									// age in AsyncProcessBindMessage.
									if(dm.MessageType != 2 && dm.MessageType != 3){
										new AsyncProcessDriverMessageWasRead()
												.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dm.MessageId);
									}

									adapter.notifyDataSetChanged();

								}// end if not already read

								Intent iMessageDetailActivity = new Intent(
										getApplicationContext(),
										MessageDetailActivity.class);

								Bundle b = new Bundle();
								b.putString("MessageId", String.valueOf(iMessageId));
								b.putString("MessageDateTime", sDate);
								b.putString("MessageFrom",
										String.valueOf(sMessageFrom));
								b.putString("MessageDetail", sMessageDetail);

								iMessageDetailActivity.putExtras(b);

								// Request code 6 brings any delete request back to case 6 in
								// onActivityResult.
								startActivityForResult(iMessageDetailActivity, 6);


							} catch (Exception ex) {
								General.SendError(ex);
								if (ex != null) {
									General.ShowMessage(MessageActivity.this, "Error",
											ex.getMessage());
								}
							}

							return true;
						}

					});

			lstvMessages
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							try {

								// A normal click toggles the read state; the long click above
								// opens the message.
								MessageListAdapter adapter = (MessageListAdapter) (lstvMessages.getAdapter());

								DriverMessage dm = (DriverMessage) adapter.getItem(position);
								int iMessageId = dm.MessageId;
								String sReadMessages = General
										.GetFromDevice("ReadMessageIds");

								// Already read: its token is removed and the unread total goes up
								// by one. For example, ";12;;7;" with 7 unread becomes ";12;".
								if (sReadMessages.contains(";" + iMessageId
										+ ";")) {
									// reverse
									sReadMessages = sReadMessages.replace(
											";" + iMessageId + ";", "");

									General.session.iUnreadMessages = General.session.iUnreadMessages + 1;
									dm.isRead = false;
								} else {

									// mark as read
									sReadMessages = sReadMessages + ";"
											+ iMessageId + ";";
									General.session.iUnreadMessages = General.session.iUnreadMessages - 1;
									dm.isRead = true;
									// Only the mark-read direction is reported to the server;
									// unread changes stay on the device.
									if(dm.MessageType != 2 && dm.MessageType != 3){
										new AsyncProcessDriverMessageWasRead()
												.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dm.MessageId);
									}
								}

								ShowMessages();

								adapter.notifyDataSetChanged();

								// The device copy of the read ids is saved after the row and
								// counter are updated; an exception before this line leaves the
								// stored string unchanged.
								General.SaveToDevice("ReadMessageIds",
										sReadMessages);

							} catch (Exception ex) {
								General.SendError(ex);
								if (ex != null) {
									General.ShowMessage(MessageActivity.this, "Error",
											ex.getMessage());
								}
							}
						}

					});

		} catch (Exception ex) {
			General.SendError(ex);
			if (ex != null) {
				General.ShowMessage(this, "Error", ex.getMessage());
			}
		}
	}

	// *****SERVER CALLS

	/**
	 * deletes a message from the server
	 * 
	 * @throws Exception
	 */
	protected int DeleteMessage(int MessageID) throws Exception {

		// Sends the id as an int property named "messageId" together with the driver's auth
		// property in a DeleteDriverMessageSingle SOAP call, and returns the response's ResultCode
		// as an int. If ResultCode is missing or not a number, it returns 0; the callers treat
		// only 999 as success.
		PropertyInfo piMessageId = new PropertyInfo();
		piMessageId.type = int.class;
		piMessageId.name = "messageId";
		piMessageId.setValue(MessageID);

		SoapObject responseDOM = (SoapObject) General.CreateSoapRequest(
				"http://www.dispatchnet.example/DriverNet",
				General.session.getDriverNetServerURL(),
				"DeleteDriverMessageSingle",
				MethodResultBase.class.getSimpleName(), MethodResultBase.class,
				false, false, false,
				General.session.getDriverAuthInputPropertyInfo(), piMessageId);

		// The session copy is dropped on the UI thread by the calling task once the delete succeeds.
		try
		{
			// Throws when the response has no ResultCode; the catch then leads to the 0 return
			// below.
			String sResultCode = responseDOM.getProperty("ResultCode").toString();
			int iResultCode = 0;

			iResultCode = Integer.parseInt(sResultCode);

			return iResultCode;

		} catch(Exception ex) {
		}

		return 0;
	}// end deletemessage

	// ****END CALLS

	protected void BindData() {

		try {

			// With no session list, only the empty text is updated and any old adapter stays in
			// place.
			if (null != General.session.myMessages) {

				// Saving the ListView state before the adapter is replaced keeps the scroll
				// position and checked row across a refresh.
				Parcelable state = lstvMessages.onSaveInstanceState();

				// The selection count is reset because a new adapter is built; the checkbox
				// listener recounts it when rows are drawn.
				General.session.iNoOfSelectedMessageForDelete = 0;

				// The adapter wraps the session list itself, so changes the bind and delete tasks
				// make to General.session.myMessages show up after notifyDataSetChanged.
				lstvMessages.setAdapter(new MessageListAdapter(
						General.session.myMessages, this));

				lstvMessages.setItemsCanFocus(false);

				lstvMessages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				// Restore previous state (including selected item index and
				// scroll position)
				if (state != null) {
					// Restoring only works when there was saved state, as when the list had been
					// drawn before.
					lstvMessages.onRestoreInstanceState(state);

					if (null != btnDelete) {

						if (General.session.iNoOfSelectedMessageForDelete > 0) {

							if (btnDelete.getVisibility() != View.VISIBLE) {
								ShowDelete(true);
							}


						} else {
							if (btnDelete.getVisibility() == View.VISIBLE) {
								ShowDelete(false);

							}
						}

					}

				} // state not empty

				// Called after the new adapter is in place, so ShowEmptyMessage counts the new
				// rows.
				ShowMessages();

				ShowEmptyMessage();

			} else {
				ShowEmptyMessage();
			}

		} catch (Exception ex) {
			General.SendError(ex);
			if (ex != null) {
				General.ShowMessage(this, "Error", ex.getMessage());
			}

			ShowEmptyMessage();
		}
	}

	protected void ShowEmptyMessage()
	{
		try {

			// Throws when no adapter is set yet; the catch then shows the empty text.
			MessageListAdapter adapter = (MessageListAdapter) lstvMessages.getAdapter();
			int intnoCount = adapter.getCount();

			if (intnoCount > 0) {
				txvEmpty.setVisibility(View.GONE);
			} else {
				txvEmpty.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			txvEmpty.setVisibility(View.VISIBLE);
		}
	}

	private static class AsyncProcessResumeEvent extends AsyncTask<String, Long, Void> {
		/**
		 * The weak reference lets the activity be collected while the task runs; every get() call
		 * is inside try blocks because it can return null.
		 */
		private static WeakReference<MessageActivity> activityReference;

		// only retain a weak reference to the activity
		AsyncProcessResumeEvent(MessageActivity context) {
			activityReference = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
			// do pre requests
			try {
				General.LogTaskName(this);
				// Shows the progress bar on the UI thread before the background step.
				activityReference.get().prgbMessages.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				/***/
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				// Runs on a pool thread, but TimerMethodMessage posts the real work to the UI
				// thread, so this step returns almost at once.
				activityReference.get().TimerMethodMessage();
			} catch (Exception ex) {
				General.LogError(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... d) {
			// not used
		}

		@Override
		protected void onPostExecute(final Void result) {
			// do post requests
			try {
				// Rebinds from the session list and shows the current countdown; the fetch posted
				// above may still be running.
				activityReference.get().BindData();

				activityReference.get().tvRefreshTimer.setText(activityReference.get().iCountdownTimerValue
						+ "s");

				// Replaces the handler that onStart created and removes its pending tick first, so
				// only one countdown chain is left.
				if (activityReference.get().refreshHandler != null) {
					activityReference.get().refreshHandler.removeCallbacks(activityReference.get().timedTask);
					activityReference.get().refreshHandler = null;
				}

				activityReference.get().refreshHandler = new Handler();

				activityReference.get().refreshHandler.post(activityReference.get().timedTask);

			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				// Hidden in a separate try block, so an error in the steps above still clears the
				// progress bar.
				activityReference.get().prgbMessages.setVisibility(View.GONE);
			} catch (Exception ex) {
				/***/
			}

		}
	}

	/**
	 * Deletes every message on the server with one DeleteDriverMessagesAll call, then clears the
	 * local list and resets the selection and unread state.
	 */
	private class AsyncProcessDeleteAllMessages extends AsyncTask<String, Long, Void> {
		Exception error;
		int iItems = 0;
		MessageListAdapter adapter = null;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Read on the UI thread in onPreExecute, because the background step must not
				// touch the ListView.
				adapter = (MessageListAdapter) (MessageActivity.this.lstvMessages.getAdapter());
			} catch (Exception ex) {
				/***/
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {

			try {
				// The row count is taken before the call and used in the toast; the server's reply
				// is not read.
				iItems = adapter.getCount();
				General.CreateSoapRequest(
						"http://www.dispatchnet.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"DeleteDriverMessagesAll",
						MethodResultBase.class.getSimpleName(),
						MethodResultBase.class, false, false, false,
						General.session.getDriverAuthInputPropertyInfo());

			} catch (Exception ex) {
				General.SendError(ex);
				error = ex;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... d) {
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(final Void result) {
			// do post requests

			try {
				// The local list is cleared even when the server call failed; the error dialog
				// below is the only sign of that failure.
				adapter.Messages.clear();
				adapter.notifyDataSetChanged();
			} catch (Exception ex) {
				/***/
			}

			try {
				if (error != null) {
					General.ShowMessage(MessageActivity.this,
							"Error in delete all messages", error.getMessage());
				}
			} catch (java.lang.Exception e1) {
				/***/
			}

			try {

				// With no rows there is nothing to report and no refresh is started.
				if (iItems > 0) {

					// An empty id tells RemoveSelectedMessage to clear every stored selection.
					MessageActivity.this.RemoveSelectedMessage("");

					String sPlural = " messages have been deleted.";

					// Picks the singular wording for one row: 1 gives "1 message has been
					// deleted.", 3 gives "3 messages have been deleted."
					if (iItems == 1) {
						sPlural = " message has been deleted.";
					}
					adapter.notifyDataSetChanged();

					General.session.iNoOfSelectedMessageForDelete = 0;

					if (null != MessageActivity.this.btnDelete) {

						MessageActivity.this.ShowDelete(false);

					}

					// All messages are gone, so the unread total goes straight to zero instead of
					// being counted down one by one.
					General.session.iUnreadMessages = 0;

					MessageActivity.this.ShowMessages();

					MessageActivity.this.ShowEmptyMessage();

					// Fetches again, so any messages the server still holds come back into the
					// list.
					MessageActivity.this.RefreshMessages();

					Toast.makeText(MessageActivity.this.getBaseContext(),
							iItems + sPlural, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}// end post exec
	}

	/**
	 * Deletes either the checked rows, when called with no arguments, or the one id passed as the
	 * first argument, and removes the affected rows in onPostExecute.
	 */
	private class AsyncProcessDeleteMessages extends AsyncTask<String, Long, Void> {
		Exception error;
		String sError = "";
		int iDeleted = 0;
		/**
		 * Row indices collected on the pool thread and removed on the UI thread in onPostExecute.
		 */
		ArrayList<Integer> itemsToDelete;
		MessageListAdapter adapter = null;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				adapter = (MessageListAdapter) (MessageActivity.this.lstvMessages.getAdapter());
				itemsToDelete = new ArrayList<Integer>();
			} catch (Exception ex) {
				General.SendError(ex);
				/***/
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// do background work

			Timer timer = new Timer();
			try {

				// Schedules TaskKiller with this task for 40 seconds later; both the end of the
				// try block and the catch cancel the timer, so it fires only if the work runs
				// longer than that.
				timer.schedule(new TaskKiller(this),
						40000L);

				// No argument means a batch delete of every row whose isSelected flag is set.
				if (arg0.length == 0) {

					int iCount = adapter.getCount();

					// Walks from the last row to the first, so the collected indices are in
					// descending order and onPostExecute can remove them one after another without
					// shifting the rest.
					for (int i = iCount - 1; i >= 0; i--) {

						DriverMessage drivermessage = (DriverMessage) adapter.getItem(i);
						if (drivermessage.isSelected) {
							int MessageId = drivermessage.MessageId;
							// 999 is the success code. Types 2 and 3 skip the server call and keep
							// it, so they count as deleted locally.
							int iReturnCode = 999;
							if (drivermessage.MessageType != 2 && drivermessage.MessageType != 3) {
								iReturnCode = MessageActivity.this.DeleteMessage(MessageId);
							}
							// The row goes whatever the result code, as the session copy always did.
							itemsToDelete.add(i);
							// On success the count of deleted rows rises, the stored selection
							// loses this id and the selection count is reset.
							if (iReturnCode == 999) {
								iDeleted++;
								General.session.iNoOfSelectedMessageForDelete = 0;
								MessageActivity.this.RemoveSelectedMessage(String.valueOf(MessageId));

								// The unread total drops only for messages that have no token in
								// the read ids.
								if (!General.GetFromDevice("ReadMessageIds")
										.contains(";" + MessageId + ";")) {
									General.session.iUnreadMessages = General.session.iUnreadMessages - 1;
								}
							} else {
								sError = "Error deleting message";
							}

						}
					}// end for

				} else {

					// Throws NumberFormatException for a non-numeric id; the outer catch then
					// stores the error and nothing is removed.
					int iMessageId = Integer.parseInt(arg0[0]);

					// The server call is made before the row is searched for, so the id is sent
					// even when it is not in the list.
					int iReturnCode = MessageActivity.this.DeleteMessage(iMessageId);

					// The row goes whatever the result code, as the session copy always did; the
					// unread count drops only on a successful delete.
					// remove from adapter
					try {

						if (adapter != null) {

							int iCount = adapter.getCount();
							for (int i = 0; i < iCount; i++) {
								DriverMessage drivermessage = (DriverMessage) adapter
										.getItem(i);
								int itemId = drivermessage.MessageId;

								if (iMessageId == itemId) {
									// For a successful delete of a message not marked read on the
									// device, the unread total drops by one.
									if (iReturnCode == 999 && !General
											.GetFromDevice(
													"ReadMessageIds")
											.contains(
													";" + itemId + ";")) {
										General.session.iUnreadMessages = General.session.iUnreadMessages - 1;
									}
									// Only the first row with this id is collected; the loop then
									// stops.
									itemsToDelete.add(i);

									break;
								}
							}// endfor

						}
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}// end else

				// Reached only when no exception was thrown. After an exception the catch below
				// stops the timer.
				timer.cancel();
			} catch (Exception ex) {
				// On an exception, any indices collected so far are still removed in
				// onPostExecute.
				timer.cancel();
				General.SendError(ex);
				error = ex;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... d) {
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			// Runs when the task is cancelled; onPostExecute does not run then, so no rows are
			// removed.
			General.ShowMessage(MessageActivity.this,
					"Timeout",
					"Could not delete message, server timed out.");
		}

		@Override
		protected void onPostExecute(final Void result) {
			// do post requests
			try {
				MessageActivity.this.ShowMessages();

				// Indices are in descending order, so earlier removals do not shift later ones.
				for (int z = 0; z < itemsToDelete.size(); z++) {
					DriverMessage dmDeleted = adapter.Messages.remove((int) itemsToDelete.get(z));
					// The removed row is also taken out of the session list, which BindData and
					// the next fetch merge start from.
					General.session.myMessages.remove(dmDeleted);
					adapter.notifyDataSetChanged();
				}
				MessageActivity.this.ShowMessages();

				MessageActivity.this.RefreshMessages();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				// Set when any batch delete returned a code other than 999.
				if (sError.isEmpty() == false) {
					General.ShowMessage(MessageActivity.this, "Error", sError);
				}
			} catch (java.lang.Exception e1) {
				/***/
			}

			try {
				MessageActivity.this.ShowEmptyMessage();

				// The delete button is hidden, the toast shown and a refresh started only when at
				// least one delete got code 999; a single-id delete never raises this count.
				if (iDeleted > 0) {

					MessageActivity.this.ShowMessages();

					if (null != MessageActivity.this.btnDelete) {

						MessageActivity.this.ShowDelete(false);

					}

					String sPlural = " messages have been deleted.";

					if (iDeleted == 1) {
						sPlural = " message has been deleted.";
					}
					adapter.notifyDataSetChanged();

					MessageActivity.this.RefreshMessages();
					Toast.makeText(MessageActivity.this.getBaseContext(),
							iDeleted + sPlural, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}// end post exec
	}// end async class

	/**
	 * Fetches messages from the server, merges them into the session list, drops old messages of
	 * types 2 and 3, carries selections across, may pop up a new message, and rebinds the list.
	 */
	private static class AsyncProcessBindMessage extends AsyncTask<String, Long, Void> {

		private static WeakReference<MessageActivity> activityReference;

		private ArrayList<DriverMessage> serverMessagesList;
		private MessageListAdapter adapter = null;

		// only retain a weak reference to the activity
		AsyncProcessBindMessage(MessageActivity context) {
			activityReference = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
			// do pre requests

			try {
				General.LogTaskName(this);
				activityReference.get().prgbMessages.setVisibility(View.VISIBLE);

				// Set before the fetch so Timer_Tick does not start an overlapping fetch; it is
				// cleared at the end of onPostExecute.
				activityReference.get().isStartedBinding = true;

				adapter = (MessageListAdapter) (activityReference.get().lstvMessages.getAdapter());

				// Snapshots the message count before the fetch; onPostExecute compares the merged
				// size against it to detect new messages for the popup.
				General.session.iMessageCount = General.session.myMessages.size();
			} catch (Exception ex) {
				/***/
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {

			// Runs on a pool thread; a null result leaves the session list untouched, and
			// onPostExecute then only calls ShowMessages and ShowZones.
			serverMessagesList = General.GetMessages();

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... d) {
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(final Void result) {
			// do post requests
			try {
				// The countdown restarts from the provider's rate after each fetch.
				activityReference.get().iCountdownTimerValue = General.session.getProviderSettings().messagesTabSettings.messagesListRefreshRateSeconds;

				if (serverMessagesList != null) {
					ArrayList<DriverMessage> updatedMessageList = new ArrayList<DriverMessage>();

					if (General.session.myMessages != null) {
						updatedMessageList.addAll(General.session.myMessages);
					}

					// Merges by MessageId: a server message that matches a session message
					// replaces it in place, and a new one is put at the front. With a session list
					// of [5, 3] and server messages [6, 3], 6 goes to the front and the server's 3
					// replaces the old one, giving [6, 5, 3].
					if (!updatedMessageList.isEmpty()) {
						for (DriverMessage item : serverMessagesList) {
							boolean messageHasBeenUpdated = false;
							for (int i = 0; i < updatedMessageList.size(); i++) {
								if (updatedMessageList.get(i).MessageId == item.MessageId) {
									updatedMessageList.set(i, item);
									messageHasBeenUpdated = true;
									break;
								}
							}
							if (!messageHasBeenUpdated) {
								updatedMessageList.add(0, item);
							}
						}
					} else {
						updatedMessageList.addAll(serverMessagesList);
					}

					// A setting of 0 or less keeps old messages of types 2 and 3.
					if (General.session.providerSettings.messagesTabSettings.removeFleetMessagesAfterMinutes > 0) {

						ArrayList<DriverMessage> removeMessageList = new ArrayList<>();

						for (DriverMessage driverMessage : updatedMessageList) {
							if (driverMessage.MessageType == 3 || driverMessage.MessageType == 2) {
								// Both times are turned into whole minutes before subtracting. A
								// message stored at 12:00:50 and checked at 12:31:10 is 31 minutes
								// old, so with a limit of 30 it is removed.
								long mills = driverMessage.InsertDateTime.getTime();
								long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
								long d = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - minutes;

								if(General.isDebugging){
									Log.e("MessageAgeInMinutes MessageActivity", String.valueOf(d));
								}
								if (d > General.session.providerSettings.messagesTabSettings.removeFleetMessagesAfterMinutes) {
									removeMessageList.add(driverMessage);
									if(General.isDebugging){
										Log.e("MessageAgeInMinutes MessageActivity", "Message removed - " + d);
									}
									// An unread message removed for age also lowers the unread
									// total.
									if(!driverMessage.isRead){
										General.session.iUnreadMessages--;
									}
								}
							}
						}

						updatedMessageList.removeAll(removeMessageList);
					}

					General.session.myMessages = updatedMessageList;

					// see if any old ones are selected and then select them
					// for a later delete
					if (null != General.session.myMessages && null != adapter) {
						int iCount = adapter.getCount();
						for (int i = 0; i < iCount; i++) {
							DriverMessage drivermessage = (DriverMessage) adapter.getItem(i);
							if (drivermessage.isSelected) {
								int itemId = drivermessage.MessageId;
								for (int z = 0; z < serverMessagesList.size(); z++) {
									if (itemId == serverMessagesList.get(z).MessageId) {
										serverMessagesList.get(z).isSelected = true;
										break;
									}

								}// endifor

							}// end if

						}// end for

					}

					try {
						// This inner variable shadows the task's adapter field and redraws
						// whatever adapter the list holds now.
						MessageListAdapter adapter = (MessageListAdapter) (activityReference.get().lstvMessages
								.getAdapter());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}


					try {

						// Considers a popup only for the newest message at the front of the list.
						if(General.session.myMessages != null && General.session.myMessages.size() > 0) {

							// Only messages with DeliveryType 1 open PopupMessageActivity.
							if (General.session.myMessages.get(0).DeliveryType == 1) {

								// The popup opens only when the list grew during this fetch, as
								// measured against the snapshot from onPreExecute.
								if (General.session.iMessageCount < General.session.myMessages.size()) {

									Intent iMessageDetailActivity = new Intent(
											activityReference.get(),
											PopupMessageActivity.class);

									DriverMessage dmSession  = new DriverMessage();

									 dmSession = General.session.myMessages.get(0);

									// An unread message is shown once; it is then marked read in
									// memory so later fetches do not show it again.
									if (!dmSession.isRead) {

										String sDate = General.dayFormat().format(dmSession.InsertDateTime)
												+ " at "
												+ General.formatTime(dmSession.InsertDateTime)
												+ " ("
												+ General.secondsToString((Long) (System
												.currentTimeMillis() - (dmSession
												.InsertDateTime.getTime()))) + ") ";

										Bundle b = new Bundle();
										// The id goes in as an int here, while
										// MessageDetailActivity receives a string id from the long
										// click.
										b.putInt("MessageId", dmSession.MessageId);
										b.putString("MessageDateTime", sDate);
										b.putString("MessageFrom",
												String.valueOf(dmSession.MessageFrom));
										b.putString("MessageDetail", dmSession.MessageDetail);

										iMessageDetailActivity.putExtras(b);

										activityReference.get().startActivity(iMessageDetailActivity);

										General.session.myMessages.get(0).isRead = true;
									}

								}
							}
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}

					// Rebinding happens only after a successful fetch; BindData also resets the
					// selection count and redraws.
					activityReference.get().BindData();
				}// end server messages null
				activityReference.get().ShowMessages();

				try {
					activityReference.get().ShowZones();
				} catch (Exception e1) {
					General.LogError(e1);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {

				activityReference.get().prgbMessages.setVisibility(View.GONE);

				// Cleared last so Timer_Tick can start the next fetch.
				activityReference.get().isStartedBinding = false;

			} catch (Exception ex) {
				/***/
			}

		}
	}

	/**
	 * Service callback; here it only logs in debug builds.
	 */
	public void gpsLocationRefreshed(Location location) {
		if (General.isDebugging) {
			Log.e("autobookincallbacks", "MessagesActivity - gpsLocationRefreshed");
		}
	}

	/**
	 * Service callback with no work on this screen.
	 */
	public void autoBookinScreenRefresh() {

	}

	/**
	 * callback for refreshing the message list
	 */
	public void updateMessages(ArrayList<DriverMessage> updatedMessages) {

		try {

			if (General.isDebugging) {
				Log.e("autobookincallbacks", "MessageActivity - updateMessages");
			}

			// Both branches only redraw the current adapter; the list passed in is not merged
			// here, because the bind task owns the session list.
			if (General.session.myMessages != null) {
				try {
					if (lstvMessages != null) {
						MessageListAdapter adapter = (MessageListAdapter) (lstvMessages
								.getAdapter());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}
			}

			if (updatedMessages != null && updatedMessages.size() > 0) {
				try {
					if (lstvMessages != null) {
						MessageListAdapter adapter = (MessageListAdapter) (lstvMessages
								.getAdapter());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}

			}// end updatedmessages !null

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	protected void SaveSelectedMessage(String sMessageId) {
		try {

			// Ids are kept as ";a;b;". The first save of 12 gives ";12;", and a later save of 7
			// appends "7;" to give ";12;7;".
			String sMessageIds = General.GetFromDevice("SelectedMessageIds");

			if (sMessageIds.length() > 0) {

				sMessageIds += sMessageId + ";";

			} else {
				sMessageIds = sMessageIds + ";" + sMessageId + ";";
			}

			General.SaveToDevice("SelectedMessageIds", sMessageIds);

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}// end save selected messageid

	protected void RemoveSelectedMessage(String sMessageId) {
		try {

			String sMessageIds = General.GetFromDevice("SelectedMessageIds");

			// Replacing ";12;" with ";" keeps the separators in place: ";12;7;" becomes ";7;". An
			// empty id clears every selection.
			if (sMessageId.length() > 0) {

				sMessageIds = sMessageIds.replace(";" + sMessageId + ";", ";");

			} else {
				// remove all
				sMessageIds = "";
			}

			General.SaveToDevice("SelectedMessageIds", sMessageIds);

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}// end remove selected messageid

	public void ShowDelete(boolean visible) {

		try {

			Animation slide_to_bottom = null;
			// Animates only on a real change: slides down when hiding a visible button and slides
			// up when showing a hidden one; a request that matches the current state does nothing.
			if (btnDelete.getVisibility() == View.VISIBLE && !visible) {
				slide_to_bottom = AnimationUtils.loadAnimation(this,
						R.anim.slide_to_down);
				btnDelete.setVisibility(View.GONE);
			}

			else if (btnDelete.getVisibility() == View.GONE && visible) {
				slide_to_bottom = AnimationUtils.loadAnimation(this,
						R.anim.slide_from_bottom);
				btnDelete.setVisibility(View.VISIBLE);
			}

			if (slide_to_bottom != null) {
				btnDelete.startAnimation(slide_to_bottom);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	/**
	 * Left empty on purpose, so the back key stays on this screen.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	/**
	 * Draws one row per DriverMessage from the list it is given, and wires each row's trash can
	 * and delete checkbox; the list is the session list passed in by BindData.
	 */
	public class MessageListAdapter extends BaseAdapter {
		private ArrayList<DriverMessage> Messages;
		private LayoutInflater mInflater;

		/**
		 * Cached view lookups for a recycled row, stored in the row's tag.
		 */
		class ViewHolder {
			LinearLayout llMain;
			TextView txvDate, txvSubject;
			ImageButton btnTrashCan;
			CheckBox chkDelete;
			Boolean IsRead;
			ImageView imgvRead;
		}

		public MessageListAdapter(ArrayList<DriverMessage> Messages, Context context) {
			this.Messages = Messages;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id; rows are found by position, not by MessageId.
			return position;
		}

		@Override
		public int getCount() {
			return Messages.size();
		}

		@Override
		public Object getItem(int position) {
			return Messages.get(position);
		}

		@Override
		public View getView(final int iPosition, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			String sDate = "";

			try {

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.messagelistview,	null);
					holder = new ViewHolder();
					holder.llMain = (LinearLayout)convertView.findViewById(R.id.llMain);
					holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
					holder.txvSubject = (TextView) convertView.findViewById(R.id.txvSubject);
					holder.btnTrashCan = (ImageButton) convertView.findViewById(R.id.btnTrashCan);
					holder.chkDelete = (CheckBox) convertView.findViewById(R.id.chkDelete);
					holder.imgvRead = (ImageView) convertView.findViewById(R.id.imgvRead);

					convertView.setTag(holder);

					setZoomTextSize(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				DriverMessage dm = new DriverMessage();

				// The recycled view is filled again from the message at this position.
				dm = (DriverMessage) Messages.get(iPosition);

				sDate = General.dayFormat().format(dm.InsertDateTime) + " at "
						+ General.formatTime(dm.InsertDateTime) + " ("
						+ General.secondsToString((Long) (System.currentTimeMillis() - (dm.InsertDateTime.getTime())))
						+ ") ";


				sDate = sDate + " from " + dm.MessageFrom;

				holder.txvDate.setText(sDate);

				String sOriginalSubject = dm.MessageDetail;

				String sSubject = sOriginalSubject;

				// The test is >=, so a subject exactly at the limit also gets "...": with a limit
				// of 105, a 105-character subject shows those 105 characters plus "...".
				if (sSubject.length() >= iMessageMaximumLength) {
					sSubject = sSubject.substring(0, iMessageMaximumLength)
							+ "...";
				}

				holder.txvSubject.setText(sSubject);

				holder.IsRead = dm.isRead;
				final boolean isSelected = dm.isSelected;

				// The trash can deletes just this row's message by id, without a confirmation
				// dialog.
				holder.btnTrashCan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						DriverMessage dm = (DriverMessage) Messages.get(iPosition);
						int iMessageId = dm.MessageId;

						new AsyncProcessDeleteMessages()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iMessageId));

					}
				});

				// The listener is set before setChecked below, so restoring a recycled checkbox
				// runs it with the row's own value and recounts the selection.
				holder.chkDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
					{
						try {
							DriverMessage item = (DriverMessage) Messages.get(iPosition);

							item.isSelected = isChecked;

							closeOptionsMenu();

							if (item.isSelected) {

								SaveSelectedMessage(String.valueOf(item.MessageId));
							} else if (General.session.iNoOfSelectedMessageForDelete > 0) {

								RemoveSelectedMessage(String.valueOf(item.MessageId));

							}

							// Recounts checked rows from scratch on every change instead of adding
							// or subtracting, so the count stays right even when the listener runs
							// again for a row.
							General.session.iNoOfSelectedMessageForDelete = 0;
							for (int i=0;i<Messages.size();i++){
								if (Messages.get(i).isSelected){
									General.session.iNoOfSelectedMessageForDelete++;
								}
							}

							if (null != btnDelete) {
								if (General.session.iNoOfSelectedMessageForDelete > 0) {

									ShowDelete(true);

								} else {

									ShowDelete(false);

								}
							}
						} catch (java.lang.Exception ex) {
							/***/
						}
					}
				});

				holder.chkDelete.setChecked(isSelected);

				// Read rows get plain grey text and the read icon; unread rows get bold black
				// subjects and navy dates. The provider colours below can override these colours.
				if (holder.IsRead) {
					holder.txvSubject.setTypeface(Typeface.DEFAULT);
					holder.txvSubject.setTextColor(Color.GRAY);
					holder.txvDate.setTextColor(Color.GRAY);
					holder.imgvRead
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icomsgread));

				} else {
					holder.txvSubject.setTypeface(Typeface.DEFAULT_BOLD);
					holder.txvSubject.setTextColor(Color.BLACK);
					holder.txvDate.setTextColor(Color.parseColor("#000079"));//navy color
                	try {
                		holder.imgvRead
                		.setImageDrawable(getResources().getDrawable(
                				R.drawable.icomsgunread));
                	} catch (Exception ex) {
                		General.SendError(ex);
                	}

				}

				try {
					final DriverMessage messages = new DriverMessage();

					int messageType =  Messages.get(iPosition).MessageType;
					// Without tab settings only the default read and unread styling above applies.
					if(General.session.getProviderSettings().messagesTabSettings == null) {
						return convertView;
					}
					else if(messageType == 0) {
						// Each type's setting is split on ";" into at least ten "hex,opacity"
						// entries. Unread rows use 0 and 1 for the subject background and text, 4
						// and 5 for the date, and 8 for the row; read rows use 2, 3, 6, 7 and 9.
						String[] normalMessagesParameters = General.session.getProviderSettings().messagesTabSettings.messagesListRowColorMessageTypeNormal.split(";");
						if(normalMessagesParameters != null && normalMessagesParameters.length > 0) {
							if(holder.IsRead) {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[2].split(",");
									String[] arrayTextColor = normalMessagesParameters[3].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[6].split(",");
									arrayTextColor = normalMessagesParameters[7].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[9].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
							else {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[0].split(",");
									String[] arrayTextColor = normalMessagesParameters[1].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[4].split(",");
									arrayTextColor = normalMessagesParameters[5].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[8].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
						}
					}
					// Types 1, 2 and 3 repeat the same index layout, each with its own setting
					// string; other type values keep the default styling.
					if(messageType == 1) {
						String[] normalMessagesParameters = General.session.getProviderSettings().messagesTabSettings.messagesListRowColorMessageTypePersonal.split(";");
						if(normalMessagesParameters != null && normalMessagesParameters.length > 0) {
							if(holder.IsRead) {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[2].split(",");
									String[] arrayTextColor = normalMessagesParameters[3].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[6].split(",");
									arrayTextColor = normalMessagesParameters[7].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[9].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
							else {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[0].split(",");
									String[] arrayTextColor = normalMessagesParameters[1].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[4].split(",");
									arrayTextColor = normalMessagesParameters[5].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[8].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
						}
					}
					if(messageType == 2) {
						String[] normalMessagesParameters = General.session.getProviderSettings().messagesTabSettings.messagesListRowColorMessageTypeFleetManual.split(";");
						if(normalMessagesParameters != null && normalMessagesParameters.length > 0) {
							if(holder.IsRead) {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[2].split(",");
									String[] arrayTextColor = normalMessagesParameters[3].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[6].split(",");
									arrayTextColor = normalMessagesParameters[7].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[9].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
							else {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[0].split(",");
									String[] arrayTextColor = normalMessagesParameters[1].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[4].split(",");
									arrayTextColor = normalMessagesParameters[5].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[8].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
						}
					}
					if(messageType == 3) {
						String[] normalMessagesParameters = General.session.getProviderSettings().messagesTabSettings.messagesListRowColorMessageTypeFleetAuto.split(";");
						if(normalMessagesParameters != null && normalMessagesParameters.length > 0) {
							if(holder.IsRead) {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[2].split(",");
									String[] arrayTextColor = normalMessagesParameters[3].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[6].split(",");
									arrayTextColor = normalMessagesParameters[7].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[9].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
							else {
								try{
									String[] arrayBackgroundColor = normalMessagesParameters[0].split(",");
									String[] arrayTextColor = normalMessagesParameters[1].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvSubject);
									arrayBackgroundColor = normalMessagesParameters[4].split(",");
									arrayTextColor = normalMessagesParameters[5].split(",");
									parseTextAndBackgroundColors(arrayBackgroundColor, arrayTextColor, holder.txvDate);

									String[] arrayHighlightColor = normalMessagesParameters[8].split(",");
									parseRowBackgroundColor(arrayHighlightColor, holder.llMain);
								}catch(Exception e) {
									General.LogError(e);
								}
							}
						}
					}
				}
				catch(Exception e) {
					General.LogError(e);
				}
			} catch (Exception ex) {
				General.SendError(ex);
				if (ex != null) {
					General.ShowMessage(MessageActivity.this, "Error", ex.getMessage());
				}
			}
			return convertView;
		}

		private void setZoomTextSize(ViewHolder holder){
			String date_text_size = getResources().getString(R.dimen.messages_list_date_text_size);
			// Parses the dimension's text form up to its last dot, so a value like "14.0sp" gives
			// 14. That value is multiplied by the stored zoom factor: 14 at a zoom of 1.5 gives
			// 21.
			double date_text_dimension = Double.valueOf(date_text_size.substring(0, date_text_size.lastIndexOf('.')));

			String message_text_size = getResources().getString(R.dimen.message_text_display_size);
			double message_text_dimension = Double.valueOf(message_text_size.substring(0, message_text_size.lastIndexOf('.')));

			double message_tab_zoom_factor = 1;
			// With no stored zoom factor the sizes stay at 1x; a stored value that is not a number
			// throws, and getView's catch handles it.
			if(!General.GetFromDevice("MessageTabZoomFactor").isEmpty()){
				message_tab_zoom_factor = Double.valueOf(General.GetFromDevice("MessageTabZoomFactor"));
			}
			date_text_dimension = date_text_dimension * message_tab_zoom_factor;
			message_text_dimension = message_text_dimension * message_tab_zoom_factor;

			holder.txvDate.setTextSize((float)date_text_dimension);
			holder.txvSubject.setTextSize((float)message_text_dimension);
		}

		/**
		 * Reads a "hex,opacity" pair and paints the whole row, putting the alpha digits in front
		 * of the hex colour.
		 */
		private void parseRowBackgroundColor(String[] arrayBackgroundColor,LinearLayout llMain) {

			String sBackgroundColor = arrayBackgroundColor[0];
			float fl_BackgroundColor = Float.valueOf(arrayBackgroundColor[1]);

			String sOpacity_BackgroundColor;
			// Opacity 0 gives the "00" alpha prefix and 1 gives no prefix, which Color.parseColor
			// treats as opaque. Other values are scaled to 0-255 and put in front as two hex alpha
			// digits, so 0.5 becomes "80".
			if(fl_BackgroundColor == 0.0){
				sOpacity_BackgroundColor = "00";
			}else if(fl_BackgroundColor == 1.0){
				sOpacity_BackgroundColor = "";
			}else{
				sOpacity_BackgroundColor = String.format("%02X", Math.round(fl_BackgroundColor * 255));
			}

			llMain.setBackgroundColor(Color.parseColor("#" + sOpacity_BackgroundColor + sBackgroundColor));
		}

		private void parseTextAndBackgroundColors(String[] arrayUnreadDetailColorBackground,String[] arrayUnreadDetailColorText, TextView txvSubject) {

			String sBackgroundUnreadDetailColor = arrayUnreadDetailColorBackground[0];
			float fl_BackgroundUnreadDetailColor = Float.valueOf(arrayUnreadDetailColorBackground[1]);

			String sOpacityUnreadDetailColorBackground;
			if(fl_BackgroundUnreadDetailColor == 0.0){
				sOpacityUnreadDetailColorBackground = "00";
			}else if(fl_BackgroundUnreadDetailColor == 1.0){
				sOpacityUnreadDetailColorBackground = "";
			}else{
				sOpacityUnreadDetailColorBackground = String.format("%02X", Math.round(fl_BackgroundUnreadDetailColor * 255));
			}

			// The text colour uses the same opacity rule as the background: 0 gives "00", 1 gives
			// no alpha digits, and other values are scaled to two hex digits.
			String sTextUnreadDetailColor = arrayUnreadDetailColorText[0];
			String sOpacityDetailColor = arrayUnreadDetailColorText[1];
			float fl_TextUnreadDetailColor = Float.valueOf(arrayUnreadDetailColorText[1]);

			String sOpacityUnreadDetailColor = "";
			if(fl_TextUnreadDetailColor == 0.0){
				sOpacityUnreadDetailColor = "00";
			}else if(fl_TextUnreadDetailColor != 1.0){
				sOpacityUnreadDetailColor = String.format("%02X", Math.round(fl_TextUnreadDetailColor * 255));
			}

			txvSubject.setTextColor(Color.parseColor("#" +  sOpacityUnreadDetailColor + sTextUnreadDetailColor));
			txvSubject.setBackgroundColor(Color.parseColor("#" + sOpacityUnreadDetailColorBackground + sBackgroundUnreadDetailColor));
		}


	}

	/**
	 * Lists the canned message codes in the send dialog, with a Send button for codes needing no
	 * text and a Compose button for the rest.
	 */
	private class MessageCodeAdapter extends BaseAdapter {

		private ArrayList<MessagesListDataItem> Items;
		private LayoutInflater mInflater;

		public MessageCodeAdapter(ArrayList<MessagesListDataItem> Zones, Context context) {
			try {
				this.Items = Zones;
				mInflater = LayoutInflater.from(context);
				// Clears every selected flag and then selects the first code; an empty list throws
				// on get(0), and the catch reports it.
				Iterator<MessagesListDataItem> it = this.Items.iterator();
				while (it.hasNext()) {
					MessagesListDataItem toselect = it.next();
					toselect.selected = false;
				}
				Items.get(0).selected = true;

			} catch (Exception ex) {
				General.SendError(ex);

			}
		}

		public ArrayList<MessagesListDataItem> getItems() {
			return this.Items;
		}

		/**
		 * Returns the first item whose flag is set, or null when none is.
		 */
		public MessagesListDataItem getSelectedItem() {
			Iterator<MessagesListDataItem> it = this.Items.iterator();
			while (it.hasNext()) {
				MessagesListDataItem toselect = it.next();
				if (toselect.selected == true) {
					return toselect;
				}
			}
			return null;

		}

		/**
		 * Sets the flag of the given index and the opposite flag on every other item:
		 * setSelected(2, true) selects only item 2, while setSelected(2, false) selects all items
		 * but 2.
		 */
		public void setSelected(int iZoneId, boolean isChecked2) {
			for (int x = 0; x < this.Items.size(); x++) {
				if (x == iZoneId) {
					this.Items.get(x).selected = isChecked2;
				} else {
					this.Items.get(x).selected = !isChecked2;
				}
			}

		}

		@Override
		public int getCount() {
			return Items.size();
		}

		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int iPosition, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			try {

				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.messagelist_customsingleselectlistview, null);
					holder = new ViewHolder();
					holder.txvTitle = (TextView) convertView
							.findViewById(R.id.txvTitle);

					holder.btnSendCompose = (Button) convertView
							.findViewById(R.id.btnSendCompose);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final MessagesListDataItem item = (MessagesListDataItem) Items
						.get(iPosition);

				holder.txvTitle.setText(item.Code + " " + item.Title);

				// Codes with no extra input are sent straight from the row; the others open the
				// compose screen.
				if (!item.isExtraInputPossible && !item.isExtraInputRequired) {

					holder.btnSendCompose.setText(getResources().getString(R.string.text_button_send));

					holder.btnSendCompose
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									String sSendCode = item.Code;

									// Sends only the code, with three empty strings for the other
									// task arguments; the result goes through the same
									// sendMessageFinished path as a compose result.
									new AsyncProcessSendMessage(
											new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
												@Override
												public void processFinish(
														SoapObject result,
														String resultCode) {
													try {
														General.sendMessageFinished(
																MessageActivity.this,
																result,
																resultCode,
																dialogSendMessage);
													} catch (java.lang.Exception ex) {

													}
												}

											})
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sSendCode, "", "",
													"");

								}
							});

				} else {

					// Compose passes the code, its title and the required flag to
					// MessageSendExtraInputActivity; request code 62 brings the text back to
					// onActivityResult for sending.
					holder.btnSendCompose.setText(getResources().getString(R.string.text_button_compose));

					holder.btnSendCompose
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent iMessageDetailActivity = new Intent(
											MessageActivity.this,
											MessageSendExtraInputActivity.class);

									iMessageDetailActivity.putExtra("SendCode",
											item.Code);
									iMessageDetailActivity.putExtra(
											"ExtraInput", item.Title);
									iMessageDetailActivity
											.putExtra(
													"ExtraInputRequired",
													item.isExtraInputRequired);

									startActivityForResult(
											iMessageDetailActivity, 62);
								}
							});

				}

			} catch (Exception ex) {
				General.SendError(ex);
			}

			return convertView;
		}

		class ViewHolder {
			TextView txvTitle;
			Button btnSendCompose;
		}

	}
}
