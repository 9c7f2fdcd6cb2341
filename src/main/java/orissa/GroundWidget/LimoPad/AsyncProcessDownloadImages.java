package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;

/**
 * Downloads the name sign logos of the company whose CompanyId is args[0] (0 is the provider's
 * single company that LoginActivity sets up) into the app's files directory, so the name sign
 * shows them without a connection. The files are named namesign_[CompanyId]_landscape and
 * namesign_[CompanyId]_portrait; a logo without a URL is skipped and a failed download keeps the
 * file from the last login.
 */
public class AsyncProcessDownloadImages extends AsyncTask<String, Long, Void> {
	String sError = "";

	@Override
	protected void onPreExecute() {
		General.LogTaskName(this);
	}

	@Override
	protected Void doInBackground(String... args) {
		try {
			int iCompanyId = Integer.parseInt(args[0]);
			for (NameSignCompany company : General.nameSignCompany) {
				if (company.CompanyId == iCompanyId) {
					downloadImage(company.LandscapeImageUrl, "namesign_" + iCompanyId + "_landscape");
					downloadImage(company.PortraitImageUrl, "namesign_" + iCompanyId + "_portrait");
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
			sError = ex.getMessage();
		}
		return null;
	}

	/**
	 * Writes to a temporary file first and renames it when complete, so a broken download never
	 * replaces a good logo.
	 */
	private void downloadImage(String sUrl, String sFileName) {
		if (sUrl == null || sUrl.trim().length() == 0) {
			return;
		}
		HttpURLConnection conn = null;
		File dir = General.session.getFilesDir();
		File tempFile = new File(dir, sFileName + ".tmp");
		try {
			if (General.isDebugging) { Log.e("DownloadImages", sUrl); }
			conn = (HttpURLConnection) new URL(sUrl.trim()).openConnection();
			InputStream is = conn.getInputStream();
			try {
				FileOutputStream fos = new FileOutputStream(tempFile);
				try {
					byte[] buffer = new byte[8192];
					int iRead;
					while ((iRead = is.read(buffer)) != -1) {
						fos.write(buffer, 0, iRead);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}

			File imageFile = new File(dir, sFileName);
			if (!tempFile.renameTo(imageFile)) {
				throw new Exception("Could not save " + sFileName);
			}
		} catch (Exception ex) {
			General.SendError(ex);
			tempFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(final Void unused) {
		if (General.isDebugging && sError.length() > 0) { Log.e("DownloadImages", sError); }
	}
}
