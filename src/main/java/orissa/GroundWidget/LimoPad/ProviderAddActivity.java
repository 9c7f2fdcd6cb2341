package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ProviderAddActivity extends HeaderActivity
{
	EditText txeProviderCode;
	Button btnCancel, btnDone;
	TextView txvHeading;
	
	//Activity Methods
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// Window features must be requested before setContentView; Android rejects the request
			// once content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.provideradd);
			super.onCreate(savedInstanceState);
			
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			txeProviderCode = (EditText)findViewById(R.id.txeProviderCode);
			btnDone = (Button)findViewById(R.id.btnDone);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			
			txvHeading.setText(getString(R.string.title_provider_add));
			
			attachEvents();
			
			txeProviderCode.requestFocus();
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this); //assumes parent is a view and the parent's parent is also a view
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onDestroy() {
		General.clearReferences(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// References are cleared on pause as well as destroy. onResume sets this activity as
		// current again.
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		General._CurrentActivity = this;
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//Events
	/**
	 * attach listeners to elements
	 */
	private void attachEvents()
	{
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//verify text field not empty
					try {
						if (txeProviderCode.getText().toString().length() != 0) {
							//save 
							if (isValidProviderCode(txeProviderCode.getText().toString().toUpperCase())) {
								// The task gets the letters that the check counted: "abcd-efgh1"
								// passes validation and is sent as ABCDEFGH.
								new AsyncProcessCheckProvider().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txeProviderCode.getText().toString().toUpperCase().replaceAll("[^A-Z]", ""));
							}
						} else {
							General.ShowMessage(ProviderAddActivity.this, "Input required", "Provider code required.");
						}

					} catch (Exception ex) {
						General.SendError(ex);
						String errorMessage = ex.getMessage();
						General.ShowMessage(ProviderAddActivity.this, "Error", errorMessage);
					}
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			txeProviderCode.setOnFocusChangeListener(new View.OnFocusChangeListener () {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						} catch (Exception ex) {
							General.SendError(ex);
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
	
	//Helpers
	/**
	 * checks that ProviderCode has at least 8 uppercase letters
	 * prompts user if anything is wrong with input and returns false
	 *
	 * @param code
	 * 			ProviderCode code to validate
	 */
	protected boolean isValidProviderCode(String code) {

		// remove all non uppercase alphabet characters
		String onlyAlphabets = code.replaceAll("[^A-Z]", "");

		Log.e("ProCode", onlyAlphabets);

		// Only letters A-Z count, and at least 8 are needed: "AB12CD34EF" keeps 6 and fails, while
		// 10 letters pass.
		if (onlyAlphabets.length() < 8) {
			General.ShowMessage(
					this,
					getResources()
							.getString(R.string.title_provider_add),
					"Provider Code must be 8 letters (using A-Z).\nPlease Note it is not your Driver Id.\nThe Provider Code is the ID assigned to your company.");

			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * attempt to get provider information using  the provider code
	 * if successful, add to list of provider codes and exit activity
	 */
	private class AsyncProcessCheckProvider extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		String sError = "";
		String sProviderCode = "";
		String sProviderName = ""; //the Name of the provider found using the code
		
		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(ProviderAddActivity.this, "Checking provider, Please wait...");
				sError = "";

				// Both buttons stay disabled while the check runs, so no second task or cancel can
				// start. They are re-enabled only on error, since success always finishes the
				// activity.
				btnCancel.setEnabled(false);
				btnDone.setEnabled(false);
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... aArg)
		{
			try {
				sProviderCode = aArg[0];
				
				sError = General.CheckProviderCode(ProviderAddActivity.this, sProviderCode);
				sProviderName = General.session.providerName;
			} catch (Exception ex) {
				General.SendError(ex);
				sError = "Unable to check provider code. Please try again.";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				if(sError.length() > 0) {
					General.ShowMessage(ProviderAddActivity.this, "Provider Validation", sError);

					btnCancel.setEnabled(true);
					btnDone.setEnabled(true);
				} else {
					
					//check provider not already in list
					String sProviderCodeAll = General.GetFromDevice("ProviderCodeAll");
					// Stored list format is "CODE;Name" entries joined by ":", e.g.
					// "ABCDEFGH;First:IJKLMNOP;Second". Membership compares the code part of each
					// entry.
					if(!General.containsProviderCode(sProviderCodeAll, sProviderCode)) { //if it already exists do nothing
						//append code+name
						if (sProviderCodeAll.length() > 0) { sProviderCodeAll += ":"; }
						sProviderCodeAll += (sProviderCode + ";" + sProviderName);
						
						General.SaveToDevice("ProviderCodeAll", sProviderCodeAll);
						// The newly added code also becomes the current provider on the device and
						// in the session.
						General.SaveToDevice("ProviderCode", sProviderCode); 
						
						General.session.setProviderCode(sProviderCode);
						General.session.setProviderName(sProviderName);
						
						// RESULT_OK is set only when a new code was added. For an existing code
						// the activity finishes with the default result.
						setResult(Activity.RESULT_OK, null);
					}
					finish();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	}
}
