/*
 * Builds a new ride request from a form and submits it to the DriverNet SOAP service. Creation
 * starts three background loads that fill shared lists on General with accounts, airports and
 * landmarks. An account flagged as default, if any, is then applied, and that account's settings
 * decide which form sections appear and which further loads run: account defaults, vehicle,
 * segment and service types, and payment methods. Account, pickup, dropoff and payment are chosen
 * in child screens started for a result, and onActivityResult copies their extras into
 * enterNewRideInput. Saving validates the form, sends that object, and on success hands a
 * reservation number back to the caller.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccountDefaults;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAirport;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLandmark;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLocation;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideResult;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideSegmentType;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideServiceType;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideVehicleType;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountDefaultsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountDefaultsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountSegmentTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountSegmentTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountServiceTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountServiceTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountVehicleTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountVehicleTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAirportsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideLandmarksListResult;

/**
 * Each background task is an inner class that reads and writes this activity's fields. Their
 * doInBackground parts touch no views. View changes happen in onPreExecute and onPostExecute,
 * which run on the main thread, so the task results are handed over through fields that those
 * methods read.
 */
public class JobNewRideActivity extends BaseActivity {			
	
	/**
	 * Besides titling the screen, its text is reused as the title of every validation message
	 * shown by SaveClick.
	 */
	TextView txvHeading;
	/**
	 * Shows the chosen account. SaveClick treats the account as unselected while this is empty or
	 * still holds the JobNewRideAccountNotSelected text.
	 */
	TextView txvAccountNo;
	RelativeLayout rlPassenger;
	RelativeLayout rlBookingAgent;
	EditText txePassengerFName;	
	EditText txePassengerLName;
	EditText txeBookingAgentFName;
	EditText txeBookingAgentLName;
	
	/**
	 * The pickup and dropoff labels double as validation state: SaveClick rejects the form while
	 * either is empty or equals the text_new_ride_blank string.
	 */
	TextView txvPickUp;
	TextView txvDropoff;
	Button btnSave;
	Button btnCancel;
	Button btnAccountNo;
	Button btnPickUp;
	Button btnDropoff;
	Button btnPaymentMethod;
	RelativeLayout rlAccountNo;	
	RelativeLayout rlPickUp;
	RelativeLayout rlDropoff;	
	/**
	 * Holds the formatted payment choice. When the account prompts for a payment method, SaveClick
	 * requires it to be non-empty and different from text_new_ride_not_selected.
	 */
	TextView txvPaymentMethod;
	
	RelativeLayout rlEmailAddress;
	TextView txeEmailAddress;
	
	RelativeLayout rlCellPhone;
	TextView txeCellPhone;
	
	RelativeLayout rlSpecialInstructions;
	TextView txeSpecialInstructions;
	TextView tvSpecialInstructions;
	
	RelativeLayout rlVehicleType;	
	TextView txvVehicleType;	
	
	RelativeLayout rlSegmentType;
	TextView txvSegmentType;
	
	RelativeLayout rlServiceType;
	TextView txvServiceType;
	
	/**
	 * These two buttons form a toggle that sets enterNewRideInput.BookingType to 0 or 1. The
	 * pressed one is drawn blue with white text and the other the reverse. Their row stays hidden
	 * unless the account allows choosing a booking type.
	 */
	Button btnNewRide;
	Button btnRemoteOrder;
	RelativeLayout rlBookingType;
	RelativeLayout rlPaymentMethod;
	
	/**
	 * Default code reported by the payment-method service. It is written from the background
	 * thread in AsyncProcessLoadPaymentMethods and matched against the loaded list in that task's
	 * onPostExecute.
	 */
	String defaultBackOfficePaymentMethodCode = "";
	/**
	 * Copied from the selected account in setAccountDefaults. It gates both showing the payment
	 * row and the payment check in SaveClick.
	 */
	boolean blPromptForPaymentMethod = false;
	
	/**
	 * The request that AsyncProcessSaveNewRide sends. Picker results, account defaults and type
	 * lists all write into it, so a later write replaces an earlier one; for example, a non-empty
	 * default service type id replaces the first listed one.
	 */
	public EnterNewRideInput enterNewRideInput=null;
	/**
	 * Whether the current payment choice is a card. It is set by formatPaymentMethod and by the
	 * default-method match in the payment loader, and is passed back to the payment list screen as
	 * the IsCreditCard extra.
	 */
	boolean isPaymentMethodCreditCard = false;
	/**
	 * Replaced with an empty result before the accounts call starts. setAccountDefaults reads its
	 * booking-type labels and applies only the non-empty ones.
	 */
	GetEnterNewRideAccountsListResult getEnterNewRideAccountsListResult;
	/**
	 * Type lists behind the single-choice dialogs. Each loader resets its list before loading and
	 * swaps in the loaded one on completion, and the iSelected index fields point into these
	 * lists.
	 */
	ArrayList<EnterNewRideVehicleType> listNewRideVehicleTypes;
	ArrayList<EnterNewRideSegmentType> listNewRideSegmentTypes;
	ArrayList<EnterNewRideServiceType> listNewRideServiceTypes;
	
	/**
	 * Starts as an empty account rather than null and is replaced by the default account or by the
	 * picker's choice. The background tasks read its AccountCode and AccountDisplayCode when they
	 * run, so it must be assigned before they start.
	 */
	EnterNewRideAccount selectedAccount = new EnterNewRideAccount();
	/**
	 * Server defaults for the selected account, filled by AsyncProcessLoadAccountDefaults. The
	 * type loaders read it when they finish, so a default id applies only if this is set by then.
	 * Choosing an account in the picker resets it to null.
	 */
	EnterNewRideAccountDefaults accountDefaults = null;
	
	/**
	 * Checked index for each type dialog. It is set to the default's position, or to 0, when the
	 * list loads, and is updated on each pick.
	 */
	private int iSelectedVehicleType;
	private int iSelectedSegmentType;
	private int iSelectedServiceType;
	
	/**
	 * Sets up the window, resets the shared lists, prepares an empty request and starts the three
	 * initial loads. Any exception is reported through General.SendError and the screen stays
	 * open.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The custom theme is applied only on phones, and before any content is set, so that
			// it affects the inflated layout. Tablets instead get the popup sizing from
			// SetHeightWidth.
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme); 
			
			// Android requires window features to be requested before content is added, so this
			// call has to come before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.jobnewride);
			
			super.onCreate(savedInstanceState);
			// A touch outside the window does not close the screen, so a half-filled form stays
			// open.
			this.setFinishOnTouchOutside(false);
		    
		    // The shared lists are replaced before the loaders start because the loaders append to
		    // these lists rather than replacing them.
		    General.EnterNewRideAccounts = new ArrayList<EnterNewRideAccount>();
		    General.EnterNewRideAirports = new ArrayList<EnterNewRideAirport>();
		    General.EnterNewRideLandmarks = new ArrayList<EnterNewRideLandmark>();
		    General.EnterNewRidePaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
		    
		    SetHeightWidth();
			// FindControls has to run before the loaders start, because their onPostExecute
			// methods use the views it binds.
			this.FindControls();
			
			// Both locations start as type 0, the street-address form. PickupClick and SaveClick
			// branch on this type even before the driver has picked anything.
			enterNewRideInput = new EnterNewRideInput();
			enterNewRideInput.Pickup = new EnterNewRideLocation();
			enterNewRideInput.Dropoff =  new EnterNewRideLocation();
			enterNewRideInput.Pickup.JobLocationType = 0;
			enterNewRideInput.Dropoff.JobLocationType = 0;
			
			// The three loads run in parallel on the thread pool instead of the default serial
			// executor, so they can finish in any order. Only the accounts load goes on to apply
			// an account.
			new AsyncProcessLoadAccounts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new AsyncProcessLoadAirports().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new AsyncProcessLoadLandmarks().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    
		    General.setupUI((View)this.txvHeading.getParent().getParent().getParent(), this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Empties the shared lists so the next screen starts without this one's data, and drops the
	 * account and request references. clearReferences runs first, outside the try block.
	 */
	@Override
	protected void onDestroy() {
		General.clearReferences(this);		
		
		try	{
			if (General.EnterNewRideAccounts != null) {
				General.EnterNewRideAccounts.clear();
			}
			
			if (General.EnterNewRideAirports != null) {
				General.EnterNewRideAirports.clear();
			}
			
			if (General.EnterNewRideLandmarks != null) {
				General.EnterNewRideLandmarks.clear();
			}
			
			if (General.EnterNewRidePaymentMethods != null) {
				General.EnterNewRidePaymentMethods.clear();
			}
			
			if (selectedAccount != null) {
				selectedAccount = null;
			}
			
			if (enterNewRideInput != null) {
				enterNewRideInput = null;
			}
		}
		catch (Exception ex2) {
			General.SendError(ex2);
		}		
		
		super.onDestroy();
	}

	/**
	 * clearReferences runs on every pause. onResume then registers this screen again as
	 * General._CurrentActivity.
	 */
	@Override
	protected void onPause() {
		General.clearReferences(this);
		
		super.onPause();
	}	

	@Override
	protected void onResume() {
		super.onResume();

		General._CurrentActivity = this;		
	}
	
	/**
	 * Binds every view, wires the click handlers and hides all optional sections.
	 * setAccountDefaults and the type and payment loaders reveal those sections later, per
	 * account. Account, pickup, dropoff and payment each respond to both their button and their
	 * whole row.
	 */
	void FindControls() {
		try	{
		    
			btnSave = (Button)this.findViewById(R.id.btnSave);
			btnCancel = (Button)this.findViewById(R.id.btnCancel);
			txvHeading = (TextView)this.findViewById(R.id.txvHeading);					
			txvAccountNo = (TextView)this.findViewById(R.id.txvAccountNo);	
			rlPassenger = (RelativeLayout)this.findViewById(R.id.rlPassenger);
			txePassengerFName = (EditText)this.findViewById(R.id.txePassengerFName);
			txePassengerLName = (EditText)this.findViewById(R.id.txePassengerLName);
			rlBookingAgent = (RelativeLayout)this.findViewById(R.id.rlBookingAgent);
			txeBookingAgentFName = (EditText)this.findViewById(R.id.txeBookingAgentFName);
			txeBookingAgentLName = (EditText)this.findViewById(R.id.txeBookingAgentLName);
			txvPickUp = (TextView)this.findViewById(R.id.txvPickUp);
			txvDropoff = (TextView)this.findViewById(R.id.txvDropoff);
			btnPickUp = (Button)this.findViewById(R.id.btnPickUp);
			btnDropoff = (Button)this.findViewById(R.id.btnDropoff);
			btnPaymentMethod = (Button)this.findViewById(R.id.btnPaymentMethod);
			btnAccountNo = (Button)this.findViewById(R.id.btnAccountNo);
			rlAccountNo = (RelativeLayout)this.findViewById(R.id.rlAccountNo);
			rlPickUp = (RelativeLayout)this.findViewById(R.id.rlPickUp);
			rlDropoff = (RelativeLayout)this.findViewById(R.id.rlDropoff);
			txvPaymentMethod = (TextView)this.findViewById(R.id.txvPaymentMethod);
			rlEmailAddress = (RelativeLayout)this.findViewById(R.id.rlEmailAddress);
			txeEmailAddress = (TextView)this.findViewById(R.id.txeEmailAddress);
			rlCellPhone = (RelativeLayout)this.findViewById(R.id.rlCellPhone);
			txeCellPhone = (TextView)this.findViewById(R.id.txeCellPhone);
			rlSpecialInstructions = (RelativeLayout)this.findViewById(R.id.rlSpecialInstructions);
			tvSpecialInstructions = (TextView)this.findViewById(R.id.tvSpecialInstructions);
			txeSpecialInstructions = (TextView)this.findViewById(R.id.txeSpecialInstructions);			
			rlVehicleType = (RelativeLayout)this.findViewById(R.id.rlVehicleType);
			txvVehicleType = (TextView)this.findViewById(R.id.txvVehicleType);
			rlSegmentType = (RelativeLayout)this.findViewById(R.id.rlSegmentType);
			txvSegmentType = (TextView)this.findViewById(R.id.txvSegmentType);
			rlServiceType = (RelativeLayout)this.findViewById(R.id.rlServiceType);
			txvServiceType = (TextView)this.findViewById(R.id.txvServiceType);
			rlPaymentMethod = (RelativeLayout)this.findViewById(R.id.rlPaymentMethod);
			rlBookingType = (RelativeLayout)this.findViewById(R.id.rlBookingType);
			btnRemoteOrder = (Button)this.findViewById(R.id.btnRemoteOrder);
			btnNewRide = (Button)this.findViewById(R.id.btnNewRide);
			btnNewRide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting the standard booking sets type 0. Until one of the two buttons is
					// pressed, BookingType keeps whatever value EnterNewRideInput starts with.
					enterNewRideInput.BookingType = 0;
					btnNewRide.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					btnNewRide.setTextColor(getResources().getColor(R.color.color_white));
					btnRemoteOrder.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnRemoteOrder.setTextColor(getResources().getColor(R.color.color_blue_ios));
				}				
			});
			
			btnRemoteOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterNewRideInput.BookingType = 1;
					btnRemoteOrder.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					btnRemoteOrder.setTextColor(getResources().getColor(R.color.color_white));
					btnNewRide.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnNewRide.setTextColor(getResources().getColor(R.color.color_blue_ios));
				}				
			});
			// Every optional row starts hidden, including booking type and payment, so no optional
			// row is visible before an account has been applied.
			rlBookingType.setVisibility(View.GONE);
			
			rlPaymentMethod.setVisibility(View.GONE);
			rlEmailAddress.setVisibility(View.GONE);
			rlPassenger.setVisibility(View.GONE);			
			rlSpecialInstructions.setVisibility(View.GONE);			
			rlVehicleType.setVisibility(View.GONE);
			rlSegmentType.setVisibility(View.GONE);
			rlServiceType.setVisibility(View.GONE);
			rlCellPhone.setVisibility(View.GONE);
			
			rlBookingAgent.setVisibility(View.GONE);
						
			txvHeading.setText(getString(R.string.title_new_ride));
			
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SaveClick(v);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CancelClick(v);
				}
			});
			rlAccountNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountClick(v);
				}
			});
			btnAccountNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountClick(v);
				}
			});
			btnPickUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PickupClick(v);
				}
			});
			rlPickUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PickupClick(v);
				}
			});
			btnDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DropoffClick(v);
				}
			});
			rlDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DropoffClick(v);
				}
			});
			btnPaymentMethod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentMethodClick(v);
				}
			});
			rlPaymentMethod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentMethodClick(v);
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Re-applies the tablet popup sizing when the configuration changes, for example on rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  SetHeightWidth();
	}
	
	/**
	 * On tablets the window is sized as a popup through General; on phones this method does
	 * nothing.
	 */
	public void SetHeightWidth() {	    
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, this.getWindow());
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * IsInNewRideScreen is true only between onStart and onStop. setResult also clears it before
	 * finishing.
	 */
	@Override
	protected void onStart() {		
		super.onStart();
		
		General.session.IsInNewRideScreen = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		General.session.IsInNewRideScreen = false;
	}	
	
	/**
	 * Handles results from the four picker screens, told apart by the request codes that
	 * AccountClick, PickupClick, DropoffClick and PaymentMethodClick pass when they start them.
	 * Only RESULT_OK is processed, so a cancelled picker leaves the form unchanged, although the
	 * keyboard is still hidden.
	 */
	@Override
   protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      if (resultCode == RESULT_OK) {    	  
    	  Bundle extras = null;
    	  
    	  // A null data intent makes getExtras throw. The error is reported, the keyboard is
    	  // hidden and the method returns early.
    	  try {
    		  extras = data.getExtras();
    	  } catch (Exception ex) {
    		  General.SendError(ex);
    		  General.HideKeyboard(btnSave.getContext(),this);
    		  return;
    	  }
    	  
    	  String sLocationAsString = "";
    	  switch (requestCode) {
	   	  	// Account picker result. The chosen account replaces selectedAccount and the previous
	   	  	// defaults are dropped, so type loaders started from here cannot apply the old
	   	  	// account's default ids.
	   	  	case 8031: 
	   	  		try {	   	  			
	   	  			selectedAccount = (EnterNewRideAccount)extras.getSerializable("Account");
	   	  			accountDefaults = null;
	   	  			// When the account has server defaults, setAccountDefaults runs now and runs
	   	  			// again when AsyncProcessLoadAccountDefaults finishes, so the section setup
	   	  			// and any loads it starts happen twice. Without defaults it runs only here.
	   	  			if (selectedAccount.HasDefaults) {
	   	  				new AsyncProcessLoadAccountDefaults().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	   	  			}
	   	  			
	   	  			setAccountDefaults();
	   	  		} catch (Exception ex) {
	   	  			General.SendError(ex);

	   	  		}
	   	  		
	   	  		break;

	   	  	// Pickup result. The location object is rebuilt so fields from a previous type do not
	   	  	// carry over. Type 1 is an airport, shown as code and name such as "ABC - Name"; type
	   	  	// 2 is a landmark, shown by name; type 0 is a street address formatted by
	   	  	// getLocationAsString. Any other type leaves the label unchanged.
	   	  	case 8032:
	   	  		try {
	   	  			enterNewRideInput.Pickup = new EnterNewRideLocation();
	   	  			enterNewRideInput.Pickup.JobLocationType = extras.getInt("JobLocationType");
	   	  			if (1 == enterNewRideInput.Pickup.JobLocationType) {
	   	  				enterNewRideInput.Pickup.AirportCode = extras.getString("AirportCode");
	   	  				txvPickUp.setText(enterNewRideInput.Pickup.AirportCode + " - " + extras.getString("AirportName"));
	   	  			} else if (2 == extras.getInt("JobLocationType")) {
	   	  				enterNewRideInput.Pickup.LandmarkId = extras.getInt("LandmarkId");
	   	  				txvPickUp.setText(extras.getString("LandmarkName"));   	  		
	   	  			} else if (0 == extras.getInt("JobLocationType")) {
	   	  				// Missing address extras come back as null from getString.
	   	  				// getLocationAsString then fails at the first null part, reports it, and
	   	  				// keeps only the parts it built before that point.
	   	  				enterNewRideInput.Pickup.StreetNo = extras.getString("StreetNo");
	   	  				enterNewRideInput.Pickup.StreetName = extras.getString("StreetName");
	   	  				enterNewRideInput.Pickup.City = extras.getString("City");
	   	  				enterNewRideInput.Pickup.State = extras.getString("State");
	   	  				enterNewRideInput.Pickup.PostalCode = extras.getString("PostalCode");
	   	  				try {
	   	  					sLocationAsString = getLocationAsString(enterNewRideInput.Pickup);
	   	  				} catch (Exception ex) {
	   	  					General.SendError(ex);
	   	  				}
	   	  				
	   	  				txvPickUp.setText(sLocationAsString);
	   	  			}
	   	  		} catch (Exception ex) {
	   	  			General.SendError(ex);
	   	  		}
	   	  		
	   	  		break;
	   	  
	   	  	// Dropoff result, handled like pickup except that a location type other than 0, 1 or 2
	   	  	// sets the label to the title_new_ride_as_directed text.
	   	  	case 8033:
	   	  		try {
	   	  			enterNewRideInput.Dropoff = new EnterNewRideLocation();
	   	  			enterNewRideInput.Dropoff.JobLocationType = extras.getInt("JobLocationType");
	   	  			if (1 == enterNewRideInput.Dropoff.JobLocationType) {
	   	  				enterNewRideInput.Dropoff.AirportCode = extras.getString("AirportCode");
	   	  				txvDropoff.setText(enterNewRideInput.Dropoff.AirportCode + " - " + extras.getString("AirportName"));
	   	  			} else if (2 == extras.getInt("JobLocationType")) {
	   	  				enterNewRideInput.Dropoff.LandmarkId = extras.getInt("LandmarkId");
	   	  				txvDropoff.setText(extras.getString("LandmarkName"));	   	  				
	   	  			} else if (0 == extras.getInt("JobLocationType")) {
	   	  				enterNewRideInput.Dropoff.StreetNo = extras.getString("StreetNo");
	   	  				enterNewRideInput.Dropoff.StreetName = extras.getString("StreetName");
	   	  				enterNewRideInput.Dropoff.City = extras.getString("City");
	   	  				enterNewRideInput.Dropoff.State = extras.getString("State");
	   	  				enterNewRideInput.Dropoff.PostalCode = extras.getString("PostalCode");
	   	  				try {
	   	  					sLocationAsString = getLocationAsString(enterNewRideInput.Dropoff);
	   	  				} catch (Exception ex) {
	   	  					General.SendError(ex);
	   	  				}
	   	  				
	   	  				txvDropoff.setText(sLocationAsString);
	   	  			} else {
	   	  				txvDropoff.setText(getResources().getString(R.string.title_new_ride_as_directed));
	   	  			}
	   	  			
	   	  		} catch (Exception ex) {
	   	  			General.SendError(ex);
	   	  		}   	  		
	   	  		
	   	  		break;
	   	  	// Payment result. A fresh payment input takes the extras, using empty strings for
	   	  	// missing text and 0 for a missing month or year from getInt. formatPaymentMethod then
	   	  	// builds the label and sets isPaymentMethodCreditCard.
	   	  	case 8034:
	   	  		try {
	   	  			enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
	  				enterNewRideInput.PaymentInput.backofficePaymentMethodCode = extras.getString("backofficePaymentMethodCode", "");
	  				enterNewRideInput.PaymentInput.creditCardNo = extras.getString("creditCardNo", "");
	  				enterNewRideInput.PaymentInput.creditCardExpMonth = extras.getInt("creditCardExpMonth");
	  				enterNewRideInput.PaymentInput.creditCardExpYear = extras.getInt("creditCardExpYear");
	  				enterNewRideInput.PaymentInput.creditCardSecurityCode = extras.getString("creditCardSecurityCode", "");
	  				enterNewRideInput.PaymentInput.creditCardHolderName = extras.getString("creditCardHolderName", "");
	  				
	  				txvPaymentMethod.setText(formatPaymentMethod(extras));
	   	  		} catch (Exception ex) {
	   	  			General.SendError(ex);
	   	  		}   	  		
	   	  		break;
    	  	default: 
    	  		break;
    	  }   	  
      }
      
      // The keyboard is hidden after every result, including cancelled ones and unknown request
      // codes.
      General.HideKeyboard(btnSave.getContext(),this);
   }
	
	/**
	 * Applies selectedAccount's prompt flags to the form. Each prompted section is shown; each
	 * unprompted one is hidden and its request field emptied, so text entered for a previous
	 * account is not sent. The vehicle, segment, service and payment rows are revealed by their
	 * loaders when those finish. Callers must set selectedAccount first.
	 */
	private void setAccountDefaults()
	{		
		// The label joins display code and name, for example "A12 - Main Office". The
		// default-account path in AsyncProcessLoadAccounts writes AccountCode here first, and this
		// method later overwrites it.
		txvAccountNo.setText(selectedAccount.AccountDisplayCode +" - "+ selectedAccount.AccountName);
		enterNewRideInput.AccountCode = selectedAccount.AccountCode;
		blPromptForPaymentMethod = false;
		
		boolean promptForPassengerName = selectedAccount.PromptForPassengerName;
		boolean promptForBookingAgent = selectedAccount.PromptForBookingAgent;
		blPromptForPaymentMethod = selectedAccount.PromptForPaymentMethod;
		// The Did flags tell SaveClick which name pairs to validate and copy. SaveClick empties
		// the names again in either case.
		enterNewRideInput.DidPromptForPassengerName = promptForPassengerName;
		enterNewRideInput.DidPromptForBookingAgent = promptForBookingAgent;
		
		if (promptForPassengerName) {
			rlPassenger.setVisibility(View.VISIBLE);
		}
		else {
			rlPassenger.setVisibility(View.GONE);
			enterNewRideInput.PassengerFirstName = "";
			enterNewRideInput.PassengerLastName = "";
		}
		
		if (promptForBookingAgent) {
			rlBookingAgent.setVisibility(View.VISIBLE);
		}
		else {
			rlBookingAgent.setVisibility(View.GONE);
			enterNewRideInput.BookingAgentFirstName = "";
			enterNewRideInput.BookingAgentLastName = "";
		}
		
		if (selectedAccount.PromptForCellPhone) {
			rlCellPhone.setVisibility(View.VISIBLE);
		}
		else {
			rlCellPhone.setVisibility(View.GONE);
			enterNewRideInput.CellPhone = "";
		}
		
		if (selectedAccount.PromptForEmailAddress) {
			rlEmailAddress.setVisibility(View.VISIBLE);
		}
		else {
			rlEmailAddress.setVisibility(View.GONE);
			enterNewRideInput.EmailAddress = "";
		}
		
		if (selectedAccount.PromptForSpecialInstructions) {
			rlSpecialInstructions.setVisibility(View.VISIBLE);
		}
		else {
			rlSpecialInstructions.setVisibility(View.GONE);
			enterNewRideInput.SpecialInstructions = "";
		}
		
		// Vehicle, segment and service types load only when the account prompts for them.
		// Otherwise their rows are hidden, but the request keeps any type id already set, for
		// example one taken from the account defaults.
		if (selectedAccount.PromptForVehicleType) {			
			new AsyncProcessLoadNewRideAccountVehicleTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			rlVehicleType.setVisibility(View.GONE);
		}
		
		// The booking-type buttons take the server's labels when those are non-empty and keep
		// their layout text otherwise.
		if (selectedAccount.CanChooseBookingType) {
			rlBookingType.setVisibility(View.VISIBLE);
			if (getEnterNewRideAccountsListResult != null) {
				if (!getEnterNewRideAccountsListResult.BookingTypeLabelKelly.isEmpty())
					btnNewRide.setText(getEnterNewRideAccountsListResult.BookingTypeLabelKelly);
				if (!getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder.isEmpty())
					btnRemoteOrder.setText(getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder);				
			}
		}
		else {
			rlBookingType.setVisibility(View.GONE);
		}
		
		if (selectedAccount.PromptForSegmentType) {
			new AsyncProcessLoadNewRideAccountSegmentTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			rlSegmentType.setVisibility(View.GONE);
		}
		
		if (selectedAccount.PromptForServiceType) {
			new AsyncProcessLoadNewRideAccountServiceTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			rlServiceType.setVisibility(View.GONE);
		}
		
		// Accounts that prompt for a payment method load their methods. Other accounts get the
		// fixed payment code "CC" with the row hidden. A payment load still running can later
		// replace that code if it finds a matching default.
		if (blPromptForPaymentMethod) {
			new AsyncProcessLoadPaymentMethods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,enterNewRideInput.AccountCode);
		}
		else {
			enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
			enterNewRideInput.PaymentInput.backofficePaymentMethodCode = "CC";
			rlPaymentMethod.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns a location into one display line by checking, in order, a non-zero LandmarkId, a
	 * non-empty AirportCode, and then the street parts. Landmarks and airports are looked up in
	 * the shared lists, so their names appear only once those loads have finished. Any result that
	 * is blank after trimming becomes "(blank)".
	 */
	private String getLocationAsString(EnterNewRideLocation oEnterNewRideLocation) {
		String sLocationAsString = "";
		
		try {
			// A landmark id that is not in the list still produces a label, such as "Landmark 7"
			// for id 7. A default landmark therefore shows even before the landmark list arrives.
			if (oEnterNewRideLocation.LandmarkId != 0) {
					EnterNewRideLandmark oEnterNewRideLandmark = null;
					for (int i = 0; i < General.EnterNewRideLandmarks.size(); i++) {
						oEnterNewRideLandmark = General.EnterNewRideLandmarks.get(i);
						if (oEnterNewRideLandmark.LandmarkId == oEnterNewRideLocation.LandmarkId) {
							return oEnterNewRideLandmark.LandmarkName;
						}
					}
					
					//Specific Landmark wasn't found!
					return "Landmark " + oEnterNewRideLocation.LandmarkId;
				} else {
				// The airport match ignores case. An airport code with no match in the list falls
				// through with an empty string and ends up as "(blank)".
				if (oEnterNewRideLocation.AirportCode != null && !oEnterNewRideLocation.AirportCode.isEmpty()) {
						for (int i = 0; i < General.EnterNewRideAirports.size(); i++) {
							EnterNewRideAirport oEnterNewRideAirport = General.EnterNewRideAirports.get(i);
							if (oEnterNewRideAirport.AirportCode.equalsIgnoreCase(oEnterNewRideLocation.AirportCode)) {
								return oEnterNewRideAirport.AirportCode + " - " + oEnterNewRideAirport.AirportName;
							}
						}
					}
				else {
					// Address parts are added only when non-empty: a space after the street
					// number, then commas. For example, "12", "Main St", "Springfield", an empty
					// state and "01101" give "12 Main St, Springfield, 01101". A null part throws,
					// and the text built so far is kept.
					if (oEnterNewRideLocation.StreetNo.length() > 0) {
						sLocationAsString += oEnterNewRideLocation.StreetNo;
					}
					
					if (oEnterNewRideLocation.StreetName.length() > 0) {
						if (sLocationAsString.length() > 0) {
							sLocationAsString += " ";
						}
						
						sLocationAsString += oEnterNewRideLocation.StreetName;
					}
					
					if (oEnterNewRideLocation.City.length() > 0) {
						if (sLocationAsString.length() > 0) {
							sLocationAsString += ", ";
						}
						
						sLocationAsString += oEnterNewRideLocation.City;						
					}
					
					if (oEnterNewRideLocation.State.length() > 0) {
						if (sLocationAsString.length() > 0) {
							sLocationAsString += ", ";
						}
						
						sLocationAsString += oEnterNewRideLocation.State;
					}
					
					if (oEnterNewRideLocation.PostalCode.length() > 0) {
						if (sLocationAsString.length() > 0) {
							sLocationAsString += ", ";
						}
																		
						sLocationAsString += oEnterNewRideLocation.PostalCode;
					}					
				}
			}
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
		
		if (sLocationAsString.trim().isEmpty()) {
			sLocationAsString = "(blank)";
		}
		
		return sLocationAsString;
	}
	
	/**
	 * Builds the payment label from the picker's extras and records whether the method is a card.
	 * A card shows the code, then "(****", the last four digits, and month/year as plain integers,
	 * so a number ending 1234 shows "****1234". Other methods show the description and the
	 * capitalised BackofficePaymentMethodCode extra. A card number shorter than four characters
	 * throws, is reported, and the label becomes empty.
	 */
	private CharSequence formatPaymentMethod(Bundle extras) {
		if (extras != null) {
			try {
				isPaymentMethodCreditCard = extras.getBoolean("IsCreditCard");
				if (isPaymentMethodCreditCard) {
					return enterNewRideInput.PaymentInput.backofficePaymentMethodCode + " (****" + enterNewRideInput.PaymentInput.creditCardNo.substring(enterNewRideInput.PaymentInput.creditCardNo.length() - 4) + ", " + enterNewRideInput.PaymentInput.creditCardExpMonth  + "/" + enterNewRideInput.PaymentInput.creditCardExpYear+ ")";
				} else {				
					return extras.getString("DisplayDescription") + " (" + extras.getString("BackofficePaymentMethodCode") + ")";
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
		
		return "";
	}
	/**
	 * Validates in a fixed order and stops at the first failure with a single message: account,
	 * passenger names, booking agent names, pickup, dropoff, payment, then email. Only when every
	 * check passes does it start AsyncProcessSaveNewRide, which reads the remaining text fields.
	 */
	public void SaveClick(View v) {
		try {
			//validate...			
			if (txvAccountNo.getText().toString().equals(getString(R.string.JobNewRideAccountNotSelected)) ||
				txvAccountNo.getText().toString().length() == 0) {
				General.ShowMessage(this, txvHeading.getText().toString(), "Please select an account.");
				return;
			}
			
			// Names are emptied first, so a name typed while a previous account prompted for it is
			// not sent when the current account does not prompt.
			enterNewRideInput.PassengerFirstName = "";
			enterNewRideInput.PassengerLastName = "";
			enterNewRideInput.BookingAgentFirstName = "";
			enterNewRideInput.BookingAgentLastName = "";
			
			// These length checks count raw characters, so a name made only of spaces passes.
			if (enterNewRideInput.DidPromptForPassengerName) {
				if (txePassengerFName.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "Please enter Passenger First Name.");
					txePassengerFName.requestFocus();
					return;
				}
				enterNewRideInput.PassengerFirstName = txePassengerFName.getText().toString();
				
				if (txePassengerLName.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "Please enter Passenger Last Name.");
					txePassengerLName.requestFocus();
					return;
				}
				enterNewRideInput.PassengerLastName = txePassengerLName.getText().toString();
			}
			
			if (enterNewRideInput.DidPromptForBookingAgent) {
				if (txeBookingAgentFName.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "Please enter Booking Agent First Name.");
					txeBookingAgentFName.requestFocus();
					return;
				}
				enterNewRideInput.BookingAgentFirstName = txeBookingAgentFName.getText().toString();
				
				if (txeBookingAgentLName.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "Please enter Booking Agent Last Name.");
					txeBookingAgentLName.requestFocus();
					return;
				}
				enterNewRideInput.BookingAgentLastName = txeBookingAgentLName.getText().toString();
			}
			
			// The message names what is missing for the current location type. For a type outside
			// 0 to 2, the save stops without any message.
			if (txvPickUp.getText().toString().equals(getString(R.string.text_new_ride_blank)) ||
				txvPickUp.getText().toString().length() == 0) {
				
				if (enterNewRideInput.Pickup.JobLocationType == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Pickup: Please enter City and State.");
				} else if (1 == enterNewRideInput.Pickup.JobLocationType) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Pickup: Please select an airport.");
				} else if (2 == enterNewRideInput.Pickup.JobLocationType) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Pickup: Please select landmark.");
				}
				return;			
			}
			
			if (txvDropoff.getText().toString().equals(getString(R.string.text_new_ride_blank)) ||
				txvDropoff.getText().toString().length() == 0) {
				
				if (enterNewRideInput.Dropoff.JobLocationType == 0) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Dropoff: Please select enter City and State.");
				} else if (1 == enterNewRideInput.Dropoff.JobLocationType) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Dropoff: Please select an airport.");
				} else if (2 == enterNewRideInput.Dropoff.JobLocationType) {
					General.ShowMessage(this, txvHeading.getText().toString(), "For Dropoff: Please select landmark.");
				}
				return;
			}
			
			// The payment label is required only for prompting accounts. For other accounts, the
			// fixed or default code set by setAccountDefaults or the payment loader is sent.
			if (blPromptForPaymentMethod && 
					(txvPaymentMethod.getText().toString().equals(getString(R.string.text_new_ride_not_selected))||
				txvPaymentMethod.getText().toString().length() == 0)) {
				General.ShowMessage(this, txvHeading.getText().toString(), "Please select a Payment Method.");
				return;				
			}
			
			// Only prompting accounts have their email checked by General.CheckEmail. When saving,
			// the field's text is copied into the request whether or not the account prompts for
			// it.
			if (selectedAccount.PromptForEmailAddress){
				if(!General.CheckEmail(txeEmailAddress.getText().toString())){
					General.ShowMessage(this, txvHeading.getText().toString(), "Email Address must be in this format:\n"+ "example@host.com");				
					return;
				}				
			}			
			new AsyncProcessSaveNewRide().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * An empty reservation number makes setResult report RESULT_CANCELED and finish the screen.
	 */
	public void CancelClick(View v) {
		setResult("", false);
	}
	
	/**
	 * Opens the payment list screen. When a payment code is already chosen, it passes the whole
	 * current payment input and the card flag as extras. The choice comes back to onActivityResult
	 * under request code 8034.
	 */
	public void PaymentMethodClick(View v) {
		try {
			General.HideKeyboard(v.getContext(),this);
			
			Intent intent = new Intent(this, JobNewRidePaymentMethodListActivity.class);
			if (enterNewRideInput.PaymentInput != null &&
				enterNewRideInput.PaymentInput.backofficePaymentMethodCode != null && 
				enterNewRideInput.PaymentInput.backofficePaymentMethodCode.length() > 0) {
				
				intent.putExtra("backofficePaymentMethodCode", enterNewRideInput.PaymentInput.backofficePaymentMethodCode);
				intent.putExtra("IsCreditCard", isPaymentMethodCreditCard);
				intent.putExtra("creditCardNo", enterNewRideInput.PaymentInput.creditCardNo);
				intent.putExtra("creditCardExpMonth", enterNewRideInput.PaymentInput.creditCardExpMonth);
				intent.putExtra("creditCardExpYear", enterNewRideInput.PaymentInput.creditCardExpYear);
				intent.putExtra("creditCardHolderName", enterNewRideInput.PaymentInput.creditCardHolderName);
				intent.putExtra("creditCardSecurityCode", enterNewRideInput.PaymentInput.creditCardSecurityCode);				
			}
			
			this.startActivityForResult(intent, 8034);			
		} catch (Exception ex) {
			General.SendError(ex);
		}	 
	}
	
	/**
	 * Passes the current account code, if any, to the account list screen. The choice comes back
	 * under request code 8031.
	 */
	public void AccountClick(View v) {
		try {
			General.HideKeyboard(v.getContext(),this);
			
			Intent intent = new Intent(this, JobNewRideAccountListActivity.class);
			if (enterNewRideInput.AccountCode != null && enterNewRideInput.AccountCode.length() > 0) {
				intent.putExtra("AccountCode", enterNewRideInput.AccountCode);
			}
			
			this.startActivityForResult(intent, 8031);
		}
		catch (Exception ex) {
			General.SendError(ex);
		}	 		
	}
	
	/**
	 * Pickup and dropoff share one list screen, and the request code is also passed as the
	 * RequestCode extra. The current location is sent as an airport code, a landmark id or street
	 * parts, depending on its type. The result returns under 8032.
	 */
	public void PickupClick(View v) {
		try {
			General.HideKeyboard(v.getContext(),this);
			
			Intent intent = new Intent(this, JobNewRidePickupDropoffListActivity.class);
			intent.putExtra("RequestCode", 8032);
			intent.putExtra("JobLocationType", enterNewRideInput.Pickup.JobLocationType);
			if (1 == enterNewRideInput.Pickup.JobLocationType) {
				intent.putExtra("AirportCode", enterNewRideInput.Pickup.AirportCode);
			} else if (2 == enterNewRideInput.Pickup.JobLocationType) {
				intent.putExtra("LandmarkId", enterNewRideInput.Pickup.LandmarkId);
			} else {
				intent.putExtra("StreetNo", enterNewRideInput.Pickup.StreetNo);
				intent.putExtra("StreetName", enterNewRideInput.Pickup.StreetName);
				intent.putExtra("City", enterNewRideInput.Pickup.City);
				intent.putExtra("State", enterNewRideInput.Pickup.State);
				intent.putExtra("PostalCode", enterNewRideInput.Pickup.PostalCode);
			}
			
			this.startActivityForResult(intent, 8032);
			
		} catch (Exception ex) {
			General.SendError(ex);
		}	
	}
	
	/**
	 * Same steps as PickupClick, but for the dropoff location and using request code 8033.
	 */
	public void DropoffClick(View v) {
		try {
			General.HideKeyboard(v.getContext(),this);
			
			Intent intent = new Intent(this, JobNewRidePickupDropoffListActivity.class);
			intent.putExtra("RequestCode", 8033);
			intent.putExtra("JobLocationType", enterNewRideInput.Dropoff.JobLocationType);
			if (1 == enterNewRideInput.Dropoff.JobLocationType) {
				intent.putExtra("AirportCode", enterNewRideInput.Dropoff.AirportCode);
			} else if (2 == enterNewRideInput.Dropoff.JobLocationType) {
				intent.putExtra("LandmarkId", enterNewRideInput.Dropoff.LandmarkId);
			} else {
				intent.putExtra("StreetNo", enterNewRideInput.Dropoff.StreetNo);
				intent.putExtra("StreetName", enterNewRideInput.Dropoff.StreetName);
				intent.putExtra("City", enterNewRideInput.Dropoff.City);
				intent.putExtra("State", enterNewRideInput.Dropoff.State);
				intent.putExtra("PostalCode", enterNewRideInput.Dropoff.PostalCode);
			}
			
			this.startActivityForResult(intent, 8033);		
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Ends the screen with a result for the caller. A non-empty reservation number gives RESULT_OK
	 * with the ResNo and blAutoOpenJob extras; an empty one gives RESULT_CANCELED. The session
	 * flag is cleared before finish.
	 */
	private void setResult(String ResNo, boolean blAutoOpenJob) {
		General.session.IsInNewRideScreen = false;
		
		try {			
			if (ResNo.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("ResNo", ResNo);
				intent.putExtra("blAutoOpenJob", blAutoOpenJob);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			
			finish();			
		} catch (Exception ex) {
			General.SendError(ex);
		}		
	}
	
	/**
	 * Loads the accounts list into General.EnterNewRideAccounts and the booking-type labels into
	 * getEnterNewRideAccountsListResult, then applies the default account on the main thread. It
	 * is an inner class because its onPostExecute changes this activity's views and fields.
	 */
	public class AsyncProcessLoadAccounts extends AsyncTask<String, Long, Void> {
		/**
		 * The last account in the response flagged IsDefault. It stays null when none is flagged,
		 * and the form then waits for the account picker.
		 */
		EnterNewRideAccount accountdefault = null;
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			
			getEnterNewRideAccountsListResult = new GetEnterNewRideAccountsListResult();
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {
				final String SOAP_METHODNAME = "GetEnterNewRideAccountsList";
				// The request carries only the driver's auth info from the session.
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountsListResult.class.getSimpleName(), GetEnterNewRideAccountsListResult.class, false, false, false,
						General.session.getDriverAuthInputPropertyInfo());
				SoapObject so = (SoapObject)soapResult.getProperty("EnterNewRideAccounts");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideAccount oEnterNewRideAccount = new EnterNewRideAccount();					
					// Calling toString on an empty SOAP element gives the text "anyType{}", so
					// that text is removed to leave an empty string.
					oEnterNewRideAccount.AccountCode = soapItem.getProperty("AccountCode").toString().replace("anyType{}", "");
					oEnterNewRideAccount.AccountName = soapItem.getProperty("AccountName").toString().replace("anyType{}", "");
					// Boolean.parseBoolean is true only for "true" in any letter case, so any
					// other text, including "anyType{}", reads as false.
					oEnterNewRideAccount.IsDefault = Boolean.parseBoolean( soapItem.getProperty("IsDefault").toString());
					oEnterNewRideAccount.PromptForBookingAgent = Boolean.parseBoolean( soapItem.getProperty("PromptForBookingAgent").toString());
					oEnterNewRideAccount.PromptForPassengerName = Boolean.parseBoolean( soapItem.getProperty("PromptForPassengerName").toString());
					
					// These later fields are read only when present, so a response without them
					// keeps the account object's own defaults.
					if (soapItem.hasProperty("HasDefaults")) {
						oEnterNewRideAccount.HasDefaults = Boolean.parseBoolean(soapItem.getProperty("HasDefaults").toString());
					}
					
					if (soapItem.hasProperty("PromptForPaymentMethod")) {
						oEnterNewRideAccount.PromptForPaymentMethod = Boolean.parseBoolean(	soapItem.getProperty("PromptForPaymentMethod").toString());
					}
					
					if (soapItem.hasProperty("PromptForEmailAddress")) {
						oEnterNewRideAccount.PromptForEmailAddress = Boolean.parseBoolean( soapItem.getProperty("PromptForEmailAddress").toString());
					}
					
					if (soapItem.hasProperty("PromptForCellPhone")) {
						oEnterNewRideAccount.PromptForCellPhone = Boolean.parseBoolean( soapItem.getProperty("PromptForCellPhone").toString());
					}
					
					if (soapItem.hasProperty("PromptForPickupDateTime")) {
						oEnterNewRideAccount.PromptForPickupDateTime = Boolean.parseBoolean( soapItem.getProperty("PromptForPickupDateTime").toString());
					}
					
					if (soapItem.hasProperty("PromptForVehicleType")) {
						oEnterNewRideAccount.PromptForVehicleType = Boolean.parseBoolean( soapItem.getProperty("PromptForVehicleType").toString());
					}
					
					if (soapItem.hasProperty("PromptForSpecialInstructions")) {
						oEnterNewRideAccount.PromptForSpecialInstructions = Boolean.parseBoolean(soapItem.getProperty("PromptForSpecialInstructions").toString());
					}
					
					if (soapItem.hasProperty("PromptForSegmentType")) {
						oEnterNewRideAccount.PromptForSegmentType = Boolean.parseBoolean( soapItem.getProperty("PromptForSegmentType").toString());
					}
									
					if (soapItem.hasProperty("PromptForServiceType")) {
						oEnterNewRideAccount.PromptForServiceType = Boolean.parseBoolean(soapItem.getProperty("PromptForServiceType").toString());
					}
					
					if (soapItem.hasProperty("CanChooseBookingType")) {
						oEnterNewRideAccount.CanChooseBookingType = Boolean.parseBoolean(soapItem.getProperty("CanChooseBookingType").toString());
					}
					
					if (soapItem.hasProperty("DefaultBookingType")) {
						// A non-numeric DefaultBookingType makes parseInt throw and ends the loop.
						// Accounts already added stay in the list, and the booking labels below
						// are not read.
						oEnterNewRideAccount.DefaultBookingType = Integer.parseInt(soapItem.getProperty("DefaultBookingType").toString());
					}
					
					if (soapItem.hasProperty("ListGroupId")) {
						oEnterNewRideAccount.ListGroupId = soapItem.getProperty("ListGroupId").toString().replace("anyType{}", "");
					}
					
					if (soapItem.hasProperty("AccountDisplayCode")) {
						oEnterNewRideAccount.AccountDisplayCode = soapItem.getProperty("AccountDisplayCode").toString().replace("anyType{}", "");
					}
					
					// Accounts are appended to the shared list from the background thread, in the
					// order the server sent them.
					General.EnterNewRideAccounts.add(oEnterNewRideAccount);					
					if (oEnterNewRideAccount.IsDefault) {
						accountdefault = oEnterNewRideAccount;
					}
				}			
				
				// OK, let's set our objects:
				if (soapResult.hasProperty("BookingTypeLabelKelly")) {
					getEnterNewRideAccountsListResult.BookingTypeLabelKelly = soapResult.getProperty("BookingTypeLabelKelly").toString().replace("anyType{}", "");
				}
				
				if (soapResult.hasProperty("BookingTypeLabelRemoteOrder")) {
					getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder = soapResult.getProperty("BookingTypeLabelRemoteOrder").toString().replace("anyType{}", "");
				}
				
				if (soapResult.hasProperty("ListGroupIdOrder")) {
					getEnterNewRideAccountsListResult.ListGroupIdOrder = soapResult.getProperty("ListGroupIdOrder").toString().replace("anyType{}", "");
				}
				
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		/**
		 * Shows the account button once loading ends, even after a failed load. With a default
		 * account, it fills the label and name prompts, makes that account selectedAccount, and
		 * then either loads its server defaults or applies its settings directly.
		 */
		@Override
		protected void onPostExecute(final Void param) {
			try {
				btnAccountNo.setVisibility(View.VISIBLE);
				if(accountdefault !=null){
					txvAccountNo.setText(accountdefault.AccountCode+" - "+accountdefault.AccountName);
					enterNewRideInput.AccountCode = accountdefault.AccountCode;
					enterNewRideInput.DidPromptForBookingAgent = accountdefault.PromptForBookingAgent;
					enterNewRideInput.DidPromptForPassengerName = accountdefault.PromptForPassengerName;
					if (accountdefault.PromptForPassengerName) {
						rlPassenger.setVisibility(View.VISIBLE);
					}
					
					if (accountdefault.PromptForBookingAgent) {
						rlBookingAgent.setVisibility(View.VISIBLE);
					}
					// selectedAccount has to be set before the defaults task starts, because that
					// task takes the account code from this field and not from the parameter
					// passed to it.
					selectedAccount=accountdefault;
					
					if(selectedAccount.HasDefaults)
					{
						new AsyncProcessLoadAccountDefaults().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,accountdefault.AccountCode);
					}					
					else
					{
						setAccountDefaults();
					}
					// Payment methods are loaded here for a default account that does not prompt
					// for a payment method. setAccountDefaults loads them when it does.
					if (!accountdefault.PromptForPaymentMethod)
						new AsyncProcessLoadPaymentMethods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, enterNewRideInput.AccountCode);
						
				}		
				
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideActivity.this, "Error", ex.getMessage());
			} 
		}
	}
	
	/**
	 * Static nested task that reaches no activity state, only the shared General list. Its
	 * onPostExecute is empty, so airports become available for lookups as soon as the background
	 * loop ends.
	 */
	public static class AsyncProcessLoadAirports extends AsyncTask<String, Long, Void> {
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {
				final String SOAP_METHODNAME = "GetEnterNewRideAirportsList";
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAirportsListResult.class.getSimpleName(), GetEnterNewRideAirportsListResult.class, 
						false, false, false, General.session.getDriverAuthInputPropertyInfo());
				
				SoapObject so = (SoapObject)soapResult.getProperty("EnterNewRideAirports");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideAirport oPickupLoadAirport = new EnterNewRideAirport();					
					// Unlike the account fields, airport fields are not stripped of the
					// "anyType{}" text.
					oPickupLoadAirport.AirportCode = soapItem.getProperty("AirportCode").toString();
					oPickupLoadAirport.AirportName = soapItem.getProperty("AirportName").toString();
					oPickupLoadAirport.IsDefault = Boolean.parseBoolean( soapItem.getProperty("IsDefault").toString());
					
					General.EnterNewRideAirports.add(oPickupLoadAirport);					
				}			
				
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(final Void param) {
		}
	}
	
	/**
	 * Loads landmarks into the shared list and then reveals the pickup and dropoff buttons.
	 */
	public class AsyncProcessLoadLandmarks extends AsyncTask<String, Long, Void> {
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);			
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {
				final String SOAP_METHODNAME = "GetEnterNewRideLandmarksList";
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideLandmarksListResult.class.getSimpleName(), GetEnterNewRideLandmarksListResult.class, 
						false, false, false, General.session.getDriverAuthInputPropertyInfo());
				
				SoapObject so = (SoapObject)soapResult.getProperty("EnterNewRideLandmarks");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideLandmark oPickupLoadLandmark = new EnterNewRideLandmark();					
					// A malformed LandmarkId makes parseInt throw and ends the loop; landmarks
					// already added stay in the list.
					oPickupLoadLandmark.LandmarkId = Integer.parseInt(soapItem.getProperty("LandmarkId").toString());
					oPickupLoadLandmark.LandmarkName = soapItem.getProperty("LandmarkName").toString();
					oPickupLoadLandmark.IsDefault = Boolean.parseBoolean( soapItem.getProperty("IsDefault").toString());
					
					General.EnterNewRideLandmarks.add(oPickupLoadLandmark);					
				}			
				
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(final Void param) {
			try {				
				// The pickup and dropoff buttons appear once the landmark load ends, whether or
				// not it succeeded. The airport load is not waited for.
				btnPickUp.setVisibility(View.VISIBLE);
				btnDropoff.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideActivity.this, "Error", ex.getMessage());
			} 
		}
	}
	
	/**
	 * Loads the payment methods for the account code given as the first parameter and applies the
	 * server's default method. Results go into a local list that replaces the shared list only on
	 * the main thread, so during loading readers of General.EnterNewRidePaymentMethods see an
	 * empty list rather than a half-filled one.
	 */
	public class AsyncProcessLoadPaymentMethods extends AsyncTask<String, Long, Void> {		
		ArrayList<EnterNewRidePaymentMethod> loadedPaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);		
			// This clears whichever list is currently shared, which may be the one a previous run
			// installed.
			if (General.EnterNewRidePaymentMethods != null) {
				General.EnterNewRidePaymentMethods.clear();
			}
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {
				// Without a parameter this index access throws. The error is caught below, and the
				// loaded list stays empty.
				String sAccountCode = params[0];
				final String SOAP_METHODNAME = "GetEnterNewRideAccountPaymentMethodSettings";
				GetEnterNewRideAccountPaymentMethodSettingsInput getEnterNewRideAccountPaymentMethodSettingsInput = new GetEnterNewRideAccountPaymentMethodSettingsInput();
				getEnterNewRideAccountPaymentMethodSettingsInput.AccountCode = sAccountCode;
				// The display code is read from selectedAccount when the task runs, while the
				// account code comes from the parameter.
				getEnterNewRideAccountPaymentMethodSettingsInput.AccountDisplayCode = selectedAccount.AccountDisplayCode;
				getEnterNewRideAccountPaymentMethodSettingsInput.DriverId = General.session.getDriverAuthInput().DriverId;
				getEnterNewRideAccountPaymentMethodSettingsInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = GetEnterNewRideAccountPaymentMethodSettingsInput.class;
				propInfo.name = "getEnterNewRideAccountPaymentMethodSettingsInput";
				propInfo.setNamespace("http://www.dispatch.example/DriverNet");
				propInfo.setValue(getEnterNewRideAccountPaymentMethodSettingsInput);
				
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountPaymentMethodSettingsResult.class.getSimpleName(), 
						GetEnterNewRideAccountPaymentMethodSettingsResult.class, false, false, false, propInfo);
				
				SoapObject paymentMethods = (SoapObject)soapResult.getProperty("paymentMethods");
				int paymentMethodCount = paymentMethods.getPropertyCount();
				
				for (int i = 0; i < paymentMethodCount; i++) {
					SoapObject soapItem = (SoapObject)paymentMethods.getProperty(i);
					EnterNewRidePaymentMethod oEnterNewRidePaymentMethod = new EnterNewRidePaymentMethod();
					
					oEnterNewRidePaymentMethod.BackofficePaymentMethodCode = soapItem.getProperty("BackofficePaymentMethodCode").toString();
					oEnterNewRidePaymentMethod.DisplayDescription = soapItem.getProperty("DisplayDescription").toString();
					oEnterNewRidePaymentMethod.IsCreditCard = Boolean.parseBoolean(soapItem.getProperty("IsCreditCard").toString());
					oEnterNewRidePaymentMethod.DisplayOrder = Integer.parseInt(soapItem.getProperty("DisplayOrder").toString());
					
					loadedPaymentMethods.add(oEnterNewRidePaymentMethod);
				}
				
				// Sorts by ascending DisplayOrder. Collections.sort is stable, so methods with
				// equal order keep the server's order; orders 3, 1, 2 become 1, 2, 3.
				Collections.sort(loadedPaymentMethods, new Comparator<EnterNewRidePaymentMethod>() {
					@Override
					public int compare(EnterNewRidePaymentMethod item1, EnterNewRidePaymentMethod item2) {
						if (item1.DisplayOrder > item2.DisplayOrder) {
							return 1;
						} else if (item1.DisplayOrder < item2.DisplayOrder) {
							return -1;
						}
						
						return 0;						
					}
				});
				
				// If this read fails, the sorted list is still installed, but the previous default
				// code is kept.
				defaultBackOfficePaymentMethodCode = soapResult.getProperty("defaultBackofficePaymentMethodCode").toString();
				
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(final Void param) {
			try {
				General.EnterNewRidePaymentMethods = loadedPaymentMethods;
				// The row is shown only for prompting accounts, but the default below is applied
				// either way, so a non-prompting account can still receive the server's default
				// code in place of the fixed one.
				if(blPromptForPaymentMethod){
					rlPaymentMethod.setVisibility(View.VISIBLE);
				}
					
				// Each method whose code equals the default replaces the payment input, so with
				// duplicates the last match wins. When none matches, the input and label stay as
				// they were. The comparison is case-sensitive.
				for (EnterNewRidePaymentMethod method : General.EnterNewRidePaymentMethods) {
					if (method.BackofficePaymentMethodCode.equals(defaultBackOfficePaymentMethodCode)) {
						txvPaymentMethod.setText(method.DisplayDescription + " " + "(" + method.BackofficePaymentMethodCode + ")");
						
						enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
						enterNewRideInput.PaymentInput.backofficePaymentMethodCode = method.BackofficePaymentMethodCode;
						// The credit-card flag follows the default method applied here.
						isPaymentMethodCreditCard = false;
						if (method.IsCreditCard) {
							isPaymentMethodCreditCard = true;
						}						
					}
				}
				
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideActivity.this, "Error", ex.getMessage());
			} 
		}
	}
	
	/**
	 * Fetches server defaults for selectedAccount and, on success, prefills the names, locations
	 * and type ids before applying the account's settings. Its onPostExecute calls
	 * setAccountDefaults only after accountDefaults is set, because the type loaders that call
	 * starts read accountDefaults for their default ids.
	 */
	public class AsyncProcessLoadAccountDefaults extends AsyncTask<String, Long, Void> {		
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			String sResultCode = "-1";
			try {				
				final String SOAP_METHODNAME = "GetEnterNewRideAccountDefaults";
				GetEnterNewRideAccountDefaultsInput getEnterNewRideAccountDefaultsInput = new GetEnterNewRideAccountDefaultsInput();
				getEnterNewRideAccountDefaultsInput.DriverId  = General.session.getDriverAuthInput().DriverId;
				getEnterNewRideAccountDefaultsInput.DriverPin  = General.session.getDriverAuthInput().DriverPin;
				getEnterNewRideAccountDefaultsInput.AccountCode = selectedAccount.AccountCode;
				
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = GetEnterNewRideAccountDefaultsInput.class;
				propInfo.name = "getEnterNewRideAccountDefaultsInput";
				propInfo.setValue(getEnterNewRideAccountDefaultsInput);
				
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountDefaultsResult.class.getSimpleName(), GetEnterNewRideAccountDefaultsResult.class, 
						false, false, false, propInfo);
				
				sResultCode = soapResult.getProperty("ResultCode").toString();
				int ResultCode = Integer.parseInt(sResultCode);
				
				// Only ResultCode 999 fills accountDefaults. Any other code leaves it unchanged,
				// and onPostExecute then only re-applies the account settings.
				if (999 == ResultCode) {
					accountDefaults = new EnterNewRideAccountDefaults();
					SoapObject soEnterNewRideAccountDefaults = (SoapObject)soapResult.getProperty("EnterNewRideAccountDefaults");
					
					// Each field is read in its own try block, so a missing or malformed field is
					// logged and the rest still load. A field that fails keeps the default value
					// of EnterNewRideAccountDefaults.
					try
					{
						accountDefaults.AccountCode = soEnterNewRideAccountDefaults.getProperty("AccountCode").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.BookingAgentFirstName = soEnterNewRideAccountDefaults.getProperty("BookingAgentFirstName").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.BookingAgentLastName = soEnterNewRideAccountDefaults.getProperty("BookingAgentLastName").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.PassengerFirstName = soEnterNewRideAccountDefaults.getProperty("PassengerFirstName").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.PassengerLastName = soEnterNewRideAccountDefaults.getProperty("PassengerLastName").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.Pickup = getLocation((SoapObject)soEnterNewRideAccountDefaults.getProperty("Pickup"));
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.Dropoff = getLocation((SoapObject)soEnterNewRideAccountDefaults.getProperty("Dropoff"));
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						// Here the empty marker is replaced with "0", so an empty element parses
						// as zero minutes instead of throwing.
						accountDefaults.PickupDateTimeMinutesAhead = Integer.parseInt(soEnterNewRideAccountDefaults.getProperty("PickupDateTimeMinutesAhead").toString().replace("anyType{}", "0"));
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.DefaultVehicleTypeId = soEnterNewRideAccountDefaults.getProperty("DefaultVehicleTypeId").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.DefaultSegmentTypeId = soEnterNewRideAccountDefaults.getProperty("DefaultSegmentTypeId").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
					
					try
					{
						accountDefaults.DefaultServiceTypeId = soEnterNewRideAccountDefaults.getProperty("DefaultServiceTypeId").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}					
				}							
			} catch (Exception ex) {
				General.SendError(ex);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		/**
		 * Builds a location from a SOAP element field by field. Any field that is missing or
		 * cannot be parsed is skipped silently and keeps the EnterNewRideLocation default, so a
		 * null element yields a location with all default values.
		 */
		private EnterNewRideLocation getLocation(SoapObject soEnterNewRideLocation) {
			EnterNewRideLocation oEnterNewRideLocation = new EnterNewRideLocation();
			
			try {
				oEnterNewRideLocation.AirportCode = soEnterNewRideLocation.getProperty("AirportCode").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.City = soEnterNewRideLocation.getProperty("City").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
			
			try {
				// An empty JobLocationType or LandmarkId becomes an empty string, which parseInt
				// rejects, so that field keeps its default.
				oEnterNewRideLocation.JobLocationType = Integer.parseInt(soEnterNewRideLocation.getProperty("JobLocationType").toString().replace("anyType{}", ""));
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.LandmarkId = Integer.parseInt(soEnterNewRideLocation.getProperty("LandmarkId").toString().replace("anyType{}", ""));
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.PostalCode = soEnterNewRideLocation.getProperty("PostalCode").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.State = soEnterNewRideLocation.getProperty("State").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.StreetName = soEnterNewRideLocation.getProperty("StreetName").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
			
			try {
				oEnterNewRideLocation.StreetNo = soEnterNewRideLocation.getProperty("StreetNo").toString().replace("anyType{}", "");
			} catch (Exception ex) { }
							
			return oEnterNewRideLocation;
		}
		
		/**
		 * Shows the names in the fields and writes them to the request, and both default locations
		 * replace the request's pickup and dropoff objects. A null name throws before the request
		 * is touched, which also skips setAccountDefaults and shows the error.
		 */
		@Override
		protected void onPostExecute(final Void param) {
			try {
				if(accountDefaults != null)
				{
					txePassengerFName.setText(accountDefaults.PassengerFirstName.replace("anyType{}", ""));
					txePassengerLName.setText(accountDefaults.PassengerLastName.replace("anyType{}", ""));
					txeBookingAgentFName.setText(accountDefaults.BookingAgentFirstName.replace("anyType{}", ""));
					txeBookingAgentLName.setText(accountDefaults.BookingAgentLastName.replace("anyType{}", ""));
					
					// Labels come from getLocationAsString, so a default with no usable location
					// shows "(blank)".
					txvPickUp.setText(getLocationAsString(accountDefaults.Pickup));
					txvDropoff.setText(getLocationAsString(accountDefaults.Dropoff));
				
					// This sets the defaults' own AccountCode, but setAccountDefaults then writes
					// selectedAccount.AccountCode back into the request.
					enterNewRideInput.AccountCode = accountDefaults.AccountCode;
					enterNewRideInput.BookingAgentFirstName = accountDefaults.BookingAgentFirstName;
					enterNewRideInput.BookingAgentLastName = accountDefaults.BookingAgentLastName;
					enterNewRideInput.PassengerFirstName = accountDefaults.PassengerFirstName;
					enterNewRideInput.PassengerLastName = accountDefaults.PassengerLastName;				
					enterNewRideInput.Dropoff = accountDefaults.Dropoff;
					enterNewRideInput.Pickup = accountDefaults.Pickup;
				
					// Default type ids go into the request here, so they are sent even when the
					// account does not prompt for that type and its row stays hidden.
					enterNewRideInput.SegmentTypeId = accountDefaults.DefaultSegmentTypeId;
					enterNewRideInput.ServiceTypeId = accountDefaults.DefaultServiceTypeId;
					enterNewRideInput.VehicleTypeId = accountDefaults.DefaultVehicleTypeId;
					
				}
				// Runs after accountDefaults is filled, so any type loaders it starts will see the
				// default ids.
				setAccountDefaults();
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideActivity.this, "Error", ex.getMessage());
			}
		}
	}
	//AsyncProcessLoadNewRideAccountServiceTypes
	public class AsyncProcessLoadNewRideAccountServiceTypes extends AsyncTask<String, Long, Void> {
		/**
		 * Filled in the background and swapped into listNewRideServiceTypes only in onPostExecute.
		 * The dialog and its selection handler read the field, not this list.
		 */
		ArrayList<EnterNewRideServiceType> loadedServiceTypes = new ArrayList<EnterNewRideServiceType>();
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);			
			// The field is reset on the main thread before loading, which drops the previous
			// account's service types.
			listNewRideServiceTypes = new ArrayList<EnterNewRideServiceType>();
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {						
				final String SOAP_METHODNAME = "GetEnterNewRideAccountServiceTypes";
				GetEnterNewRideAccountServiceTypesInput getEnterNewRideAccountServiceTypesInput = new GetEnterNewRideAccountServiceTypesInput();
				// The account code is read from selectedAccount when the task runs, not when it
				// was started.
				getEnterNewRideAccountServiceTypesInput.AccountCode = selectedAccount.AccountCode;
				getEnterNewRideAccountServiceTypesInput.DriverId  = General.session.getDriverAuthInput().DriverId;
				getEnterNewRideAccountServiceTypesInput.DriverPin  = General.session.getDriverAuthInput().DriverPin;				
				
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = GetEnterNewRideAccountServiceTypesInput.class;
				propInfo.name = "getEnterNewRideAccountServiceTypesInput";
				propInfo.setNamespace("http://www.dispatch.example/DriverNet");
				propInfo.setValue(getEnterNewRideAccountServiceTypesInput);
				
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountServiceTypesResult.class.getSimpleName(), GetEnterNewRideAccountServiceTypesResult.class, 
						false, false, false, propInfo);
				
				SoapObject so = (SoapObject)soapResult.getProperty("ServiceTypes");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideServiceType oEnterNewRideServiceType = new EnterNewRideServiceType();					
					oEnterNewRideServiceType.ServiceTypeDisplayText = soapItem.getProperty("ServiceTypeDisplayText").toString();
					oEnterNewRideServiceType.ServiceTypeId = soapItem.getProperty("ServiceTypeId").toString();
					
					loadedServiceTypes.add(oEnterNewRideServiceType);
				}	
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		/**
		 * Shows the row even when the list came back empty. An empty list sets no label, no id and
		 * no click handler, so the row does nothing when tapped. Otherwise the first type is
		 * selected by default.
		 */
		@Override
		protected void onPostExecute(final Void param) {
			try {				
				listNewRideServiceTypes = loadedServiceTypes;
				rlServiceType.setVisibility(View.VISIBLE);
				if(listNewRideServiceTypes != null && !listNewRideServiceTypes.isEmpty())
				{					
					txvServiceType.setText(listNewRideServiceTypes.get(0).ServiceTypeDisplayText);
					enterNewRideInput.ServiceTypeId = listNewRideServiceTypes.get(0).ServiceTypeId;
					
					// A non-empty account default is written to the input even when no listed
					// service type matches it. In that case the label stays on the first item, and
					// the dialog marks index 0 as checked.
					if (accountDefaults != null && accountDefaults.DefaultServiceTypeId != null && !accountDefaults.DefaultServiceTypeId.isEmpty()) {
						enterNewRideInput.ServiceTypeId = accountDefaults.DefaultServiceTypeId;
						iSelectedServiceType = 0;
						
						for(int j = 0; j < listNewRideServiceTypes.size(); j++) {
							EnterNewRideServiceType oEnterNewRideServiceType = listNewRideServiceTypes.get(j);						
							if (oEnterNewRideServiceType.ServiceTypeId.equalsIgnoreCase(accountDefaults.DefaultServiceTypeId)) {
								txvServiceType.setText(oEnterNewRideServiceType.ServiceTypeDisplayText);	
								iSelectedServiceType = j;
								break;
							}
						}					
					}
					
					// The dialog's names are copied once per load, and each new load installs a
					// new listener with its own copy.
					final ArrayList<String> listServiceTypeNames = new ArrayList<String>();
						
					for(final EnterNewRideServiceType item: listNewRideServiceTypes) {
						listServiceTypeNames.add(item.ServiceTypeDisplayText);
					}
					
					// Each load replaces the row's click listener, so the dialog offers only the
					// most recently loaded list.
					rlServiceType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							
							builder.setTitle("Select a Service Type");
							CharSequence[] charList = (CharSequence[]) listServiceTypeNames.toArray(new CharSequence[listServiceTypeNames.size()]);
							
							int k = -1;
							if (accountDefaults != null) {
								for(int j = 0; j < listNewRideServiceTypes.size(); j++) {
									if(listNewRideServiceTypes.get(j).ServiceTypeId.equalsIgnoreCase(accountDefaults.DefaultServiceTypeId)){
										k = j;
										break;
									}
								}
							}
							
							// The checked entry is iSelectedServiceType. Picking an entry updates
							// the label, the request id and the index, then closes the dialog.
							builder.setSingleChoiceItems(charList, iSelectedServiceType,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										EnterNewRideServiceType oEnterNewRideServiceType = listNewRideServiceTypes.get(which);
										txvServiceType.setText(oEnterNewRideServiceType.ServiceTypeDisplayText);									
										enterNewRideInput.ServiceTypeId = oEnterNewRideServiceType.ServiceTypeId;									
										iSelectedServiceType = which;
										dialog.dismiss();
									}
								}
							);
							
							AlertDialog alert = builder.create();
							alert.show();							
						}
					});
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}
	
	//AsyncProcessLoadNewRideAccountSegmentTypes
	public class AsyncProcessLoadNewRideAccountSegmentTypes extends AsyncTask<String, Long, Void> {
		/**
		 * Same flow as the service type loader, applied to segment types and their row, label,
		 * index and request field.
		 */
		ArrayList<EnterNewRideSegmentType> loadedSegmentTypes = new ArrayList<EnterNewRideSegmentType>();
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			// Resetting the field drops the previous account's segment types before the new
			// request goes out.
			listNewRideSegmentTypes = new ArrayList<EnterNewRideSegmentType>();
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {						
				final String SOAP_METHODNAME = "GetEnterNewRideAccountSegmentTypes";
				GetEnterNewRideAccountSegmentTypesInput getEnterNewRideAccountSegmentTypesInput = new GetEnterNewRideAccountSegmentTypesInput();
				getEnterNewRideAccountSegmentTypesInput.AccountCode = selectedAccount.AccountCode;
				getEnterNewRideAccountSegmentTypesInput.DriverId  = General.session.getDriverAuthInput().DriverId;
				getEnterNewRideAccountSegmentTypesInput.DriverPin  = General.session.getDriverAuthInput().DriverPin;
				
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = GetEnterNewRideAccountSegmentTypesInput.class;
				propInfo.name = "getEnterNewRideAccountSegmentTypesInput";
				propInfo.setNamespace("http://www.dispatch.example/DriverNet");
				propInfo.setValue(getEnterNewRideAccountSegmentTypesInput);
				
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountSegmentTypesResult.class.getSimpleName(), GetEnterNewRideAccountSegmentTypesResult.class, 
						false, false, false, propInfo);
				
				SoapObject so = (SoapObject)soapResult.getProperty("SegmentTypes");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideSegmentType oEnterNewRideSegmentType = new EnterNewRideSegmentType();					
					oEnterNewRideSegmentType.SegmentTypeDisplayText = soapItem.getProperty("SegmentTypeDisplayText").toString();
					oEnterNewRideSegmentType.SegmentTypeId = soapItem.getProperty("SegmentTypeId").toString();
					
					loadedSegmentTypes.add(oEnterNewRideSegmentType);
				}	
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(final Void param) {
			try {				
				// An empty result still shows the row but leaves the label, id and click handler
				// untouched.
				listNewRideSegmentTypes = loadedSegmentTypes;
				rlSegmentType.setVisibility(View.VISIBLE);
				if(listNewRideSegmentTypes != null && !listNewRideSegmentTypes.isEmpty())
				{					
					txvSegmentType.setText(listNewRideSegmentTypes.get(0).SegmentTypeDisplayText);
					enterNewRideInput.SegmentTypeId = listNewRideSegmentTypes.get(0).SegmentTypeId;
					// Same rule as for service types. A non-empty default segment id is sent even
					// if it is not in the list, while the label and checked index stay on the
					// first entry.
					if (accountDefaults != null && accountDefaults.DefaultSegmentTypeId != null && !accountDefaults.DefaultSegmentTypeId.isEmpty()) {
						enterNewRideInput.SegmentTypeId = accountDefaults.DefaultSegmentTypeId;
						iSelectedSegmentType = 0;
						
						for(int j = 0; j < listNewRideSegmentTypes.size(); j++) {
							EnterNewRideSegmentType oEnterNewRideSegmentType = listNewRideSegmentTypes.get(j);						
							if (oEnterNewRideSegmentType.SegmentTypeId.equalsIgnoreCase(accountDefaults.DefaultSegmentTypeId)) {
								txvSegmentType.setText(oEnterNewRideSegmentType.SegmentTypeDisplayText);	
								iSelectedSegmentType = j;
								break;
							}
						}					
					}
					
					final ArrayList<String> listSegmentTypeNames = new ArrayList<String>();
						
					for(final EnterNewRideSegmentType item: listNewRideSegmentTypes) {
						listSegmentTypeNames.add(item.SegmentTypeDisplayText);
					}
					
					// Each load installs a fresh listener, so the dialog lists only the latest
					// segment types.
					rlSegmentType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							
							builder.setTitle("Select a Segment Type");
							CharSequence[] charList = (CharSequence[]) listSegmentTypeNames.toArray(new CharSequence[listSegmentTypeNames.size()]);							
							
							int k = -1;
							if (accountDefaults != null) {
								for(int j = 0; j < listNewRideSegmentTypes.size(); j++) {
									if (listNewRideSegmentTypes.get(j).SegmentTypeId.equalsIgnoreCase(accountDefaults.DefaultSegmentTypeId)){
										k = j;
										break;
									}
								}
							}
							
							// Picking an entry updates the label, SegmentTypeId and
							// iSelectedSegmentType together, then closes the dialog.
							builder.setSingleChoiceItems(charList, iSelectedSegmentType,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										EnterNewRideSegmentType oEnterNewRideSegmentType = listNewRideSegmentTypes.get(which);
										txvSegmentType.setText(oEnterNewRideSegmentType.SegmentTypeDisplayText);
										enterNewRideInput.SegmentTypeId = oEnterNewRideSegmentType.SegmentTypeId;
										iSelectedSegmentType = which;
										dialog.dismiss();
									}
								}
							);
							
							AlertDialog alert = builder.create();
							alert.show();							
						}
					});
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}
	
	/**
	 * Vehicle type loader with the same flow as the service and segment loaders. It resets the
	 * field, loads into a local list, selects the first entry or the account default, and installs
	 * a single-choice dialog on the row.
	 */
	public class AsyncProcessLoadNewRideAccountVehicleTypes extends AsyncTask<String, Long, Void> {
		ArrayList<EnterNewRideVehicleType> loadedVehicleTypes = new ArrayList<EnterNewRideVehicleType>();
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			listNewRideVehicleTypes = new ArrayList<EnterNewRideVehicleType>();
		}
		
		@Override
		protected Void doInBackground(String... params) {								
			try {						
				final String SOAP_METHODNAME = "GetEnterNewRideAccountVehicleTypes";
				GetEnterNewRideAccountVehicleTypesInput getEnterNewRideAccountVehicleTypesInput = new GetEnterNewRideAccountVehicleTypesInput();
				getEnterNewRideAccountVehicleTypesInput.AccountCode = selectedAccount.AccountCode;
				getEnterNewRideAccountVehicleTypesInput.DriverId  = General.session.getDriverAuthInput().DriverId;
				getEnterNewRideAccountVehicleTypesInput.DriverPin  = General.session.getDriverAuthInput().DriverPin;				
				
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = GetEnterNewRideAccountVehicleTypesInput.class;
				propInfo.name = "getEnterNewRideAccountVehicleTypesInput";
				propInfo.setNamespace("http://www.dispatch.example/DriverNet");
				propInfo.setValue(getEnterNewRideAccountVehicleTypesInput);
				
				SoapObject soapResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						SOAP_METHODNAME, GetEnterNewRideAccountVehicleTypesResult.class.getSimpleName(), GetEnterNewRideAccountVehicleTypesResult.class, 
						false, false, false, propInfo);
				
				SoapObject so = (SoapObject)soapResult.getProperty("VehicleTypes");
				for (int i = 0, pCount = so.getPropertyCount(); i < pCount; i++) {
					SoapObject soapItem = (SoapObject)so.getProperty(i);
					EnterNewRideVehicleType oEnterNewRideVehicleType = new EnterNewRideVehicleType();					
					oEnterNewRideVehicleType.VehicleTypeDisplayText = soapItem.getProperty("VehicleTypeDisplayText").toString();
					oEnterNewRideVehicleType.VehicleTypeId = soapItem.getProperty("VehicleTypeId").toString();
					
					loadedVehicleTypes.add(oEnterNewRideVehicleType);
				}			
				
			} catch (Exception ex) {
				General.SendError(ex);
			}				
		  return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(final Void param) {
			try {				
				// The row is shown even when the list is empty; in that case no click handler is
				// attached and VehicleTypeId keeps its previous value.
				listNewRideVehicleTypes = loadedVehicleTypes;
				rlVehicleType.setVisibility(View.VISIBLE);
				if(listNewRideVehicleTypes != null && !listNewRideVehicleTypes.isEmpty())
				{					
					txvVehicleType.setText(listNewRideVehicleTypes.get(0).VehicleTypeDisplayText);
					enterNewRideInput.VehicleTypeId = listNewRideVehicleTypes.get(0).VehicleTypeId;
					
					// As for segment and service types, an empty default vehicle id is ignored
					// here, so the first listed vehicle type stays selected.
					if (accountDefaults != null && accountDefaults.DefaultVehicleTypeId != null && !accountDefaults.DefaultVehicleTypeId.isEmpty()){
						enterNewRideInput.VehicleTypeId = accountDefaults.DefaultVehicleTypeId;
						iSelectedVehicleType = 0;
						
						for(int i = 0; i < listNewRideVehicleTypes.size(); i++) {
							EnterNewRideVehicleType oEnterNewRideVehicleType = listNewRideVehicleTypes.get(i);						
							if(oEnterNewRideVehicleType.VehicleTypeId.equalsIgnoreCase(accountDefaults.DefaultVehicleTypeId)) {
								txvVehicleType.setText(oEnterNewRideVehicleType.VehicleTypeDisplayText);	
								iSelectedVehicleType = i;
								break;
							}
						}					
					}
					
					final ArrayList<String> listVehicleTypeNames = new ArrayList<String>();
						
					for(final EnterNewRideVehicleType item: listNewRideVehicleTypes) {
						listVehicleTypeNames.add(item.VehicleTypeDisplayText);
					}					
					
					// Each load replaces the listener, and the dialog opens with
					// iSelectedVehicleType checked.
					rlVehicleType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							
							builder.setTitle("Select a Vehicle Type");
							CharSequence[] charList = (CharSequence[]) listVehicleTypeNames.toArray(new CharSequence[listVehicleTypeNames.size()]);
							
							builder.setSingleChoiceItems(charList, iSelectedVehicleType,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										EnterNewRideVehicleType oEnterNewRideVehicleType = listNewRideVehicleTypes.get(which);
										txvVehicleType.setText(oEnterNewRideVehicleType.VehicleTypeDisplayText);									
										enterNewRideInput.VehicleTypeId = oEnterNewRideVehicleType.VehicleTypeId;									
										iSelectedVehicleType = which;
										dialog.dismiss();
									}
								}
							);
							
							AlertDialog alert = builder.create();
							alert.show();							
						}
					});
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}
	
	/**
	 * Submits enterNewRideInput to EnterNewRide behind a progress dialog. onPreExecute fills the
	 * request from the session and the remaining text fields. doInBackground only sends the
	 * request and turns the reply into sResNo, sError and blAutoOpenJob. onPostExecute then either
	 * shows the error or finishes the screen with the result.
	 */
	private class AsyncProcessSaveNewRide extends AsyncTask<String, Long, Void>{
		MyCustomProgressBar dialog = null;
		/**
		 * In onPostExecute a non-empty sError takes priority, even when a ResNo was read.
		 */
		String sError = "";
		String sResNo = "";		
		boolean blAutoOpenJob = false;
		
		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);				
				dialog = General.showProgressDialog(JobNewRideActivity.this, "Updating New Ride, Please wait...");
				dialog.show();
				
				// The text fields are read here and not in doInBackground, because Android views
				// must be accessed on the main thread.
				try {
					enterNewRideInput.DriverId = General.session.getDriverAuthInput().DriverId;
					enterNewRideInput.DriverPin  = General.session.getDriverAuthInput().DriverPin;
					enterNewRideInput.DeviceId = General.session.getDriverAuthInput().DeviceId;
					enterNewRideInput.ProviderCode = General.session.getDriverAuthInput().ProviderCode;
					enterNewRideInput.SessionToken = General.session.getDriverAuthInput().SessionToken;
					
					enterNewRideInput.SpecialInstructions = txeSpecialInstructions.getText().toString();					
					enterNewRideInput.EmailAddress = txeEmailAddress.getText().toString();					
					enterNewRideInput.CellPhone = txeCellPhone.getText().toString();
					// ProviderCode is set twice, first through getDriverAuthInput and then from
					// the session's driverAuthInput field; the second value is the one sent.
					enterNewRideInput.ProviderCode = General.session.driverAuthInput.ProviderCode;
					
					// The pickup time sent is the moment the save starts.
					enterNewRideInput.PickupDateTime = Calendar.getInstance().getTime();
					
				} catch (Exception ex) {
					General.SendError(ex);
				}
				
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
		
		@Override
		protected Void doInBackground(String... params) {			
			int iResult=0;
			try {
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = EnterNewRideInput.class;
				propInfo.name = "enterNewRideInput";
				propInfo.setValue(enterNewRideInput);
				
				SoapObject RequestResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						"EnterNewRide", EnterNewRideResult.class.getSimpleName(), EnterNewRideResult.class, 
						false, true, false, propInfo);
				
				// A missing or non-numeric ResultCode throws into the outer catch while iResult is
				// still 0.
				iResult = Integer.parseInt(RequestResult.getProperty("ResultCode").toString());
				// 999 is treated as success. The job is flagged to open automatically only when
				// the reply contains both RidePricingDetail and JobDetail.
				if(999 == iResult){
					sResNo = RequestResult.getProperty("ResNo").toString();
					try{
						if(RequestResult.hasProperty("RidePricingDetail") && RequestResult.hasProperty("JobDetail"))
							blAutoOpenJob = true;
						}
					catch(Exception ex){
						General.LogError(ex);
					}
				}else if(-999 == iResult){
					//Try and get the FAULT DETAILS
					try
					{
						sError = RequestResult.getProperty("ResultDescription").toString().replace("anyType{}", "");
						if (sError.isEmpty())
							sError = "Error saving new ride.\nPlease try again.";
					}
					catch(Exception ex1)
					{
						if (sError.isEmpty())
							sError = "Error saving new ride.\nPlease try again.";
					}
				}else{
					// For any other code, the server description is shown as given. If it is
					// empty, a generic retry message is shown instead.
					sError = RequestResult.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.isEmpty())
						sError = "Error saving new ride.\nPlease try again.";
				}				
			} catch (Exception ex) {
				General.SendError(ex);
				// iResult holds 0 if the failure came before parsing, or the parsed code if it
				// came after. For example, a missing ResNo after a 999 reply gives "Error Code:
				// 999".
				sError = "Error submitting ride. Please try again.\nError Code: "+ iResult;
			}
			return null;
		}
		
		/**
		 * Closes the progress dialog first, ignoring any error from doing so, then shows sError or
		 * returns the reservation number to the caller.
		 */
		@Override
		protected void onPostExecute(final Void param) {
			try {
				try
				{
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
				catch (Exception ex) { }
			
				if (sError.length() > 0) {
					General.ShowMessage(JobNewRideActivity.this, "Error", sError);
				} else {					
					// A success reply with an empty ResNo leaves the form open with no message.
					if(sResNo.length() > 0) {
						setResult(sResNo, blAutoOpenJob);
					}				
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideActivity.this, "Error", ex.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}
}
