/*
 * Books a driver into or out of a dispatch zone off the UI thread, then reports the outcome to a
 * listener. doInBackground reads its string arguments and resolves zone codes against
 * General.session.ZonesData. For a manual book-in it may first check the driver's GPS-derived
 * zone, and then it calls SetBookIn, SetGoingHomeBookIn or SetBookOut. Those methods each pick one
 * of several SOAP operations from the provider settings and update shared session state: current
 * zone, list position, auto book-in permission and, on some replies, the whole zone list. Errors
 * come back as a string, where empty means success, and onPostExecute passes that string with the
 * zone code to the delegate.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.BookInInput;
import orissa.GroundWidget.LimoPad.DriverNet.BookInResult;
import orissa.GroundWidget.LimoPad.DriverNet.BookOutInput;
import orissa.GroundWidget.LimoPad.DriverNet.BookOutResult;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

public class AsyncBookInOut extends AsyncTask<String, Long, Void> {
	/**
	 * Result text handed to the delegate; it stays empty unless a step sets an error, so an empty
	 * value is read as success both here and by the caller.
	 */
	String sError = "";
	MyCustomProgressBar dialog = null;
	/**
	 * Set only on the book-in path, from args[3] == 1. It stays false for book-outs, so
	 * onPostExecute treats those like automatic changes when deciding whether to play a sound.
	 */
	boolean isManualBookin = false;
	/**
	 * Zone map chosen from General.session.ZonesData by zone code. It stays null when no code
	 * matches, and then no SOAP request is made and the delegate gets an empty zone code.
	 */
	HashMap<String, Object> zoneIn = null;
	/**
	 * Callback interface used by onPostExecute to report the error text, the button condition that
	 * was run and the code of the zone acted on.
	 */
	public interface AsyncBookInOutResponse {
		void processFinish(String sErrorMessage, int BookinoutButtonCondition, String sNewZoneCode);
	}
	/**
	 * Listener set by the constructor and cleared after the single processFinish call in
	 * onPostExecute.
	 */
	public AsyncBookInOutResponse delegate = null;
	
	/**
	 * Parsed from args[1] in doInBackground. It keeps its default of 0 if doInBackground returns
	 * before that parse, and that 0 is what the delegate then receives.
	 */
	int BookInOutButtonCondition;
	/**
	 * Button conditions compared with args[1]: 1 and 2 both lead to a book-in, 3 leads to a
	 * book-out. doInBackground also tests the literal 3 in places.
	 */
	public int CONST_BOOK_IN_OUT = 1;
	public int CONST_BOOK_IN = 2;
	public int CONST_BOOK_OUT = 3;

	/**
	 * Stores the listener; the task does nothing else until execute is called with the argument
	 * array described on doInBackground.
	 */
	public AsyncBookInOut(AsyncBookInOutResponse delegate){
		this.delegate = delegate;
    }
	
	/**
	 * Runs on the UI thread before doInBackground, logs the task name and resets the destination
	 * zone. Any failure is reported through General.SendError and does not stop the task.
	 */
	protected void onPreExecute() {
		try {
			General.LogTaskName(this);
	          // The destination book zone is cleared before every run; doInBackground clears it
	          // again only after a successful book-out from a zone whose status code is "4".
	          General.session.currentDestinationBookZone = null;
        } catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Expects args[0] = zone code to book into (may be empty), args[1] = button condition, args[2]
	 * = zone code to book out of (read only for condition 3), args[3] = book-in/out type, args[4]
	 * = working state (book-out only), and args[5], args[6] = going-home zone code and unique id
	 * (optional). Always returns null; the outcome is left in sError and zoneIn.
	 */
	@Override
	protected Void doInBackground(String... args) {
		try {
             // A null zone list stops the run before any request is sent. The session flag records
             // this, and onPostExecute then reports an empty error with condition 0.
             if (General.session.ZonesData != null)
			{
            	General.session.blBookInDidntRunBecauseZonesEmpty = false;
            }else
            {
            	General.session.blBookInDidntRunBecauseZonesEmpty = true;
            	return null;
            }
          // An empty code skips the search. If no zone in the list has a matching "ZoneCode",
          // zoneIn stays null.
          String sBookInZoneSelected = args[0];
          if (!sBookInZoneSelected.isEmpty()) {
              for (int i = 0; i < General.session.ZonesData.size(); i++) {
                  String sZoneCode = String.valueOf(General.session.ZonesData.get(i).get("ZoneCode"));
                  if (sZoneCode.equals(sBookInZoneSelected)) {
                          zoneIn = General.session.ZonesData.get(i);
                          break;
                  }
              }

          }

            // A non-numeric value throws NumberFormatException, and the outer catch turns it into
            // sError.
            BookInOutButtonCondition = Integer.parseInt(args[1]);
            //bookIn bookOut
            if(BookInOutButtonCondition==3)
            {
                // For a book-out, the zone from args[2] replaces the one found from args[0]. If
                // args[2] is empty or matches nothing, zoneIn keeps the args[0] match.
                sBookInZoneSelected = args[2];
                if (!sBookInZoneSelected.isEmpty()) {
                    for (int i = 0; i < General.session.ZonesData.size(); i++) {
                        String sZoneCode = String.valueOf(General.session.ZonesData.get(i).get("ZoneCode"));
                        if (sZoneCode.equals(sBookInZoneSelected)) {
                            zoneIn = General.session.ZonesData.get(i);
                            break;
                        }
                    }
                }
            }

            // Type 1 marks a manual book-in (see isManualBookin below); the value is also passed
            // unchanged to the SOAP input as BookInType or BookOutType.
            int BookInOutType = Integer.parseInt(args[3]);

            try
            {
                //Validation for when a user books in manually and validate gps is set to true
                if(BookInOutButtonCondition != CONST_BOOK_OUT) {
                    // Book-outs never reach this line, so isManualBookin keeps its false default
                    // for them.
                    isManualBookin = BookInOutType == 1;
                    // The GPS check runs only when all five hold: session status "0", a manual
                    // book-in, the target zone's ValidateGpsForManualBookIn is "true", and region
                    // data is non-null and non-empty. A null zoneIn or a missing key throws here,
                    // and the catch below logs it and lets the request go ahead unchecked.
                    if (General.session.sbookInStatus.equals("0") && isManualBookin && Boolean.parseBoolean(zoneIn.get("ValidateGpsForManualBookIn").toString()) && General.session.RegionsData != null && General.session.RegionsData.size() > 0) {
                        boolean allowBookin = false;
                        //get the current zone of the driver
                        String currentZoneUniqueId = "";
                        // Finds the unique id of the zone whose code equals the region code last
                        // set by ServiceAutoBookin. The id is lower-cased so it can be compared
                        // with the lower-cased adjacency list. It stays empty if no zone matches.
                        for (HashMap<String, Object> item : General.session.ZonesData) {
                            if (item.get("ZoneCode").equals(ServiceAutoBookin.currentRegion.bookInCode)) {
                                currentZoneUniqueId = item.get("zoneUniqueId").toString().toLowerCase();
                                break;
                            }
                        }

                        //this will check if the current zone of the driver is the same as the zone he is trying to book into
                        // or the adjacent zones of the zone that the driver is trying to book in
                        if (ServiceAutoBookin.currentRegion.bookInCode.equals(zoneIn.get("ZoneCode").toString())) {
                            // Booking into the zone the driver is already in is always allowed.
                            allowBookin = true;
                        } else {
                            // The adjacency test is a plain substring match on lower-cased text.
                            // For example, with adjacentZones "aa11,bb22" and currentZoneUniqueId
                            // "bb22", contains is true and the book-in goes ahead. An empty list
                            // or an unknown current zone blocks it.
                            String adjacentZones = zoneIn.get("AdjacentZonesForManualBookIn").toString().toLowerCase();
                            if (!adjacentZones.isEmpty() && !currentZoneUniqueId.isEmpty() && adjacentZones.contains(currentZoneUniqueId)) {
                                allowBookin = true;
                            }
                        }
                        // Builds a three-line message naming the target zone and the driver's
                        // current zone code. When ServiceAutoBookin holds no code, the current
                        // zone is shown as "unknown".
                        if(!allowBookin){
                            try {
                                sError = "Sorry, you cannot book in to " + zoneIn.get("ZoneName").toString()
                                        + "\n Your current zone is not " + zoneIn.get("ZoneName").toString()
                                        + "\n Your current zone is " +  (ServiceAutoBookin.currentRegion.bookInCode.isEmpty() ? "unknown" : ServiceAutoBookin.currentRegion.bookInCode) + ".";
                            } catch (Exception e) {
                                // Used when building the detailed message throws, for example when
                                // the zone map has no "ZoneName".
                                sError = "Unable to Book In. Zone GPS validation failed.";
                            }
                            // Returns before any SOAP call. zoneIn is set, so the delegate still
                            // gets the target zone code along with this error.
                            return null;
                        }
                    }

                }
            }catch(Exception e){
                // Errors in the GPS check are only logged. The run carries on to the book-in as if
                // the check had passed.
                General.LogError(e);
            }

            // Look up the zone to book out of once more
            if(BookInOutButtonCondition==3)
            {
                // Resolves args[2] into zoneIn again, using the same rules as the earlier lookup,
                // before the request is dispatched.
                sBookInZoneSelected = args[2];
                if (!sBookInZoneSelected.isEmpty()) {
                    for (int i = 0; i < General.session.ZonesData.size(); i++) {
                        String sZoneCode = String.valueOf(General.session.ZonesData.get(i).get("ZoneCode"));
                        if (sZoneCode.equals(sBookInZoneSelected)) {
                            zoneIn = General.session.ZonesData.get(i);
                            break;
                        }
                    }
                }
            }

                        // The going-home arguments are optional. A shorter args array throws
                        // ArrayIndexOutOfBoundsException, which is logged, and both values stay
                        // empty, so the plain SetBookIn is used.
                        String goingHomeZone = "";
                        String goingHomeZoneUniqueId="";
                        try
                        {
                            goingHomeZone = args[5];
                            goingHomeZoneUniqueId = args[6];
                        }
                        catch(Exception e)
                        {
                            General.LogError(e);
                        }

                    // With no resolved zone nothing is sent and sError stays empty.
                    if (zoneIn != null) {
                        // Condition 1 books in. A non-empty going-home code sends the going-home
                        // variant instead of SetBookIn. Both are given -1 as the zone position.
                        if (BookInOutButtonCondition==CONST_BOOK_IN_OUT) {
                            if(goingHomeZone.isEmpty())
                                sError = SetBookIn(zoneIn, -1, BookInOutType);
                            else
                                sError = SetGoingHomeBookIn(zoneIn, -1, BookInOutType, goingHomeZone, goingHomeZoneUniqueId);
                        }else if(BookInOutButtonCondition==CONST_BOOK_OUT)
                        {
                            // Parsed only for book-outs, so args[4] may be absent for other
                            // conditions.
                            int iWorkingState = Integer.parseInt(args[4]);
                            sError = SetBookOut(zoneIn, BookInOutType, iWorkingState);
                            if(sError.isEmpty())
                            {
                                // zoneIn still points to the map from before the request, because
                                // SetBookOut replaces the list rather than editing these maps. The
                                // status checked is therefore the one held before booking out.
                                if((ZoneBookInState) zoneIn.get("zoneBookInState")!=null)
                                if(((ZoneBookInState) zoneIn.get("zoneBookInState")).bookInStatusCode.equals("4"))
                                {
                                    General.session.currentDestinationBookZone = null;
                                    if (General.isDebugging)
                                        Log.e("DestinationBook", "currentDestinationBookZone = null");
                                }
                            }

                        }
                        else{
                            // Any condition other than 1 or 3, including 2, books in the same way
                            // as condition 1.
                            if(goingHomeZone.isEmpty())
                            sError = SetBookIn(zoneIn, -1, BookInOutType);
                            else
                                sError = SetGoingHomeBookIn(zoneIn, -1, BookInOutType, goingHomeZone, goingHomeZoneUniqueId);
                        }
                    }

		        }catch (Exception ex) {
			        // Exceptions thrown by the Set methods or by argument parsing end up here.
			        // Their text becomes the error passed to the delegate.
			        General.SendError(ex);
                    sError = General.GetErrorText(ex);
			}

		
		return null;
	}

	/**
	 * No shown code calls publishProgress, so this handler has nothing to do.
	 */
	@Override
	protected void onProgressUpdate(Long... value) {

	}

	/**
	 * Runs on the UI thread after doInBackground and turns the stored sError and zoneIn into one
	 * processFinish call.
	 */
	@Override
	protected void onPostExecute(final Void unused) {

		try {
			// The sound plays for any run with no error that was not a manual book-in. This
			// includes book-outs and runs that stopped early because the zone list was null.
			if(sError.isEmpty() && !isManualBookin){
				General.PlaySound("SettingsAutoBookZoneChanged");
			}
		} catch (Exception ex) {
			General.LogError(ex);
		}
		//bookIn bookOut
		try{

			// Passes the resolved zone's code, or an empty string when no zone was resolved or its
			// code is empty.
			if(zoneIn!=null&&zoneIn.get("ZoneCode").toString().length()!=0)
            {
                delegate.processFinish(sError, BookInOutButtonCondition, zoneIn.get("ZoneCode").toString());
            }
            else
            {
                delegate.processFinish(sError, BookInOutButtonCondition, "");
            }
		}
		catch (Exception e){
			General.SendError(e);
		}
		try{
			// Drops the listener reference once it has been notified.
			delegate = null;
		}
		catch(Exception e)
		{

		}

	}

	/**
	 * Books the driver into a zone and returns "" on success or the server's error text otherwise.
	 * The operation is chosen from provider settings: BookIn3 when bookInStatusOption is 1, then
	 * BookIn2 when BookInMethod is 2 or the session's one-shot flag is set, else BookIn. Every
	 * branch counts a reply as success only when ResultCode is 999 and ResultDescription does not
	 * contain "failed". Success records the zone as the session's current and last booked-in zone.
	 */
	public String SetBookIn(HashMap<String, Object> zoneIn, int ZonePosition, int iBookInOutType) throws Exception {
		SoapObject so;
		String sNA = "";

		// These four reads happen outside the try block, so a missing key throws a
		// NullPointerException to the caller rather than showing the error dialog.
		// sBookInStatusCode is used only in the activity log lines.
		String sZone = zoneIn.get("ZoneName").toString();
		String sZoneCode = zoneIn.get("ZoneCode").toString();
        String sBookInStatusCode = zoneIn.get("bookInStatusCode").toString();
        String sZoneUniqueId = zoneIn.get("zoneUniqueId").toString();
		try {

            // When periodic location reporting is on, a location report is started on the thread
            // pool. It runs alongside this book-in, and the request below does not wait for it.
            if(General.session.getProviderSettings().VehicleLocationUpdateFrequency!=0)
                new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			// bookInStatusOption 1 takes precedence over BookInMethod and the BookIn2 flag.
			if(General.session.providerSettings.zonesTabSettings.bookInStatusOption == 1){
                if(General.isDebugging)
                    Log.e("AsyncBook - StatusCode", General.session.sbookInStatus);

				GeoCoordinate oCoord = new GeoCoordinate();

				// Without a current location the coordinate keeps the values of a fresh
				// GeoCoordinate.
				if(General.session.currentLocation != null){
					oCoord.Latitude = General.session.currentLocation.getLatitude();
					oCoord.Longitude = General.session.currentLocation.getLongitude();
				}

				PropertyInfo pi = new PropertyInfo();
				BookInInput oInput = new BookInInput();
				oInput.DriverCoordinate = oCoord;
				oInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				oInput.DriverId = General.session.getDriverAuthInput().DriverId;
				oInput.ZoneCode = sZoneCode;
				// BookIn3 sends the session-wide status code, not the value read from the zone map
				// above.
				oInput.bookInStatusCode = General.session.sbookInStatus;
				oInput.ZoneUniqueId = sZoneUniqueId;
				oInput.BookInType = iBookInOutType;
				pi.type = BookInInput.class;
				pi.name = "bookInInput";
				pi.setValue(oInput);
				// The reply is parsed as a BookInResult. Unlike BookIn2, the success path here
				// reads the zone broadcast, the auto book-in flag and the list position from that
				// reply.
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn3", BookInResult.class.getSimpleName(), BookInResult.class, true, false, false, pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				// A description containing "failed" forces the result code to -1, so even a 999
				// reply counts as a failure and its description is returned.
				if (sResultError.contains("failed"))
					iResultCode = -1;

				// On success the current zone is recorded before the zone list may be replaced
				// below.
				if(iResultCode == 999){
					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);

                    try {

                        // Removes the literal anyType{} marker that a ksoap2 element turns into
                        // when it has no content, so an empty list becomes "".
                        String sResponse = so.getProperty("allowedBookInStatusList").toString().replace("anyType{}", "");

                        // Learn what statuses the driver can change to for each zone
                        for (HashMap<String, Object> w : General.session.ZonesData) {
                            if(w.get("ZoneCode") == sZoneCode){
                                w.put("allowedBookInStatusList", sResponse);
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    //update the zones list
					try
					{
						// The broadcast is optional. Without it ZonesData and GoingHomeZoneData
						// stay as they were.
						if(so.hasProperty("zoneBroadcastResult")) {
							SoapObject Response = (SoapObject) so.getProperty("zoneBroadcastResult");
							SoapObject Zones = (SoapObject) Response.getProperty("Zones");
							int zoneCount = Zones.getPropertyCount();
							ArrayList<HashMap<String, Object>> zoneCustomList = new ArrayList<HashMap<String, Object>>();
                            // Zones are split by BookListType: 0 goes to the normal list and any
                            // other value to the going-home list.
                            ArrayList<HashMap<String, Object>> goingHomeZoneList = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < zoneCount; i++) {
								SoapObject zone = (SoapObject) Zones.getProperty(i);
								String szoneName = zone.getProperty("ZoneName").toString();
								String szoneCode = zone.getProperty("ZoneCode").toString();
								int sNoOfJobs = Integer.parseInt(zone.getProperty("NumberOfJobs").toString());
								int iNoOfVehicles = Integer.parseInt(zone.getProperty("NumberOfVehicles").toString());
                                int sNoOfAsaps = Integer.parseInt(zone.getProperty("NumberOfAsaps").toString());
                                String szoneUniqueId = zone.getProperty("zoneUniqueId").toString();
                                // A missing or non-numeric BookListType falls back to 0, which
                                // places the zone in the normal list.
                                int sBookListType = 0;

                                try{
                                    if(zone.hasProperty("BookListType"))
                                        sBookListType=Integer.parseInt(zone.getProperty("BookListType").toString());
                                }
                                catch(Exception ex)
                                {
                                    sBookListType=0;
                                }

                                int sDisplayFormat = 0;
                                try{
                                    if(zone.hasProperty("DisplayFormat"))
                                        sDisplayFormat=Integer.parseInt(zone.getProperty("DisplayFormat").toString());
                                }
                                catch(Exception ex)
                                {
                                    sDisplayFormat=0;
                                }

                                // Per-zone book-in state is parsed only when bookInStatusOption is
                                // 1. A null result from ParseZoneBookInStateDetails leaves the
                                // status code empty and the seconds count at 0.
                                ZoneBookInState zoneBookInState = null;
                                boolean blHasBookInState = false;
                                String bookInStatusCode = "";
                                int secondsSinceBookInToList = 0;
                                String allowedBookInStatusList = "";
                                try {
                                    if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {

                                        zoneBookInState = ParseZoneBookInStateDetails(zone);

                                        if (zoneBookInState != null) {
                                            bookInStatusCode = zoneBookInState.bookInStatusCode;
                                            blHasBookInState = true;
                                            secondsSinceBookInToList = zoneBookInState.secondsSinceBookInToList;
                                        }else
                                            blHasBookInState = false;

                                        try {
                                            allowedBookInStatusList = zone.getProperty("allowedBookInStatusList").toString();
                                        } catch (Exception ex) {

                                        }
                                    }
                                } catch (Exception ex) {

                                }

                                // A missing ListFrozen is reported and the zone is treated as not
                                // frozen.
                                boolean bListFrozen = false;

                                try {
                                    bListFrozen = Boolean.parseBoolean(zone.getProperty("ListFrozen").toString());
                                } catch (Exception e) {
                                    General.SendError(e);
                                }
                                int sNoOfPriority = 0;
                                try{

                                    if(zone.hasProperty("NumberOfPriority"))
                                        sNoOfPriority=Integer.parseInt(zone.getProperty("NumberOfPriority").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                }
                                boolean validateGpsForManualBookIn = false;
                                try{
                                    if(zone.hasProperty("ValidateGpsForManualBookIn"))
                                        validateGpsForManualBookIn = Boolean.parseBoolean(zone.getProperty("ValidateGpsForManualBookIn").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                }
                                boolean disableAutoBookIn = false;
                                try {
                                    if(zone.hasProperty("DisableAutoBookIn"))
                                        disableAutoBookIn = Boolean.parseBoolean(zone.getProperty("DisableAutoBookIn").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                }
                                String adjacentZonesForManualBookIn = "";
                                try {
                                    adjacentZonesForManualBookIn = zone.getProperty("AdjacentZonesForManualBookIn").toString().replace("anyType{}", "");
                                }
                                catch(Exception ex)
                                {
                                    General.SendError(ex);
                                }
                                // A required field such as ZoneName or NumberOfJobs that is
                                // missing or not a number aborts the loop. The outer catch then
                                // leaves both session lists unchanged, because they are replaced
                                // only after the loop ends.
                                if(sBookListType==0)
                                    zoneCustomList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn,sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
                                else
                                    goingHomeZoneList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn, sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
							}
							// Both session lists are replaced in one step with freshly built
							// lists, in reply order; index i is what is passed to CreateZone.
							General.session.ZonesData = zoneCustomList;
                            General.session.GoingHomeZoneData = goingHomeZoneList;
						}
					}
					catch(Exception ex)
					{
						General.SendError(ex);
					}

                    try {
                        // An empty element becomes "" after the replace, and
                        // Boolean.parseBoolean("") gives false, which turns off auto book-in.
                        if(so.getProperty("canUseAutoBookIn") != null){
                            String sCanUseAutoBookIn = so.getProperty("canUseAutoBookIn").toString();
                            sCanUseAutoBookIn = sCanUseAutoBookIn.replace("anyType{}", "");
                            ServiceAutoBookin.blCanUseAutoBookin = Boolean.parseBoolean(sCanUseAutoBookIn);
                            if(General.isDebugging) {
                                Log.e("GPSIssue RegionChange", "No Region Change");
                                Log.e("AsyncBookInOut", "blCanUseAutoBookin? - " + ServiceAutoBookin.blCanUseAutoBookin);
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    ZoneBookInState zoneBookInState = new ZoneBookInState();

                    try{
                        // If parsing throws, the freshly created ZoneBookInState is kept, so the
                        // position line below still runs.
                        zoneBookInState = General.parseZoneBookInStateDetails(so);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    // The position is shown as "list position/vehicle count". For example,
                    // currentListPosition 3 and numberOfVehicles "12" give "3/12".
                    if(zoneBookInState != null){
                        General.CurrentPosition = zoneBookInState.currentListPosition + "/" + so.getProperty("numberOfVehicles").toString();
                    }
			        // An empty string tells doInBackground that the book-in succeeded.
			        return sNA;
				}
				else{
					try {
						// The failure text is the ResultDescription with any anyType{} marker
						// removed. If reading it fails, "" is returned and the caller treats the
						// book-in as successful.
						return so.getProperty("ResultDescription").toString().replace("anyType{}", "");
					} catch (Exception ex) {
						General.SendError(ex);
						return sNA;
					}
				}



			}else if(General.session.providerSettings.BookInMethod == 2 || General.session.blCallBookIn2 == true) {
				// The flag is cleared before the call, so it forces BookIn2 only once, whatever
				// the outcome.
				General.session.blCallBookIn2 = false;
				GeoCoordinate oCoord = new GeoCoordinate();

				if(General.session.currentLocation != null){
					oCoord.Latitude = General.session.currentLocation.getLatitude();
					oCoord.Longitude = General.session.currentLocation.getLongitude();
				}

				PropertyInfo pi = new PropertyInfo();
				BookInInput oInput = new BookInInput();
				oInput.DriverCoordinate = oCoord;
				oInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				oInput.DriverId = General.session.getDriverAuthInput().DriverId;
				oInput.ZoneCode = sZoneCode;
				oInput.ZoneUniqueId = sZoneUniqueId;
				oInput.BookInType = iBookInOutType;
				pi.type = BookInInput.class;
				pi.name = "bookInInput";
				pi.setValue(oInput);
				// BookIn2 sends no status code. Its reply is parsed as a GetQueuePositionResult
				// and gives only the position and vehicle count.
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn2", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, true, false, false, pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				if (sResultError.contains("failed"))
					iResultCode = -1;

				if(iResultCode == 999){
					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);
					String _String = "";

					// Failing to read the position is reported but does not turn the successful
					// book-in into an error.
					try {
						//Set the new position
						General.CurrentPosition = so.getProperty("CurrentListPosition").toString() + "/" + so.getProperty("NumberOfVehicles").toString();
					}
					catch (Exception ex){
						General.SendError(ex);
					}

					try {
						// Records the zone code and status code in the GPS activity log. Any
						// failure to log is ignored.
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" + sBookInStatusCode + ", auto=NO, type=BookIn2");
					} catch (Exception ex) {

					}

					return _String;

				} else {
					String _String = "";

					try {
						// The back-office message is preferred. When it is missing or empty,
						// ResultDescription is used, and that value is returned without the
						// anyType{} marker removed.
						_String = so.getProperty("BackofficeErrorMessage").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					if (_String.length() == 0)
						_String = so.getProperty("ResultDescription").toString();

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" +sBookInStatusCode+ ", auto=NO, type=BookIn2");
					} catch (Exception ex) {

					}
					return _String;
				}
			}
			else {
				// This branch uses the oldest form of the call: the zone code as a plain string
				// plus the session's auth property, with no coordinates or type.
				PropertyInfo pi = new PropertyInfo();
				pi.type = String.class;
				pi.name = "zoneCode";
				pi.setValue(sZoneCode);
				// Unlike the other two calls, this request passes false as the first flag and
				// sends two separate properties.
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				if (sResultError.contains("failed"))
					iResultCode = -1;

				if(iResultCode == 999){

					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);

					// The value is unused, but a missing or malformed field fails the book-in
					Integer.parseInt(so.getProperty("SecondsSinceBookInToList").toString());

					String _String = "";

					try {
						//Set the new position
						General.CurrentPosition = so.getProperty("CurrentListPosition").toString() + "/" + so.getProperty("NumberOfVehicles").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" + sBookInStatusCode + ", auto=NO, type=BookIn");
					} catch (Exception ex) {

					}
					return _String;

				} else {
					String _String = "";

					try {
						_String = so.getProperty("BackofficeErrorMessage").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					if (_String.length() == 0)
						_String = so.getProperty("ResultDescription").toString();

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" + sBookInStatusCode +", auto=NO, type=BookIn");
					} catch (Exception ex) {

					}
					return _String;
				}
			}
        } catch(Exception ex) {
			General.SendError(ex);
			// Any error inside the try shows a dialog on the current activity and returns "".
			// doInBackground then sees no error, so onPostExecute reports success to the delegate.
			General.ShowMessage(General._CurrentActivity, "Available/Unavailable Error", General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin));
			return sNA;
		}

	}

	/**
	 * Follows the same three-way choice and success handling as SetBookIn. The two richer calls
	 * also send a fixed status code "3" and the going-home zone code and unique id from args[5]
	 * and args[6]. The plain BookIn call sends neither, so on that path this method behaves
	 * exactly like SetBookIn.
	 */
	public String SetGoingHomeBookIn(HashMap<String, Object> zoneIn, int ZonePosition, int iBookInOutType, String sGoingHomeZoneCode, String sGoingHomeZoneUniqueId) throws Exception {
		SoapObject so;
		String sNA = "";

		String sZone = zoneIn.get("ZoneName").toString();
		String sZoneCode = zoneIn.get("ZoneCode").toString();
        String sBookInStatusCode = zoneIn.get("bookInStatusCode").toString();
        String sZoneUniqueId = zoneIn.get("zoneUniqueId").toString();

		try {

            if(General.session.getProviderSettings().VehicleLocationUpdateFrequency!=0)
                new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			if(General.session.providerSettings.zonesTabSettings.bookInStatusOption == 1){
                if(General.isDebugging)
                    Log.e("AsyncBook - StatusCode", General.session.sbookInStatus);

				GeoCoordinate oCoord = new GeoCoordinate();

				if(General.session.currentLocation != null){
					oCoord.Latitude = General.session.currentLocation.getLatitude();
					oCoord.Longitude = General.session.currentLocation.getLongitude();
				}

				PropertyInfo pi = new PropertyInfo();
				BookInInput oInput = new BookInInput();
				oInput.DriverCoordinate = oCoord;
				oInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				oInput.DriverId = General.session.getDriverAuthInput().DriverId;
				oInput.ZoneCode = sZoneCode;
				// BookIn3 here always sends status code "3" rather than the session's status.
				oInput.bookInStatusCode = "3" ;
				oInput.ZoneUniqueId = sZoneUniqueId;
				oInput.BookInType = iBookInOutType;
				// Going-home values are passed as given and may be empty when the caller supplied
				// only the code.
				oInput.GoingHomeZoneUniqueId = sGoingHomeZoneUniqueId;
				oInput.GoingHomeZoneCode = sGoingHomeZoneCode;
				pi.type = BookInInput.class;
				pi.name = "bookInInput";
				pi.setValue(oInput);
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn3", BookInResult.class.getSimpleName(), BookInResult.class, true, false, false, pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				if (sResultError.contains("failed"))
					iResultCode = -1;

				if(iResultCode == 999){
					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);

                    try {

                        String sResponse = so.getProperty("allowedBookInStatusList").toString().replace("anyType{}", "");

                        // Learn what statuses the driver can change to for each zone
                        for (HashMap<String, Object> w : General.session.ZonesData) {
                            if(w.get("ZoneCode") == sZoneCode){
                                w.put("allowedBookInStatusList", sResponse);
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

					//update the zones list
                    try
                    {
                        if(so.hasProperty("zoneBroadcastResult")) {
                            SoapObject Response = (SoapObject) so.getProperty("zoneBroadcastResult");
                            SoapObject Zones = (SoapObject) Response.getProperty("Zones");
                            int zoneCount = Zones.getPropertyCount();
                            ArrayList<HashMap<String, Object>> zoneCustomList = new ArrayList<HashMap<String, Object>>();
                            ArrayList<HashMap<String, Object>> goingHomeCustomList = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < zoneCount; i++) {
                                SoapObject zone = (SoapObject) Zones.getProperty(i);
                                String szoneName = zone.getProperty("ZoneName").toString();
                                String szoneCode = zone.getProperty("ZoneCode").toString();
                                int sNoOfJobs = Integer.parseInt(zone.getProperty("NumberOfJobs").toString());
                                int iNoOfVehicles = Integer.parseInt(zone.getProperty("NumberOfVehicles").toString());
                                int sNoOfAsaps = Integer.parseInt(zone.getProperty("NumberOfAsaps").toString());

                                String szoneUniqueId = zone.getProperty("zoneUniqueId").toString();
                                int sBookListType = 0;

                                try{
                                    if(zone.hasProperty("BookListType"))
                                        sBookListType=Integer.parseInt(zone.getProperty("BookListType").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                    sBookListType=0;
                                }

                                int sDisplayFormat = 0;
                                try{
                                    if(zone.hasProperty("DisplayFormat"))
                                        sDisplayFormat=Integer.parseInt(zone.getProperty("DisplayFormat").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                    sDisplayFormat=0;
                                }

                                ZoneBookInState zoneBookInState = null;
                                boolean blHasBookInState = false;
                                String bookInStatusCode = "";
                                int secondsSinceBookInToList = 0;
                                String allowedBookInStatusList = "";
                                try {
                                    if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {

                                        zoneBookInState = ParseZoneBookInStateDetails(zone);

                                        if (zoneBookInState != null) {
                                            bookInStatusCode = zoneBookInState.bookInStatusCode;
                                            blHasBookInState = true;
                                            secondsSinceBookInToList = zoneBookInState.secondsSinceBookInToList;
                                        }else
                                            blHasBookInState = false;

                                        try {
                                            allowedBookInStatusList = zone.getProperty("allowedBookInStatusList").toString();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                boolean bListFrozen = false;

                                try {
                                    bListFrozen = Boolean.parseBoolean(zone.getProperty("ListFrozen").toString());
                                } catch (Exception e) {
                                    General.SendError(e);
                                }
                                int sNoOfPriority = 0;
                                try{

                                    if(zone.hasProperty("NumberOfPriority"))
                                        sNoOfPriority=Integer.parseInt(zone.getProperty("NumberOfPriority").toString());
                                }
                                catch(Exception ex)
                                {
                                    General.LogError(ex);
                                }
                                boolean validateGpsForManualBookIn = false;
                                try{
                                    if(zone.hasProperty("ValidateGpsForManualBookIn"))
                                        validateGpsForManualBookIn = Boolean.parseBoolean(zone.getProperty("ValidateGpsForManualBookIn").toString());
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                                boolean disableAutoBookIn = false;
                                try {
                                    if(zone.hasProperty("DisableAutoBookIn"))
                                        disableAutoBookIn = Boolean.parseBoolean(zone.getProperty("DisableAutoBookIn").toString());
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                String adjacentZonesForManualBookIn = "";
                                try {
                                    adjacentZonesForManualBookIn = zone.getProperty("AdjacentZonesForManualBookIn").toString().replace("anyType{}", "");
                                }
                                catch(Exception ex)
                                {
                                    General.SendError(ex);
                                }

                                if(sBookListType==0)
                                    zoneCustomList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn,sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
                                else
                                    goingHomeCustomList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn,sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
                            }
                            General.session.ZonesData = zoneCustomList;
                            General.session.GoingHomeZoneData = goingHomeCustomList;
                        }
                    }
                    catch(Exception ex)
                    {
                        General.SendError(ex);
                    }

                    try {
                        if(so.getProperty("canUseAutoBookIn") != null){
                            String sCanUseAutoBookIn = so.getProperty("canUseAutoBookIn").toString();
                            sCanUseAutoBookIn = sCanUseAutoBookIn.replace("anyType{}", "");
                            ServiceAutoBookin.blCanUseAutoBookin = Boolean.parseBoolean(sCanUseAutoBookIn);
                            if(General.isDebugging) {
                                Log.e("GPSIssue RegionChange", "No Region Change");
                                Log.e("AsyncBookInOut", "blCanUseAutoBookin? - " + ServiceAutoBookin.blCanUseAutoBookin);
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    ZoneBookInState zoneBookInState = new ZoneBookInState();

                    try{
                        zoneBookInState = General.parseZoneBookInStateDetails(so);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    // The list position is built from the parsed book-in state and the reply's
                    // vehicle count in the form "position/count". Errors here fall through to the
                    // outer catch, which shows the dialog and returns "".
                    General.CurrentPosition = zoneBookInState.currentListPosition + "/" + so.getProperty("numberOfVehicles").toString();
					return sNA;
				}
				else{
					try {
						return so.getProperty("ResultDescription").toString().replace("anyType{}", "");
					} catch (Exception ex) {
						General.SendError(ex);
						return sNA;
					}
				}



			}else if(General.session.providerSettings.BookInMethod == 2 || General.session.blCallBookIn2 == true) {
				// The one-shot BookIn2 flag is cleared here as well, so a going-home book-in also
				// uses it up.
				General.session.blCallBookIn2 = false;
				GeoCoordinate oCoord = new GeoCoordinate();

				if(General.session.currentLocation != null){
					oCoord.Latitude = General.session.currentLocation.getLatitude();
					oCoord.Longitude = General.session.currentLocation.getLongitude();
				}

				PropertyInfo pi = new PropertyInfo();
				BookInInput oInput = new BookInInput();
				oInput.DriverCoordinate = oCoord;
				oInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				oInput.DriverId = General.session.getDriverAuthInput().DriverId;
				oInput.ZoneCode = sZoneCode;
				oInput.ZoneUniqueId = sZoneUniqueId;
				oInput.BookInType = iBookInOutType;
				// BookIn2 here sends status "3" and the going-home zone, fields the BookIn2 call
				// in SetBookIn leaves unset.
				oInput.bookInStatusCode = "3";
				oInput.GoingHomeZoneUniqueId = sGoingHomeZoneUniqueId;
				oInput.GoingHomeZoneCode = sGoingHomeZoneCode;
				pi.type = BookInInput.class;
				pi.name = "bookInInput";
				pi.setValue(oInput);
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn2", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, true, false, false, pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				if (sResultError.contains("failed"))
					iResultCode = -1;

				if(iResultCode == 999){
					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);

					try {
						//Set the new position
						General.CurrentPosition = so.getProperty("CurrentListPosition").toString() + "/" + so.getProperty("NumberOfVehicles").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" +sBookInStatusCode+ ", auto=NO, type=BookIn2");
					} catch (Exception ex) {

					}

					return "";
				} else {
					String _String = "";

					try {
						_String = so.getProperty("BackofficeErrorMessage").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					if (_String.length() == 0)
						_String = so.getProperty("ResultDescription").toString();

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" + sBookInStatusCode +", auto=NO, type=BookIn2");
					} catch (Exception ex) {

					}

					return _String;
				}
			}
			else {
				// The plain BookIn call takes only a zone code, so the going-home parameters are
				// dropped on this path.
				PropertyInfo pi = new PropertyInfo();
				pi.type = String.class;
				pi.name = "zoneCode";
				pi.setValue(sZoneCode);
				so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), pi);
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				String sResultError = so.getProperty("ResultDescription").toString();
				if (sResultError.contains("failed"))
					iResultCode = -1;

				if(iResultCode == 999){

					//Set the Last Zone to the Current Zone value;
					General.session.lastZoneBookedIn = sZoneCode;
					General.session.setCurrentBookInZone(sZoneCode, sZone);

					// The value is unused, but a missing or malformed field fails the book-in
					Integer.parseInt(so.getProperty("SecondsSinceBookInToList").toString());

					String _String = "";

					try {
						//Set the new position
						General.CurrentPosition = so.getProperty("CurrentListPosition").toString() + "/" + so.getProperty("NumberOfVehicles").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" +sBookInStatusCode+ ", auto=NO, type=BookIn");
					} catch (Exception ex) {

					}
					return _String;

				} else {
					String _String = "";

					try {
						_String = so.getProperty("BackofficeErrorMessage").toString();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					if (_String.length() == 0)
						_String = so.getProperty("ResultDescription").toString();

					try {
						General.LogGpsActivity_Brahma("BookInInput|zc=" + sZoneCode + ", zuid=" + " ," + "bisc=" + sBookInStatusCode +", auto=NO, type=BookIn");
					} catch (Exception ex) {

					}
					return _String;
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(General._CurrentActivity, "Available/Unavailable Error", General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin));
			// As in SetBookIn, the dialog is shown and "" is returned, so the caller cannot tell
			// this failure from success.
			return sNA;
		}

	}

    /**
     * Books the driver out of a zone. BookOut2 is used when bookOutMethodOption is 2, otherwise
     * the plain BookOut call. Returns "" on success or the server's error text otherwise. Unlike
     * the book-in methods, exceptions are reported and then rethrown, so doInBackground turns them
     * into sError.
     */
    public String SetBookOut(HashMap<String, Object> zoneToBeBookedOutOf, int iBookOutType, int iWorkingState) throws Exception {
        Boolean FinalResult = false;
        // The zone must carry a name, even though it is not sent
        zoneToBeBookedOutOf.get("ZoneName").toString();
        // Missing keys throw before the try, so they reach doInBackground directly without being
        // reported here.
        String sZoneCode = zoneToBeBookedOutOf.get("ZoneCode").toString();
        String sZoneUniqueId = zoneToBeBookedOutOf.get("zoneUniqueId").toString();
        try {

            // The location report is started on the thread pool and is not awaited, as in the
            // book-in methods.
            if(General.session.getProviderSettings().VehicleLocationUpdateFrequency!=0)
                new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // BookOut2 success is decided by ResultCode alone. There is no "failed" check on the
            // description, unlike the book-in calls.
            if(General.session.providerSettings.zonesTabSettings.bookOutMethodOption == 2){
                GeoCoordinate oCoord = new GeoCoordinate();

                if(General.session.currentLocation != null){
                    oCoord.Latitude = General.session.currentLocation.getLatitude();
                    oCoord.Longitude = General.session.currentLocation.getLongitude();
                }

                BookOutInput oInput = new BookOutInput();
                oInput.DriverCoordinate = oCoord;
                oInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                oInput.DriverId = General.session.getDriverAuthInput().DriverId;
                oInput.ZoneCode = sZoneCode;
                oInput.ZoneUniqueId = sZoneUniqueId;
                // The working state comes from args[4] and the type from args[3].
                oInput.WorkingState = iWorkingState;
                oInput.BookOutType = iBookOutType;
                PropertyInfo pi = new PropertyInfo();
                pi.type = BookOutInput.class;
                pi.name = "bookOutInput";
                pi.setValue(oInput);

                // BookOut2 sends the zone, coordinates, working state and type in one BookOutInput
                // property.
                SoapObject so = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookOut2", GetQueuePositionResult.class.getSimpleName(),  GetQueuePositionResult.class, true, false, false, pi);

                int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());

                if (iResultCode == 999)
                {
                    BookOutResult oResult = new BookOutResult();
                    // The capitalised CanUseAutoBookIn updates the shared auto book-in permission.
                    // Debug builds also show it in a toast.
                    if(so.getProperty("CanUseAutoBookIn") != null){
                        oResult.CanUseAutoBookIn = Boolean.parseBoolean(so.getProperty("CanUseAutoBookIn").toString());
                        ServiceAutoBookin.blCanUseAutoBookin = oResult.CanUseAutoBookIn;
                        if(General.isDebugging){
                            Log.e("Autobookin", "CanUseAutoBookin? - " + oResult.CanUseAutoBookIn);
                            General.ShowToastShort(General._CurrentActivity, "AsyncBookInOut blCanUseAutoBookin = " + oResult.CanUseAutoBookIn);
                        }
                    }

                    //update the zones list
                    try
                    {
                        // This branch reads the capitalised ZoneBroadcastResult with no
                        // hasProperty check. If it is absent, the cast or lookup throws, the catch
                        // reports it, and the zone lists stay unchanged.
                        SoapObject Response = (SoapObject) so.getProperty("ZoneBroadcastResult");
                        SoapObject Zones = (SoapObject) Response.getProperty("Zones");
                        int zoneCount = Zones.getPropertyCount();
                        ArrayList<HashMap<String, Object>> zoneCustomList = new ArrayList<HashMap<String, Object>>();
                        ArrayList<HashMap<String, Object>> goingHomeCustomList = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < zoneCount; i++) {
                            SoapObject zone = (SoapObject) Zones.getProperty(i);
                            String szoneName = zone.getProperty("ZoneName").toString();
                            String szoneCode = zone.getProperty("ZoneCode").toString();
                            int sNoOfJobs = Integer.parseInt(zone.getProperty("NumberOfJobs").toString());
                            int iNoOfVehicles = Integer.parseInt(zone.getProperty("NumberOfVehicles").toString());
                            int sNoOfAsaps = Integer.parseInt(zone.getProperty("NumberOfAsaps").toString());
                            String szoneUniqueId = zone.getProperty("zoneUniqueId").toString();

                            ZoneBookInState zoneBookInState = null;
                            boolean blHasBookInState = false;
                            String bookInStatusCode = "";
                            int secondsSinceBookInToList = 0;
                            String allowedBookInStatusList = "";
                            try {
                                if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {

                                    zoneBookInState = ParseZoneBookInStateDetails(zone);

                                    if (zoneBookInState != null) {
                                        bookInStatusCode = zoneBookInState.bookInStatusCode;
                                        blHasBookInState = true;
                                        secondsSinceBookInToList = zoneBookInState.secondsSinceBookInToList;
                                    }else
                                        blHasBookInState = false;

                                    try {
                                        allowedBookInStatusList = zone.getProperty("allowedBookInStatusList").toString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            boolean bListFrozen = false;

                            try {
                                bListFrozen = Boolean.parseBoolean(zone.getProperty("ListFrozen").toString());
                            } catch (Exception e) {
                                General.SendError(e);
                            }
                            int sNoOfPriority = 0;
                            try{

                                if(zone.hasProperty("NumberOfPriority"))
                                    sNoOfPriority=Integer.parseInt(zone.getProperty("NumberOfPriority").toString());
                            }
                            catch(Exception ex)
                            {
                                General.LogError(ex);
                            }
                            int sBookListType = 0;

                            try{
                                if(zone.hasProperty("BookListType"))
                                    sBookListType=Integer.parseInt(zone.getProperty("BookListType").toString());
                            }
                            catch(Exception ex)
                            {
                                General.LogError(ex);
                                sBookListType=0;
                            }

                            int sDisplayFormat = 0;
                            try{
                                if(zone.hasProperty("DisplayFormat"))
                                    sDisplayFormat=Integer.parseInt(zone.getProperty("DisplayFormat").toString());
                            }
                            catch(Exception ex)
                            {
                                General.LogError(ex);
                                sDisplayFormat=0;
                            }
                            boolean validateGpsForManualBookIn = false;
                            try{
                                if(zone.hasProperty("ValidateGpsForManualBookIn"))
                                    validateGpsForManualBookIn = Boolean.parseBoolean(zone.getProperty("ValidateGpsForManualBookIn").toString());
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            boolean disableAutoBookIn = false;
                            try {
                                if(zone.hasProperty("DisableAutoBookIn"))
                                    disableAutoBookIn = Boolean.parseBoolean(zone.getProperty("DisableAutoBookIn").toString());
                            }
                            catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            String adjacentZonesForManualBookIn = "";
                            try {
                                adjacentZonesForManualBookIn = zone.getProperty("AdjacentZonesForManualBookIn").toString().replace("anyType{}", "");
                            }
                            catch(Exception ex)
                            {
                                General.SendError(ex);
                            }

                            if(sBookListType==0)
                                zoneCustomList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn,sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
                            else
                                goingHomeCustomList.add(General.CreateZone(szoneName, szoneCode, sNoOfJobs, iNoOfVehicles, sNoOfAsaps, blHasBookInState, secondsSinceBookInToList, i, bListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, szoneUniqueId, sNoOfPriority, validateGpsForManualBookIn, disableAutoBookIn,sBookListType, adjacentZonesForManualBookIn, sDisplayFormat));
                        }
                        General.session.ZonesData = zoneCustomList;
                        General.session.GoingHomeZoneData = goingHomeCustomList;
                    }
                    catch(Exception ex)
                    {
                        General.SendError(ex);
                    }

                    // The BookOut2 success path does not clear lastZoneBookedIn, the current
                    // book-in zone or CurrentPosition. Only the plain BookOut path below does.
                    return "";
                }
                else
                {
                    try {
                        return so.getProperty("ResultDescription").toString().replace("anyType{}", "");
                    } catch (Exception ex) {
                        General.SendError(ex);
                        return "";
                    }
                }
            }

            // The plain BookOut sends only the session's auth property, so the zone arguments are
            // not transmitted on this path.
            SoapObject oResult = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookOut", MethodResultBase.class.getSimpleName(), MethodResultBase.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
            int iResultCode = Integer.parseInt(oResult.getProperty("ResultCode").toString());

            if (iResultCode == 999)
            {
                // On success the list position, last booked-in zone and current book-in zone are
                // all reset to empty.
                FinalResult = true;
                //Set the new position
                General.CurrentPosition = "";
                General.session.lastZoneBookedIn = "";
                General.session.setCurrentBookInZone("","");
            }
            else
            {
                String Error = "";

                try{
                    // A missing back-office message is ignored, and ResultDescription is used
                    // instead.
                    Error = oResult.getProperty("BackofficeErrorMessage").toString().replace("anyType{}", "");
                }
                catch(Exception ex)
                {

                }
                if (Error.length() == 0)
                {
                    Error = oResult.getProperty("ResultDescription").toString().replace("anyType{}", "");
                }
                return  Error;
            }
        } catch(Exception ex) {
            General.SendError(ex);
            // Rethrown after reporting, so doInBackground sets sError from the exception text; no
            // dialog is shown for book-outs.
            throw ex;
        }
        // Reached only after a plain BookOut success.
        return "";
    }

	/**
	 * Builds a ZoneBookInState from a zone's nested "zoneBookInState" element, or returns null if
	 * any required part is missing or malformed. Required parts are the status code, current list
	 * position and seconds since book-in; the response time and going-home fields are optional.
	 */
	private ZoneBookInState ParseZoneBookInStateDetails(SoapObject zone) {

        ZoneBookInState zoneBookInState = new ZoneBookInState();

        try
        {

            // A missing element or one that is not a SoapObject raises a RuntimeException, and the
            // catch at the end turns that into a null result.
            SoapObject oZoneBookInState = (SoapObject) zone.getProperty("zoneBookInState");

            zoneBookInState.bookInStatusCode = oZoneBookInState.getProperty("bookInStatusCode").toString();
            zoneBookInState.currentListPosition = Integer.parseInt(oZoneBookInState.getProperty("currentListPosition").toString());
            try{
                // The response time is optional; an unparsable value is stored as null instead of
                // failing the whole parse.
                zoneBookInState.positionResponseTime = General.StringDateToDate(oZoneBookInState.getProperty("positionResponseTime").toString());
            } catch (Exception ex) {
                zoneBookInState.positionResponseTime = null;
            }
            zoneBookInState.secondsSinceBookInToList = Integer.parseInt(oZoneBookInState.getProperty("secondsSinceBookInToList").toString());

            try
            {
                // Going-home fields are read only when present, and the anyType{} marker is
                // removed so empty values become "". Errors here are logged and keep the fields
                // read so far.
                if(oZoneBookInState.hasProperty("goingHomeZoneCode"))
                    zoneBookInState.goingHomeZoneCode=oZoneBookInState.getProperty("goingHomeZoneCode").toString().replace("anyType{}", "");

                if(oZoneBookInState.hasProperty("goingHomeZoneUniqueId"))
                    zoneBookInState.goingHomeZoneUniqueId=oZoneBookInState.getProperty("goingHomeZoneUniqueId").toString().replace("anyType{}", "");
            }
            catch(Exception ex)
            {
                General.LogError(ex);
            }

        } catch (RuntimeException ex) {
            // Any RuntimeException from the required fields, such as NumberFormatException or
            // ClassCastException, discards the partial object. Callers treat null as a zone with
            // no book-in state.
            zoneBookInState = null;
        }
        return zoneBookInState;
    }
}
