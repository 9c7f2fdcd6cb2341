package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.util.TimerTask;

/**
 * Scheduled on a java.util.Timer when a background call starts. If the task is still running when
 * the timer fires, it is cancelled so a hung request cannot hold the screen. Callers cancel the
 * timer once the call returns, so a call that finishes in time is never touched.
 */
public class TaskKiller extends TimerTask
{
	private AsyncTask<?, ?, ?> mTask;

	public TaskKiller(AsyncTask<?, ?, ?> task)
	{
		this.mTask = task;
	}

	@Override
	public void run()
	{
		try
		{
			if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				if (General.isDebugging) { Log.e("TaskKiller", "Cancelling " + mTask.getClass().getSimpleName()); }
				mTask.cancel(true);
			}
		}
		catch (Exception ex)
		{
			General.LogError(ex);
		}
		mTask = null;
	}
}
