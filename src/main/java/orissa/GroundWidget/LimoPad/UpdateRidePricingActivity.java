/*
 * Shows a popup where the driver reviews and edits one job's ride pricing, then sends it to the
 * DriverNet service as a single UpdateRidePricing SOAP request. Values come from the selected
 * job's RidePricingDetail in General.session, and the provider's PricingFlowMethod picks the path:
 * flows other than 7 fill a fixed form of money inputs through FillData, while flow 7 builds a
 * list of custom pricing rows from the comma-separated CustomPricingFields. Before sending, the
 * fixed form is checked in checkPricingMaxValue and checkPricingWarningValues, and flow 7 is
 * checked in saveCustomFields; values above the warning amount open a confirmation dialog whose
 * Yes button starts the submit. AsyncProcessUpdateRidePrice sends the input, and on result code
 * 999 it replaces the session's job and pricing and finishes with RESULT_OK.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateRidePricingInput;
import orissa.GroundWidget.LimoPad.General.CustomPricingItem;
import orissa.GroundWidget.LimoPad.General.PricingField;

public class UpdateRidePricingActivity extends PopupActivity {
	/**
	 * Filled in onCreate before FindAllControls runs, because FindAllControls appends it to each
	 * money label; with the empty default the labels would only gain a trailing space.
	 */
	String currencySymbol = "";
	/**
	 * Row containers, inputs and labels bound in FindAllControls. The pricing-flow methods hide
	 * rows and enable or disable inputs, and the fixed-form submit path parses these inputs
	 * directly with Float.parseFloat.
	 */
	LinearLayout llWTMins, llStopCharges, llBaseCharge, llGratuity, llParking, llMeetNGreet, llMiscellaneous, llTotal;
	LinearLayout llZipCodeRow, llOtherCharges, llOffHoursSurcharge, llHolidaySurcharge, llExtraServiceCharges,
			llAirportFee;
	EditText txeVoucherNo, txeBaseCharge, txeTolls, txeStopCharges, txeParking, txeMeetNGreet, txeMiscellaneous, txeWTMins,
			txeGratuity;
	EditText txeOtherCharges, txeOffHoursSurcharge, txeHolidaySurchargee, txeExtraServiceCharges, txeAirportFee;
	TextView txvTotal;
	TextView tvResJobNumber, txvVoucherNo, txvTotalLabel, txvBaseChargeLabel, txvTollsLabel, txvStopChargesLabel,
			txvParkingLabel, txvMeetNGreetLabel, txvMiscellaneousLabel, txvGratuityLabel, txvGratuity, txvCollectVoucher;
	TextView txvOtherCharges, txvOffHoursSurcharge, txvHolidaySurchargee, txvExtraServiceCharges;
	TextView txvAirportFee;
	Button btnSubmit, btnGoBack;
	ListView lstvCustomPricing;
	/**
	 * Rebuilt on every bindCustomPricingItemsList call; the adapter's text watchers write edits
	 * back into these items' sValue, which is where saveCustomFields later reads them.
	 */
	ArrayList<CustomPricingItem> customPricingItemsList;
	/**
	 * Custom pricing input held by saveCustomFields while the warning dialog is shown.
	 */
	UpdateRidePricingInput pendingCustomPricingInput = null;
	ScrollView scvJobDetail;
	/**
	 * Read once when the activity instance is constructed; several methods read
	 * General.session.providerSettings directly instead of this field.
	 */
	ProviderSettings providerSettings = General.session.getProviderSettings();
	TextView txvHeading;

	RelativeLayout rlUpdateRidePricingParent;
	/**
	 * Editability flags for the fixed form. The defaults hold until FillData runs: wait time is
	 * then set from the POB monitor option, and edit option 1 narrows the others to charges that
	 * are still zero. When flow 7 is opened through onResume, FillData never runs and these keep
	 * their defaults.
	 */
	private boolean canEditWaitTimeMinutes = false;
	private boolean canEditBaseCharge = true;
	private boolean canEditMeetGreetChrg = true;
	private boolean canEditParkingBilled = true;
	private boolean canEditStopChgTotal = true;
	private boolean canEditTollsBilled = true;
	TextView txvDropoffZipLabel;
	EditText txeDropoffZip;
	TextView txvDropoffZipCurrent;
	/**
	 * Set from the "JobDetailUpdateRidePriceAfterSubmit" intent extra; when true, onCreate hides
	 * Go Back and onBackPressed does nothing, so neither of them closes the screen.
	 */
	boolean blAfterRidePriceSubmit = false;

	/**
	 * Caches one custom-pricing row's views as that row's tag so recycled rows skip the lookups;
	 * txeValue's own tag separately holds whichever MoneyTextWatcher getView last attached.
	 */
	static class PaymentBreakdownViewHolder {
		TextView txvTitle;
		TextView txvValue;
		EditText txeValue;
	}

	/**
	 * Backs the flow 7 list. Each row shows a read-only TextView or, when the item is editable, an
	 * EditText whose watcher copies the typed text into the item, so the list items rather than
	 * the views hold the current values.
	 */
	private class CustomPricingItemListAdapter extends BaseAdapter {

		private ArrayList<CustomPricingItem> Items;
		private LayoutInflater mInflater;

		public CustomPricingItemListAdapter(ArrayList<CustomPricingItem> items, Context context) {
			Items = items;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * A null list yields zero rows instead of throwing.
		 */
		public int getCount() {
			if (Items != null) {
				return Items.size();
			} else {
				return 0;
			}
		}

		/**
		 * Any lookup failure, such as a position past the end of the list, returns a new blank
		 * CustomPricingItem instead of throwing, so callers always get a non-null item.
		 */
		public Object getItem(int position) {
			try {
				return Items.get(position);
			} catch (Exception e) {
				return new CustomPricingItem();
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Derives the row text size from the text_view_size_2 dimension. The resource is read as
		 * text and everything before its last dot is parsed, so a value such as "16.0sp" gives 16.
		 * That is multiplied by the JobDetailZoomFactor stored on the device, or by 1.0 when none
		 * is stored; a factor of 1.25 turns 16 into 20, which is applied to the title, the label
		 * and the input alike.
		 */
		private void setPaymentListZoomTextSize(PaymentBreakdownViewHolder paymentListViewHolder) {
			String stringValue = getResources().getString(R.dimen.text_view_size_2);
			int indexOf = stringValue.lastIndexOf('.');
			String bareDimensionValue = stringValue.substring(0, indexOf);
			double currentTxtSizeDeviceDouble = Double.valueOf(bareDimensionValue);

			double jobDetailZoomFactorDouble = 1.0; // no change in size
			String jobDetailZoomFactorString = General.GetFromDevice("JobDetailZoomFactor");
			if (!jobDetailZoomFactorString.isEmpty()) {
				jobDetailZoomFactorDouble = Double.valueOf(jobDetailZoomFactorString);
			}

			// Scale the base text size by the user's zoom factor
			double modifiedTextSize = currentTxtSizeDeviceDouble * (jobDetailZoomFactorDouble);

			paymentListViewHolder.txvTitle.setTextSize((float) modifiedTextSize);
			paymentListViewHolder.txvValue.setTextSize((float) modifiedTextSize);
			paymentListViewHolder.txeValue.setTextSize((float) modifiedTextSize);
		}

		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PaymentBreakdownViewHolder paymentListViewHolder;
			boolean showUpdatedMiscTotal = false;
			double sum = 0.00;
			super.getViewTypeCount();

			try {
				// Inflation and view lookup happen only for new rows; the zoomed text size is
				// applied here too, so recycled rows keep the size they were given when first
				// created.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);
					paymentListViewHolder = new PaymentBreakdownViewHolder();
					paymentListViewHolder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					paymentListViewHolder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);
					paymentListViewHolder.txeValue = (EditText) convertView.findViewById(R.id.txeValue);
					convertView.setTag(paymentListViewHolder);
					try {
						setPaymentListZoomTextSize(paymentListViewHolder);
					} catch (Exception e) {
						General.SendError(e);
					}
				} else {
					paymentListViewHolder = (PaymentBreakdownViewHolder) convertView.getTag();
				}

				// remove any existing attached MoneyTextWatcher instances
				MoneyTextWatcher moneyTextWatcher = (MoneyTextWatcher) paymentListViewHolder.txeValue.getTag();
				// A recycled EditText still carries the watcher bound to its previous position;
				// unless it is removed before the setText below, that watcher would fire on the
				// new text and write it into the old item's sValue.
				if (moneyTextWatcher != null)
					paymentListViewHolder.txeValue.removeTextChangedListener(moneyTextWatcher);

				// The focus listener is cleared for the same reason: a row that was a money field
				// may be reused as a text field, where priceValidator would rewrite the entry as a
				// rounded number.
				try {
					paymentListViewHolder.txeValue.setOnFocusChangeListener(null);
				} catch (Exception e) {
					General.LogError(e);
				}

				paymentListViewHolder.txvTitle.setText(Items.get(position).sTitle);
				paymentListViewHolder.txvValue.setText(Items.get(position).sValue);
				paymentListViewHolder.txeValue.setText(Items.get(position).sValue);
				// Only the row titled exactly "Miscellaneous Total" is flagged; its displayed
				// value is recomputed below from other rows rather than taken from its own item.
				if (Items.get(position).sTitle.equals("Miscellaneous Total")) {
					showUpdatedMiscTotal = true;
				}
			} catch (Exception e) {
				General.SendError(e);
				return convertView;
			}

			try {
				if (showUpdatedMiscTotal) {
					// Adds up every row titled exactly "Miscellaneous"; rows holding "10.00" and
					// "5.50" give 15.5, shown through the 0.00 pattern as "15.50". A non-numeric
					// value throws, skips the rest of this stage, and leaves the row's visibility
					// as it was inflated or recycled.
					for (CustomPricingItem item : Items) {
						if (item.sTitle.equals("Miscellaneous")) {
							sum += Float.parseFloat(item.sValue);
						}
					}
					DecimalFormat df = new DecimalFormat("0.00");
					paymentListViewHolder.txvValue.setText(df.format(sum));
				}

				// Editable rows hide the TextView and show the EditText; read-only rows do the
				// reverse, which matters because recycled rows may arrive in either state.
				if (Items.get(position).blIsEditable) {
					paymentListViewHolder.txvValue.setVisibility(View.GONE);
					paymentListViewHolder.txeValue.setVisibility(View.VISIBLE);
					// Job Duration, Voucher, minute and New Dropoff rows take plain text. Their
					// watcher copies each non-empty edit into sValue, so clearing the field leaves
					// the last non-empty value stored in the item.
					if (Items.get(position).sTitle.equals("Job Duration")
							|| Items.get(position).sTitle.equals("Voucher")
							|| Items.get(position).sTitle.contains("Minutes")
							|| Items.get(position).sTitle.equals("New Dropoff")) {
						paymentListViewHolder.txeValue.setInputType(InputType.TYPE_CLASS_TEXT);
						MoneyTextWatcher localVoucherNumberTextWatcher = new MoneyTextWatcher(
								paymentListViewHolder.txeValue) {
							@Override
							public void afterTextChanged(Editable editable) {
								EditText editText = editTextWeakReference.get();
								if (editText == null) return;
								String enteredValue = editable.toString();
								if (enteredValue.isEmpty()) return;
								Items.get(position).sValue = enteredValue;
							}
						};
						paymentListViewHolder.txeValue.addTextChangedListener(localVoucherNumberTextWatcher);
						paymentListViewHolder.txeValue.setTag(localVoucherNumberTextWatcher);
					} else {
						// Money rows get priceValidator, which rewrites the text on focus loss and
						// then runs CalculateTotal over the fixed form's inputs.
						paymentListViewHolder.txeValue.setOnFocusChangeListener(priceValidator);
						paymentListViewHolder.txeValue.setInputType(
								InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						if (providerSettings.pricingSettings.moneyFieldInputTypingOption == 1) {
							// Continue using the input mask
							MoneyTextWatcher moneyTextWatcherForCustomPricing = new MoneyTextWatcher(
									paymentListViewHolder.txeValue) {
								@Override
								public void afterTextChanged(Editable editable) {
									EditText editText = editTextWeakReference.get();
									if (editText == null) return;
									String s = editable.toString();
									if (s.isEmpty()) return;
									// The watcher removes itself before setText and adds itself
									// back after, otherwise setting the formatted text would call
									// this method again for its own change.
									editText.removeTextChangedListener(this);
									// The dollar sign, commas and dot are stripped so the
									// remaining digits read as cents: typing 1, 2 and 5 leaves
									// "125", giving 125.00 / 100 = 1.25 with FLOOR; a further 6
									// makes "1.256", then "1256" and 12.56.
									String cleanString = s.replaceAll("[$,.]", "");
									BigDecimal parsed = new BigDecimal(cleanString).setScale(2, RoundingMode.FLOOR)
											.divide(new BigDecimal(100), RoundingMode.FLOOR);
									String formatted = String.valueOf(parsed);
									editText.setText(formatted);
									// The cursor is moved to the end because replacing the text
									// would otherwise leave it where the shorter or longer old
									// text put it.
									editText.setSelection(editText.getText().toString().length());
									editText.addTextChangedListener(this);
									Items.get(position).sValue = formatted;
								}
							};
							paymentListViewHolder.txeValue.addTextChangedListener(moneyTextWatcherForCustomPricing);
							paymentListViewHolder.txeValue.setTag(moneyTextWatcherForCustomPricing);
							// Because the mask places the decimal point itself, the keyboard is
							// switched to plain digits, replacing the decimal-flag input type set
							// above.
							paymentListViewHolder.txeValue.setInputType(InputType.TYPE_CLASS_NUMBER);
						} else {
							// Store the entered text as it is
							MoneyTextWatcher moneyTextWatcherForCustomPricing = new MoneyTextWatcher(
									paymentListViewHolder.txeValue) {
								@Override
								public void afterTextChanged(Editable editable) {
									EditText editText = editTextWeakReference.get();
									if (editText == null) return;
									String enteredValue = editable.toString();
									if (enteredValue.isEmpty()) return;
									// Empty text is not stored, so a cleared field keeps its last
									// value in the item and that value is what saveCustomFields
									// reads.
									Items.get(position).sValue = enteredValue;
								}
							};
							paymentListViewHolder.txeValue.addTextChangedListener(moneyTextWatcherForCustomPricing);
							paymentListViewHolder.txeValue.setTag(moneyTextWatcherForCustomPricing);
						}
					}
				} else {
					paymentListViewHolder.txvValue.setVisibility(View.VISIBLE);
					paymentListViewHolder.txeValue.setVisibility(View.GONE);
				}

				// Balance Due, Total and Miscellaneous Total titles are bold; every other row is
				// reset to the default face so a recycled bold row does not stay bold.
				if (Items.get(position).sTitle.equals("Balance Due") || Items.get(position).sTitle.equals("Total")
						|| Items.get(position).sTitle.equals("Miscellaneous Total")) {
					paymentListViewHolder.txvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					paymentListViewHolder.txvTitle.setTypeface(Typeface.DEFAULT);
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return convertView;
		}

	}

	/**
	 * The theme and the no-title feature are set before setContentView, which Android requires for
	 * requestWindowFeature. Setup then runs in a fixed order: currency symbol, dialog size, view
	 * lookup, listeners and keyboard handling, since attachEvents and setupUI use the views that
	 * FindAllControls finds.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.updateridepricing);
			super.onCreate(savedInstanceState);
			// setFinishOnTouchOutside exists only above GINGERBREAD_MR1; turning it off keeps a
			// touch outside the popup from closing it.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				this.setFinishOnTouchOutside(false);
			}

			if (General.isDebugging) {
				Log.e("ServiceAckDisplayOption", "UpdateRidePricing On Create");
			}

			currencySymbol = General.GetCurrencySymbol();

			SetHeightWidth();
			FindAllControls();
			attachEvents();
			setupUI(findViewById(R.id.rlUpdateRidePricingParent));
			// Fixed-form flows start with the cursor in the dropoff field; flow 7 shows a list
			// instead, so the keyboard is hidden.
			if (providerSettings.PricingFlowMethod != 7) {
				txeDropoffZip.requestFocus();
			} else {
				try {
					hideKeyboard(this);
					hideSoftKeyboard(this, btnSubmit);
				} catch (Exception e) {
					General.LogError(e);
				}
			}

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				try {
					// Bundle.getBoolean returns false when the extra is missing, so screens opened
					// without it keep Go Back and normal back handling.
					blAfterRidePriceSubmit = bundle.getBoolean("JobDetailUpdateRidePriceAfterSubmit");
				} catch (Exception e) {
					General.SendError(e);
				}

			}

			if (blAfterRidePriceSubmit) {
				btnGoBack.setVisibility(View.GONE);
			}

			try {
				// When only Submit is visible its margins are cleared; a failure here, such as
				// layout params of another type, is ignored.
				if (btnGoBack.getVisibility() == View.GONE && btnSubmit.getVisibility() == View.VISIBLE) {
					RelativeLayout.LayoutParams params;
					params = (RelativeLayout.LayoutParams) btnSubmit.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					btnSubmit.setLayoutParams(params);
				}
			} catch (Exception e) {
			}
			// Hooks General's touch handling onto the view three levels above the heading, in
			// addition to setupUI on the root layout above.
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Runs on every start, so the dropoff label, hint and current-value text follow the selected
	 * job each time the screen becomes visible. When city and state are accepted, the text names
	 * the current dropoff city and state; otherwise it names the current ZIP code.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (General.session.SelectedJobDetail.JobDetail.ShowCollectVoucherFromPassenger) {
				txvCollectVoucher.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		if (General.session.providerSettings.AcceptCityStateForDropoffZip) {
			txvDropoffZipLabel.setText("New Dropoff");
			txvDropoffZipCurrent.setText(this.getString(R.string.text_job_detail_updateride_leave_blank) + " ("
					+ General.session.SelectedJobDetail.JobDetail.Dropoff.City + ", "
					+ General.session.SelectedJobDetail.JobDetail.Dropoff.State + ").");
			txeDropoffZip.setHint("Zip OR City State");
		} else {
			txvDropoffZipCurrent.setText(this.getString(R.string.text_job_detail_updateride_leave_blank) + " ("
					+ General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode + ").");
		}
	}

	/**
	 * Re-applies the tablet popup size after rotation or another configuration change the activity
	 * handles itself.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	/**
	 * Only tablets are resized and undimmed here; phones rely on the theme chosen in onCreate.
	 */
	public void SetHeightWidth() {
		// Set the dialog size depending on the device type
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Runs on every resume, so the form or list is refilled from the session pricing each time and
	 * unsent edits are replaced. Fixed-form flows load through AsyncProcessShowData; flow 7 fills
	 * the reservation header here and binds the list through the flow methods, without FillData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the current activity on General, where other code can reach it.
		General._CurrentActivity = this;
		if (providerSettings.PricingFlowMethod != 7) {
			new AsyncProcessShowData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			String strText = "";
			try {
				RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
				String strReserveNo = getString(R.string.text_job_detail_signature_res_number) + ridePricingDetail.ResNo;
				String strJobNo = getString(R.string.text_job_detail_signature_job_number)
						+ General.session.SelectedJobDetail.JobDetail.JobNo;
				strText = strReserveNo + strJobNo;
			} catch (Exception e) {
				General.SendError(e);
			}
			tvResJobNumber.setText(strText);
			if (!General.session.providerSettings.pricingSettings.updateRidePricingShowAllPricing) {
				hideFieldsForPricingFlowMethod(General.session.SelectedJobDetail.ridePricingDetail);
			} else {
				setFieldsUsingUpdateRidePricingShowAllPricing(General.session.SelectedJobDetail.ridePricingDetail);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// General.clearReferences runs both here and in onPause, so it runs each time the screen
		// leaves the foreground as well as on destroy.
		General.clearReferences(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Below ECLAIR_MR1 the back key is routed to onBackPressed by hand, so the after-submit
		// lock applies there too; the key is still passed on to the superclass.
		if ((General.SDK < Build.VERSION_CODES.ECLAIR_MR1) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		try {
			// While the screen was opened after a submit, back does nothing.
			if (blAfterRidePriceSubmit) {
				return;
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Copies the session pricing into the fixed form, derives the editability flags, applies the
	 * flow-specific layout and finally recomputes the total. CalculateTotal sits outside the try
	 * so it runs even when an earlier step failed, and its sum replaces any total text the layout
	 * methods wrote.
	 */
	protected void FillData() {
		try {
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
			String strText = "";
			try {
				String strReserveNo = getString(R.string.text_job_detail_signature_res_number) + ridePricingDetail.ResNo;
				String strJobNo = getString(R.string.text_job_detail_signature_job_number)
						+ General.session.SelectedJobDetail.JobDetail.JobNo;
				strText = strReserveNo + strJobNo;
			} catch (Exception e) {
				General.SendError(e);
			}
			tvResJobNumber.setText(strText);

			// ...Voucher# in the system
			if (ridePricingDetail.VoucherNo == null || ridePricingDetail.VoucherNo.length() == 0) {
				// A null or empty voucher is shown as the DefaultVoucherNoPrefix string followed
				// by ResNo, in both the label and the input.
				txvVoucherNo.setText(
						getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo);
				txeVoucherNo.setText(
						getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo);
			} else {
				txvVoucherNo.setText(ridePricingDetail.VoucherNo);
				txeVoucherNo.setText(ridePricingDetail.VoucherNo);
			}

			// Voucher# handling method 1 uses "E" followed by the ResNo
			if (General.session.providerSettings.UpdateRidePricingVoucherNoHandlingMethod == 1) {
				// Handling method 1 overrides any stored voucher, so ResNo 12345 always shows as
				// "E12345".
				txvVoucherNo.setText("E" + ridePricingDetail.ResNo);
				txeVoucherNo.setText("E" + ridePricingDetail.ResNo);
			}

			// Each charge goes through General.round before display; CalculateTotal and the submit
			// path parse these texts back with Float.parseFloat, so the displayed text has to stay
			// parseable.
			txeBaseCharge.setText(General.round(ridePricingDetail.BaseCharge));
			txeGratuity.setText(General.round(ridePricingDetail.GratuityBilled));
			txvGratuity.setText(General.round(ridePricingDetail.GratuityBilled));
			txeMeetNGreet.setText(General.round(ridePricingDetail.MeetGreetChg));
			txeParking.setText(General.round(ridePricingDetail.ParkingBilled));
			txeStopCharges.setText(General.round(ridePricingDetail.StopChgTotal));
			// Wait minutes are shown as a whole number, matching the Integer.parseInt used on
			// submit.
			txeWTMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual));
			txeAirportFee.setText(General.round(ridePricingDetail.AirportFee));
			txeOtherCharges.setText(General.round(ridePricingDetail.OtherCharges));
			txeOffHoursSurcharge.setText(General.round(ridePricingDetail.OffHourSurcharge));
			txeHolidaySurchargee.setText(General.round(ridePricingDetail.HolidaySurcharge));
			txeExtraServiceCharges.setText(General.round(ridePricingDetail.ExtraServiceCharges));
			txeTolls.setText(String.valueOf(General.round(ridePricingDetail.TollsBilled)));

			// Wait time is editable only when the POB monitor main option is off
			canEditWaitTimeMinutes = (providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption == 0);

			// Edit option 1: only charges without a value can be edited
			if (providerSettings.pricingSettings.updateRidePricingEditOption == 1) {
				// Each charge becomes editable only while its stored value is exactly zero: a
				// stored base charge of 85.00 locks the base charge input, while 0 leaves it open.
				// Each comparison has its own try so one failure does not skip the others.
				try {
					canEditBaseCharge = ridePricingDetail.BaseCharge == 0;
				} catch (Exception e) {
					General.LogError(e);
				}

				try {
					canEditMeetGreetChrg = ridePricingDetail.MeetGreetChg == 0;
				} catch (Exception e) {
					General.LogError(e);
				}

				try {
					canEditParkingBilled = ridePricingDetail.ParkingBilled == 0;
				} catch (Exception e) {
					General.LogError(e);
				}

				try {
					canEditStopChgTotal = ridePricingDetail.StopChgTotal == 0;
				} catch (Exception e) {
					General.LogError(e);
				}

				try {
					canEditTollsBilled = ridePricingDetail.TollsBilled == 0;
				} catch (Exception e) {
					General.LogError(e);
				}

				// Wait time is narrowed only when it was editable to begin with, so with the POB
				// monitor on it stays locked.
				if (providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption == 0) {
					canEditWaitTimeMinutes = ridePricingDetail.WaitTimeAtPUMinutesActual == 0;
				}
			}

			// The show-all setting keeps every row and only enables or disables inputs; otherwise
			// rows are hidden per flow.
			if (!General.session.providerSettings.pricingSettings.updateRidePricingShowAllPricing) {
				hideFieldsForPricingFlowMethod(ridePricingDetail);
			} else {
				setFieldsUsingUpdateRidePricingShowAllPricing(ridePricingDetail);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		CalculateTotal();
	}

	/**
	 * Enables or disables inputs per flow while keeping rows visible. The total first shows
	 * InvoiceTotal and Miscellaneous starts disabled, and the flows that allow it enable
	 * Miscellaneous again. After the flow branch, the job's gratuity handling method overrides the
	 * gratuity row for flows other than 5 and 6, so it wins over the zero-gratuity hiding done
	 * inside the branch.
	 */
	private void setFieldsUsingUpdateRidePricingShowAllPricing(RidePricingDetail ridePricingDetail) {
		txvTotal.setText(General.round(ridePricingDetail.InvoiceTotal));
		txeMiscellaneous.setEnabled(false);
		txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_gray));

		// Flow 0: Miscellaneous shows the company-paid charge and is editable, gratuity is shown
		// as a label, and each charge input follows its canEdit flag.
		if (providerSettings.PricingFlowMethod == 0) {
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			if (canEditBaseCharge) {
				txeBaseCharge.setEnabled(true);
				txeBaseCharge.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeBaseCharge.setEnabled(false);
				txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditStopChgTotal) {
				txeStopCharges.setEnabled(true);
				txeStopCharges.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeStopCharges.setEnabled(false);
				txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditWaitTimeMinutes) {
				txeWTMins.setEnabled(true);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeWTMins.setEnabled(false);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditMeetGreetChrg) {
				txeMeetNGreet.setEnabled(true);
				txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeMeetNGreet.setEnabled(false);
				txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			}
		} else if (providerSettings.PricingFlowMethod == 2) {
			// Flow 2: base, stop, wait-time, gratuity and meet-and-greet inputs are locked and the
			// additional-charge rows hidden; only tolls and parking follow their flags, and
			// Miscellaneous stays disabled from the top of the method.
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeWTMins.setEnabled(false);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			txeGratuity.setEnabled(false);
			txeGratuity.setTextColor(getResources().getColor(R.color.color_gray));
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			llExtraServiceCharges.setVisibility(View.GONE);
			llHolidaySurcharge.setVisibility(View.GONE);
			llOffHoursSurcharge.setVisibility(View.GONE);
			llOtherCharges.setVisibility(View.GONE);
			llAirportFee.setVisibility(View.GONE);
			llTotal.setVisibility(View.VISIBLE);
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
		} else if (providerSettings.PricingFlowMethod == 3) {
			// Flow 3 swaps the voucher label for an input and focuses it; the submit button then
			// refuses an empty voucher while that input is visible.
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			txvVoucherNo.setText("");
			txvVoucherNo.setVisibility(View.GONE);
			txeVoucherNo.setVisibility(View.VISIBLE);
			txeVoucherNo.requestFocus();
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			txvGratuity.setVisibility(View.GONE);
			txeGratuity.setVisibility(View.VISIBLE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany));
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditWaitTimeMinutes) {
				txeWTMins.setEnabled(true);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeWTMins.setEnabled(false);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			}
		} else if (providerSettings.PricingFlowMethod == 4) {
			// Flow 4: Miscellaneous shows the driver-paid charge, and on submit it is sent as
			// MiscChg1PaidByDriver with the company charge set to 0. The seven-part sum written
			// here, for example base 100 + gratuity 20 + tolls 5.50 = 125.50, is replaced by
			// CalculateTotal when FillData finishes.
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByDriver +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			if (canEditBaseCharge) {
				txeBaseCharge.setEnabled(true);
				txeBaseCharge.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeBaseCharge.setEnabled(false);
				txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditStopChgTotal) {
				txeStopCharges.setEnabled(true);
				txeStopCharges.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeStopCharges.setEnabled(false);
				txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditWaitTimeMinutes) {
				txeWTMins.setEnabled(true);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeWTMins.setEnabled(false);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditMeetGreetChrg) {
				txeMeetNGreet.setEnabled(true);
				txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeMeetNGreet.setEnabled(false);
				txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			}
		} else if (providerSettings.PricingFlowMethod == 5) {
			// Flow 5: base, stop, wait-time and meet-and-greet inputs are locked and the
			// meet-and-greet row hidden. Miscellaneous shows the driver-paid charge; on submit,
			// every flow except 4 sends that input as MiscChg1PaidByCompany.
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeWTMins.setEnabled(false);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			llMeetNGreet.setVisibility(View.GONE);
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txeMiscellaneous.setEnabled(true);
			txeMiscellaneous.setTextColor(getResources().getColor(R.color.color_black));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByDriver +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
		} else if (providerSettings.PricingFlowMethod == 6) {
			// Flow 6 shows the voucher as a label, so submit sends the label's text; base, stop
			// and meet-and-greet are locked, and gratuity is shown as a locked input.
			txvVoucherNo.setVisibility(View.VISIBLE);
			txeVoucherNo.setVisibility(View.GONE);
			txeVoucherNo.requestFocus();
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			if (canEditTollsBilled) {
				txeTolls.setEnabled(true);
				txeTolls.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeTolls.setEnabled(false);
				txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditParkingBilled) {
				txeParking.setEnabled(true);
				txeParking.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeParking.setEnabled(false);
				txeParking.setTextColor(getResources().getColor(R.color.color_gray));
			}
			if (canEditWaitTimeMinutes) {
				txeWTMins.setEnabled(true);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_black));
			} else {
				txeWTMins.setEnabled(false);
				txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			}
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			txvGratuity.setVisibility(View.GONE);
			txeGratuity.setVisibility(View.VISIBLE);
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByCompany +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
			txeGratuity.setEnabled(false);
			txeGratuity.setTextColor(getResources().getColor(R.color.color_gray));
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
		} else if (providerSettings.PricingFlowMethod == 7) {
			// Flow 7 replaces the scroll form with the custom pricing list;
			// General.setCustomPricingFields runs before the list is bound.
			General.setCustomPricingFields(this);
			bindCustomPricingItemsList();
			scvJobDetail.setVisibility(View.GONE);
			lstvCustomPricing.setVisibility(View.VISIBLE);
		}

		// Applied after the flow branch, so the job's gratuity handling method wins: 1 hides the
		// row, 2 shows the booked amount as a label, 3 shows an input. Flows 5 and 6 keep the
		// gratuity setup from their own branch.
		if ((providerSettings.PricingFlowMethod != 6) && (providerSettings.PricingFlowMethod != 5)) {
			try {
				// ...Hide gratuity row if gratuity field is not used
				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 1) {
					llGratuity.setVisibility(View.GONE);
					txeGratuity.setVisibility(View.GONE);
					txvGratuity.setVisibility(View.GONE);
				}
				// ...Display only label showing gratuity amount (from booking)
				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 2) {
					llGratuity.setVisibility(View.VISIBLE);
					txvGratuity.setVisibility(View.VISIBLE);
					txeGratuity.setVisibility(View.GONE);
				}
				// ...Editable option
				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 3) {
					llGratuity.setVisibility(View.VISIBLE);
					txeGratuity.setVisibility(View.VISIBLE);
					txvGratuity.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	}

	/**
	 * Hides rows per flow, then applies the canEdit flags to the inputs for every flow. Here the
	 * gratuity handling method runs before the flow branch, so a flow that hides the gratuity row,
	 * such as 2 or 5, wins over handling method 3; the order is the reverse of the show-all
	 * method.
	 */
	private void hideFieldsForPricingFlowMethod(RidePricingDetail ridePricingDetail) {
		if (providerSettings.PricingFlowMethod != 6) {
			try {
				// ...Hide gratuity row if gratuity field is not used
				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 1) {
					txeGratuity.setVisibility(View.GONE);
					txvGratuity.setVisibility(View.GONE);
					llGratuity.setVisibility(View.GONE);
				}
				// ...Display only label showing gratuity amount (from booking)
				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 2) {
					llGratuity.setVisibility(View.VISIBLE);
					txvGratuity.setVisibility(View.VISIBLE);
					txeGratuity.setVisibility(View.GONE);
				}

				if (General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod == 3) {
					llGratuity.setVisibility(View.VISIBLE);
					txeGratuity.setVisibility(View.VISIBLE);
					txvGratuity.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}
		if (providerSettings.PricingFlowMethod == 0) {
			// Flow 0 shows the company-paid misc charge and the gratuity label; the total written
			// here is replaced by CalculateTotal when FillData finishes.
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByCompany +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
		} else if (providerSettings.PricingFlowMethod == 2) {
			// Flow 2 hides every charge row that has a container field here, leaving the parking
			// row and inputs without a container field, such as tolls, visible.
			llBaseCharge.setVisibility(View.GONE);
			llStopCharges.setVisibility(View.GONE);
			llWTMins.setVisibility(View.GONE);
			llGratuity.setVisibility(View.GONE);
			llMeetNGreet.setVisibility(View.GONE);
			llMiscellaneous.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
			llAirportFee.setVisibility(View.GONE);
			llExtraServiceCharges.setVisibility(View.GONE);
			llHolidaySurcharge.setVisibility(View.GONE);
			llOffHoursSurcharge.setVisibility(View.GONE);
			llOtherCharges.setVisibility(View.GONE);
		} else if (providerSettings.PricingFlowMethod == 3) {
			// Flow 3 makes the voucher input visible and focused, hides several rows, and switches
			// the gratuity display to the input, which overrides a label-only choice made by
			// handling method 2 above.
			txvVoucherNo.setText("");
			txvVoucherNo.setVisibility(View.GONE);
			txeVoucherNo.setVisibility(View.VISIBLE);
			txeVoucherNo.requestFocus();
			llBaseCharge.setVisibility(View.GONE);
			llStopCharges.setVisibility(View.GONE);
			llMeetNGreet.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
			txvGratuity.setVisibility(View.GONE);
			txeGratuity.setVisibility(View.VISIBLE);
			llAirportFee.setVisibility(View.GONE);
			llExtraServiceCharges.setVisibility(View.GONE);
			llHolidaySurcharge.setVisibility(View.GONE);
			llOffHoursSurcharge.setVisibility(View.GONE);
			llOtherCharges.setVisibility(View.GONE);
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByDriver +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
		} else if (providerSettings.PricingFlowMethod == 4) {
			// Flow 4 keeps all rows, shows the driver-paid misc charge and the gratuity label, and
			// hides the gratuity row when nothing was billed.
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));

			txvTotal.setText(General.round(ridePricingDetail.BaseCharge + ridePricingDetail.GratuityBilled + ridePricingDetail.MeetGreetChg + ridePricingDetail.MiscChg1PaidByDriver + ridePricingDetail.ParkingBilled + ridePricingDetail.StopChgTotal + ridePricingDetail.TollsBilled));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
		} else if (providerSettings.PricingFlowMethod == 5) {
			// Flow 5 hides every charge row with a container except parking and Miscellaneous, so
			// parking, tolls, Miscellaneous, voucher and dropoff stay on screen.
			llBaseCharge.setVisibility(View.GONE);
			llStopCharges.setVisibility(View.GONE);
			llWTMins.setVisibility(View.GONE);
			llGratuity.setVisibility(View.GONE);
			llMeetNGreet.setVisibility(View.GONE);
			llAirportFee.setVisibility(View.GONE);
			llExtraServiceCharges.setVisibility(View.GONE);
			llHolidaySurcharge.setVisibility(View.GONE);
			llOffHoursSurcharge.setVisibility(View.GONE);
			llOtherCharges.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));

			txvTotal.setText(General.round(ridePricingDetail.BaseCharge + ridePricingDetail.GratuityBilled + ridePricingDetail.MeetGreetChg + ridePricingDetail.MiscChg1PaidByDriver + ridePricingDetail.ParkingBilled + ridePricingDetail.StopChgTotal + ridePricingDetail.TollsBilled));
			txvGratuity.setVisibility(View.VISIBLE);
			txeGratuity.setVisibility(View.GONE);
			if (ridePricingDetail.GratuityBilled == 0) {
				llGratuity.setVisibility(View.GONE);
			}
		} else if (providerSettings.PricingFlowMethod == 6) {
			// Flow 6 shows the voucher label and hides the base, stop, meet-and-greet, total,
			// Miscellaneous and gratuity rows.
			txvVoucherNo.setVisibility(View.VISIBLE);
			txeVoucherNo.setVisibility(View.GONE);
			llBaseCharge.setVisibility(View.GONE);
			llStopCharges.setVisibility(View.GONE);
			llMeetNGreet.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
			txvGratuity.setVisibility(View.GONE);
			txeGratuity.setVisibility(View.VISIBLE);
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txvTotal.setText(General.round(
					ridePricingDetail.BaseCharge +
							ridePricingDetail.GratuityBilled +
							ridePricingDetail.MeetGreetChg +
							ridePricingDetail.MiscChg1PaidByDriver +
							ridePricingDetail.ParkingBilled +
							ridePricingDetail.StopChgTotal +
							ridePricingDetail.TollsBilled));
			llMiscellaneous.setVisibility(View.GONE);
			llGratuity.setVisibility(View.GONE);
		} else if (providerSettings.PricingFlowMethod == 7) {
			General.setCustomPricingFields(this);
			bindCustomPricingItemsList();
			scvJobDetail.setVisibility(View.GONE);
			lstvCustomPricing.setVisibility(View.VISIBLE);
		}

		// These flag checks run for every flow, including those whose inputs are hidden, so a
		// hidden input can still be enabled; in flow 7 they touch only the hidden scroll form.
		if (canEditBaseCharge) {
			txeBaseCharge.setEnabled(true);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
		}
		if (canEditTollsBilled) {
			txeTolls.setEnabled(true);
			txeTolls.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeTolls.setEnabled(false);
			txeTolls.setTextColor(getResources().getColor(R.color.color_gray));
		}
		if (canEditStopChgTotal) {
			txeStopCharges.setEnabled(true);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
		}
		if (canEditParkingBilled) {
			txeParking.setEnabled(true);
			txeParking.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeParking.setEnabled(false);
			txeParking.setTextColor(getResources().getColor(R.color.color_gray));
		}
		if (canEditWaitTimeMinutes) {
			txeWTMins.setEnabled(true);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeWTMins.setEnabled(false);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
		}
		if (canEditMeetGreetChrg) {
			txeMeetNGreet.setEnabled(true);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_black));
		} else {
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
		}
	}

	/**
	 * Builds a flow 7 UpdateRidePricingInput starting from the current pricing and overlays each
	 * editable, non-empty row. A bad number or a value above the maximum shows a message and
	 * returns with nothing sent; values above the warning amount are listed and the input is held
	 * for the warning dialog instead of being sent.
	 */
	private void saveCustomFields() {
		try {
			// Taking focus away from the row being edited fires its priceValidator, which rewrites
			// the text so the row's watcher stores it before the items are read.
			txvTotal.requestFocus();
		} catch (Exception e) {
			General.LogError(e);
		}

		RidePricingDetail rideprice = General.session.SelectedJobDetail.ridePricingDetail;

		String fields = rideprice.CustomPricingFields;
		String[] fieldsSplit = fields.split(",");
		// Starting from the stored pricing means any field missing from the list, left blank or
		// read-only is sent with its current value.
		UpdateRidePricingInput input = setUpdateRidePricingFieldsToDefaults(rideprice);

		ArrayList<String> pricingWarningItems = new ArrayList<>();

		for (int n = 0; n < fieldsSplit.length; n++) {
			// A fresh row is built through getView for index n, so its EditText text comes from
			// the item's sValue rather than from the screen; edits reach this loop only through
			// the watchers. The row's first child is expected to be the layout holding txeValue.
			CustomPricingItem item = (CustomPricingItem) lstvCustomPricing.getAdapter().getItem(n);
			LinearLayout v = (LinearLayout) this.lstvCustomPricing.getAdapter().getView(n, null, this.lstvCustomPricing);
			LinearLayout v1 = (LinearLayout) v.getChildAt(0);
			if (v1 != null) {
				EditText e = (EditText) v1.findViewById(R.id.txeValue);

				if (e != null) {
					if (!e.getText().toString().isEmpty() && item.blIsEditable) {
						// The letters v, V, e and E are stripped from the token, so "140e" becomes
						// field number 140.
						int fieldNumber = Integer.parseInt(
								fieldsSplit[n]
										.replace("v", "")
										.replace("V", "")
										.replace("e", "")
										.replace("E", "")
						);

						double pricingAmount = 0; // this default only applies to those pricing options below that allow for pricing
						// Fields 220, 380 and 150 and any title containing "Minutes" skip the
						// money checks; they keep the default amount of 0 and go straight to the
						// switch.
						if (
							fieldNumber != 220 &&
							fieldNumber != 380 &&
							!item.sTitle.contains("Minutes") &&
							fieldNumber != 150
						) {
							try {
								String itemString = e.getText().toString();
								pricingAmount = Float.parseFloat(itemString);
							} catch (NumberFormatException nfe) {
								// Float.parseFloat reports a bad entry as "For input string: "
								// followed by the quoted text, so removing the prefix leaves the
								// entry in quotes; "12,50" is reported as "12,50" and the whole
								// save stops.
								String message = nfe.getMessage();
								String stringEntered = message.replace("For input string: ", "");
								General.ShowMessage(UpdateRidePricingActivity.this, "Invalid Entry",
										"Entry " + stringEntered + " is invalid. Please adjust the pricing and try again.\n"
												+ "Do not include any special characters or commas.");
								return;
							} catch (Exception ne) {
								// Other errors leave the amount at 0
							}
							if (General.isDebugging) {
								Log.e("UpdateRidePricing", item.sTitle + " - " + pricingAmount);
							}
							// A maximum of 0 or less turns this check off. With a maximum of 500,
							// an entry of 650 stops the save; the message truncates the limit to a
							// whole number, so 499.99 would be shown as $499.
							if (providerSettings.pricingSettings.moneyFieldInputMaximumValue > 0.0f) {
								if (pricingAmount > providerSettings.pricingSettings.moneyFieldInputMaximumValue) {
									int endAmount = (int) providerSettings.pricingSettings.moneyFieldInputMaximumValue;
									General.ShowMessage(UpdateRidePricingActivity.this, "Invalid Entry",
											"Cannot enter a value greater than $" + endAmount
													+ ". Please adjust the pricing and try again.");
									return;
								}
							}
							// A value over the warning threshold is listed and still applied to the
							// input below. Nothing is submitted from this method while any warning
							// exists; the dialog's Yes submits the held input.
							if (providerSettings.pricingSettings.moneyFieldInputWarningValue > 0.0f) {
								if (pricingAmount > providerSettings.pricingSettings.moneyFieldInputWarningValue) {
									pricingWarningItems.add(item.sTitle);
								}
							}
						}
						// Field numbers map to input fields one to one, except 260 and 270, which
						// both set MeetGreetChg; numbers with no case, such as 240 and 250, are
						// ignored. The minute fields are cast to int, so "12.7" is sent as 12.
						switch (fieldNumber) {
							case 100:
								input.AccountDiscount = Float.parseFloat(e.getText().toString());
								break;
							case 110:
								input.AcctSvcChg = Float.parseFloat(e.getText().toString());
								break;
							case 120:
								input.AirportFee = Float.parseFloat(e.getText().toString());
								break;
							case 130:
								input.BalanceDue = Float.parseFloat(e.getText().toString());
								break;
							case 140:
								input.BaseCharge = Float.parseFloat(e.getText().toString());
								break;
							case 150:
								input.DropoffZipCode = e.getText().toString();
								break;
							case 160:
								input.ExtraServiceCharges = Float.parseFloat(e.getText().toString());
								break;
							case 170:
								input.FuelSurcharge = Float.parseFloat(e.getText().toString());
								break;
							case 180:
								input.GratuityBase = Float.parseFloat(e.getText().toString());
								break;
							case 190:
								input.GratuityBilled = Float.parseFloat(e.getText().toString());
								break;
							case 200:
								input.GratuityPercent = Float.parseFloat(e.getText().toString());
								break;
							case 210:
								input.HolidaySurcharge = Float.parseFloat(e.getText().toString());
								break;
							case 220:
								input.HourlyRideMinutesRequested = (int) Float.parseFloat(e.getText().toString());
								break;
							case 230:
								input.InvoiceTotal = Float.parseFloat(e.getText().toString());
								break;
							case 260:
							case 270:
								input.MeetGreetChg = Float.parseFloat(e.getText().toString());
								break;
							case 280:
								input.MiscChg1PaidByCompany = Float.parseFloat(e.getText().toString());
								break;
							case 290:
								input.MiscChg1PaidByDriver = Float.parseFloat(e.getText().toString());
								break;
							case 300:
								input.OffHourSurcharge = Float.parseFloat(e.getText().toString());
								break;
							case 310:
								input.OtherCharges = Float.parseFloat(e.getText().toString());
								break;
							case 320:
								input.ParkingBilled = Float.parseFloat(e.getText().toString());
								break;
							case 330:
								input.SalesTax = Float.parseFloat(e.getText().toString());
								break;
							case 340:
								input.STCCharge = Float.parseFloat(e.getText().toString());
								break;
							case 350:
								input.StopChgTotal = Float.parseFloat(e.getText().toString());
								break;
							case 360:
								input.TollsBilled = Float.parseFloat(e.getText().toString());
								break;
							case 370:
								input.VehicleHourlyRate = Float.parseFloat(e.getText().toString());
								break;
							case 380:
								input.VoucherNo = e.getText().toString();
								break;
							case 400:
								input.WaitTimeAtPUChg = Float.parseFloat(e.getText().toString());
								break;
							case 410:
								// contains the MinutesActual
								input.WaitTimeAtPUMinutesActual = (int) Float.parseFloat(e.getText().toString());
								break;
							case 420:    // contains the MinutesBilled
								input.WaitTimeAtPUMinutesBilled = (int) Float.parseFloat(e.getText().toString());

								break;
							case 430:
								input.WaitTimeAtStopChg = Float.parseFloat(e.getText().toString());
								break;
							case 440:
								input.WaitTimeAtStopsMinutesActual = (int) Float.parseFloat(e.getText().toString());
								break;
							case 450:
								input.WaitTimeAtStopsMinutesBilled = (int) Float.parseFloat(e.getText().toString());
								break;
							case 460:
								input.WorkCompTax = Float.parseFloat(e.getText().toString());
								break;
							default:
								break;
						}
					}
				}
			}
		}

		// Driver credentials and ResNo are added before the input is submitted or held for the
		// warning dialog.
		input.DriverId = General.session.driverAuthInput.DriverId;
		input.DriverPin = General.session.driverAuthInput.DriverPin;
		input.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
		// A warning keeps the input in pendingCustomPricingInput and waits for the dialog;
		// otherwise the completed input is sent at once, and the task skips building one from the
		// fixed form.
		if (!pricingWarningItems.isEmpty()) {
			pendingCustomPricingInput = input;
			String pricingWarningsString = buildPricingWarningString(pricingWarningItems);
			showPricingWarningItems(pricingWarningsString, providerSettings.pricingSettings.moneyFieldInputWarningValue);
		} else {
			new AsyncProcessUpdateRidePrice(input).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Copies every pricing value into a new input, plus the dropoff ZIP from the job. DriverId,
	 * DriverPin and ResNo are not set here; saveCustomFields adds them. If a read fails partway,
	 * the remaining fields keep UpdateRidePricingInput's own defaults and the input is still
	 * returned.
	 */
	private UpdateRidePricingInput setUpdateRidePricingFieldsToDefaults(RidePricingDetail rideprice) {
		UpdateRidePricingInput input = new UpdateRidePricingInput();

		try {
			input.AccountDiscount = rideprice.AccountDiscount;
			input.AcctSvcChg = rideprice.AcctSvcChg;
			input.AirportFee = rideprice.AirportFee;
			input.BalanceDue = rideprice.BalanceDue;
			input.BaseCharge = rideprice.BaseCharge;
			input.DropoffZipCode = General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode;
			input.ExtraServiceCharges = rideprice.ExtraServiceCharges;
			input.FuelSurcharge = rideprice.FuelSurcharge;
			input.GratuityBase = rideprice.GratuityBase;
			input.GratuityBilled = rideprice.GratuityBilled;
			input.GratuityPercent = rideprice.GratuityPercent;
			input.HolidaySurcharge = rideprice.HolidaySurcharge;
			input.HourlyRideMinutesRequested = rideprice.HourlyRideMinutesRequested;
			input.InvoiceTotal = rideprice.InvoiceTotal;
			input.MeetGreetChg = rideprice.MeetGreetChg;
			input.MiscChg1PaidByCompany = rideprice.MiscChg1PaidByCompany;
			input.MiscChg1PaidByDriver = rideprice.MiscChg1PaidByDriver;
			input.OffHourSurcharge = rideprice.OffHourSurcharge;
			input.OtherCharges = rideprice.OtherCharges;
			input.ParkingBilled = rideprice.ParkingBilled;
			input.SalesTax = rideprice.SalesTax;
			input.STCCharge = rideprice.STCCharge;
			input.StopChgTotal = rideprice.StopChgTotal;
			input.TollsBilled = rideprice.TollsBilled;
			input.VehicleHourlyRate = rideprice.VehicleHourlyRate;
			input.VoucherNo = rideprice.VoucherNo;
			input.VoucherTotal = rideprice.VoucherTotal;
			input.WaitTimeAtPUChg = rideprice.WaitTimeAtPUChg;
			input.WaitTimeAtPUMinutesActual = rideprice.WaitTimeAtPUMinutesActual;
			input.WaitTimeAtPUMinutesBilled = rideprice.WaitTimeAtPUMinutesBilled;
			input.WaitTimeAtStopChg = rideprice.WaitTimeAtStopChg;
			input.WaitTimeAtStopsMinutesActual = rideprice.WaitTimeAtStopsMinutesActual;
			input.WaitTimeAtStopsMinutesBilled = rideprice.WaitTimeAtStopsMinutesBilled;
			input.WorkCompTax = rideprice.WorkCompTax;
		} catch (Exception e) {
			General.LogError(e);
		}
		return input;
	}

	/**
	 * Builds one CustomPricingItem per non-empty token of CustomPricingFields, in token order. A
	 * token containing e or E makes its row editable, and the field number picks both the title
	 * and the value. InvoiceTotal is a running sum of the money fields seen so far, so field 260
	 * depends on where it sits in the token list.
	 */
	private void bindCustomPricingItemsList() {
		try {
			Locale currentLocale = Locale.getDefault();
			Locale.setDefault(currentLocale);
			// Each call creates a new list and adapter, discarding edits held in the previous
			// items.
			customPricingItemsList = new ArrayList<CustomPricingItem>();
			RidePricingDetail rideprice = General.session.SelectedJobDetail.ridePricingDetail;
			float InvoiceTotal = 0;
			// US currency format with the symbol and grouping removed, e.g. 1234.5 becomes "1234.50".
			// The title carries the currency symbol instead when the field counts toward the total.
			NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
			DecimalFormat f = (DecimalFormat) nf;
			f.setGroupingUsed(false);
			// Format amounts without a currency symbol
			DecimalFormatSymbols dfs = f.getDecimalFormatSymbols();
			dfs.setCurrencySymbol("");
			f.setDecimalFormatSymbols(dfs);
			String fields = rideprice.CustomPricingFields;
			String[] fieldsSplit = fields.split(",");

			for (String aFieldsSplit : fieldsSplit) {
				// A token made only of these letters, such as "v", becomes empty and adds no row.
				String fieldNumberString = aFieldsSplit.replace("v", "").replace("V", "").replace("e", "").replace("E", "");
				if (!fieldNumberString.isEmpty()) {
					CustomPricingItem item = new CustomPricingItem();
					if (aFieldsSplit.contains("e") || aFieldsSplit.contains("E")) {
						item.blIsEditable = true;
					}
					int iField = Integer.parseInt(fieldNumberString);
					PricingField field = PricingField.getPricingFieldByFieldNumber(iField);
					item.sTitle = field.fieldName;
					// Fields counted in the total get a space and the currency symbol after their
					// name; other fields keep the bare name.
					if (field.isIncludedInTotal) {
						item.sTitle = field.fieldName + " " + General.GetCurrencySymbol();
					}
					// Money fields are formatted with f and added to the running total; counts,
					// percentages, the ZIP and the voucher are stored as plain text and not
					// totalled, and GratuityBase is formatted without being added. A number with
					// no case leaves the item's sValue at its default.
					switch (iField) {
						case 100:
							item.sValue = f.format(rideprice.AccountDiscount);
							InvoiceTotal += rideprice.AccountDiscount;
							break;
						case 110:
							item.sValue = f.format(rideprice.AcctSvcChg);
							InvoiceTotal += rideprice.AcctSvcChg;
							break;
						case 120:
							item.sValue = f.format(rideprice.AirportFee);
							InvoiceTotal += rideprice.AirportFee;
							break;
						case 130:
							item.sValue = f.format(rideprice.BalanceDue);
							InvoiceTotal += rideprice.BalanceDue;
							break;
						case 140:
							item.sValue = f.format(rideprice.BaseCharge);
							InvoiceTotal += rideprice.BaseCharge;
							break;
						case 150:
							item.sValue = General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode;
							break;
						case 160:
							item.sValue = f.format(rideprice.ExtraServiceCharges);
							InvoiceTotal += rideprice.ExtraServiceCharges;
							break;
						case 170:
							item.sValue = f.format(rideprice.FuelSurcharge);
							InvoiceTotal += rideprice.FuelSurcharge;
							break;
						case 180:
							item.sValue = f.format(rideprice.GratuityBase);
							break;
						case 190:
							item.sValue = f.format(rideprice.GratuityBilled);
							InvoiceTotal += rideprice.GratuityBilled;
							break;
						case 200:
							item.sValue = String.valueOf(rideprice.GratuityPercent);
							break;
						case 210:
							item.sValue = f.format(rideprice.HolidaySurcharge);
							InvoiceTotal += rideprice.HolidaySurcharge;
							break;
						case 220:
							item.sValue = String.valueOf(rideprice.HourlyRideMinutesRequested);
							break;
						case 230:
							item.sValue = f.format(rideprice.InvoiceTotal);
							InvoiceTotal += rideprice.InvoiceTotal;
							break;
						case 240:
							item.sValue = f.format(rideprice.MiscChg1PaidByCompany + rideprice.MiscChg1PaidByDriver);
							InvoiceTotal += rideprice.MiscChg1PaidByCompany + rideprice.MiscChg1PaidByDriver;
							break;
						case 250:
							item.sValue = f.format(rideprice.SalesTax + rideprice.WorkCompTax);
							InvoiceTotal += rideprice.SalesTax + rideprice.WorkCompTax;
							break;
						case 260:
							// Field 260 shows the running total of the rows before it through
							// String.valueOf rather than f: with tokens "140,360,260", a base of
							// 100 and tolls of 5.5, it shows "105.5".
							item.sValue = String.valueOf(InvoiceTotal);
							break;
						case 270:    // This is the MeetGreetChg
							item.sValue = f.format(rideprice.MeetGreetChg);
							InvoiceTotal += rideprice.MeetGreetChg;
							break;
						case 280:    // This is the MiscChg1PaidByCompany
							item.sValue = f.format(rideprice.MiscChg1PaidByCompany);
							InvoiceTotal += rideprice.MiscChg1PaidByCompany;
							break;
						case 290:    // This is the MiscChg1PaidByDriver
							item.sValue = f.format(rideprice.MiscChg1PaidByDriver);
							InvoiceTotal += rideprice.MiscChg1PaidByDriver;
							break;
						case 300:
							item.sValue = f.format(rideprice.OffHourSurcharge);
							InvoiceTotal += rideprice.OffHourSurcharge;
							break;
						case 310:
							item.sValue = f.format(rideprice.OtherCharges);
							InvoiceTotal += rideprice.OtherCharges;
							break;
						case 320:
							item.sValue = f.format(rideprice.ParkingBilled);
							InvoiceTotal += rideprice.ParkingBilled;
							break;
						case 330:
							item.sValue = f.format(rideprice.SalesTax);
							InvoiceTotal += rideprice.SalesTax;
							break;
						case 340:
							item.sValue = f.format(rideprice.STCCharge);
							InvoiceTotal += rideprice.STCCharge;
							break;
						case 350:
							item.sValue = f.format(rideprice.StopChgTotal);
							InvoiceTotal += rideprice.StopChgTotal;
							break;
						case 360:
							item.sValue = f.format(rideprice.TollsBilled);
							InvoiceTotal += rideprice.TollsBilled;
							break;
						case 370:
							item.sValue = f.format(rideprice.VehicleHourlyRate);
							InvoiceTotal += rideprice.VehicleHourlyRate;
							break;
						case 380:    // Voucher#
							// An empty voucher falls back to the DefaultVoucherNoPrefix string
							// followed by ResNo, the same default FillData uses.
							if ((rideprice.VoucherNo != null) && rideprice.VoucherNo.length() > 0) {
								item.sValue = rideprice.VoucherNo;
							} else {
								item.sValue = getResources().getString(R.string.DefaultVoucherNoPrefix) + rideprice.ResNo;
							}
							break;
						case 400:
							item.sValue = f.format(rideprice.WaitTimeAtPUChg);
							InvoiceTotal += rideprice.WaitTimeAtPUChg;
							break;
						case 410:    // contains the MinutesActual
							item.sValue = String.valueOf(rideprice.WaitTimeAtPUMinutesActual);
							break;
						case 420:    // contains the MinutesBilled
							item.sValue = String.valueOf(rideprice.WaitTimeAtPUMinutesBilled);
							break;
						case 430:
							item.sValue = f.format(rideprice.WaitTimeAtStopChg);
							InvoiceTotal += rideprice.WaitTimeAtStopChg;
							break;
						case 440:
							item.sValue = String.valueOf(rideprice.WaitTimeAtStopsMinutesActual);
							break;
						case 450:
							item.sValue = String.valueOf(rideprice.WaitTimeAtStopsMinutesBilled);
							break;
						case 460:
							item.sValue = f.format(rideprice.WorkCompTax);
							InvoiceTotal += rideprice.WorkCompTax;
							break;
					}

					customPricingItemsList.add(item);
				}
			}
			// The adapter is set only after the whole list is built; an exception above leaves the
			// previous adapter in place.
			CustomPricingItemListAdapter listAdapter = new CustomPricingItemListAdapter(customPricingItemsList, this);
			lstvCustomPricing.setAdapter(listAdapter);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Looks up the fixed-form views and appends a space and the currency symbol to each money
	 * label, so a label reading "Parking" becomes "Parking $" when the symbol is "$". The voucher
	 * and gratuity inputs and the five additional-charge rows start hidden, and the flow methods
	 * decide later what is shown. An exception stops the remaining lookups and leaves the later
	 * fields null.
	 */
	private void FindAllControls() {
		try {
			this.btnGoBack = (Button) findViewById(R.id.btnGoBack);
			this.btnSubmit = (Button) findViewById(R.id.btnSubmit);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(getString(R.string.title_job_detail_ride_update_pricing));
			}
			this.scvJobDetail = (ScrollView) findViewById(R.id.scvJobDetail);
			this.lstvCustomPricing = (ListView) findViewById(R.id.lstvCustomPricing);
			this.txvVoucherNo = (TextView) findViewById(R.id.txvVoucherNo);
			this.txeVoucherNo = (EditText) findViewById(R.id.txeVoucherNo);
			this.tvResJobNumber = (TextView) findViewById(R.id.tvResJobNumber);
			txeDropoffZip = (EditText) findViewById(R.id.txeDropoffZip);
			txvDropoffZipCurrent = (TextView) findViewById(R.id.txvDropoffZipCurrent);
			this.txeBaseCharge = (EditText) findViewById(R.id.txeBaseCharge);
			this.txeTolls = (EditText) findViewById(R.id.txeTolls);
			this.txeStopCharges = (EditText) findViewById(R.id.txeStopCharges);
			this.txeWTMins = (EditText) findViewById(R.id.txeWTMins);
			this.txeGratuity = (EditText) findViewById(R.id.txeGratuity);
			this.txvGratuity = (TextView) findViewById(R.id.txvGratuity);
			this.txeParking = (EditText) findViewById(R.id.txeParking);
			this.txeMeetNGreet = (EditText) findViewById(R.id.txeMeetNGreet);
			this.txeMiscellaneous = (EditText) findViewById(R.id.txeMiscellaneous);
			this.txvTotal = (TextView) findViewById(R.id.txvTotal);
			this.llBaseCharge = (LinearLayout) findViewById(R.id.llBaseCharge);
			this.llStopCharges = (LinearLayout) findViewById(R.id.llStopCharges);
			this.llWTMins = (LinearLayout) findViewById(R.id.llWTMins);
			this.llGratuity = (LinearLayout) findViewById(R.id.llGratuity);
			this.llParking = (LinearLayout) findViewById(R.id.llParking);
			this.llMeetNGreet = (LinearLayout) findViewById(R.id.llMeetNGreet);
			this.llMiscellaneous = (LinearLayout) findViewById(R.id.llMiscellaneous);
			this.llTotal = (LinearLayout) findViewById(R.id.llTotal);
			this.txeVoucherNo.setVisibility(View.GONE);
			this.txeGratuity.setVisibility(View.GONE);
			this.rlUpdateRidePricingParent = (RelativeLayout) findViewById(R.id.rlUpdateRidePricingParent);
			txvDropoffZipLabel = (TextView) findViewById(R.id.txvDropoffZipLabel);
			txvCollectVoucher = (TextView) findViewById(R.id.txvCollectVoucher);
			llZipCodeRow = (LinearLayout) findViewById(R.id.llZipCodeRow);

			// Additional charges
			llOtherCharges = (LinearLayout) findViewById(R.id.llOtherCharges);
			txvOtherCharges = (TextView) findViewById(R.id.txvOtherCharges);
			txvOtherCharges.setText(txvOtherCharges.getText().toString() + " " + currencySymbol);
			txeOtherCharges = (EditText) findViewById(R.id.txeOtherCharges);
			llOffHoursSurcharge = (LinearLayout) findViewById(R.id.llOffHoursSurcharge);
			txvOffHoursSurcharge = (TextView) findViewById(R.id.txvOffHoursSurcharge);
			txvOffHoursSurcharge.setText(txvOffHoursSurcharge.getText().toString() + " " + currencySymbol);
			txeOffHoursSurcharge = (EditText) findViewById(R.id.txeOffHoursSurcharge);
			llHolidaySurcharge = (LinearLayout) findViewById(R.id.llHolidaySurcharge);
			txvHolidaySurchargee = (TextView) findViewById(R.id.txvHolidaySurchargee);
			txvHolidaySurchargee.setText(txvHolidaySurchargee.getText().toString() + " " + currencySymbol);
			txeHolidaySurchargee = (EditText) findViewById(R.id.txeHolidaySurchargee);
			llExtraServiceCharges = (LinearLayout) findViewById(R.id.llExtraServiceCharges);
			txeExtraServiceCharges = (EditText) findViewById(R.id.txeExtraServiceCharges);
			txvExtraServiceCharges = (TextView) findViewById(R.id.txvExtraServiceCharges);
			txvExtraServiceCharges.setText(txvExtraServiceCharges.getText().toString() + " " + currencySymbol);
			llAirportFee = (LinearLayout) findViewById(R.id.llAirportFee);
			txeAirportFee = (EditText) findViewById(R.id.txeAirportFee);
			txvAirportFee = (TextView) findViewById(R.id.txvAirportFee);
			txvAirportFee.setText(txvAirportFee.getText().toString() + " " + currencySymbol);

			llOtherCharges.setVisibility(View.GONE);
			llOffHoursSurcharge.setVisibility(View.GONE);
			llHolidaySurcharge.setVisibility(View.GONE);
			llExtraServiceCharges.setVisibility(View.GONE);
			llAirportFee.setVisibility(View.GONE);

			this.txvBaseChargeLabel = (TextView) findViewById(R.id.txvBaseChargeLabel);
			this.txvBaseChargeLabel.setText(this.txvBaseChargeLabel.getText().toString() + " " + currencySymbol);
			this.txvTollsLabel = (TextView) findViewById(R.id.txvTollsLabel);
			this.txvTollsLabel.setText(this.txvTollsLabel.getText().toString() + " " + currencySymbol);
			this.txvStopChargesLabel = (TextView) findViewById(R.id.txvStopChargesLabel);
			this.txvStopChargesLabel.setText(this.txvStopChargesLabel.getText().toString() + " " + currencySymbol);
			this.txvParkingLabel = (TextView) findViewById(R.id.txvParkingLabel);
			this.txvParkingLabel.setText(this.txvParkingLabel.getText().toString() + " " + currencySymbol);
			this.txvGratuityLabel = (TextView) findViewById(R.id.txvGratuityLabel);
			this.txvGratuityLabel.setText(this.txvGratuityLabel.getText().toString() + " " + currencySymbol);
			this.txvMeetNGreetLabel = (TextView) findViewById(R.id.txvMeetNGreetLabel);
			this.txvMeetNGreetLabel.setText(this.txvMeetNGreetLabel.getText().toString() + " " + currencySymbol);
			this.txvMiscellaneousLabel = (TextView) findViewById(R.id.txvMiscellaneousLabel);
			this.txvMiscellaneousLabel.setText(this.txvMiscellaneousLabel.getText().toString() + " " + currencySymbol);
			this.txvTotalLabel = (TextView) findViewById(R.id.txvTotalLabel);
			this.txvTotalLabel.setText(this.txvTotalLabel.getText().toString() + " " + currencySymbol);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * On focus loss, blank text becomes "0.00" and unparseable text becomes 0 before General.round
	 * formats it, and the length filter is set to that text's length. On focus gain the limit goes
	 * back to 7 characters. Either way CalculateTotal runs, so the total follows each field
	 * change.
	 */
	View.OnFocusChangeListener priceValidator = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(final View v, final boolean hasFocus) {
			String sValue = "";
			Float iValue = 0f;
			EditText control = (EditText) v;

			if (!hasFocus) {
				sValue = control.getText().toString().trim();

				if ((sValue.equals("")) || (sValue.length() == 0)) {
					sValue = "0.00";
				} else {
					try {
						iValue = Float.parseFloat(control.getText().toString());
					} catch (final NumberFormatException e) {
						iValue = 0f;
					}
					sValue = General.round(iValue);
				}

				int iLenth = sValue.length();
				// The filter is installed with the exact length of sValue before setText, so the
				// new text always fits.
				control.setFilters(new InputFilter[]{new InputFilter.LengthFilter(iLenth)});
				control.setText(sValue);
			} else {
				control.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
			}
			CalculateTotal();
		}
	};

	private void attachEvents() {
		try {
			// Every money input shares one priceValidator; the wait-time, voucher and dropoff
			// inputs get their own handling below or none.
			txeBaseCharge.setOnFocusChangeListener(priceValidator);
			txeTolls.setOnFocusChangeListener(priceValidator);
			txeStopCharges.setOnFocusChangeListener(priceValidator);
			txeParking.setOnFocusChangeListener(priceValidator);
			txeMeetNGreet.setOnFocusChangeListener(priceValidator);
			txeMiscellaneous.setOnFocusChangeListener(priceValidator);
			txeGratuity.setOnFocusChangeListener(priceValidator);
			txeOtherCharges.setOnFocusChangeListener(priceValidator);
			txeOffHoursSurcharge.setOnFocusChangeListener(priceValidator);
			txeHolidaySurchargee.setOnFocusChangeListener(priceValidator);
			txeExtraServiceCharges.setOnFocusChangeListener(priceValidator);
			txeAirportFee.setOnFocusChangeListener(priceValidator);

			// Typing option 1 attaches a MoneyTextWatcher to every money input; the wait-time and
			// voucher inputs never get one.
			if (providerSettings.pricingSettings.moneyFieldInputTypingOption == 1) {
				MoneyTextWatcher newMoneyTextWatcher = new MoneyTextWatcher(txeBaseCharge);
				txeBaseCharge.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeTolls);
				txeTolls.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeStopCharges);
				txeStopCharges.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeParking);
				txeParking.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeMeetNGreet);
				txeMeetNGreet.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeMiscellaneous);
				txeMiscellaneous.addTextChangedListener(newMoneyTextWatcher);
				newMoneyTextWatcher = new MoneyTextWatcher(txeGratuity);
				txeGratuity.addTextChangedListener(newMoneyTextWatcher);
				txeOtherCharges.addTextChangedListener(new MoneyTextWatcher(txeOtherCharges));
				txeOffHoursSurcharge.addTextChangedListener(new MoneyTextWatcher(txeOffHoursSurcharge));
				txeHolidaySurchargee.addTextChangedListener(new MoneyTextWatcher(txeHolidaySurchargee));
				txeExtraServiceCharges.addTextChangedListener(new MoneyTextWatcher(txeExtraServiceCharges));
				txeAirportFee.addTextChangedListener(new MoneyTextWatcher(txeAirportFee));
			}

			// Blank wait time becomes "0" so the Integer.parseInt on submit gets a number.
			txeWTMins.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(final View v, final boolean hasFocus) {
					if (!hasFocus) {
						EditText control = (EditText) v;
						if (control.getText().toString().equals("")) {
							control.setText("0");
						}
					}
				}
			});

			txeDropoffZip.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try {
							// Keeps the keyboard shown while the dropoff field has focus.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						} catch (Exception e) {
							General.SendError(e);
						}
					}
				}
			});

			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					try {
						hideKeyboard(UpdateRidePricingActivity.this);
						hideSoftKeyboard(UpdateRidePricingActivity.this, btnSubmit);
					} catch (Exception e) {
						General.SendError(e);
					}

					// Flow 7 has its own validation and submit path in saveCustomFields; the
					// checks below apply only to the fixed form.
					if (providerSettings.PricingFlowMethod == 7) {
						saveCustomFields();
					} else {
						// ...Remove focus from field so value is saved
						try {
							// Clearing focus fires priceValidator on each listed input, turning
							// blanks into "0.00" so the parses in the checks and in onPreExecute
							// succeed.
							txeBaseCharge.clearFocus();
							txeTolls.clearFocus();
							txeStopCharges.clearFocus();
							txeParking.clearFocus();
							txeMeetNGreet.clearFocus();
							txeMiscellaneous.clearFocus();
							txeAirportFee.clearFocus();
							txeOffHoursSurcharge.clearFocus();
							txeOtherCharges.clearFocus();
							txeHolidaySurchargee.clearFocus();
							txeExtraServiceCharges.clearFocus();
							txvTotal.requestFocus();
						} catch (Exception e) {
							General.LogError(e);
						}
						// The voucher is required only while its input is visible, which the flow
						// 3 layout sets up.
						if (txeVoucherNo.getVisibility() == View.VISIBLE
								&& txeVoucherNo.getText().toString().length() == 0) {
							General.ShowMessage(UpdateRidePricingActivity.this, "Required", "Voucher# is required.");
							txeVoucherNo.requestFocus();
							return;
						}
						// The maximum check covers the money inputs whether enabled or not, and
						// the warning check then covers only enabled ones; a passing path starts
						// the task with no input, so onPreExecute builds it from the form.
						if (checkPricingMaxValue()) {
							// No value is greater than Max Value
							if (checkPricingWarningValues()) {
								// User didn't enter any values greater than Warning Value
								new AsyncProcessUpdateRidePrice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						} else {
							// User has entered one or more values greater than Max Value
							General.ShowMessage(UpdateRidePricingActivity.this, "Invalid Entry",
									"Cannot enter a value greater than $"
											+ (int) providerSettings.pricingSettings.moneyFieldInputMaximumValue
											+ ". Please adjust the pricing and try again.");
						}
					}
				}
			});

			btnGoBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					if (General.isDebugging) {
						Log.e("ServiceAckDisplayOption", "UpdateRidePricing: GoBack pressed");
					}

					finish();
				}
			});

			// Option 1 hides the dropoff row entirely, so the submitted dropoff text is whatever
			// the hidden input holds.
			if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 1) {
				llZipCodeRow.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			General.SendError(e1);
			// Setup failures are both reported and shown to the user, since the screen may be
			// missing listeners.
			if (e1 != null)
				General.ShowMessage(this, "Error", e1.getMessage());
		}
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Compares each enabled money input with the warning amount and lists those above it in a
	 * fixed order. With a warning of 300, tolls 350 and parking 400, the list is "Parking, Tolls",
	 * shown as "Parking and Tolls"; the dialog opens and false is returned so the caller does not
	 * submit. A warning of 0 or less returns true without any checks.
	 */
	private boolean checkPricingWarningValues() {
		double MaxValue = providerSettings.pricingSettings.moneyFieldInputWarningValue;
		ArrayList<String> pricingWarningItems = new ArrayList<>();
		if (MaxValue > 0) {
			if (txeGratuity.isEnabled()) {
				if (Float.parseFloat(txeGratuity.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Gratuity");
				}
			}
			if (txeMeetNGreet.isEnabled()) {
				if (Float.parseFloat(txeMeetNGreet.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Meet & Greet");
				}
			}
			if (txeMiscellaneous.isEnabled()) {
				if (Float.parseFloat(txeMiscellaneous.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Miscellaneous");
				}
			}
			if (txeParking.isEnabled()) {
				if (Float.parseFloat(txeParking.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Parking");
				}
			}
			if (txeStopCharges.isEnabled()) {
				if (Float.parseFloat(txeStopCharges.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Stop Charges");
				}
			}
			if (txeTolls.isEnabled()) {
				if (Float.parseFloat(txeTolls.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Tolls");
				}
			}
			// Additional charges
			if (txeAirportFee.isEnabled()) {
				if (Float.parseFloat(txeAirportFee.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Airport Fee");
				}
			}
			if (txeOffHoursSurcharge.isEnabled()) {
				if (Float.parseFloat(txeOffHoursSurcharge.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Off Hours Surcharge");
				}
			}
			if (txeOtherCharges.isEnabled()) {
				if (Float.parseFloat(txeOtherCharges.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Other Charges");
				}
			}
			if (txeHolidaySurchargee.isEnabled()) {
				if (Float.parseFloat(txeHolidaySurchargee.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Holiday Surcharge");
				}
			}
			if (txeExtraServiceCharges.isEnabled()) {
				if (Float.parseFloat(txeExtraServiceCharges.getText().toString()) > MaxValue) {
					pricingWarningItems.add("Extra Services");
				}
			}
		}

		if (!pricingWarningItems.isEmpty()) {
			String sPricingWarningItems = buildPricingWarningString(pricingWarningItems);
			showPricingWarningItems(sPricingWarningItems, MaxValue);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Joins the titles and rewrites only the last comma: "Gratuity, Parking, Tolls" becomes
	 * "Gratuity, Parking, and Tolls", "Parking, Tolls" becomes "Parking and Tolls", and a single
	 * title has no comma and is returned as is.
	 */
	private String buildPricingWarningString(ArrayList<String> listPricingWarningItems) {
		String sPricingWarningItems = TextUtils.join(", ", listPricingWarningItems);
		// Replace the last comma with ", and" if there are 3 or more items or " and" if only 2
		StringBuilder sb = new StringBuilder(sPricingWarningItems);
		int i = sPricingWarningItems.lastIndexOf(",");
		if (i != -1){
			if (listPricingWarningItems.size() > 2){
				sb.replace(i, i + 1, ", and");
			} else {
				sb.replace(i, i + 1, " and");
			}
		}
		sPricingWarningItems = sb.toString();
		return sPricingWarningItems;
	}

	/**
	 * Shows a Yes/No warning such as "Parking and Tolls charges are greater than $300. Are you
	 * sure you want to submit?", with the amount truncated to a whole number. No only closes the
	 * dialog; Yes starts the submit task.
	 */
	private void showPricingWarningItems(String sPricingWarningItems, double amount) {
		final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogview);
		TextView txvDialogTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		txvDialogTitle.setText("Warning");
		TextView txvDialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		txvDialogText.setText(sPricingWarningItems
			+ " charges are greater than $" + (int)amount
			+ ". Are you sure you want to submit?");
		Button btnDialogYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
		btnDialogYes.setText(getString(R.string.text_button_yes));
		btnDialogYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flow 7 submits the input held by saveCustomFields. Other flows start the
				// no-argument task, so onPreExecute builds the input from the fixed fields.
				if (providerSettings.PricingFlowMethod == 7) {
					new AsyncProcessUpdateRidePrice(pendingCustomPricingInput).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new AsyncProcessUpdateRidePrice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// The dialog is dismissed only while the activity is alive, since dismissing a
				// dialog of a destroyed activity can fail.
				if (!isDestroyed()) {
					if ((dialog != null) && (dialog.isShowing())) {
						dialog.dismiss();
					}
				}
			}
		});
		Button btnDialogNo = (Button) dialog.findViewById(R.id.button_dialog_no);
		btnDialogNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDestroyed()) {
					if ((dialog != null) && (dialog.isShowing())) {
						dialog.dismiss();
					}
				}
			}
		});
		// The width comes from General's small confirm-popup size; the height wraps the content.
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Returns false at the first money input above the maximum, checking each input whether
	 * enabled or not; a maximum of 0 or less returns true. The eleven inputs compared do not
	 * include the base charge or wait time.
	 */
	private boolean checkPricingMaxValue() {
		double MaxValue = providerSettings.pricingSettings.moneyFieldInputMaximumValue;
		if (MaxValue > 0) {
			if (Float.parseFloat(txeGratuity.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeMeetNGreet.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeMiscellaneous.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeParking.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeStopCharges.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeTolls.getText().toString()) > MaxValue) {
				return false;
			}
			// Additional charges
			if (Float.parseFloat(txeOtherCharges.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeOffHoursSurcharge.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeHolidaySurchargee.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeExtraServiceCharges.getText().toString()) > MaxValue) {
				return false;
			}
			if (Float.parseFloat(txeAirportFee.getText().toString()) > MaxValue) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sums the twelve money inputs, hidden ones included, and writes the rounded total; wait
	 * minutes are not part of it. With base 100, tolls 5.50, parking 12 and the rest 0.00 the sum
	 * is 117.5 before General.round. A blank or non-numeric input makes parseFloat throw, which
	 * shows an error dialog and leaves the old total.
	 */
	private void CalculateTotal() {
		try {
			float total = Float.parseFloat(txeBaseCharge.getText().toString())
					+ Float.parseFloat(txeTolls.getText().toString())
					+ Float.parseFloat(txeStopCharges.getText().toString())
					+ Float.parseFloat(txeGratuity.getText().toString())
					+ Float.parseFloat(txeParking.getText().toString())
					+ Float.parseFloat(txeMeetNGreet.getText().toString())
					// Additional charges
					+ Float.parseFloat(txeOffHoursSurcharge.getText().toString())
					+ Float.parseFloat(txeOtherCharges.getText().toString())
					+ Float.parseFloat(txeHolidaySurchargee.getText().toString())
					+ Float.parseFloat(txeAirportFee.getText().toString())
					+ Float.parseFloat(txeExtraServiceCharges.getText().toString())
					+ Float.parseFloat(txeMiscellaneous.getText().toString());

			txvTotal.setText(General.round(total));
		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	/**
	 * Uses the application window token of the given view, so any view in the window can be
	 * passed.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * Walks the view tree recursively and gives every view except EditTexts a touch listener that
	 * hides the keyboard. The listener returns false so the touch still reaches the view's normal
	 * handling, and EditTexts are skipped so tapping them still brings the keyboard up.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(UpdateRidePricingActivity.this, v);
					return false;
				}
			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Submits the updated ride pricing to the server.
	 */
	private class AsyncProcessUpdateRidePrice extends AsyncTask<String, Long, Void> {
		/**
		 * Leaves the input null so onPreExecute builds it from the fixed-form inputs.
		 */
		public AsyncProcessUpdateRidePrice() {
		}

		/**
		 * Used by saveCustomFields and its warning dialog with an input that is already complete.
		 */
		public AsyncProcessUpdateRidePrice(UpdateRidePricingInput input) {
			// Field initializers run before the constructor body in Java, so the null default
			// declared below does not overwrite this input.
			updateRidePricingInput = input;
		}

		MyCustomProgressBar dialog = null;
		/**
		 * Stays -999 when nothing was sent or the call threw before a result code was read, so
		 * onPostExecute treats it as a failure.
		 */
		int iResultCode = -999;
		String sError = "";
		UpdateRidePricingInput updateRidePricingInput = null;

		/**
		 * Runs on the UI thread, so the form inputs can be read here. Any parse failure, such as a
		 * decimal wait time, discards the whole input and sets the generic error text, which
		 * onPostExecute then shows because the result code is still -999.
		 */
		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				this.dialog = General.showProgressDialog(UpdateRidePricingActivity.this, "Updating Ride Pricing, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
			if (updateRidePricingInput == null){
				try {
					updateRidePricingInput = new UpdateRidePricingInput();
					final DriverAuthInput auth = General.session.getDriverAuthInput();
					updateRidePricingInput.BaseCharge = Float.parseFloat(txeBaseCharge.getText().toString());
					updateRidePricingInput.DriverId = auth.DriverId;
					updateRidePricingInput.DriverPin = auth.DriverPin;

					try {
						// A blank dropoff field is sent as an empty string.
						if (txeDropoffZip.getText().toString().length() == 0) {
							updateRidePricingInput.DropoffZipCode = "";
						} else {
							updateRidePricingInput.DropoffZipCode = txeDropoffZip.getText().toString();
						}
					} catch (Exception e) {
						updateRidePricingInput.DropoffZipCode = txeDropoffZip.getText().toString();
					}

					updateRidePricingInput.GratuityBilled = Float.parseFloat(txeGratuity.getText().toString());
					updateRidePricingInput.MeetGreetChg = Float.parseFloat(txeMeetNGreet.getText().toString());

					// Only flow 4 sends the Miscellaneous input as the driver-paid charge; every
					// other flow sends it as the company-paid charge, with the other side set to
					// 0.
					if (providerSettings.PricingFlowMethod == 4){
						updateRidePricingInput.MiscChg1PaidByCompany = 0;
						updateRidePricingInput.MiscChg1PaidByDriver = Float.parseFloat(txeMiscellaneous.getText().toString());
					} else {
						updateRidePricingInput.MiscChg1PaidByCompany = Float.parseFloat(txeMiscellaneous.getText().toString());
						updateRidePricingInput.MiscChg1PaidByDriver = 0;
					}

					updateRidePricingInput.ParkingBilled = Float.parseFloat(txeParking.getText().toString());
					updateRidePricingInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
					updateRidePricingInput.StopChgTotal = Float.parseFloat(txeStopCharges.getText().toString());
					updateRidePricingInput.TollsBilled = Float.parseFloat(txeTolls.getText().toString());

					updateRidePricingInput.AirportFee = Float.parseFloat(txeAirportFee.getText().toString());
					updateRidePricingInput.OtherCharges = Float.parseFloat(txeOtherCharges.getText().toString());
					updateRidePricingInput.ExtraServiceCharges = Float.parseFloat(txeExtraServiceCharges.getText().toString());
					updateRidePricingInput.HolidaySurcharge = Float.parseFloat(txeHolidaySurchargee.getText().toString());
					updateRidePricingInput.OffHourSurcharge = Float.parseFloat(txeOffHoursSurcharge.getText().toString());
					// The visible voucher control decides the source: flow 3 uses the input, the
					// others the label FillData filled.
					if (txeVoucherNo.getVisibility() == View.VISIBLE) {
						updateRidePricingInput.VoucherNo = txeVoucherNo.getText().toString();
					} else {
						updateRidePricingInput.VoucherNo = txvVoucherNo.getText().toString();
					}

					updateRidePricingInput.WaitTimeAtPUMinutesActual = Integer.parseInt(txeWTMins.getText().toString());
				} catch (Exception e) {
					General.SendError(e);
					updateRidePricingInput = null;
					sError = "Error updating ride pricing. Please try again.";
				}
			}
		}

		/**
		 * Wraps the input as a PropertyInfo named updateRidePricingInput in the DriverNet
		 * namespace and passes it to General.CreateSoapRequest with GetRidePricingDetailResult as
		 * the expected result type.
		 */
		@Override
		protected Void doInBackground(String... arg0) {
			// Nothing is sent when the input could not be built.
			if (updateRidePricingInput == null) return null;
			try {
				PropertyInfo UpdateRidePricingInputInfo = null;

				UpdateRidePricingInputInfo = new PropertyInfo();
				UpdateRidePricingInputInfo.type = updateRidePricingInput.getClass();
				UpdateRidePricingInputInfo.name = "updateRidePricingInput";
				UpdateRidePricingInputInfo.namespace = "http://www.rideservice.example/DriverNet";
				UpdateRidePricingInputInfo.setValue(updateRidePricingInput);

				SoapObject request = General.CreateSoapRequest("http://www.rideservice.example/DriverNet", General.session.getDriverNetServerURL(),
						"UpdateRidePricing",
						GetRidePricingDetailResult.class.getSimpleName(),
						GetRidePricingDetailResult.class,
						true, false, false, UpdateRidePricingInputInfo);
				iResultCode = Integer.parseInt(request.getProperty("ResultCode").toString());
				// 999 marks success; the returned job and pricing replace the session copies, so
				// code reading General.session afterwards sees the updated values.
				if (iResultCode == 999) {
					SoapObject jobDetailObj = (SoapObject) request.getProperty("JobDetail");
					General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail(jobDetailObj);

					SoapObject priceDetailObj = (SoapObject) request.getProperty("RidePricingDetail");
					General.session.SelectedJobDetail.ridePricingDetail = General.ParsePricing(priceDetailObj);
				} else {
					// ksoap2 renders an empty element as "anyType{}", so an empty description
					// becomes an empty message.
					sError = request.getProperty("ResultDescription").toString();
					sError = sError.replace("anyType{}", "");
				}
			} catch (Exception e) {
				General.SendError(e);
				// Any exception, including a missing ResultCode, leaves the result code at -999
				// and turns the exception into the message shown.
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (iResultCode != 999) {
					// A message containing "null object reference" is the text of a Java null
					// pointer error; it is replaced by the generic ride pricing message.
					if (sError.contains("null object reference")) {
						sError = "Error updating ride pricing. Please try again.";
						General.ShowMessage(UpdateRidePricingActivity.this, "Error", "Error updating ride pricing. Please try again.");
					} else {
						General.ShowMessage(UpdateRidePricingActivity.this, "Error", sError);
					}
				} else {
					if (General.isDebugging) {
						Log.e("ServiceAckDisplayOption", "UpdateRidePricing successful - UpdateRidePricing finishing");
					}

					// RESULT_OK with no data tells the caller the update succeeded before the
					// screen closes.
					setResult(Activity.RESULT_OK, null);
					finish();
				}
			} catch (Exception e) {
				General.SendError(e);
				if (e != null)
					General.ShowMessage(UpdateRidePricingActivity.this, "Error", e.getMessage());
			}

			try {
				// The progress dialog is closed after the result handling in both outcomes.
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(final Long... values) {
		}
	}

	/**
	 * Only shows a progress dialog, does nothing in the background, and runs FillData on the UI
	 * thread in onPostExecute before dismissing the dialog.
	 */
	private class AsyncProcessShowData extends AsyncTask<String, Long, Void> {
		public AsyncProcessShowData() {
		}

		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				this.dialog = General.showProgressDialog(UpdateRidePricingActivity.this, "Loading update ride pricing screen. Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Nothing is loaded in the background
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				// FillData runs here because onPostExecute is on the UI thread, where views may be
				// changed.
				FillData();
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(final Long... values) {
		}
	}
}
