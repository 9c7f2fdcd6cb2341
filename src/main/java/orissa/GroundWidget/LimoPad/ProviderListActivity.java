/*
 * Shows the saved provider list, lets the user pick, add or delete a provider, and leaves the
 * screen only after the chosen code passes a check. The list lives on the device under
 * "ProviderCodeAll" as entries joined by ":", each entry being "code;name".
 * AsyncProcessProvidersList parses that string off the UI thread into the providers field via
 * FillProviderList and Sort, then binds it with BindList. Row clicks and deletes change the bound
 * maps in place and write "ProviderCode" and "ProviderCodeAll" straight back to the device.
 * sSelectedAny holds the current choice across all of these paths, and the Done button hands it to
 * AsyncProcessCheckProvider.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ProviderListActivity extends HeaderActivity {

	/**
	 * Done starts the provider check; Add opens the screen for adding a provider.
	 */
	Button btnDone, btnAdd;
	ListView lstvProviders;
	TextView txvHeading;
	/**
	 * Code of the selected provider, compared case-insensitively against each entry's
	 * "ProviderCode"; it starts from the session and is replaced on each row, radio or delete
	 * change.
	 */
	String sSelectedAny = "";
	/**
	 * Each entry is a map built by CreateProvider with the keys "ProviderCode", "ProviderName" and
	 * "ProviderSelected".
	 */
	ArrayList<HashMap<String, Object>> providers = new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Android requires window features to be requested before setContentView adds the
            // content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.providerlist);

            super.onCreate(savedInstanceState);

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            if (txvHeading != null)
                txvHeading.setText(getString(R.string.title_provider_provider_list));

            btnDone = (Button) findViewById(R.id.btnDone);
            btnAdd = (Button) findViewById(R.id.btnAdd);
            lstvProviders = (ListView) findViewById(R.id.lstvProviders);
            lstvProviders.setItemsCanFocus(false);

            // The selection is read before the list loads so FillProviderList can mark the
            // matching entry as selected.
            sSelectedAny = General.session.getProviderCode();

            attachEvents();

            // Loading runs on the thread pool with a progress dialog; the list is empty until
            // onPostExecute binds it.
            new AsyncProcessProvidersList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
        catch (Exception e) {
            General.SendError(e);
        }
    }

    @Override
    protected void onPause(){
        General.clearReferences(this);
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        General.clearReferences(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Each resume records this activity in General._CurrentActivity; onPause and onDestroy
        // both pass it to General.clearReferences.
        General._CurrentActivity = this;
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 7 a first, non-repeated back key press is routed to onBackPressed,
        // which does nothing here.
        if (General.SDK < 7)
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Request code 999 is the one btnAdd uses to start ProviderAddActivity; when that screen
        // returns OK, the selection is re-read from the session and the list is loaded again from
        // the device.
        if(resultCode == RESULT_OK && requestCode == 999) {
            try {
                sSelectedAny = General.session.getProviderCode();

                new AsyncProcessProvidersList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            catch(Exception e){
                General.SendError(e);
            }
		}
	}

    /**
     * Left empty, so the back button never leaves this screen; the only way out in this class is
     * finish() after a successful provider check.
     */
    @Override
    public void onBackPressed() {

    }

	private void attachEvents() {
		try {

            btnDone.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The session is cleared before the check starts; the code being checked
                        // comes from sSelectedAny, captured when Done is clicked.
                        General.ClearSession(false);
                        new AsyncProcessCheckProvider(sSelectedAny).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                    catch (Exception er) {}
                }
            });

            btnAdd.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ProviderListActivity.this, ProviderAddActivity.class);
                    // Its result arrives in onActivityResult under the same request code, 999.
                    startActivityForResult(myIntent, 999);
                }
			});
		} 
		catch (Exception ex) {
            General.SendError(ex);
            if (ex != null) {
                General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
            }
        }
	}
	
	/**
	 * Runs on the worker thread and rebuilds providers from "ProviderCodeAll". For
	 * "B2;Beta:A1;Alpha" it builds two maps, (B2, Beta) and (A1, Alpha), and selects any whose
	 * code equals sSelectedAny ignoring case.
	 */
	private void FillProviderList() {		
		try {
            // Each load fills a new list on this worker thread; the bound adapter keeps the old one
            // until BindList hands it this list on the UI thread.
            providers = new ArrayList<HashMap<String, Object>>();

            String sProv = General.GetFromDevice("ProviderCodeAll");
            String [] sSplit = sProv.split(":");

            for (int i = 0; i < sSplit.length; i++) {
                // An entry with no ";" yields a single element: pr[1] throws, the error is
                // reported, and the entry is still added with an empty name.
                String[] pr = sSplit[i].split(";");

                boolean bSelected = sSelectedAny.equalsIgnoreCase(pr[0]);
                String sProvName = "";
                try {
                    sProvName = pr[1];
                }
                catch (ArrayIndexOutOfBoundsException oe){
                    General.SendError(oe);
                }

                providers.add(CreateProvider(pr[0], sProvName, bSelected));
            }
			
			// Sorting happens here on the worker thread, before BindList hands the list to the
			// adapter.
			Sort();
		} 
		catch (Exception ex) {
            General.SendError(ex);
            if (ex != null) {
                General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
            }
        }
	}
	
	/**
	 * Runs on the UI thread from onPostExecute and swaps in a new adapter over the freshly filled
	 * providers list.
	 */
	private void BindList() {
		try {
			// Saving the ListView state before setting the adapter and restoring it afterwards
			// keeps the scroll position when the list is reloaded.
			Parcelable state = lstvProviders.onSaveInstanceState();
            lstvProviders.setAdapter(new ProviderListAdapter(providers, ProviderListActivity.this));

			lstvProviders.setItemsCanFocus(false);
			lstvProviders.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			if (state != null) {
				lstvProviders.onRestoreInstanceState(state);
			}
		} 
		catch (Exception ex) {
            General.SendError(ex);
            if (ex != null) {
                General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
            }
        }
	}
	
	/**
	 * Orders entries by name followed by code, ignoring case. "alpha"+"A1" gives "alphaA1", which
	 * sorts before "BetaB2", and two equal names are then ordered by their codes.
	 */
	private void Sort() {
		try  {
            Collections.sort(providers,
                    new Comparator<HashMap<String, Object>>() {
                        public int compare(HashMap<String, Object> val1, HashMap<String, Object> val2) {
                            String s1 = val1.get("ProviderName").toString() + val1.get("ProviderCode").toString();
                            String s2 = val2.get("ProviderName").toString() + val2.get("ProviderCode").toString();

                            return s1.compareToIgnoreCase(s2);
                        }
                    });
		}
		catch(Exception ex) {
            General.SendError(ex);
		}
	}
	
	/**
	 * Holds a row's child views on the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		RelativeLayout rlProviderRow;
		TextView txvProviderCode;
		TextView txvProviderName;
		RadioButton rbtnProvider;
		Button btnDelete;
	}
	
	/**
	 * Holds a reference to the list passed in, not a copy, so the click and delete handlers below
	 * change the very maps and list that getView reads.
	 */
	private class ProviderListAdapter extends BaseAdapter { 
		private ArrayList<HashMap<String, Object>> providers;
		private LayoutInflater mInflater; 
		
		public ProviderListAdapter(ArrayList<HashMap<String, Object>> Providers
                                    , Context context) {
			providers = Providers;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return providers.size();
		} 

		@Override
		public Object getItem(int position) {
			return providers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids move when a row is deleted.
			return position;
		} 

		@Override
		public View getView(final int iPosition, View convertView, ViewGroup parent) {
			getViewTypeCount();
			ViewHolder holder = null;
			
			try {
				// A new row is inflated only when no recycled view is offered; otherwise its
				// cached holder is reused.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.providerlistview, null);
					
					holder = new ViewHolder();
					
					holder.rlProviderRow = (RelativeLayout) convertView.findViewById(R.id.rlProviderRow);
					holder.txvProviderCode = (TextView) convertView.findViewById(R.id.txvProviderCode);
					holder.txvProviderName = (TextView) convertView.findViewById(R.id.txvProviderName);
					holder.rbtnProvider = (RadioButton) convertView.findViewById(R.id.rbtnProvider);
					holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
					
					convertView.setTag(holder);
				}
				else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// When the row layout has no name TextView, the name is shown as the radio
				// button's text.
				if (holder.txvProviderName == null) {
					holder.rbtnProvider.setText((String) providers.get(iPosition).get("ProviderName"));
				}
				else {
					holder.txvProviderName.setText((String) providers.get(iPosition).get("ProviderName"));
				}
				
				holder.txvProviderCode.setText((String) providers.get(iPosition).get("ProviderCode"));

                // "ProviderSelected" holds a Boolean; it is turned into "true" or "false" and
                // parsed back. A selected row is bold, dark blue and checked.
                if (Boolean.valueOf(providers.get(iPosition).get("ProviderSelected").toString())) {
                    holder.txvProviderName.setTypeface(null, Typeface.BOLD);
                    holder.txvProviderName.setTextColor(Color.parseColor("#0000a0"));
                    holder.rbtnProvider.setChecked(true);
                } else {
                    holder.txvProviderName.setTypeface(null, Typeface.NORMAL);
                    holder.txvProviderName.setTextColor(Color.parseColor("#000000"));
                    holder.rbtnProvider.setChecked(false);
                }
				
				// The radio and delete buttons carry the row's code in their tags, and the click
				// handlers below match on it.
				holder.rbtnProvider.setTag(holder.txvProviderCode.getText());
				holder.btnDelete.setTag(holder.txvProviderCode.getText());

                // With only one provider the delete button is hidden, so the list cannot be
                // emptied through this screen.
                if(providers.size() == 1)
                    holder.btnDelete.setVisibility(Button.INVISIBLE);

                holder.rlProviderRow.setOnClickListener(new RelativeLayout.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RelativeLayout rlProviderRow = (RelativeLayout)v;

                        ProviderListAdapter adapter = (ProviderListAdapter) lstvProviders.getAdapter();
                        HashMap<String, Object> tmp;

                        for (int i = 0; i < adapter.getCount(); i++) {
                            tmp = (HashMap<String, Object>) adapter.getItem(i);

                            // Finds the clicked code through the tag of the row's second child
                            // view, so this depends on the child order in providerlistview. Every
                            // entry whose code matches ignoring case is marked selected and saved
                            // as "ProviderCode"; all the others are cleared.
                            if (rlProviderRow.getChildAt(1).getTag().toString().equalsIgnoreCase(tmp.get("ProviderCode").toString())) {
                                tmp.put("ProviderSelected", true);
                                sSelectedAny = tmp.get("ProviderCode").toString();
                                General.SaveToDevice("ProviderCode", sSelectedAny);
                            } else {
                                tmp.put("ProviderSelected", false);
                            }
                        }

                        // Redraws every visible row so only the new selection shows as bold and
                        // checked.
                        adapter.notifyDataSetChanged();
                    }
                });

				holder.rbtnProvider.setOnClickListener(new RadioButton.OnClickListener() {
					@Override
					public void onClick(View v) {
                        ProviderListAdapter adapter = (ProviderListAdapter) lstvProviders.getAdapter();
                        HashMap<String, Object> tmp;

                        for(int i=0;i<adapter.getCount();i++){
                            tmp = (HashMap<String, Object>) adapter.getItem(i);

                            // Does the same single-selection pass as the row click, but reads the
                            // code from the radio button's own tag.
                            if(v.getTag().toString().equalsIgnoreCase(tmp.get("ProviderCode").toString())){
                                tmp.put("ProviderSelected", true);
                                sSelectedAny = tmp.get("ProviderCode").toString();
                                General.SaveToDevice("ProviderCode", sSelectedAny);
                            }
                            else
                                tmp.put("ProviderSelected", false);
                        }

                        adapter.notifyDataSetChanged();
					}
				});

                holder.btnDelete.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete first asks for confirmation in a custom dialog; nothing is
                        // removed unless the user taps Yes.
                        Dialog blnd_btDeleteConfirm = General.createDialog(view.getContext(), R.layout.customdialogview);
                        TextView txtCustomDialogTitle = (TextView) blnd_btDeleteConfirm.findViewById(R.id.textview_dialog_title);
                        txtCustomDialogTitle.setText("Confirmation");
                        TextView txtCustomDialogText = (TextView) blnd_btDeleteConfirm.findViewById(R.id.textview_dialog_text);
                        txtCustomDialogText.setText("Do you want to delete this provider?");
                        Button yes = (Button) blnd_btDeleteConfirm.findViewById(R.id.button_dialog_yes);
                        yes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    if (blnd_btDeleteConfirm != null && blnd_btDeleteConfirm.isShowing())
                                        blnd_btDeleteConfirm.dismiss();

                                    ProviderListAdapter adapter = (ProviderListAdapter) lstvProviders.getAdapter();
                                    // iPosition is the position captured when this row was bound,
                                    // so the entry removed is the one shown in that row at bind
                                    // time.
                                    boolean bIsSelected = ((HashMap<String, Object>) adapter.providers.get(iPosition)).get("ProviderCode").toString().equalsIgnoreCase(sSelectedAny);

                                    // Removing from adapter.providers also removes the entry from
                                    // the activity's providers field while both refer to the same
                                    // list after BindList.
                                    adapter.providers.remove(iPosition);

                                    // The deleted provider was the selected one: select the first remaining provider
                                    if (bIsSelected) {
                                        ((HashMap<String, Object>) adapter.providers.get(0)).put("ProviderSelected", true);
                                        sSelectedAny = ((HashMap<String, Object>) adapter.providers.get(0)).get("ProviderCode").toString();
                                        General.SaveToDevice("ProviderCode", ((HashMap<String, Object>) adapter.providers.get(0)).get("ProviderCode").toString());
                                    }

                                    // Rebuilds the device string from the remaining entries in
                                    // their current order. Entries (A1, Alpha) and (B2, Beta)
                                    // become "A1;Alpha:B2;Beta".
                                    try{
                                        String sProviders = "";
                                        String sProvider = "";

                                        for(int i=0;i<adapter.providers.size();i++){
                                            if(sProviders.length() > 0)
                                                sProviders += ":";

                                            sProvider = ((HashMap<String, Object>) adapter.providers.get(i)).get("ProviderCode").toString() + ";" + ((HashMap<String, Object>) adapter.providers.get(i)).get("ProviderName").toString();
                                            sProviders += sProvider;
                                        }

                                        // Overwrites the stored list, so the next load reads back
                                        // only the providers still left.
                                        General.SaveToDevice("ProviderCodeAll", sProviders);
                                    }
                                    catch (Exception ex){
                                        General.SendError(ex);
                                    }

                                    // Refreshes the rows after the removal and any change of
                                    // selection.
                                    adapter.notifyDataSetChanged();

                                } catch (Exception ex) {
                                }
                            }
                        });
                        Button no = (Button) blnd_btDeleteConfirm.findViewById(R.id.button_dialog_no);
                        no.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    if (blnd_btDeleteConfirm != null && blnd_btDeleteConfirm.isShowing())
                                        blnd_btDeleteConfirm.dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        });
                        // The width comes from General's small-popup helper and the height wraps
                        // the dialog's content.
                        blnd_btDeleteConfirm.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ProviderListActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
                        blnd_btDeleteConfirm.show();
                    }
                });


			}
			catch (Exception ex) {
                General.SendError(ex);
                if (ex != null) {
                    General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
                }
            }
			
			return convertView;
		}
	} 
	
	/**
	 * Builds one list entry under the three keys that FillProviderList, Sort, getView and the
	 * click handlers all read.
	 */
	private HashMap<String, Object> CreateProvider(String sCode, String sName, boolean bSelect) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		
		try {
			temp.put("ProviderCode", sCode);
			temp.put("ProviderName", sName);
			temp.put("ProviderSelected", bSelect);
		}
		catch (Exception ex) {
            General.SendError(ex);
        }
		
		return temp;
	}
	
	/**
	 * Loads the list: the progress dialog is shown on the UI thread, FillProviderList runs on the
	 * worker thread, and BindList runs back on the UI thread.
	 */
	private class AsyncProcessProvidersList extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;

		protected void onPreExecute() {
			try {
                General.LogTaskName(this);

                dialog = General.showProgressDialog(ProviderListActivity.this, "Loading provider list. Please wait...");
			}
			catch (Exception e) {
                General.SendError(e);
            }
		}

		protected Void doInBackground(String... values) {
			try {
                FillProviderList();
			}
			catch (Exception e) {
                General.SendError(e);
			}
			
			return null;
		}

		protected void onProgressUpdate(Long... values) {
		}

		protected void onPostExecute(final Void unused) {
			try {
                BindList();
			}
			catch(Exception e) {
                General.SendError(e);
            }

            // BindList catches its own errors, so the dialog is dismissed even when binding fails.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
		}
	}

    /**
     * Checks the chosen provider code in the background. An empty sError means success, and only
     * then is the provider saved and the screen closed.
     */
    private class AsyncProcessCheckProvider extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        /**
         * Reset in onPreExecute and set by doInBackground to the checker's message, or to the
         * exception's message.
         */
        String sError = "";
        String providerCode = "";

        public AsyncProcessCheckProvider(String providerCode){
            this.providerCode = providerCode;
        }

        protected void onPreExecute() {
            try {
                General.LogTaskName(this);

                dialog = General.showProgressDialog(ProviderListActivity.this, "Checking provider, Please wait...");
                sError = "";
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        protected Void doInBackground(String... values) {
            try {
                // General.CheckProviderCode returns the error text to show; an empty string counts
                // as a pass in onPostExecute.
                String err = General.CheckProviderCode(ProviderListActivity.this, providerCode);
                sError = err;
            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();

                // An exception with no message still needs non-empty text, otherwise onPostExecute
                // would take it as a success.
                if (sError == null)
                    sError = "Error in provider checking.";
            }

            return null;
        }

        protected void onProgressUpdate(Long... values) {
        }

        protected void onPostExecute(final Void unused) {
            try {
                // The dialog is dismissed in its own try block so a failure there does not stop
                // the result from being handled.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            catch(Exception ex){
                General.SendError(ex);
            }

            try {
                if (sError.length() > 0) {
                    // On failure the message is shown and the screen stays open, so the user can
                    // pick another provider.
                    General.ShowMessage(ProviderListActivity.this, "LimoPad Provider Code", sError);
                } else {
                    String sCurrentProviders = General.GetFromDevice("ProviderCodeAll");
                    // A code counts as already present only when an entry has exactly that code.
                    if (!General.containsProviderCode(sCurrentProviders, General.session.getProviderCode())) {
                        if(sCurrentProviders.length() > 0)
                            sCurrentProviders += ":";

                        // Appends the session's current code and name in the same "code;name"
                        // form, using ":" only when entries already exist. "A1;Alpha" becomes
                        // "A1;Alpha:B2;Beta".
                        sCurrentProviders += General.session.getProviderCode() + ";" + General.session.getProviderName();

                        General.SaveToDevice("ProviderCodeAll", sCurrentProviders);
                    }

                    try {
                        // The Crashlytics key is set only when the USE_CRASHLYTICS resource flag
                        // is true, and any failure here is ignored so it cannot block finish().
                        if (getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.setCustomKey("PROVIDER", General.session.getProviderCode());
                        }
                    } catch (Exception ex) {

                    }

                    // Closes the screen only after a successful check, since back presses are
                    // ignored here.
                    finish();
                }
            }
            catch(Exception e){
                General.SendError(e);
            }
        }

    }
}
