/*
 * Shows the new-ride accounts as a single-choice list and returns the one tapped. onCreate builds
 * one label per entry of General.EnterNewRideAccounts, checks the row whose AccountCode equals the
 * incoming AccountCode, and scrolls to it. A tap returns the account at the tapped index, so the
 * rows and General.EnterNewRideAccounts must stay in the same order while this screen is open.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;

/**
 * Account picker of the new ride screen (request code 8031). It lists General.EnterNewRideAccounts,
 * which JobNewRideActivity has loaded, marks the account whose code came in the AccountCode extra,
 * and returns the chosen account as the serializable extra "Account".
 */
public class JobNewRideAccountListActivity extends PopupActivity
{
	TextView txvHeading;
	ListView lstvAccounts;
	Button btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// The theme is set before setContentView and super.onCreate so it applies to the
			// inflated layout.
			if (!General.isTablet(this)) {
				super.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobnewrideaccountlist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_new_ride_account_select));
			lstvAccounts = (ListView) findViewById(R.id.lstvAccounts);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			String sAccountCode = getIntent().getStringExtra("AccountCode");
			ArrayList<String> listLabels = new ArrayList<String>();
			// Stays -1 when no account matches, including when no AccountCode was passed, since
			// equals(null) is false.
			int iSelected = -1;
			for (int i = 0; i < General.EnterNewRideAccounts.size(); i++) {
				EnterNewRideAccount account = General.EnterNewRideAccounts.get(i);
				listLabels.add(account.AccountDisplayCode + " - " + account.AccountName);
				// If several accounts share the code, the last one is checked.
				if (account.AccountCode.equals(sAccountCode)) {
					iSelected = i;
				}
			}

			lstvAccounts.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lstvAccounts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listLabels));
			if (iSelected >= 0) {
				lstvAccounts.setItemChecked(iSelected, true);
				// setSelection also scrolls the list so the checked account is in view.
				lstvAccounts.setSelection(iSelected);
			}

			lstvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The position indexes the shared list directly, matching the label order
					// built above.
					intent.putExtra("Account", General.EnterNewRideAccounts.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No result is set, so the caller receives RESULT_CANCELED.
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
