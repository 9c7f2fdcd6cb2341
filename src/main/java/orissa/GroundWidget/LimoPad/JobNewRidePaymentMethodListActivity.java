/*
 * Lets the driver pick a payment method for a new ride and, for a card method, enter the card
 * details. onCreate prefills the card fields from the incoming extras, lists
 * General.EnterNewRidePaymentMethods with the incoming code checked, and calls SelectMethod.
 * SelectMethod records selectedMethod and shows the card panel only for a card method. Done checks
 * the choice and the card fields before returning the result, and Cancel returns nothing.
 * selectedMethod is the state shared between list taps and Done.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;

/**
 * Payment method picker of the new ride screen (request code 8034). It lists
 * General.EnterNewRidePaymentMethods; a credit-card method also takes the card number, expiry,
 * holder name and security code. The current choice comes in and the new one goes back under the
 * same keys (backofficePaymentMethodCode, IsCreditCard, creditCardNo, creditCardExpMonth,
 * creditCardExpYear, creditCardHolderName, creditCardSecurityCode), plus BackofficePaymentMethodCode
 * and DisplayDescription for the label.
 */
public class JobNewRidePaymentMethodListActivity extends PopupActivity
{
	TextView txvHeading;
	ListView lstvPaymentMethods;
	LinearLayout llCreditCard;
	EditText txeCreditCardNo, txeCreditCardExpMonth, txeCreditCardExpYear, txeCreditCardHolderName, txeCreditCardSecurityCode;
	Button btnDone, btnCancel;
	/**
	 * Null until a row is tapped or the incoming code matches a method.
	 */
	EnterNewRidePaymentMethod selectedMethod = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			if (!General.isTablet(this)) {
				super.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobnewridepaymentmethodlist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_new_ride_payment_method_select));
			lstvPaymentMethods = (ListView) findViewById(R.id.lstvPaymentMethods);
			llCreditCard = (LinearLayout) findViewById(R.id.llCreditCard);
			txeCreditCardNo = (EditText) findViewById(R.id.txeCreditCardNo);
			txeCreditCardExpMonth = (EditText) findViewById(R.id.txeCreditCardExpMonth);
			txeCreditCardExpYear = (EditText) findViewById(R.id.txeCreditCardExpYear);
			txeCreditCardHolderName = (EditText) findViewById(R.id.txeCreditCardHolderName);
			txeCreditCardSecurityCode = (EditText) findViewById(R.id.txeCreditCardSecurityCode);
			btnDone = (Button) findViewById(R.id.btnDone);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			Bundle extras = getIntent().getExtras();
			String sCode = "";
			// Extras may be absent when there is no current choice; all fields then start empty.
			if (extras != null) {
				sCode = extras.getString("backofficePaymentMethodCode", "");
				txeCreditCardNo.setText(extras.getString("creditCardNo", ""));
				// getInt gives 0 for a missing key, so 0 is read as no expiry and the field stays
				// blank.
				if (extras.getInt("creditCardExpMonth") > 0) txeCreditCardExpMonth.setText(String.valueOf(extras.getInt("creditCardExpMonth")));
				if (extras.getInt("creditCardExpYear") > 0) txeCreditCardExpYear.setText(String.valueOf(extras.getInt("creditCardExpYear")));
				txeCreditCardHolderName.setText(extras.getString("creditCardHolderName", ""));
				txeCreditCardSecurityCode.setText(extras.getString("creditCardSecurityCode", ""));
			}

			ArrayList<String> listLabels = new ArrayList<String>();
			int iSelected = -1;
			for (int i = 0; i < General.EnterNewRidePaymentMethods.size(); i++) {
				EnterNewRidePaymentMethod method = General.EnterNewRidePaymentMethods.get(i);
				listLabels.add(method.DisplayDescription + " (" + method.BackofficePaymentMethodCode + ")");
				if (method.BackofficePaymentMethodCode.equals(sCode)) {
					iSelected = i;
				}
			}
			lstvPaymentMethods.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lstvPaymentMethods.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listLabels));
			if (iSelected >= 0) {
				lstvPaymentMethods.setItemChecked(iSelected, true);
			}
			// Called even with -1, so the card panel is hidden when nothing matches.
			SelectMethod(iSelected);

			lstvPaymentMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap only selects; the result is returned by Done, since a card method
					// still needs its details.
					SelectMethod(position);
				}
			});

			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Done();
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

	private void SelectMethod(int iPosition)
	{
		// The position indexes the shared list in the same order as the labels.
		selectedMethod = iPosition >= 0 ? General.EnterNewRidePaymentMethods.get(iPosition) : null;
		llCreditCard.setVisibility(selectedMethod != null && selectedMethod.IsCreditCard ? View.VISIBLE : View.GONE);
	}

	private void Done()
	{
		try {
			// With nothing chosen a message is shown and the screen stays open.
			if (selectedMethod == null) {
				General.ShowMessage(this, txvHeading.getText().toString(), getString(R.string.alert_new_ride_payment_method_required));
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("backofficePaymentMethodCode", selectedMethod.BackofficePaymentMethodCode);
			intent.putExtra("BackofficePaymentMethodCode", selectedMethod.BackofficePaymentMethodCode);
			intent.putExtra("DisplayDescription", selectedMethod.DisplayDescription);
			intent.putExtra("IsCreditCard", selectedMethod.IsCreditCard);

			// A method that is not a card returns no card keys at all.
			if (selectedMethod.IsCreditCard) {
				String sCardNo = txeCreditCardNo.getText().toString().trim();
				int iExpMonth = ParseNumber(txeCreditCardExpMonth);
				int iExpYear = ParseNumber(txeCreditCardExpYear);
				// The new ride screen shows the last four digits and the expiry of the card.
				if (sCardNo.length() < 4 || iExpMonth < 1 || iExpMonth > 12 || iExpYear <= 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), getString(R.string.alert_new_ride_credit_card_required));
					return;
				}
				intent.putExtra("creditCardNo", sCardNo);
				intent.putExtra("creditCardExpMonth", iExpMonth);
				intent.putExtra("creditCardExpYear", iExpYear);
				intent.putExtra("creditCardHolderName", txeCreditCardHolderName.getText().toString().trim());
				intent.putExtra("creditCardSecurityCode", txeCreditCardSecurityCode.getText().toString().trim());
			}

			General.HideKeyboard(this, this);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Returns 0 for empty, non-numeric or out-of-range text; "  7 " gives 7 because of the trim.
	 */
	private int ParseNumber(EditText txe)
	{
		try {
			return Integer.parseInt(txe.getText().toString().trim());
		} catch (NumberFormatException ex) {
			return 0;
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
