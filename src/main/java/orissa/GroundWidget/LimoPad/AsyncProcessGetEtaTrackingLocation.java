package orissa.GroundWidget.LimoPad;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * One run of location ETA tracking, started by ServiceAutoBookin every trackingFrequencySeconds:
 * fetches from DriverNet the location whose ETA dispatch is tracking for this driver
 * (GetEtaTrackingLocation), works out the driving time there from the current fix
 * (TravelTimeInfo), and reports it back (ReportLocationEtaTracking). Nothing is reported without
 * a fix, when the fetch fails, or when no location is being tracked (no Coordinate in the reply).
 */
public class AsyncProcessGetEtaTrackingLocation extends AsyncTask<Void, Void, Void> {
	String sError = "";
	int iResultCode = -999;

	@Override
	protected void onPreExecute() {
		General.LogTaskName(this);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			// Read once, as the service may replace the fix while this runs.
			Location currentLocation = General.session.currentLocation;
			if (currentLocation == null) {
				return null;
			}

			SoapObject soLocation = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(), Server.Methods.GetEtaTrackingLocation,
					"", null, false, false, false,
					General.session.getDriverAuthInputPropertyInfo());

			if (soLocation == null || Integer.parseInt(soLocation.getProperty("ResultCode").toString()) != 999) {
				return null;
			}

			// An empty Coordinate reads as anyType{} text, not as an object: nothing to track.
			Object oCoordinate = null;
			try {
				oCoordinate = soLocation.getProperty("Coordinate");
			} catch (Exception ex) {
				General.LogError(ex);
			}
			if (!(oCoordinate instanceof SoapObject)) {
				return null;
			}
			SoapObject soCoordinate = (SoapObject) oCoordinate;
			double dLatitude = Double.parseDouble(soCoordinate.getProperty("Latitude").toString());
			double dLongitude = Double.parseDouble(soCoordinate.getProperty("Longitude").toString());

			TravelTimeInfo travelTimeInfo = new TravelTimeInfo(currentLocation.getLatitude(), currentLocation.getLongitude(), dLatitude, dLongitude);
			travelTimeInfo.parse();

			// The time in traffic is used when the service has one.
			int iEtaSeconds = travelTimeInfo.iDurationInTraffic > 0 ? travelTimeInfo.iDurationInTraffic : travelTimeInfo.iDuration;

			PropertyInfo piEtaSeconds = new PropertyInfo();
			piEtaSeconds.type = int.class;
			piEtaSeconds.name = "etaSeconds";
			piEtaSeconds.setValue(iEtaSeconds);

			PropertyInfo piDistanceMeters = new PropertyInfo();
			piDistanceMeters.type = int.class;
			piDistanceMeters.name = "distanceMeters";
			piDistanceMeters.setValue(travelTimeInfo.iDistance);

			SoapObject soReport = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(), Server.Methods.ReportLocationEtaTracking,
					MethodResultBase.class.getSimpleName(), MethodResultBase.class, false, false, false,
					General.session.getDriverAuthInputPropertyInfo(), piEtaSeconds, piDistanceMeters);

			if (soReport != null) {
				iResultCode = Integer.parseInt(soReport.getProperty("ResultCode").toString());
			}
		} catch (Exception ex) {
			General.SendError(ex);
			sError = ex.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void unused) {
		if (General.isDebugging) { Log.e("Eta Tracking", "Report result " + iResultCode + " " + sError); }
	}
}
