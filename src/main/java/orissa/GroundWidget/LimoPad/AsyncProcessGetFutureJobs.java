/*
 * Refreshes the shared future-jobs list in the background by calling General.GetJobs(4) and
 * storing the result in the static General.myFutureJobs. If the call throws, the assignment is
 * skipped and the old list remains. If it returns null, the snapshot taken beforehand is put back.
 * onPreExecute only logs the task, and onPostExecute does nothing.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

public class AsyncProcessGetFutureJobs extends AsyncTask<Void, Void, Void> {

    String sError = "";

    @Override
    protected void onPreExecute() {
        General.LogTaskName(this);
        if (General.isDebugging) Log.e("GetCurrentJobs", "GetFutureJobs running");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The reference is copied before the call so it can be restored if the refresh yields
            // null.
            ArrayList<JobSummary> myFutureJobsTemp = General.myFutureJobs;
            try {
                General.myFutureJobs = General.GetJobs(4);
                try {
                    if (General.isDebugging)
                        Log.e("Future", "AsyncProcessGetFutureJobs - " + String.valueOf(General.myFutureJobs.size()));
                } catch (Exception ex) {
                    General.LogError(ex);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // keep the previous list when the refresh returned nothing
            if (General.myFutureJobs == null) {
                General.myFutureJobs = myFutureJobsTemp;
                try {
                    if (General.isDebugging)
                        Log.e("Future", "AsyncProcessGetFutureJobs - Future Jobs null - set to Temp" + String.valueOf(General.myFutureJobs.size()));
                } catch (Exception ex) {
                    General.LogError(ex);
                }
            }


        } catch (Exception e) {
            // Any failure not caught inside is reported, and its message is kept in sError.
            General.SendError(e);
            sError = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {

    }
}
