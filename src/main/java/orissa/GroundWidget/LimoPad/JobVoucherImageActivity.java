/*
 * Reads the job from the intent, shows the take-photo button only for option 1, and runs a single
 * AsyncProcessVoucherImage at one of two points. It runs on start to load a stored voucher, or
 * after the camera returns to upload the shot. The task picks fetch or submit from whether its one
 * string argument is null. It does the SOAP call and decoding on a worker thread, and applies the
 * outcome to the views in onPostExecute. Any server result code other than 999 counts as a
 * failure, and its description is shown as an error.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import java.io.ByteArrayOutputStream;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Voucher image of a job, opened from the voucher button of a jobs list row with the row's
 * JobSummary in the "JobSummaryBundle" bundle. A job that already has its voucher (VoucherImageOption
 * 2 or 3) shows it, fetched with GetVoucherImage; a job that needs one (option 1) takes a photo of
 * the voucher and sends it with SubmitVoucherImage.
 */
public class JobVoucherImageActivity extends PopupActivity
{
	/**
	 * onActivityResult compares against this code, so results from any other request are ignored.
	 */
	static final int REQUEST_TAKE_PHOTO = 71;

	TextView txvHeading, txvVoucherResNo;
	ImageView ivVoucherImage;
	Button btnTakePhoto, btnClose;
	/**
	 * The object read from the intent; after a successful upload the task sets its
	 * VoucherImageOption to 2.
	 */
	JobSummary jobSummary;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// Window features must be requested before content is set, so these two calls cannot
			// swap.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobvoucherimage);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvVoucherResNo = (TextView) findViewById(R.id.txvVoucherResNo);
			ivVoucherImage = (ImageView) findViewById(R.id.ivVoucherImage);
			btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
			btnClose = (Button) findViewById(R.id.btnClose);

			txvHeading.setText(getString(R.string.title_voucher_image));

			// If the bundle or extra is missing this throws, the outer catch reports it, and the
			// screen stays half set up.
			jobSummary = (JobSummary) getIntent().getBundleExtra("JobSummaryBundle").getSerializable("JobSummary");
			txvVoucherResNo.setText(getString(R.string.text_job_detail_signature_res_number) + jobSummary.ResNo);

			btnTakePhoto.setVisibility(jobSummary.VoucherImageOption == 1 ? View.VISIBLE : View.GONE);
			btnTakePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The catch covers the case where no app can handle the capture intent.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(JobVoucherImageActivity.this, "Error", ex.getMessage());
					}
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			if (jobSummary.VoucherImageOption == 2 || jobSummary.VoucherImageOption == 3) {
				// The cast makes the varargs array hold one null, so doInBackground can read
				// params[0] as "fetch". A bare null would be taken as the array itself, and
				// params[0] would then throw. The thread pool lets the task run beside other tasks
				// instead of waiting in the default serial queue.
				new AsyncProcessVoucherImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or one with no extras does nothing, and the button stays visible for
		// another try.
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			try {
				// The camera hands back a preview bitmap in "data"; that is what is sent.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				ivVoucherImage.setImageBitmap(bitmap);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 90 JPEG, encoded with NO_WRAP so no line breaks end up inside the SOAP
				// string value.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				new AsyncProcessVoucherImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * With no image given it fetches the job's voucher image; with an image (Base64 JPEG) it sends
	 * it.
	 */
	private class AsyncProcessVoucherImage extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		/**
		 * Empty means success; onPostExecute treats any non-empty text as an error to show.
		 */
		String sError = "";
		/**
		 * Set on the worker thread and read back in onPostExecute to choose the success branch.
		 */
		boolean blIsSubmit = false;
		/**
		 * Decoded off the main thread; it stays null on failure or after a submit.
		 */
		Bitmap bitmap = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				// If showing fails, dialog stays null, and onPostExecute checks for that before
				// dismissing.
				dialog = General.showProgressDialog(JobVoucherImageActivity.this, "Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try {
				blIsSubmit = params[0] != null;

				PropertyInfo piResNo = new PropertyInfo();
				piResNo.type = PropertyInfo.STRING_CLASS;
				piResNo.name = "jobResNo";
				piResNo.setValue(jobSummary.ResNo);

				SoapObject result;
				if (blIsSubmit) {
					PropertyInfo piImage = new PropertyInfo();
					piImage.type = PropertyInfo.STRING_CLASS;
					piImage.name = "voucherImageJpeg";
					piImage.setValue(params[0]);
					// Both calls send the driver auth property and jobResNo; only the submit call
					// adds voucherImageJpeg.
					result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
							Server.Methods.SubmitVoucherImage, "", null, false, false, true,
							General.session.getDriverAuthInputPropertyInfo(), piResNo, piImage);
				} else {
					result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
							Server.Methods.GetVoucherImage, "", null, false, false, true,
							General.session.getDriverAuthInputPropertyInfo(), piResNo);
				}

				// A non-numeric ResultCode makes parseInt throw; the catch below then turns that
				// into the error text.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "");
					return null;
				}
				if (blIsSubmit) {
					// With option 2 the job now matches the "has a voucher" case instead of "needs
					// a photo".
					jobSummary.VoucherImageOption = 2;
				} else {
					byte[] image = Base64.decode(result.getProperty("voucherImageJpeg").toString(), Base64.DEFAULT);
					// decodeByteArray returns null for bytes that are not an image; in that case
					// nothing is shown and no error is raised.
					bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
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
			// Errors win over both success branches; a successful submit hides the button so a
			// second upload is not offered.
			if (sError != null && sError.length() > 0) {
				General.ShowMessage(JobVoucherImageActivity.this, "Error", sError);
			} else if (blIsSubmit) {
				btnTakePhoto.setVisibility(View.GONE);
				General.ShowToastShort(JobVoucherImageActivity.this, getString(R.string.text_voucher_image_sent));
			} else if (bitmap != null) {
				ivVoucherImage.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// MyExceptionHandler falls back to this activity as a context when the session is null.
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
