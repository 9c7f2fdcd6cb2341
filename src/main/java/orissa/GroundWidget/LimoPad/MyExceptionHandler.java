package orissa.GroundWidget.LimoPad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Default handler for uncaught exceptions, set by ProviderCodeActivity. The error is reported, the
 * first screen is scheduled to open again with the "crash" extra (ProviderCodeActivity then flags
 * the next GPS report and shows a toast), and the dead process is ended.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler
{
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			Log.e("MyExceptionHandler", "Uncaught exception in " + thread.getName(), ex);
			General.SendError(new Exception(ex));
		}
		catch (Throwable ignore)
		{
		}

		try
		{
			Context context = General.session != null ? General.session : General._CurrentActivity;
			if (context != null)
			{
				Intent intent = new Intent(context, ProviderCodeActivity.class);
				intent.putExtra("crash", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The restart goes through the alarm manager, because an activity started from
				// this process would die with it.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
			}
		}
		catch (Throwable ignore)
		{
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(2);
	}
}
