/*
 * Keeps the large name sign in step with the two name fields. Each edit in either field rebuilds
 * the sign, saves both fields to the device and redraws the company line. onCreate restores the
 * saved fields before the shared watcher is attached, then draws the sign once. A passenger picked
 * from the list comes back through onActivityResult, which stores the company first and then sets
 * the fields, so the redraws those edits trigger already show the new company.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;

/**
 * The name sign tab: shows a passenger name in large letters for a pickup. The name is typed in,
 * or picked from the current jobs through NameSignPassengerNameListActivity, which also gives the
 * name sign company of that job.
 */
public class NameSignActivity extends BottomMenuActivity
{
	/**
	 * Request code for the passenger list; onActivityResult acts only on results that carry it.
	 */
	static final int REQUEST_SELECT_PASSENGER = 91;

	TextView txvHeading, txvNameSign, txvNameSignCompany;
	EditText txeNameSignFirstName, txeNameSignLastName;
	Button btnSelectPassenger;
	/**
	 * Null until a passenger is picked, and it is not saved to the device. Typing a name by hand
	 * leaves the last picked company in place.
	 */
	NameSignCompany nameSignCompany = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			setContentView(R.layout.namesign);
			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_name_sign));
			txvNameSign = (TextView) findViewById(R.id.txvNameSign);
			txvNameSignCompany = (TextView) findViewById(R.id.txvNameSignCompany);
			txeNameSignFirstName = (EditText) findViewById(R.id.txeNameSignFirstName);
			txeNameSignLastName = (EditText) findViewById(R.id.txeNameSignLastName);
			btnSelectPassenger = (Button) findViewById(R.id.btnSelectPassenger);

			// The last name sign shown is kept on the device.
			txeNameSignFirstName.setText(General.GetFromDevice("NameSignFirstName"));
			txeNameSignLastName.setText(General.GetFromDevice("NameSignLastName"));
			// The watcher is not attached yet, so restoring the fields drew nothing; this call
			// draws the restored sign.
			ShowNameSign();

			// One watcher serves both fields, and only afterTextChanged does any work.
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					ShowNameSign();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			};
			txeNameSignFirstName.addTextChangedListener(watcher);
			txeNameSignLastName.addTextChangedListener(watcher);

			btnSelectPassenger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The chosen passenger comes back through onActivityResult.
						startActivityForResult(new Intent(NameSignActivity.this, NameSignPassengerNameListActivity.class), REQUEST_SELECT_PASSENGER);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void ShowNameSign()
	{
		try {
			// Blank halves are trimmed away: "" and "Smith" give "Smith", and two empty fields
			// give "".
			String sName = (txeNameSignFirstName.getText().toString() + " " + txeNameSignLastName.getText().toString()).trim();
			txvNameSign.setText(sName);
			// Saving on each change lets the next onCreate show the same sign again.
			General.SaveToDevice("NameSignFirstName", txeNameSignFirstName.getText().toString());
			General.SaveToDevice("NameSignLastName", txeNameSignLastName.getText().toString());

			if (nameSignCompany != null && nameSignCompany.CompanyName != null) {
				txvNameSignCompany.setText(nameSignCompany.CompanyName);
			} else {
				txvNameSignCompany.setText("");
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request or a result without data leaves the sign as it is.
		if (requestCode == REQUEST_SELECT_PASSENGER && resultCode == RESULT_OK && data != null) {
			try {
				Bundle b = data.getBundleExtra("PassengerNameSignInfo");
				// Without the bundle, the previously stored company is kept.
				if (b != null) {
					nameSignCompany = (NameSignCompany) b.getSerializable("NameSignCompany");
				}
				// A missing extra gives null, which the field shows as empty.
				txeNameSignFirstName.setText(data.getStringExtra("NameSignFirstName"));
				txeNameSignLastName.setText(data.getStringExtra("NameSignLastName"));
				ShowNameSign();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This screen is the current one while it is in front; onPause and onDestroy hand it to
		// General.clearReferences.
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
