/*
 * Reports one read message to the server in the background and keeps the reply's code and text
 * only for a debug log line.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Tells DriverNet that the driver opened the message with the given id. The screen has already
 * marked it read locally, so a failed call is only reported.
 */
public class AsyncProcessDriverMessageWasRead extends AsyncTask<Integer, Long, Void> {
	/**
	 * -999 remains when no reply was parsed, which tells that case apart from any code the server
	 * sent.
	 */
	int iResultCode = -999;
	String sResultDescription = "";

	@Override
	protected void onPreExecute() {
		General.LogTaskName(this);
	}

	@Override
	protected Void doInBackground(Integer... messageIds) {
		try {
			PropertyInfo piMessageId = new PropertyInfo();
			piMessageId.type = int.class;
			piMessageId.name = "messageId";
			// Only the first id is sent; any further ids passed to execute are ignored.
			piMessageId.setValue(messageIds[0]);

			SoapObject soapResult = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(), Server.Methods.DriverMessageWasRead,
					MethodResultBase.class.getSimpleName(), MethodResultBase.class, false, false, false,
					General.session.getDriverAuthInputPropertyInfo(), piMessageId);

			if (soapResult != null) {
				iResultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());
				sResultDescription = soapResult.getProperty("ResultDescription").toString();
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void unused) {
		// Nothing is shown to the driver; the outcome is logged only when debugging.
		if (General.isDebugging) { Log.e("DriverMessageWasRead", iResultCode + " " + sResultDescription); }
	}
}
