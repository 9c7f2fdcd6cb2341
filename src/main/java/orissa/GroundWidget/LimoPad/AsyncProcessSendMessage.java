/*
 * Posts a canned message with its typed text from the background pool and shows a progress dialog
 * on whichever screen is current meanwhile. Once the dialog is closed, it calls the delegate on
 * the UI thread. The request kind is chosen on each call from the provider settings.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Sends a canned message to dispatch: args[0] is the message code, args[1] the extra text typed
 * for it (may be empty); further arguments are not read. Providers on submitCannedMessageVersion 2
 * get SubmitCannedMessage2, which also carries the device's current location. The reply and its
 * ResultCode text go to the delegate; on failure the reply is null and the code is empty.
 */
public class AsyncProcessSendMessage extends AsyncTask<String, Long, Void> {
	/**
	 * Implemented by the calling screen; processFinish runs on the UI thread from onPostExecute.
	 */
	public interface AsyncProcessSendMessageResponse {
		void processFinish(SoapObject result, String resultCode);
	}
	public AsyncProcessSendMessageResponse delegate = null;

	MyCustomProgressBar dialog = null;
	SoapObject soapResult = null;
	String sResultCode = "";

	public AsyncProcessSendMessage(AsyncProcessSendMessageResponse delegate) {
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		General.LogTaskName(this);
		try {
			// General._CurrentActivity is the screen last resumed; if showing the dialog fails,
			// the message is still sent without it.
			dialog = General.showProgressDialog(General._CurrentActivity, "Sending Message, Please wait...");
		} catch (Exception ex) {
			General.LogError(ex);
		}
	}

	@Override
	protected Void doInBackground(String... args) {
		try {
			String sMessageCode = args[0];
			// A missing or null second argument is sent as empty text, so execute("A1") sends an
			// extraInput of "".
			String sExtraInput = args.length > 1 && args[1] != null ? args[1] : "";
			if (General.isDebugging) { Log.e("SendMessage", "Code " + sMessageCode + " | " + sExtraInput); }

			PropertyInfo piMessageCode = new PropertyInfo();
			piMessageCode.type = String.class;
			piMessageCode.name = "messageCode";
			piMessageCode.setValue(sMessageCode);

			PropertyInfo piExtraInput = new PropertyInfo();
			piExtraInput.type = String.class;
			piExtraInput.name = "extraInput";
			piExtraInput.setValue(sExtraInput);

			// Any value other than 2 falls back to SubmitCannedMessage, which sends no location.
			if (General.session.providerSettings.messagesTabSettings.submitCannedMessageVersion == 2) {
				PropertyInfo piDeviceLocation = new PropertyInfo();
				piDeviceLocation.type = DeviceLocation.class;
				piDeviceLocation.name = "deviceLocation";
				piDeviceLocation.setValue(General.session.getDeviceLocation());

				soapResult = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(), Server.Methods.SubmitCannedMessage2,
						MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true, false,
						General.session.getDriverAuthInputPropertyInfo(), piMessageCode, piExtraInput, piDeviceLocation);
			} else {
				soapResult = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(), Server.Methods.SubmitCannedMessage,
						MethodResultBase.class.getSimpleName(), MethodResultBase.class, false, false, false,
						General.session.getDriverAuthInputPropertyInfo(), piMessageCode, piExtraInput);
			}

			if (soapResult != null) {
				sResultCode = soapResult.getProperty("ResultCode").toString();
			}
		} catch (Exception ex) {
			General.SendError(ex);
			// Reset because the exception may come after soapResult was set, for example when
			// ResultCode is missing; the delegate then sees null and an empty code together.
			soapResult = null;
			sResultCode = "";
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void unused) {
		try {
			// The dialog is closed first, before the delegate reacts to the result.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			General.LogError(ex);
		}

		try {
			// With no delegate, the result is simply dropped.
			if (delegate != null) {
				delegate.processFinish(soapResult, sResultCode);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
}
