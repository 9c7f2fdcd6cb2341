/*
 * An Android screen where the driver picks the payment method for the session's selected job and,
 * for a card method, types or swipes card details through a uniMag reader. onCreate reads the job
 * from General.session and starts AsyncProcessLoadAccounts. That task sets selectedAccount and
 * then starts AsyncProcessLoadPaymentMethods, whose result is bound to the list; binding
 * preselects the row that matches the job's back-office code. Save validates card input when
 * needed and runs one of two SOAP submit tasks, chosen by CreditCardSubmitOption. On success those
 * tasks replace the session's job detail and pricing. The form, the reader callbacks and the
 * submit tasks share state through selectedPaymentMethodItem, sCode and newDateWithoutNumber.
 */
package orissa.GroundWidget.LimoPad;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.Common;
import IDTech.MSR.uniMag.uniMagReader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitCreditCardSwipeInput;

public class RideOverPaymentOptions extends HeaderActivity {
	Button btnCancel, btnSave;
	LinearLayout llCardNo, llName, llExpDate, llCardSecurityCode;
	ListView lstvPaymentMethods;
	TextView txvHeading, tvResNo, tvAmount;
	private TextView tvReader, tvReaderStatus;

	EditText etCardData, etHolderName, etCardSecurityCodeData;
	Switch switchCardAvailable;
	TextView tvExpDateData, tvReset;
	TextView tvPaymentMethodLabel = null;

	/* For Unimag Means */
	private uniMagReader myUniMagReader = null;
	/**
	 * Back-office code of the current choice. It starts as the job's code, changes on each row
	 * tap, and getView compares it to highlight a freshly inflated row.
	 */
	String sCode = "";
	/**
	 * Dialog most recently opened from the expiry row; listenerDialog reads its year and month, so
	 * it must be assigned before that listener runs.
	 */
	private DateDialog dateDialog = null;
	/**
	 * Expiry value that the submit tasks send, held as the first day of a month with month index
	 * 0-11. The reset, the date dialog and a swipe all overwrite it.
	 */
	private GregorianCalendar newDateWithoutNumber = null;
	/**
	 * Current payment-method choice. It starts empty, is filled in place when the list binds a
	 * matching row, and is replaced by the list item on a tap. Save reads IsCreditCard from it to
	 * decide whether to validate.
	 */
	EnterNewRidePaymentMethod selectedPaymentMethodItem = null;
	LinearLayout llNewRideCreditCardInfo;
	/**
	 * Job taken from the session in onCreate; the accounts task compares account display codes
	 * against its AccountCode.
	 */
	Job jobDetails = null;
	/**
	 * Account whose AccountDisplayCode matches the job. If none matches, it is an empty
	 * placeholder, and its codes are sent when payment methods are loaded.
	 */
	EnterNewRideAccount selectedAccount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Phones get MyTheme; tablets keep the default theme and are sized as a dialog later
			// by SetHeightWidth.
			if (General.isTablet(this)) {
			} else {
				super.setTheme(R.style.MyTheme);
			}
			// Android only accepts a window feature request before content is set, so this must
			// come before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rideover_paymentoptions);
			super.onCreate(savedInstanceState);

			SetHeightWidth();
			// When the screen is shown as a dialog, a tap outside it does not close it; only
			// Cancel or a successful submit ends it.
			setFinishOnTouchOutside(false);

			// Shared account list is replaced, not cleared, because AsyncProcessLoadAccounts
			// appends to it and must not keep accounts from an earlier visit.
			General.EnterNewRideAccounts = new ArrayList<EnterNewRideAccount>();

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSave = (Button) findViewById(R.id.btnSave);
			llCardNo = (LinearLayout) findViewById(R.id.llCardNo);
			llName = (LinearLayout) findViewById(R.id.llName);
			llCardSecurityCode = (LinearLayout) findViewById(R.id.llCardSecurityCode);
			llExpDate = (LinearLayout) findViewById(R.id.llExpDate);
			llExpDate.setOnClickListener(listenerForDatePicker);
			lstvPaymentMethods = (ListView) findViewById(R.id.lstvPaymentMethods);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			tvResNo = (TextView) findViewById(R.id.tvResNo);
			tvAmount = (TextView) findViewById(R.id.tvAmount);

			tvReader = (TextView) findViewById(R.id.tvReader);
			tvReaderStatus = (TextView) findViewById(R.id.tvReaderStatus);
			tvReset = (TextView) findViewById(R.id.tvReset);
			// Reset puts the card fields back to their defaults and restarts listening for a
			// swipe, so a bad swipe can be redone.
			tvReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resetCreditCardInfo();
					if (myUniMagReader != null) {
						myUniMagReader.startSwipeCard();
					}
				}
			});

			// Manual reconnect for the reader; any exception, including one thrown before the
			// reader exists, is passed to General.SendError.
			tvReader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						myUniMagReader.connect();
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});

			etCardData = (EditText) findViewById(R.id.etCardData);
			etHolderName = (EditText) findViewById(R.id.etHolderName);
			tvExpDateData = (TextView) findViewById(R.id.tvExpDateData);
			etCardSecurityCodeData = (EditText) findViewById(R.id.etCardSecurityCodeData);
			tvPaymentMethodLabel = (TextView) findViewById(R.id.tvPaymentMethodLabel);

			switchCardAvailable = (Switch) findViewById(R.id.switchCardAvailable);

			txvHeading.setText(getString(R.string.header_select_payment_method));
			// Fresh shared list for payment methods; PaymentMethodListAdapter holds a reference to
			// this same list once Bind runs.
			General.EnterNewRidePaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
			// Placeholder choice holding only the job's code until the list binding or a tap fills
			// it.
			selectedPaymentMethodItem = new EnterNewRidePaymentMethod();
			llNewRideCreditCardInfo = (LinearLayout) findViewById(R.id.llNewRideCreditCardInfo);

			/* Attach Events */
			attachEvents();

			try {
				// Any failure while reading the job is reported, and setup continues with sCode
				// still empty, so no row will be preselected.
				jobDetails = General.session.SelectedJobDetail.JobDetail;
				sCode = jobDetails.BackofficePaymentMethodCode;
				selectedPaymentMethodItem.BackofficePaymentMethodCode = jobDetails.BackofficePaymentMethodCode;
				tvResNo.setText("Res# " + jobDetails.ResNo);
				// Float.valueOf parses the stored total and %.2f keeps two decimals, so a total of
				// 45.5 shows as 45.50 after the currency symbol.
				tvAmount.setText("Amount "
						+ General.session.SelectedJobDetail.JobDetail.CurrencySymbol
						+ String.format("%.2f",
								Float.valueOf(General.session.SelectedJobDetail.ridePricingDetail.InvoiceTotal)));

				// When the job's PaymentMethod value is 1, the card panel starts visible without
				// waiting for a row tap.
				if (jobDetails.PaymentMethod == 1) {
					llNewRideCreditCardInfo.setVisibility(View.VISIBLE);
					if (myUniMagReader != null) {
						myUniMagReader.startSwipeCard();
					}
				}

				// Fills the card form with defaults: the current month as expiry, the passenger's
				// name, and empty number and security code.
				resetCreditCardInfo();
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Starts the async chain accounts → payment methods → list binding; nothing below
			// waits for it.
			loadAccounts();

			// Makes the enclosing scroll container let the list keep its own touch gestures;
			// returning false lets the list still handle the event normally.
			lstvPaymentMethods.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for ScrollView
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			try {
				// The reader is set up only after every view exists, because its callbacks write
				// to tvReaderStatus and the card fields.
				runAsyncInitializeReader();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// Passes the container three levels above the heading to General.setupUI.
			View view = (View) txvHeading.getParent().getParent()
					.getParent();
			General.setupUI(view, RideOverPaymentOptions.this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Called at startup and by the Reset link. Clearing the fields and moving the expiry back to
	 * the current month keeps newDateWithoutNumber and the shown expiry text in step.
	 */
	private void resetCreditCardInfo() {
		try {
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is 0-based, so in August this builds 1 Aug of the current year.
			newDateWithoutNumber = getNewDateMonthAndYear(
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

			etCardData.setText("");
			etCardSecurityCodeData.setText("");
			// Checking the switch fires the listener set in attachEvents only if the state
			// changes, which shows the four card rows again after the driver turned the switch
			// off.
			switchCardAvailable.setChecked(true);
			// The holder name defaults to the passenger's first and last name joined by a space.
			etHolderName
					.setText(General.session.SelectedJobDetail.JobDetail.PassengerFirstName
							+ " "
							+ General.session.SelectedJobDetail.JobDetail.PassengerLastName);

			// "MMM yyyy" renders 1 Aug 2027 as "Aug 2027", the same format the date dialog and a
			// swipe produce.
			String sNewDate = new SimpleDateFormat("MMM yyyy")
					.format(newDateWithoutNumber.getTime());
			updateDate(sNewDate);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Wires the buttons, the list and the card-available switch. It runs before the job is read,
	 * so every listener exists before the first reset toggles the switch.
	 */
	private void attachEvents() {
		try {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Check if credit card. Perform validations
					if (selectedPaymentMethodItem.IsCreditCard
							&& switchCardAvailable.isChecked()) {
						// Only a card method with the card present is validated. With the switch
						// off, or with a non-card method, the data is submitted straight away.
						if (isValidCreditCard())
							setResult();
					} else {
						// Save to the server
						setResult();
					}
				}
			});

			lstvPaymentMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// The tapped item comes from the adapter, so it is the sorted list entry
						// itself and not a copy.
						PaymentMethodListAdapter adapter = (PaymentMethodListAdapter) lstvPaymentMethods
								.getAdapter();
						selectedPaymentMethodItem = ((EnterNewRidePaymentMethod) adapter
								.getItem(position));

						// Clears the marker and orange text from every visible row before
						// highlighting the tapped one, so only one row looks selected.
						for (int i = 0; i < General.EnterNewRidePaymentMethods
								.size(); i++) {
							View v = (View) lstvPaymentMethods.getChildAt(i);
							((ImageView) v.findViewById(R.id.imgSelected))
									.setVisibility(View.GONE);
							((TextView) v.findViewById(R.id.txvPaymentMethodName))
									.setTextColor(getResources().getColor(
											R.color.color_black));
						}
						// sCode now follows the tap, so a row inflated later highlights this
						// method rather than the job's original one.
						sCode = selectedPaymentMethodItem.BackofficePaymentMethodCode;
						((ImageView) view.findViewById(R.id.imgSelected))
								.setVisibility(View.VISIBLE);
						((TextView) view.findViewById(R.id.txvPaymentMethodName))
								.setTextColor(getResources().getColor(
										R.color.color_orange));

						// Check credit card info need to be displayed
						if (selectedPaymentMethodItem.IsCreditCard) {
							// A card method shows the card panel and arms the swipe. Any other
							// method hides the panel and stops listening. Both branches skip the
							// reader when it is not yet created.
							llNewRideCreditCardInfo.setVisibility(View.VISIBLE);
							if (myUniMagReader != null) {
								myUniMagReader.startSwipeCard();
							}
						} else {
							llNewRideCreditCardInfo.setVisibility(View.GONE);
							if (myUniMagReader != null) {
								myUniMagReader.stopSwipeCard();
							}
						}
					} catch (Exception ex) {
						General.SendError(ex);

						if (ex != null) {
							General.ShowMessage(RideOverPaymentOptions.this,
									"Error 1", ex.getMessage());
							General.SendError(ex);
						}
					}
				}
			});

			try {
				switchCardAvailable
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// With the card marked as not present, the number, name, expiry
								// and security code rows are hidden; the values they hold are
								// still read by the submit tasks.
								if (!isChecked) {
									llCardNo.setVisibility(View.GONE);
									llName.setVisibility(View.GONE);
									llExpDate.setVisibility(View.GONE);
									llCardSecurityCode
											.setVisibility(View.GONE);
								} else {
									llCardNo.setVisibility(View.VISIBLE);
									llName.setVisibility(View.VISIBLE);
									llExpDate.setVisibility(View.VISIBLE);
									llCardSecurityCode
											.setVisibility(View.VISIBLE);
								}
							}
						});
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Starting expiry is the current month, so a card form that is never touched still
			// submits a date.
			Calendar cal = Calendar.getInstance();
			newDateWithoutNumber = getNewDateMonthAndYear(
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

		} catch (Exception ex) {
			General.SendError(ex);
			if (ex != null) {
				General.ShowMessage(RideOverPaymentOptions.this, "Error 2",
						ex.getMessage());
				General.SendError(ex);
			}
		}
	}

	/**
	 * Shows each payment method as "description (code)" with a marker on the method that matches
	 * sCode. It reads the list it is given by reference, so later changes to that list show up
	 * when the list redraws.
	 */
	private class PaymentMethodListAdapter extends BaseAdapter {
		private ArrayList<EnterNewRidePaymentMethod> paymentMethods;
		private LayoutInflater mInflater;

		public PaymentMethodListAdapter(
				ArrayList<EnterNewRidePaymentMethod> PaymentMethods,
				Context _context) {
			this.paymentMethods = PaymentMethods;
			this.mInflater = LayoutInflater.from(_context);
		}

		@Override
		public int getCount() {
			return paymentMethods.size();
		}

		@Override
		public Object getItem(int position) {
			return paymentMethods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			super.getViewTypeCount();

			try {
				// Text, marker and colour are set only when a row is inflated; a recycled
				// convertView is returned as it came, holding what it was given when created.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.paymentmethod_listview_gray_sub,
							null);

					viewHolder = new ViewHolder();
					viewHolder.txvPaymentMethodName = (TextView) convertView
							.findViewById(R.id.txvPaymentMethodName);
					viewHolder.imgSelected = (ImageView) convertView
							.findViewById(R.id.imgSelected);

					viewHolder.txvPaymentMethodName
							.setText(paymentMethods.get(position).DisplayDescription
									+ " ("
									+ paymentMethods.get(position).BackofficePaymentMethodCode
									+ ")");
					viewHolder.imgSelected.setVisibility(View.GONE);

					// A row whose code equals sCode is drawn as selected, and its fields are
					// copied into selectedPaymentMethodItem. This is how the job's existing method
					// becomes the choice, including its IsCreditCard flag, without a tap.
					if (sCode
							.equals(paymentMethods.get(position).BackofficePaymentMethodCode)) {
						viewHolder.imgSelected.setVisibility(View.VISIBLE);
						viewHolder.txvPaymentMethodName.setTextColor(
								getResources().getColor(R.color.color_orange));

						selectedPaymentMethodItem.BackofficePaymentMethodCode = paymentMethods
								.get(position).BackofficePaymentMethodCode;
						selectedPaymentMethodItem.DisplayDescription = paymentMethods
								.get(position).DisplayDescription;
						selectedPaymentMethodItem.DisplayOrder = paymentMethods
								.get(position).DisplayOrder;
						selectedPaymentMethodItem.IsCreditCard = paymentMethods
								.get(position).IsCreditCard;
					}

					// The holder is stored in the row's tag so a recycled row can be recognised
					// without another findViewById.
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();

				}
			} catch (Exception ex) {
				General.SendError(ex);

				if (ex != null) {
					General.ShowMessage(RideOverPaymentOptions.this,
							"Error 4", ex.getMessage());
					General.SendError(ex);
				}
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's name text and selection marker so they are looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView txvPaymentMethodName;
		ImageView imgSelected;
	}

	private void setResult() {
		try {
			// A CreditCardSubmitOption of 2 selects the SubmitCreditCardSwipe2 call, which
			// finishes the screen on success; any other value selects SubmitCreditCardSwipe, which
			// opens the service acknowledgement screen.
			if (General.session.providerSettings.CreditCardSubmitOption == 2) {
				new AsyncProcessSubmitCreditCardSwipe2().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				new AsyncProcessSubmitCreditCardSwipe().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
		} catch (Exception ex) {
			General.SendError(ex);

			if (ex != null) {
				General.ShowMessage(RideOverPaymentOptions.this, "Error 3",
						ex.getMessage());
				General.SendError(ex);
			}
		}
	}

	public void loadPaymentMethods() {
		new AsyncProcessLoadPaymentMethods().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	public void loadAccounts() {
		new AsyncProcessLoadAccounts().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Attaches a new adapter over the shared method list; it is called from
	 * AsyncProcessLoadPaymentMethods.onPostExecute, after the list is filled and sorted.
	 */
	private void Bind() {
		try {
			lstvPaymentMethods.setAdapter(new PaymentMethodListAdapter(
					General.EnterNewRidePaymentMethods,
					RideOverPaymentOptions.this));
			lstvPaymentMethods.setItemsCanFocus(true);
			lstvPaymentMethods.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a message: number present,
	 * number passes Luhn, expiry not "(blank)" or empty, holder name present.
	 */
	protected boolean isValidCreditCard() {
		// Validate Card
		if (etCardData.getText().toString().trim().isEmpty()) {
			General.ShowMessage(RideOverPaymentOptions.this,
					"Payment Method",
					"Please enter Credit Card Number.");
			return false;
		}

		// The untrimmed text goes to the Luhn check, so it must contain digits only.
		if (!passesLuhnValidityCheck(etCardData.getText().toString())) {
			General.ShowMessage(RideOverPaymentOptions.this,
					"Payment Method",
					"Credit Card Number is not valid.");
			return false;
		}

		// "(blank)" is the text updateDate shows for the "Jan 0001" date, so that value counts as
		// no expiry.
		if (tvExpDateData.getText().toString().equals("(blank)")
				|| tvExpDateData.getText().toString().trim().length() == 0) {
			General.ShowMessage(RideOverPaymentOptions.this,
					"Payment Method",
					"Please enter Expiration Date.");
			return false;
		}

		if (etHolderName.getText().toString().trim().isEmpty()) {
			General.ShowMessage(RideOverPaymentOptions.this,
					"Payment Method",
					"Please enter Name on Card.");
			return false;
		}

		return true;
	}

	/**
	 * Builds a month-and-year picker seeded with the given calendar; its buttons are handled by
	 * listenerDialog.
	 */
	private DateDialog getDateDialog(GregorianCalendar calendar) {
		DateDialog dateDialog = new DateDialog(this, calendar);
		dateDialog.setViewWithoutDate(R.layout.number_picker_dialog,
				this.listenerDialog);
		return dateDialog;
	}

	/**
	 * Returns the first instant of a month. The month is 0-based as in Calendar, so (2027, 7)
	 * gives 1 Aug 2027 00:00.
	 */
	public GregorianCalendar getNewDateMonthAndYear(int year, int month) {
		GregorianCalendar temp = new GregorianCalendar();
		// clear() resets every field, so day, hour and the rest take their lowest values instead
		// of the current time.
		temp.clear();
		temp.set(Calendar.YEAR, year);
		temp.set(Calendar.MONTH, month);

		return temp;
	}

	protected void updateDate(String date) {
		// Maps the formatted text "Jan 0001" to the placeholder "(blank)"; any other text is shown
		// as given.
		if (date.equals("Jan 0001"))
			tvExpDateData.setText("(blank)");
		else
			tvExpDateData.setText(date);
	}

	private View.OnClickListener listenerForDatePicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A new dialog is built on each tap, seeded with the expiry currently held.
			dateDialog = getDateDialog(newDateWithoutNumber);
			dateDialog.show();
		}
	};

	/**
	 * Luhn checksum over a digit string, walking from the rightmost digit and doubling every
	 * second one. An empty string leaves the sum at 0 and so returns true; isValidCreditCard
	 * rejects empty input before calling this.
	 */
	public static boolean passesLuhnValidityCheck(final String input) {
		final int inputLength = input.length();

		int sum = 0;
		boolean doubleDigit = false;

		String number;

		for (int i = inputLength - 1; i >= 0; --i) {
			number = input.substring(i, i + 1);
			// Each character is parsed alone, so any non-digit, such as a space or dash, makes
			// Integer.parseInt throw NumberFormatException.
			int digit = Integer.parseInt(number);

			// Every second digit from the right is doubled
			if (doubleDigit) {
				digit *= 2;

				// If the product is greater than 9, add its digits together
				if (digit > 9) {
					// For a doubled digit of 10 to 18, this equals the sum of its two digits: 7
					// doubled is 14, and 14 % 10 + 1 = 5 = 1 + 4.
					digit = (digit % 10) + 1;
				}
			}

			// Add this number onto the sum and alternate the doubling
			sum += digit;
			doubleDigit = !doubleDigit;
		}

		// For "59": 9 adds 9, then 5 doubled is 10, giving 0 + 1 = 1, so the sum is 10 and the
		// check passes.
		return (sum % 10) == 0;
	}

	private DialogInterface.OnClickListener listenerDialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The code treats the dialog's month as 1-12, subtracting 1 before building the
			// 0-based calendar.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				int year = dateDialog.getYear();
				int month = dateDialog.getMonth();

				// A year after the current one is accepted with any month.
				if (year > Calendar.getInstance().get(Calendar.YEAR)) {
					newDateWithoutNumber = getNewDateMonthAndYear(year,
							month - 1);
					updateDate(new SimpleDateFormat("MMM yyyy")
							.format(newDateWithoutNumber.getTime()));
				} else if (month < Calendar.getInstance().get(Calendar.MONTH) + 1) {
					// Otherwise only the month is compared with the current 1-based month. If now
					// is June, picking May (5 < 6) is refused, while June or later is kept.
					General.ShowMessage(RideOverPaymentOptions.this,
							"New Payment Method",
							getString(R.string.invalid_date));

				} else {
					newDateWithoutNumber = getNewDateMonthAndYear(year,
							month - 1);
					updateDate(new SimpleDateFormat("MMM yyyy")
							.format(newDateWithoutNumber.getTime()));
				}
			}

			// Cancel only closes the dialog; the expiry held and shown stays as before.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				dateDialog.dismiss();
			}
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the tablet dialog sizing after rotation or another configuration change,
		// since the window size may have changed.
		SetHeightWidth();
	}

	/* Set Height and Width of Alert Dialog */
	public void SetHeightWidth() {
		try {
			// Only tablets are resized as a popup; phones keep the full-screen window.
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, this.getWindow());
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Sets a list's height to the total of its rows so that every row shows inside a scrolling
	 * parent. A list without an adapter is left as it is.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View view = null;
		// One view is reused for every position, and each is measured with an unspecified height
		// so it reports its natural height.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 48 px with a 1 px divider give 144 + 1 × 2 = 146 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void runAsyncInitializeReader() {
		// Despite its name, this flag holds the stored HideRecordAudioWarning setting. When it is
		// true, the permission prompt below is skipped. Boolean.parseBoolean gives false for null
		// or any text other than "true".
		boolean isNeedShowRecordAudioWarning = false;

		try {
			isNeedShowRecordAudioWarning = Boolean.parseBoolean(General
					.GetFromDevice("HideRecordAudioWarning"));
		} catch (Exception e) {
			isNeedShowRecordAudioWarning = false;
			General.LogError(e);
		}

		// The reader is set up only once RECORD_AUDIO has been granted; without it, myUniMagReader
		// stays null and the null checks elsewhere skip swipe calls.
		if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
			AsyncProcessInitializeReader asyncProcessInitializeReader = new AsyncProcessInitializeReader();
			asyncProcessInitializeReader.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else if (!isNeedShowRecordAudioWarning) {
			// Without the permission, the prompt is left to General unless the driver chose to
			// hide it.
			General.checkForRecordAudioPermissionForCardReader(this);
		}
	}

	/**
	 * Builds the reader on a pool thread, then connects it in onPostExecute on the UI thread.
	 */
	private class AsyncProcessInitializeReader extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(Void... strings) {
			initializeReader();
			return null;
		}

		@Override
		protected void onPostExecute(final Void input) {
			super.onPostExecute(input);

			try {
				// Connect runs only after initializeReader has finished, so the reader and its
				// configuration file are in place.
				myUniMagReader.connect();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

	}

	private void initializeReader() {
		// An earlier reader is unregistered and released before being replaced, so only one reader
		// is listening at a time.
		if (myUniMagReader != null) {
			myUniMagReader.unregisterListen();
			myUniMagReader.release();
			myUniMagReader = null;
		}

		// The activity is passed both as context and as the receiver of the onReceiveMsg callbacks
		// below.
		myUniMagReader = new uniMagReader(this, this, true);
		myUniMagReader.setSaveLogEnable(false);
		if (myUniMagReader != null) {
			myUniMagReader.setVerboseLoggingEnable(true);

			myUniMagReader.registerListen();
			myUniMagReader.setTimeoutOfSwipeCard(0);

			// first load the default configuration for uniMag
			String fn = getConfigurationFileFromRaw();

			// When the copy is missing, a null path is passed on to the reader instead of a path
			// that does not exist.
			if (Common.isFileExist(fn) == false) {
				fn = null;
			}

			myUniMagReader.setXMLFileNameWithPath(fn);

			/* Load the configuration for uniMag */
			myUniMagReader.loadingConfigurationXMLFile(true);
		}
	}

	/**
	 * Both getters copy the same bundled file under the same name.
	 */
	private String getConfigurationFileFromRaw() {
		return getXMLFileFromRaw("idt_unimagcfg_default.xml");
	}

	private String getAutoConfigProfileFileFromRaw() {
		return getXMLFileFromRaw("idt_unimagcfg_default.xml");
	}

	/**
	 * Reads the raw resource, replaces any earlier copy in private storage and returns its
	 * absolute path. Any exception is printed and yields null.
	 */
	private String getXMLFileFromRaw(String fileName) {
		try {
			InputStream inputStream = getResources().openRawResource(
					R.raw.idt_unimagcfg_default);
			// The buffer is sized from available() and filled with a single read, so the whole
			// resource is assumed to be readable in one call.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();

			/* Clear the old file */
			deleteFile(fileName);

			/* Write the xml to the storage space of the current app */
			FileOutputStream outputStream = openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// MODE_PRIVATE keeps the copy readable only by this app.
			outputStream.write(buffer);
			outputStream.close();

			/* Get the absolute path of the file */
			File targetFile = getFilesDir();
			// Rebuilds the files directory path from its parent and name, then adds the fixed file
			// name that was just written.
			String folderPath = targetFile.getParent() + File.separator
					+ targetFile.getName();
			String fullPath = folderPath + File.separator
					+ "idt_unimagcfg_default.xml";

			return fullPath;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public void onDestroy() {
		// The swipe is stopped, the listener removed and the reader released before the activity
		// goes away.
		if (myUniMagReader != null) {
			myUniMagReader.stopSwipeCard();
			myUniMagReader.unregisterListen();
			myUniMagReader.release();
		}
		// Any selection is dropped when the activity is destroyed; a stop keeps it for the return.
		selectedPaymentMethodItem = new EnterNewRidePaymentMethod();

		super.onDestroy();
	}

	/* All Callback Methods */
	@Override
	public void onReceiveMsgConnected() {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgConnected");
			Log.e("UniMag", "Card reader is connected.");
		}

		// A connected reader is armed at once, so a card can be swiped without any further tap.
		tvReaderStatus.setText("Attached");

		myUniMagReader.startSwipeCard();
	}

	@Override
	public void onReceiveMsgDisconnected() {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgDisconnected");
		}

		// Swiping is stopped only if it is running, and the status shows that the reader was
		// removed.
		if (myUniMagReader.isSwipeCardRunning()) {
			myUniMagReader.stopSwipeCard();
		}

		tvReaderStatus.setText("Detached");
	}

	@Override
	public void onReceiveMsgFailureInfo(int fail, String strInfo) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgFailureInfo -- " + strInfo);
		}
	}

	@Override
	public void onReceiveMsgSDCardDFailed(String message) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgSDCardDFailed -- " + message);
		}
	}

	@Override
	public void onReceiveMsgTimeout(String strInfo) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgTimeout -- " + strInfo);
			Log.e("UniMag", "Timed out!");
		}

		// After a timeout, swiping is restarted so the reader keeps waiting for a card.
		tvReaderStatus.setText("Connection timed out");

		if (myUniMagReader != null) {
			myUniMagReader.startSwipeCard();
		}
	}

	@Override
	public void onReceiveMsgToConnect() {
		if (General.isDebugging) {
			Log.e("UniMag", "Swiper Powered Up");
		}
		tvReaderStatus.setText("Attached");
	}

	@Override
	public void onReceiveMsgProcessingCardData() {
	}

	@Override
	public void onReceiveMsgToCalibrateReader() {
	}

	@Override
	public void onReceiveMsgToSwipeCard() {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgToSwipeCard");
		}

		// Shown when the reader reports that it is waiting for a swipe.
		tvReaderStatus.setText("Swipe Ready");
	}

	@Override
	public void onReceiveMsgAutoConfigCompleted(
			StructConfigParameters profile) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgAutoConfigCompleted");
		}
	}

	@Override
	public void onReceiveMsgCardData(byte flagOfcardData, byte[] cardData) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgCardData");
			Log.e("UniMag", "Successful swipe!");
		}
		tvReaderStatus.setText("Processing data");
		General.Vibrate(RideOverPaymentOptions.this);

		// The raw bytes become a string in the platform's default charset before the track pattern
		// is applied.
		String swiperData = new String(cardData);

		// Swiping stops while the data is handled; it restarts only after a successful parse.
		if (myUniMagReader.isSwipeCardRunning()) {
			myUniMagReader.stopSwipeCard();
		}

		// Track 1: %B<card number>^<LAST/FIRST>^<YYMM>
		Pattern pattern = Pattern.compile("%B(\\d+)\\^([^\\^]+)\\^(\\d{4})");
		Matcher m = pattern.matcher(swiperData);
		// Group 1 is the card digits, group 2 the name up to the next caret, and group 3 the four
		// expiry digits. When nothing matches, the fields keep their values and the swipe stays
		// stopped until Reset or another reader event.
		if (m.find()) {
			String creditCardNumber = m.group(1);
			String nameOnCard = m.group(2);
			String creditCardDate = m.group(3);

			etCardData.setText(creditCardNumber);
			etHolderName.setText(formatCardHolderNameFromSwipe(nameOnCard));
			tvExpDateData.setText(formatCreditCardDateFromSwipe(creditCardDate));

			try {
				// Re-arms the reader so a second swipe can replace the first.
				myUniMagReader.startSwipeCard();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

	}

	/**
	 * Expects "LAST/FIRST" and returns "FIRST LAST". A name without a '/', such as a company's,
	 * is returned as it is.
	 */
	private String formatCardHolderNameFromSwipe(String name) {
		// "SMITH/JOHN" becomes "JOHN SMITH". With more than one slash, only the first two parts
		// are used, so "A/B/C" becomes "B A".
		String[] splitName = name.split("/");
		if (splitName.length < 2)
			return name;
		return splitName[1] + " " + splitName[0];
	}

	/**
	 * Swipe expiry is YYMM. For "2708", month is "08" and year is "2027", which gives "Aug 2027",
	 * and it becomes the expiry that Save sends. Any length other than 4 yields an empty string.
	 * The "20" prefix places every year in 2000 to 2099.
	 */
	private String formatCreditCardDateFromSwipe(String date) {
		if (date.length() == 4) {
			String month = date.substring(2);
			String year = "20" + date.substring(0, 2);

			// GregorianCalendar is lenient by default, so month "13" rolls over into January of
			// the next year and "00" becomes December of the year before.
			int iMonth = Integer.parseInt(month) - 1;
			newDateWithoutNumber = getNewDateMonthAndYear(
					Integer.parseInt(year), iMonth);
			return new SimpleDateFormat("MMM yyyy").format(newDateWithoutNumber.getTime());
		}

		return "";
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progressValue) {
		if (General.isDebugging) {
			Log.e("UniMag", "onReceiveMsgAutoConfigProgress");
		}
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int percent, double progressValue,
			String message) {
	}

	@Override
	public boolean getUserGrant(int type, String message) {
		if (General.isDebugging) {
			Log.e("UniMag", "getUserGrant -- " + message);
		}
		// Every permission request from the reader library is approved without asking the driver.
		return true;
	}

	@Override
	public void onReceiveMsgCommandResult(int cmdID, byte[] cmdReturn) {
	}

	/* End of Callback Methods */
	public class AsyncProcessLoadPaymentMethods extends
			AsyncTask<String, Long, Void> {
		/**
		 * The shared method list is cleared on the UI thread before the background fetch appends
		 * the new items.
		 */
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.EnterNewRidePaymentMethods != null)
				General.EnterNewRidePaymentMethods.clear();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The request carries the chosen account's codes, which may be empty strings from
				// the placeholder, together with the driver's id and PIN.
				GetEnterNewRideAccountPaymentMethodSettingsInput getEnterNewRideAccountPaymentMethodSettingsInput = new GetEnterNewRideAccountPaymentMethodSettingsInput();
				getEnterNewRideAccountPaymentMethodSettingsInput.AccountCode = selectedAccount.AccountCode;
				getEnterNewRideAccountPaymentMethodSettingsInput.AccountDisplayCode = selectedAccount.AccountDisplayCode;
				getEnterNewRideAccountPaymentMethodSettingsInput.DriverId = General.session
						.getDriverAuthInput().DriverId;
				getEnterNewRideAccountPaymentMethodSettingsInput.DriverPin = General.session
						.getDriverAuthInput().DriverPin;

				PropertyInfo getEnterNewRideAccountPaymentMethodSettingsInputPI = new PropertyInfo();

				getEnterNewRideAccountPaymentMethodSettingsInputPI.type = GetEnterNewRideAccountPaymentMethodSettingsInput.class;
				getEnterNewRideAccountPaymentMethodSettingsInputPI.name = "getEnterNewRideAccountPaymentMethodSettingsInput";
				getEnterNewRideAccountPaymentMethodSettingsInputPI
						.setNamespace("http://www.driverservice.example/DriverNet");
				getEnterNewRideAccountPaymentMethodSettingsInputPI
						.setValue(getEnterNewRideAccountPaymentMethodSettingsInput);

				// Calls GetEnterNewRideAccountPaymentMethodSettings; any exception here, including
				// a missing paymentMethods property, is reported and leaves the list as filled so
				// far.
				SoapObject response = General.CreateSoapRequest(
						"http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountPaymentMethodSettings",
						GetEnterNewRideAccountPaymentMethodSettingsResult.class
								.getSimpleName(),
						GetEnterNewRideAccountPaymentMethodSettingsResult.class,
						false, false, false,
						getEnterNewRideAccountPaymentMethodSettingsInputPI);

				SoapObject paymentMethods = (SoapObject) response
						.getProperty("paymentMethods");

				// Each child of paymentMethods becomes one EnterNewRidePaymentMethod, appended in
				// server order.
				int count = paymentMethods.getPropertyCount();
				for (int i = 0; i < count; i++) {
					SoapObject paymentMethod = (SoapObject) paymentMethods
							.getProperty(i);

					EnterNewRidePaymentMethod enterNewRidePaymentMethod = new EnterNewRidePaymentMethod();

					enterNewRidePaymentMethod.BackofficePaymentMethodCode = paymentMethod
							.getProperty("BackofficePaymentMethodCode")
							.toString();
					enterNewRidePaymentMethod.DisplayDescription = paymentMethod
							.getProperty("DisplayDescription").toString();
					// Boolean.parseBoolean is true only for the text "true", case aside; anything
					// else gives false.
					enterNewRidePaymentMethod.IsCreditCard = Boolean
							.parseBoolean(paymentMethod.getProperty(
									"IsCreditCard").toString());
					enterNewRidePaymentMethod.DisplayOrder = Integer
							.parseInt(paymentMethod
									.getProperty("DisplayOrder").toString());

					General.EnterNewRidePaymentMethods
							.add(enterNewRidePaymentMethod);
				}

				// Sort the payment methods
				Collections.sort(General.EnterNewRidePaymentMethods,
						new Comparator<EnterNewRidePaymentMethod>() {

							@Override
							public int compare(EnterNewRidePaymentMethod lhs,
									EnterNewRidePaymentMethod rhs) {
								// Ascending DisplayOrder, so orders 3, 1, 2 sort to 1, 2, 3.
								// Collections.sort is stable, so equal orders keep their server
								// order.
								if (lhs.DisplayOrder > rhs.DisplayOrder) {
									return 1;
								} else if (lhs.DisplayOrder < rhs.DisplayOrder) {
									return -1;
								} else {
									return 0;
								}
							}
						});
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				// Bind must run before the height is computed, because the height is measured
				// through the new adapter.
				Bind();

				// set the list view height so that last item is shown
				setListViewHeightBasedOnChildren(lstvPaymentMethods);
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(RideOverPaymentOptions.this, "Error",
						ex.getMessage());
			}
		}

	}

	/**
	 * Loads the driver's accounts into General.EnterNewRideAccounts, picks the job's account, then
	 * starts the payment-method load for it.
	 */
	public class AsyncProcessLoadAccounts extends AsyncTask<String, Long, Void> {
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Calls GetEnterNewRideAccountsList with only the driver's authentication as
				// input.
				SoapObject response = General.CreateSoapRequest(
						"http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountsList",
						GetEnterNewRideAccountsListResult.class.getSimpleName(),
						GetEnterNewRideAccountsListResult.class, false, false,
						false, General.session
								.getDriverAuthInputPropertyInfo());

				SoapObject accounts = (SoapObject) response
						.getProperty("EnterNewRideAccounts");

				int count = accounts.getPropertyCount();
				for (int i = 0; i < count; i++) {
					SoapObject account = (SoapObject) accounts.getProperty(i);

					EnterNewRideAccount enterNewRideAccount = new EnterNewRideAccount();

					enterNewRideAccount.AccountCode = account.getProperty(
							"AccountCode").toString();
					enterNewRideAccount.AccountName = account.getProperty(
							"AccountName").toString();
					enterNewRideAccount.IsDefault = Boolean.parseBoolean(account
							.getProperty("IsDefault").toString());

					enterNewRideAccount.PromptForBookingAgent = Boolean
							.parseBoolean(account.getProperty(
									"PromptForBookingAgent").toString());
					enterNewRideAccount.PromptForPassengerName = Boolean
							.parseBoolean(account.getProperty(
									"PromptForPassengerName").toString());

					// Properties after this point are optional; when one is absent, the account
					// keeps the default value of that field.
					if (account.hasProperty("HasDefaults")) {
						enterNewRideAccount.HasDefaults = Boolean
								.parseBoolean(account
										.getProperty("HasDefaults").toString());
					}
					if (account.hasProperty("PromptForPaymentMethod")) {
						enterNewRideAccount.PromptForPaymentMethod = Boolean
								.parseBoolean(account.getProperty(
										"PromptForPaymentMethod").toString());
					}
					if (account.hasProperty("PromptForEmailAddress")) {
						enterNewRideAccount.PromptForEmailAddress = Boolean
								.parseBoolean(account.getProperty(
										"PromptForEmailAddress").toString());
					}
					if (account.hasProperty("PromptForCellPhone")) {
						enterNewRideAccount.PromptForCellPhone = Boolean
								.parseBoolean(account.getProperty(
										"PromptForCellPhone").toString());
					}
					if (account.hasProperty("PromptForPickupDateTime")) {
						enterNewRideAccount.PromptForPickupDateTime = Boolean
								.parseBoolean(account.getProperty(
										"PromptForPickupDateTime").toString());
					}
					if (account.hasProperty("PromptForVehicleType")) {
						enterNewRideAccount.PromptForVehicleType = Boolean
								.parseBoolean(account.getProperty(
										"PromptForVehicleType").toString());
					}
					if (account.hasProperty("PromptForSpecialInstructions")) {
						enterNewRideAccount.PromptForSpecialInstructions = Boolean
								.parseBoolean(account.getProperty(
										"PromptForSpecialInstructions")
										.toString());
					}
					if (account.hasProperty("PromptForSegmentType")) {
						enterNewRideAccount.PromptForSegmentType = Boolean
								.parseBoolean(account.getProperty(
										"PromptForSegmentType").toString());
					}
					if (account.hasProperty("PromptForServiceType")) {
						enterNewRideAccount.PromptForServiceType = Boolean
								.parseBoolean(account.getProperty(
										"PromptForServiceType").toString());
					}
					if (account.hasProperty("CanChooseBookingType")) {
						enterNewRideAccount.CanChooseBookingType = Boolean
								.parseBoolean(account.getProperty(
										"CanChooseBookingType").toString());
					}
					if (account.hasProperty("DefaultBookingType")) {
						enterNewRideAccount.DefaultBookingType = Integer
								.parseInt(account
										.getProperty("DefaultBookingType")
										.toString());
					}
					// ksoap2 renders an empty element as the text "anyType{}", so removing it
					// leaves an empty string.
					if (account.hasProperty("ListGroupId")) {
						enterNewRideAccount.ListGroupId = account
								.getProperty("ListGroupId")
								.toString()
								.replace("anyType{}", "");
					}
					if (account.hasProperty("AccountDisplayCode")) {
						enterNewRideAccount.AccountDisplayCode = account
								.getProperty("AccountDisplayCode").toString()
								.replace("anyType{}", "");
					}

					General.EnterNewRideAccounts.add(enterNewRideAccount);

					// The job's AccountCode is compared with the display code, not the account
					// code. If several accounts match, the last one wins.
					if (enterNewRideAccount.AccountDisplayCode
							.equals(jobDetails.AccountCode)) {
						selectedAccount = enterNewRideAccount;
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				// When no account matched, an empty placeholder is used so the payment-method
				// request still gets non-null codes.
				if (selectedAccount == null) {
					selectedAccount = new EnterNewRideAccount();
					selectedAccount.AccountCode = "";
					selectedAccount.AccountDisplayCode = "";
				}
				// Starting the method load here, after the accounts have loaded, ensures that
				// selectedAccount is set before it is read.
				new AsyncProcessLoadPaymentMethods().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						selectedAccount.AccountCode);
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(RideOverPaymentOptions.this, "Error",
						ex.getMessage());
			}
		}

	}

	/* Async class for processing Soap request to server */
	private class AsyncProcessSubmitCreditCardSwipe2 extends
			AsyncTask<String, Long, Void> {
		/**
		 * Per-run state: the result code stays -999 and the error text stays empty unless the
		 * response or an exception sets them.
		 */
		MyCustomProgressBar dialog = null;
		int iResultCode = -999;
		String sError = "";
		SubmitCreditCardSwipeInput submitCreditCardSwipeInput = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// The progress dialog is shown before the request and dismissed at the end of
				// onPostExecute in every outcome.
				dialog = General.showProgressDialog(
						RideOverPaymentOptions.this,
						"Updating Ride Pricing, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex); // ignore
			}

			try {
				submitCreditCardSwipeInput = new SubmitCreditCardSwipeInput();
				DriverAuthInput driverAuthInput = General.session
						.getDriverAuthInput();
				// onPreExecute runs on the UI thread, so the form and session values are read
				// here, and the background thread sends only this snapshot.
				submitCreditCardSwipeInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
				submitCreditCardSwipeInput.DriverId = driverAuthInput.DriverId;
				submitCreditCardSwipeInput.DriverPin = driverAuthInput.DriverPin;

				RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;

				// The switch state is sent along with the card fields, which are sent even when
				// their rows are hidden.
				submitCreditCardSwipeInput.CreditCardAvailable = switchCardAvailable
						.isChecked();
				submitCreditCardSwipeInput.CreditCardNumber = etCardData
						.getText().toString();
				SimpleDateFormat format = new SimpleDateFormat("MMMMM yyyy");
				Calendar selectedDate = Calendar.getInstance();
				// The expiry sent comes from newDateWithoutNumber, which only resetCreditCardInfo,
				// attachEvents, the date dialog and a swipe set, not from the tvExpDateData text.
				// Calendar.MONTH is 0-based, so August gives 7 + 1 = 8.
				selectedDate.setTime(newDateWithoutNumber.getTime());
				submitCreditCardSwipeInput.CreditCardExpMonth = selectedDate
						.get(Calendar.MONTH) + 1;
				submitCreditCardSwipeInput.CreditCardExpYear = selectedDate
						.get(Calendar.YEAR);

				submitCreditCardSwipeInput.CreditCardHolderName = etHolderName
						.getText().toString();
				submitCreditCardSwipeInput.CreditCardSecurityCode = etCardSecurityCodeData
						.getText().toString();

				// The chosen method's code is included only when
				// PaymentMethodChangeOnSignatureOption is 1; otherwise that field of the input is
				// left unset.
				if (General.session.providerSettings.PaymentMethodChangeOnSignatureOption == 1) {
					submitCreditCardSwipeInput.BackofficePaymentMethodCode = selectedPaymentMethodItem.BackofficePaymentMethodCode;
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				PropertyInfo submitCreditCardSwipeInputPI = new PropertyInfo();

				submitCreditCardSwipeInputPI.type = submitCreditCardSwipeInput
						.getClass();
				submitCreditCardSwipeInputPI.name = "submitCreditCardSwipeInput";
				submitCreditCardSwipeInputPI
						.setNamespace("http://www.driverservice.example/DriverNet");
				submitCreditCardSwipeInputPI
						.setValue(submitCreditCardSwipeInput);

				// SubmitCreditCardSwipe2 replies with a GetRidePricingDetailResult that carries a
				// result code, and on success also the updated job and pricing.
				SoapObject response = General.CreateSoapRequest(
						"http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"SubmitCreditCardSwipe2",
						GetRidePricingDetailResult.class.getSimpleName(),
						GetRidePricingDetailResult.class, true, true, true,
						submitCreditCardSwipeInputPI);

				iResultCode = Integer.parseInt(response
						.getProperty("ResultCode").toString());

				// The code treats 999 as success and replaces the session's job detail and pricing
				// with the values in the response.
				if (iResultCode == 999) {
					General.session.SelectedJobDetail.JobDetail = General
							.ParseJobDetail((SoapObject) response
									.getProperty("JobDetail"));
					General.session.SelectedJobDetail.ridePricingDetail = General
							.ParsePricing((SoapObject) response
									.getProperty("RidePricingDetail"));
				} else {
					sError = response.getProperty("ResultDescription")
							.toString();
					// An empty description, which ksoap2 renders as "anyType{}", is replaced with
					// a generic message.
					if (sError.equals("anyType{}")) {
						sError = "Error updating Job Status. Please try again.";
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				// Any error text takes precedence; a success code then closes the screen.
				if (sError.length() > 0) {
					General.ShowMessage(RideOverPaymentOptions.this, "Error",
							sError);
				} else {
					// check credit card payment result
					if (iResultCode == 999) {
						// Finishing returns the driver to the screen that opened this one; that
						// screen now finds the updated job in the session.
						finish();
					} else {
						General.ShowMessage(RideOverPaymentOptions.this,
								"Error", "Error while update ride pricing.");
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(RideOverPaymentOptions.this, "Error",
						ex.getMessage());
			}

			// Stop the dialog
			try {
				// Dismissal is guarded, so a dialog that failed to appear or was already closed
				// causes no error.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex); // ignore
			}
		}
	}

	/* Async class for processing Soap request to server */
	private class AsyncProcessSubmitCreditCardSwipe extends
			AsyncTask<String, Long, Void> {
		/**
		 * Same per-run state as the other submit task, used for the SubmitCreditCardSwipe call.
		 */
		MyCustomProgressBar dialog = null;
		int iResultCode = -999;
		String sError = "";
		SubmitCreditCardSwipeInput submitCreditCardSwipeInput = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(
						RideOverPaymentOptions.this,
						"Updating Ride Pricing, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex); // ignore
			}

			try {
				submitCreditCardSwipeInput = new SubmitCreditCardSwipeInput();
				DriverAuthInput driverAuthInput = General.session
						.getDriverAuthInput();
				submitCreditCardSwipeInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
				submitCreditCardSwipeInput.DriverId = driverAuthInput.DriverId;
				submitCreditCardSwipeInput.DriverPin = driverAuthInput.DriverPin;

				RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;

				submitCreditCardSwipeInput.CreditCardAvailable = switchCardAvailable
						.isChecked();
				submitCreditCardSwipeInput.CreditCardNumber = etCardData
						.getText().toString();
				SimpleDateFormat format = new SimpleDateFormat("MMMMM yyyy");
				Calendar selectedDate = Calendar.getInstance();
				// The expiry is worked out as in AsyncProcessSubmitCreditCardSwipe2, from
				// newDateWithoutNumber and not from the text shown.
				selectedDate.setTime(newDateWithoutNumber.getTime());
				submitCreditCardSwipeInput.CreditCardExpMonth = selectedDate
						.get(Calendar.MONTH) + 1;
				submitCreditCardSwipeInput.CreditCardExpYear = selectedDate
						.get(Calendar.YEAR);

				submitCreditCardSwipeInput.CreditCardHolderName = etHolderName
						.getText().toString();
				submitCreditCardSwipeInput.CreditCardSecurityCode = etCardSecurityCodeData
						.getText().toString();

				if (General.session.providerSettings.PaymentMethodChangeOnSignatureOption == 1) {
					submitCreditCardSwipeInput.BackofficePaymentMethodCode = selectedPaymentMethodItem.BackofficePaymentMethodCode;
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				PropertyInfo submitCreditCardSwipeInputPI = new PropertyInfo();

				submitCreditCardSwipeInputPI.type = submitCreditCardSwipeInput
						.getClass();
				submitCreditCardSwipeInputPI.name = "submitCreditCardSwipeInput";
				submitCreditCardSwipeInputPI
						.setNamespace("http://www.driverservice.example/DriverNet");
				submitCreditCardSwipeInputPI
						.setValue(submitCreditCardSwipeInput);

				// SubmitCreditCardSwipe is parsed as a MethodResultBase; on a 999 code, the job
				// and pricing are still read from the response.
				SoapObject response = General.CreateSoapRequest(
						"http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"SubmitCreditCardSwipe",
						MethodResultBase.class.getSimpleName(),
						MethodResultBase.class, true, true, true,
						submitCreditCardSwipeInputPI);

				iResultCode = Integer.parseInt(response
						.getProperty("ResultCode").toString());

				if (iResultCode == 999) {
					General.session.SelectedJobDetail.JobDetail = General
							.ParseJobDetail((SoapObject) response
									.getProperty("JobDetail"));
					General.session.SelectedJobDetail.ridePricingDetail = General
							.ParsePricing((SoapObject) response
									.getProperty("RidePricingDetail"));
				} else {
					// Here an empty description becomes an empty string, so a failure code with no
					// description reaches the generic "Error while update ride pricing." message.
					sError = response.getProperty("ResultDescription")
							.toString().replace("anyType{}", "");
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (sError.length() > 0) {
					General.ShowMessage(RideOverPaymentOptions.this, "Error",
							sError);
				} else {
					// check credit card payment result and service ack option
					if (iResultCode == 999) {
						// After a successful submit, the job's ServiceAckDisplayOption, which the
						// response has just refreshed, decides whether the acknowledgement screen
						// opens.
						int serviceAckDisplayOption = General.session.SelectedJobDetail.JobDetail.ServiceAckDisplayOption;

						// Values 0, 1 and 2 each open ServiceAckAndSignatureActivity while this
						// screen stays in place; any other value opens nothing.
						switch (serviceAckDisplayOption) {
						case 0:
						case 2:
							Intent serviceAckPage = new Intent(
									RideOverPaymentOptions.this,
									ServiceAckAndSignatureActivity.class);
							startActivity(serviceAckPage);
							break;
						case 1:
							Intent serviceAckPage2 = new Intent(
									RideOverPaymentOptions.this,
									ServiceAckAndSignatureActivity.class);
							startActivity(serviceAckPage2);
							break;
						}
					} else {
						General.ShowMessage(RideOverPaymentOptions.this,
								"Error", "Error while update ride pricing.");
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(RideOverPaymentOptions.this, "Error",
						ex.getMessage());
			}

			// Stop the dialog
			try {
				// The dialog is closed last, whichever branch above ran.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex); // ignore
			}
		}
	}

}
