// Stand-in for IDTech.MSR.uniMag.uniMagReader of the ID TECH UniMag card-reader SDK. The reader
// sits in the headset jack, so it counts as attached only while the system reports a wired headset
// (AudioManager; a run sets it through Robolectric). Unattached, connect fails and nothing is
// reported. No card is ever swiped on the stand-in, so no card data arrives.
package IDTech.MSR.uniMag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class uniMagReader
{
	private static final String TAG = "uniMagReader";
	/** getUserGrant type asked before the reader is powered up. */
	private static final int GRANT_POWER_UP = 1;

	private final uniMagReaderMsg callback;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver plugReceiver;
	private boolean verbose;
	private int swipeTimeoutSeconds;
	private String configFile;
	private boolean connected;
	private boolean swipeRunning;

	private final Runnable swipeTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			swipeRunning = false;
			callback.onReceiveMsgTimeout("Swipe card timed out.");
		}
	};

	public uniMagReader(uniMagReaderMsg callback, Context context, boolean connectWithCommand)
	{
		this.callback = callback;
		this.context = context;
	}

	/** The stand-in keeps no log file. */
	public void setSaveLogEnable(boolean enable)
	{
	}

	public void setVerboseLoggingEnable(boolean enable)
	{
		verbose = enable;
	}

	/** Listens for the headset jack: unplugging a connected reader reports a disconnect. */
	public void registerListen()
	{
		if (plugReceiver != null)
		{
			return;
		}
		plugReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getIntExtra("state", 0) == 0 && connected)
				{
					log("reader unplugged");
					stopSwipeCard();
					connected = false;
					callback.onReceiveMsgDisconnected();
				}
			}
		};
		context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG), Context.RECEIVER_EXPORTED);
	}

	public void unregisterListen()
	{
		if (plugReceiver != null)
		{
			context.unregisterReceiver(plugReceiver);
			plugReceiver = null;
		}
	}

	public void release()
	{
		stopSwipeCard();
		connected = false;
	}

	/** Seconds a swipe may take before onReceiveMsgTimeout; 0 waits without limit. */
	public boolean setTimeoutOfSwipeCard(int seconds)
	{
		swipeTimeoutSeconds = seconds;
		return true;
	}

	public boolean setXMLFileNameWithPath(String path)
	{
		configFile = path;
		return Common.isFileExist(path);
	}

	/** True when the configuration file set by setXMLFileNameWithPath exists. */
	public boolean loadingConfigurationXMLFile(boolean updateFromServer)
	{
		boolean loaded = Common.isFileExist(configFile);
		log("configuration " + configFile + (loaded ? " loaded" : " not found"));
		return loaded;
	}

	/** Powers up an attached reader once the app grants it; reports ToConnect, then Connected. */
	public boolean connect()
	{
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isWiredHeadsetOn())
		{
			log("no reader attached");
			return false;
		}
		if (!callback.getUserGrant(GRANT_POWER_UP, "Device detected in headphone jack. Connect the card reader?"))
		{
			return false;
		}
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onReceiveMsgToConnect();
				connected = true;
				callback.onReceiveMsgConnected();
			}
		});
		return true;
	}

	public boolean startSwipeCard()
	{
		if (!connected)
		{
			return false;
		}
		swipeRunning = true;
		handler.removeCallbacks(swipeTimeout);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onReceiveMsgToSwipeCard();
			}
		});
		if (swipeTimeoutSeconds > 0)
		{
			handler.postDelayed(swipeTimeout, swipeTimeoutSeconds * 1000L);
		}
		return true;
	}

	public void stopSwipeCard()
	{
		swipeRunning = false;
		handler.removeCallbacks(swipeTimeout);
	}

	public boolean isSwipeCardRunning()
	{
		return swipeRunning;
	}

	private void log(String message)
	{
		if (verbose)
		{
			Log.d(TAG, message);
		}
	}
}
