/*
 * Shows the passenger a summary of the finished ride, and its total where allowed, beside a
 * signature pad. The signer name field is filled in from the passenger's name. Submit refuses when
 * the pad has no stroke. Otherwise it renders the pad to a Base64 PNG on the UI thread and passes
 * it to AsyncProcessSubmitSignature. That task reads the signer name in onPreExecute, sends the
 * SOAP call in the background, sets SignatureSubmitted on result code 999, and closes the screen
 * only when no error came back.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import java.io.ByteArrayOutputStream;

import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Service acknowledgement of the completed ride (General.session.SelectedJobDetail): the ride and,
 * unless the job suppresses it, its total are shown to the passenger, who signs on the screen.
 * Submit sends the signature as a PNG with SubmitSignature and marks the job signed.
 */
public class ServiceAckAndSignatureActivity extends PopupActivity
{
	TextView txvHeading, txvServiceAckRide, txvServiceAckTotal;
	EditText txeSignerName;
	FrameLayout flSignature;
	Button btnClear, btnSubmit, btnCancel;
	SignatureView signatureView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.serviceackandsignature);
			super.onCreate(savedInstanceState);
			// A touch outside the window does not dismiss it, so the only ways out are Submit and
			// Cancel.
			setFinishOnTouchOutside(false);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvServiceAckRide = (TextView) findViewById(R.id.txvServiceAckRide);
			txvServiceAckTotal = (TextView) findViewById(R.id.txvServiceAckTotal);
			txeSignerName = (EditText) findViewById(R.id.txeSignerName);
			flSignature = (FrameLayout) findViewById(R.id.flSignature);
			btnClear = (Button) findViewById(R.id.btnClear);
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			txvHeading.setText(getString(R.string.title_service_ack));

			// SelectedJobDetail and its JobDetail must be set before this screen opens; they are
			// read without checks.
			Job job = General.session.SelectedJobDetail.JobDetail;
			// The summary has four lines: reservation number, passenger name, from address and to
			// address. Each address comes from JobDetailActivity.getFormattedAddressForMap, with
			// every "|" removed.
			String sRide = getString(R.string.text_job_detail_signature_res_number) + job.ResNo + General.GetNewLineCharacter()
					+ (General.FormatString(job.PassengerFirstName) + " " + General.FormatString(job.PassengerLastName)).trim() + General.GetNewLineCharacter()
					+ getString(R.string.text_service_ack_from, JobDetailActivity.getFormattedAddressForMap(job.Pickup).replace("|", "")) + General.GetNewLineCharacter()
					+ getString(R.string.text_service_ack_to, JobDetailActivity.getFormattedAddressForMap(job.Dropoff).replace("|", ""));
			txvServiceAckRide.setText(sRide);

			// The total is hidden when the job suppresses pricing or no pricing detail is loaded.
			// Otherwise it is formatted as on the review screen, e.g. "$45.00".
			if (!job.SuppressPricingOnServiceAck && General.session.SelectedJobDetail.ridePricingDetail != null) {
				String sSymbol = General.FormatString(job.CurrencySymbol);
				txvServiceAckTotal.setText(getString(R.string.text_review_total,
						(sSymbol.isEmpty() ? "$" : sSymbol) + String.format("%.2f", General.session.SelectedJobDetail.ridePricingDetail.InvoiceTotal)));
			} else {
				txvServiceAckTotal.setVisibility(View.GONE);
			}
			// The name can be edited before submitting. Trimming means a missing first name leaves
			// no leading space.
			txeSignerName.setText((General.FormatString(job.PassengerFirstName) + " " + General.FormatString(job.PassengerLastName)).trim());

			// The pad is built in code and placed inside the frame from the layout.
			signatureView = new SignatureView(this);
			flSignature.addView(signatureView);

			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signatureView.Clear();
				}
			});

			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pad counts as empty until a finger has moved on it, so a single tap does
					// not count as a signature.
					if (signatureView.IsEmpty()) {
						General.ShowMessage(ServiceAckAndSignatureActivity.this, txvHeading.getText().toString(), getString(R.string.alert_signature_required));
						return;
					}
					// The bitmap is made here on the UI thread, before the task starts, and
					// reaches doInBackground as params[0].
					new AsyncProcessSubmitSignature().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signatureView.GetPngBase64());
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

	/**
	 * Signature pad: finger strokes drawn in black on white.
	 */
	static class SignatureView extends View
	{
		/**
		 * Holds every stroke since the last Clear; each ACTION_DOWN starts a new subpath.
		 */
		Path path = new Path();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Set to false by the first move; only Clear sets it back to true.
		 */
		boolean blIsEmpty = true;

		SignatureView(Context context)
		{
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4f);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Any other action, such as ACTION_UP, only causes a redraw.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				path.lineTo(event.getX(), event.getY());
				blIsEmpty = false;
			}
			invalidate();
			// Returning true consumes ACTION_DOWN, which the view needs in order to keep getting
			// the moves of the same gesture.
			return true;
		}

		void Clear()
		{
			path.reset();
			blIsEmpty = true;
			invalidate();
		}

		boolean IsEmpty()
		{
			return blIsEmpty;
		}

		String GetPngBase64()
		{
			// Bitmap.createBitmap throws on a zero size, so a pad that has not been laid out yet
			// yields a 1x1 image instead.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// A new ARGB bitmap is transparent and the view's background is not drawn here, so
			// white is filled in first to keep the signature black on white.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			// NO_WRAP gives a single line with no line breaks, sent as a SOAP string.
			return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
		}
	}

	private class AsyncProcessSubmitSignature extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		String sError = "";
		String sSignerName = "";

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			// The name is read in onPreExecute on the UI thread, because doInBackground must not
			// touch views.
			sSignerName = txeSignerName.getText().toString().trim();
			try {
				dialog = General.showProgressDialog(ServiceAckAndSignatureActivity.this, "Submitting signature, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try {
				Job job = General.session.SelectedJobDetail.JobDetail;

				PropertyInfo piResNo = new PropertyInfo();
				piResNo.type = PropertyInfo.STRING_CLASS;
				piResNo.name = "jobResNo";
				piResNo.setValue(job.ResNo);

				PropertyInfo piSignerName = new PropertyInfo();
				piSignerName.type = PropertyInfo.STRING_CLASS;
				piSignerName.name = "signerName";
				piSignerName.setValue(sSignerName);

				PropertyInfo piSignature = new PropertyInfo();
				piSignature.type = PropertyInfo.STRING_CLASS;
				piSignature.name = "signatureImagePng";
				piSignature.setValue(params[0]);

				// The call carries the driver authentication, then three string properties:
				// jobResNo, signerName and signatureImagePng.
				SoapObject result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
						Server.Methods.SubmitSignature, "", null, false, false, true,
						General.session.getDriverAuthInputPropertyInfo(), piResNo, piSignerName, piSignature);

				// 999 means success, and only then is the local job marked as signed. A result
				// code that is not a number throws and is reported through the catch.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) == 999) {
					job.SignatureSubmitted = true;
				} else {
					// Server.AnyType is stripped from the server's description before it is shown.
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "");
				}
			} catch (Exception e) {
				General.SendError(e);
				// Falls back to toString when the message is null or empty, so a failure always
				// leaves some text to show.
				sError = e.getMessage() != null && e.getMessage().length() > 0 ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			// After an error the screen stays open so the signature can be sent again; after
			// success it closes.
			if (sError != null && sError.length() > 0) {
				General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error", sError);
			} else {
				finish();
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
