package orissa.GroundWidget.LimoPad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown with a tick every countDownInterval ms and onFinish after millisInFuture ms. Unlike
 * android.os.CountDownTimer, cancel() also holds when it is called from inside onTick: the
 * cancelled flag is checked before every tick and before onFinish. Callbacks run on the main
 * thread, since the callers update views from them.
 */
public abstract class MyCountDownTimer
{
	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public MyCountDownTimer(long millisInFuture, long countDownInterval)
	{
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final synchronized void cancel()
	{
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	/**
	 * Returns this timer, so a new timer can be started and stored in one statement.
	 */
	public final synchronized MyCountDownTimer start()
	{
		mCancelled = false;
		if (mMillisInFuture <= 0)
		{
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			synchronized (MyCountDownTimer.this)
			{
				if (mCancelled)
				{
					return;
				}

				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

				if (millisLeft <= 0)
				{
					onFinish();
				}
				else if (millisLeft < mCountdownInterval)
				{
					// Less than one interval left: no tick, just wait for the end.
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				}
				else
				{
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					if (mCancelled)
					{
						return;
					}

					// The time onTick took is taken off the next delay; if it took longer than a
					// whole interval, the missed ticks are skipped.
					long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
					while (delay < 0)
					{
						delay += mCountdownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
