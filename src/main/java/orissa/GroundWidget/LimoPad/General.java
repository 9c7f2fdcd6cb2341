package orissa.GroundWidget.LimoPad;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import orissa.GroundWidget.LimoPad.BrahmaServer.GetProviderInfoInput;
import orissa.GroundWidget.LimoPad.BrahmaServer.GetProviderInfoResult;
import orissa.GroundWidget.LimoPad.DriverNet.*;

/**
 * State and helpers shared by every screen and service of the app: the session, the lists loaded
 * from the dispatch service, the SOAP call, device storage, logging, dialogs and formatting.
 */
public class General {

	/**
	 * Debug logging switch, turned on and off from the login screen.
	 */
	public static boolean isDebugging = false;

	public static AppSession session = null;
	public static BaseActivity _CurrentActivity = null;

	public static SharedPreferences SharedPreferencesForProviders = null;
	public static SharedPreferences SharedPrefrences = null;

	public static final int SDK = Build.VERSION.SDK_INT;
	/**
	 * Release date of this build, sent with the app version to the services.
	 */
	public static final Date AppVersionDate = new Calendar.Builder().setDate(2022, Calendar.JUNE, 15).build().getTime();

	public static final long NewJobOfferCheckingTimeInMiliSecond = 5000;
	public static final long FreshGpsThresholdInMillis = 2 * 60 * 1000;
	private static final int SoapTimeoutInMillis = 30000;
	private static final int SoapLongTimeoutInMillis = 90000;
	private static final String BrahmaServerNamespace = "http://www.fleetserver.example/BrahmaServer";
	private static final String BrahmaServerURL = "https://mobile.fleetserver.example/BrahmaServer/ServerApi.asmx";
	private static final int NotificationId = 1001;
	private static final String NotificationChannelId = "JobOffers";

	public static boolean IsLoggedIn = false;
	public static boolean blIsAppSignOff = false;
	public static boolean blIsAutoLogoutWarningShowing = false;
	public static boolean blSendAppCrashedMessageWithNextGPS = false;
	public static boolean isAppInForeground = false;
	public static boolean isAutoLoggedOff = false;
	public static boolean isCrashlyticsRegistered = false;
	public static boolean isHandlingLocationTriggered = false;
	public static boolean isLocationPermissionGranted = false;
	public static boolean IsLocationServicesRequired = false;
	public static boolean IsLocationServicesDisalbeAndShowMessage = false;
	public static int DeviceSleepOption = 0;
	public static int gpsRefreshAttempts = 0;
	public static String CurrentPosition = "";
	public static String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	public static Timer tmrNewJobOfferCountDownFromBackground = null;

	public static String SettingsNewMessagesDefaultSoundURIForETG = "";
	public static String SettingsNewJobOfferDefaultSoundURIForETG = "";
	public static String SettingsNewJobOfferCountdownDefaultSoundURIForETG = "";

	public static ArrayList<JobSummary> myCurrentJobs = null;
	public static ArrayList<JobSummary> myCompletedJobs = null;
	public static ArrayList<JobSummary> myArchivedJobs = null;
	public static ArrayList<JobSummary> myFutureJobs = null;
	public static ArrayList<PacketSummary> myPackets = null;
	public static ArrayList<StandbyJobSummary> myStandbyJobs = null;
	public static ArrayList<WorkSummaryIdentifier> myWorkSummaries = null;
	/**
	 * Number of current jobs that carry changed fields since the driver last saw them.
	 */
	public static int myJobsChanged = 0;

	public static ArrayList<CannedMessageCode> CannedMsgs = new ArrayList<CannedMessageCode>();
	public static ArrayList<BookInStatus> BookedInStatusCodes = new ArrayList<BookInStatus>();
	public static ArrayList<DispatchStatusConfig> DispatchCodes = new ArrayList<DispatchStatusConfig>();
	public static ArrayList<NameSignCompany> nameSignCompany = new ArrayList<NameSignCompany>();
	public static GetCustomJobOfferTextResult customJobOfferText = new GetCustomJobOfferTextResult();
	public static FlightInfo flightInfo = null;
	public static ArrayList<JSONObject> JsonPredictions = new ArrayList<JSONObject>();

	public static ArrayList<EnterNewRideAccount> EnterNewRideAccounts = new ArrayList<EnterNewRideAccount>();
	public static ArrayList<EnterNewRideAirport> EnterNewRideAirports = new ArrayList<EnterNewRideAirport>();
	public static ArrayList<EnterNewRideLandmark> EnterNewRideLandmarks = new ArrayList<EnterNewRideLandmark>();
	public static ArrayList<EnterNewRidePaymentMethod> EnterNewRidePaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();

	//region Session and device storage

	/**
	 * Keys of the session fields kept on the device, so that a session survives the process being
	 * killed while the app is in the background.
	 */
	private static final String[] SessionKeys = new String[]{"Session_ProviderCode", "Session_ProviderName", "Session_LoginName", "Session_LoginPassword",
			"Session_FirstName", "Session_LastName", "Session_DriverNetServerURL", "Session_SessionToken", "Session_CurrentBookInZone", "Session_CurrentBookInZoneName"};

	private static SharedPreferences GetDeviceStorage() {
		return GetDeviceStorage(session);
	}

	/**
	 * The app's store on the device; the context is used only until the store is first opened.
	 */
	private static SharedPreferences GetDeviceStorage(Context context) {
		if (SharedPrefrences == null) {
			if (SharedPreferencesForProviders == null) {
				SharedPreferencesForProviders = context.getSharedPreferences(context.getResources().getString(R.string.app_data), 0);
			}
			SharedPrefrences = SharedPreferencesForProviders;
		}
		return SharedPrefrences;
	}

	public static void SaveToDevice(String sKey, String sValue) {
		try {
			GetDeviceStorage().edit().putString(sKey, sValue).commit();
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Returns the value stored under the key, or an empty string when there is none.
	 */
	public static String GetFromDevice(String sKey) {
		try {
			String sValue = GetDeviceStorage().getString(sKey, "");
			return sValue == null ? "" : sValue;
		} catch (Exception ex) {
			LogError(ex);
			return "";
		}
	}

	/**
	 * True if an entry in the stored "CODE;Name" list separated by ":" has exactly this code.
	 */
	public static boolean containsProviderCode(String sAll, String sCode) {
		for (String sEntry : sAll.split(":")) {
			if (sEntry.split(";", -1)[0].equals(sCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A sound setting; "Settings" holds whether the app's sounds are turned off.
	 */
	public static String GetSoundSettingsFromDevice(String sKey) {
		return GetFromDevice(sKey);
	}

	public static void SaveSession(AppSession appSession, Context context) {
		try {
			if (appSession == null) {
				return;
			}
			String[] values = new String[]{appSession.providerCode, appSession.providerName, appSession.loginName, appSession.loginPassword,
					appSession.firstName, appSession.lastName, appSession.DriverNetServerURL, appSession.sessionToken, appSession.currentBookInZone, appSession.currentBookInZoneName};
			for (int i = 0; i < SessionKeys.length; i++) {
				SaveToDevice(SessionKeys[i], values[i] == null ? "" : values[i]);
			}
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * Takes the application object as the session when the static reference was lost, and with
	 * blLoadFromDevice fills a session that has no provider from the copy saved on the device.
	 */
	public static void RestoreSession(Context context, android.app.Application application, boolean blLoadFromDevice) {
		try {
			if (session == null) {
				session = (AppSession) application;
			}
			if (blLoadFromDevice && (session.providerCode == null || session.providerCode.isEmpty())) {
				String sProviderCode = GetFromDevice(SessionKeys[0]);
				if (!sProviderCode.isEmpty()) {
					session.providerCode = sProviderCode;
					session.providerName = GetFromDevice(SessionKeys[1]);
					session.loginName = GetFromDevice(SessionKeys[2]);
					session.loginPassword = GetFromDevice(SessionKeys[3]);
					session.firstName = GetFromDevice(SessionKeys[4]);
					session.lastName = GetFromDevice(SessionKeys[5]);
					session.DriverNetServerURL = GetFromDevice(SessionKeys[6]);
					Server.URL = session.DriverNetServerURL;
					session.sessionToken = GetFromDevice(SessionKeys[7]);
					session.setCurrentBookInZone(GetFromDevice(SessionKeys[8]), GetFromDevice(SessionKeys[9]));
				}
			}
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * Removes the session copy from the device, so that the next start asks for a login.
	 */
	public static void RemoveSession(Context context) {
		try {
			GetDeviceStorage(context);
			RemoveFromDevice(SessionKeys);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * Empties the session and the lists loaded for it. blIsLogout also marks the driver as logged
	 * out and stops the job offer countdown.
	 */
	public static void ClearSession(boolean blIsLogout) {
		try {
			if (session != null) {
				session.onTerminate();
			}
			myCurrentJobs = null;
			myCompletedJobs = null;
			myArchivedJobs = null;
			myFutureJobs = null;
			myPackets = null;
			myStandbyJobs = null;
			myWorkSummaries = null;
			myJobsChanged = 0;
			CannedMsgs.clear();
			BookedInStatusCodes.clear();
			DispatchCodes.clear();
			nameSignCompany.clear();
			CurrentPosition = "";
			if (blIsLogout) {
				IsLoggedIn = false;
				if (tmrNewJobOfferCountDownFromBackground != null) {
					tmrNewJobOfferCountDownFromBackground.cancel();
					tmrNewJobOfferCountDownFromBackground = null;
				}
			}
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	private static void RemoveFromDevice(String... keys) {
		try {
			SharedPreferences.Editor editor = GetDeviceStorage().edit();
			for (String sKey : keys) {
				editor.remove(sKey);
			}
			editor.commit();
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Forgets the job offer kept on the device for a screen that is recreated during the offer.
	 */
	public static void RemoveJobOfferStatusFromDevice() {
		RemoveFromDevice("JobOfferResNo", "JobOfferStartTimeGMT");
	}

	/**
	 * Forgets the ETA request that the ETA screen keeps on the device for its countdown.
	 */
	public static void RemoveSubmitETAStatusFromDevice() {
		RemoveFromDevice("SubmitETAResNo", "SubmitETAStartTimeGMT");
	}

	public static void Exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	//endregion

	//region Logging

	public static void LogError(Exception ex) {
		if (isDebugging && ex != null) {
			Log.e("General", ex.toString(), ex);
		}
	}

	/**
	 * The error text a task shows for an exception: its message, or the exception itself when it
	 * has none.
	 */
	public static String GetErrorText(Exception ex) {
		return ex.getMessage() != null ? ex.getMessage() : ex.toString();
	}

	/**
	 * Logs the error and, when crash reporting is on, hands it to the crash reports.
	 */
	public static void SendError(Exception ex) {
		if (ex == null) {
			return;
		}
		Log.e("General", ex.toString(), ex);
		try {
			if (isCrashlyticsRegistered) {
				com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
			}
		} catch (Exception e) {
			LogError(e);
		}
	}

	public static void LogTaskName(Object task) {
		if (isDebugging && task != null) {
			Log.d("Task", task.getClass().getName());
		}
	}

	/**
	 * GPS and status activity trace, written when the provider asks for it.
	 */
	public static void LogGpsActivity_Brahma(String sMessage) {
		try {
			if (isDebugging || (session != null && session.isLogGpsActivity())) {
				Log.i("GpsActivity", sMessage);
			}
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Opens a mail with the app's recent log lines attached as text.
	 */
	public static void SendLogcatMail(Context context) {
		try {
			Process process = Runtime.getRuntime().exec("logcat -d -t 500");
			java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
			StringBuilder sbLog = new StringBuilder();
			String sLine;
			while ((sLine = reader.readLine()) != null) {
				sbLog.append(sLine).append("\n");
			}
			reader.close();
			process.destroy();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " log " + GetAppVersion() + " " + GetDeviceID(context));
			intent.putExtra(Intent.EXTRA_TEXT, sbLog.toString());
			context.startActivity(Intent.createChooser(intent, "Send log"));
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	//endregion

	//region SOAP

	/**
	 * Calls a method of a .NET SOAP service and returns its result element.
	 *
	 * @param blMarshalFloat registers the float and double marshalling, for inputs holding
	 *                       decimals
	 * @param blMarshalDate  registers the date marshalling, for inputs holding dates
	 * @param blLongTimeout  waits longer for the reply, for calls that go on to a payment processor
	 */
	public static SoapObject CreateSoapRequest(String sNamespace, String sURL, String sMethodName, String sResultName, Class<?> resultClass,
											   boolean blMarshalFloat, boolean blMarshalDate, boolean blLongTimeout, PropertyInfo... properties) throws Exception {
		SoapObject request = new SoapObject(sNamespace, sMethodName);
		for (PropertyInfo pi : properties) {
			if (pi == null) {
				continue;
			}
			if (pi.getNamespace() == null || pi.getNamespace().isEmpty()) {
				pi.setNamespace(sNamespace);
			}
			request.addProperty(pi);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		if (blMarshalFloat) {
			new MarshalFloat().register(envelope);
		}
		if (blMarshalDate) {
			new MarshalDate().register(envelope);
		}

		HttpTransportSE transport = new HttpTransportSE(sURL, blLongTimeout ? SoapLongTimeoutInMillis : SoapTimeoutInMillis);
		try {
			transport.call(sNamespace + "/" + sMethodName, envelope);
		} catch (Exception ex) {
			if (session != null && session.isLogConnectionFailures()) {
				LogGpsActivity_Brahma("ConnectionFailure|" + sMethodName + "|" + ex);
			}
			throw ex;
		}

		Object response = envelope.getResponse();
		if (response instanceof SoapObject) {
			return (SoapObject) response;
		}
		if (envelope.bodyIn instanceof SoapObject) {
			return (SoapObject) envelope.bodyIn;
		}
		throw new Exception("No " + (sResultName == null || sResultName.isEmpty() ? sMethodName + "Result" : sResultName) + " in the reply of " + sMethodName);
	}

	private static PropertyInfo CreateProperty(String sName, Object value, Object type) {
		PropertyInfo pi = new PropertyInfo();
		pi.name = sName;
		pi.type = type;
		pi.setValue(value);
		return pi;
	}

	/**
	 * Calls a DriverNet method with the driver's credentials followed by the given properties.
	 */
	private static SoapObject CallDriverNet(String sMethodName, PropertyInfo... properties) throws Exception {
		PropertyInfo[] all = new PropertyInfo[properties.length + 1];
		all[0] = session.getDriverAuthInputPropertyInfo();
		System.arraycopy(properties, 0, all, 1, properties.length);
		return CreateSoapRequest(Server.NAMESPACE, session.getDriverNetServerURL(), sMethodName, sMethodName + "Result", null, false, false, false, all);
	}

	private static void CheckResult(SoapObject soResult) throws Exception {
		int iResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
		if (iResultCode != 999) {
			throw new Exception(GetText(soResult, "ResultDescription"));
		}
	}

	/**
	 * Text of a reply property, empty when it is missing or empty.
	 */
	private static String GetText(SoapObject so, String sName) {
		Object value = FindProperty(so, sName);
		return value == null ? "" : value.toString().replace(Server.AnyType, "");
	}

	/**
	 * The property of that name, compared without case, or null when the reply has none.
	 */
	private static Object FindProperty(SoapObject so, String sName) {
		if (so == null) {
			return null;
		}
		if (so.hasProperty(sName)) {
			return so.getProperty(sName);
		}
		for (int i = 0; i < so.getPropertyCount(); i++) {
			PropertyInfo pi = new PropertyInfo();
			so.getPropertyInfo(i, null, pi);
			if (sName.equalsIgnoreCase(pi.name)) {
				return so.getProperty(i);
			}
		}
		return null;
	}

	/**
	 * Fills the public fields of an item from the reply properties of the same names. Nested items
	 * and lists of items are filled the same way; fields the reply lacks keep their values.
	 */
	private static <T> T FillFromSoap(T item, SoapObject so) {
		Class<?> cls = item.getClass();
		while (cls != null && cls != Object.class) {
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
					continue;
				}
				Object value = FindProperty(so, field.getName());
				if (value == null) {
					continue;
				}
				try {
					Object converted;
					if (field.getType() == ArrayList.class || field.getType() == List.class) {
						Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						converted = value instanceof SoapObject ? ParseList((SoapObject) value, itemClass) : new ArrayList<Object>();
					} else {
						converted = ConvertValue(value, field.getType());
					}
					if (converted != null || !field.getType().isPrimitive()) {
						field.set(item, converted);
					}
				} catch (Exception ex) {
					LogError(ex);
				}
			}
			cls = cls.getSuperclass();
		}
		return item;
	}

	private static Object ConvertValue(Object value, Class<?> type) throws Exception {
		boolean blIsSimple = type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class || type == Date.class;
		if (!blIsSimple) {
			return value instanceof SoapObject ? FillFromSoap(type.getDeclaredConstructor().newInstance(), (SoapObject) value) : null;
		}
		// An empty element reads as an empty complex value.
		String sValue = value instanceof SoapObject ? "" : value.toString().replace(Server.AnyType, "");
		if (type == String.class) {
			return sValue;
		}
		if (sValue.isEmpty()) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return (int) Double.parseDouble(sValue);
		}
		if (type == long.class || type == Long.class) {
			return (long) Double.parseDouble(sValue);
		}
		if (type == double.class || type == Double.class) {
			return Double.parseDouble(sValue);
		}
		if (type == float.class || type == Float.class) {
			return Float.parseFloat(sValue);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.parseBoolean(sValue);
		}
		if (type == char.class || type == Character.class) {
			return sValue.charAt(0);
		}
		if (type == Date.class) {
			return parseDate(sValue);
		}
		return null;
	}

	/**
	 * Reads every child of a list element as one item of the given class.
	 */
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> ParseList(SoapObject soList, Class<T> itemClass) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		if (soList == null) {
			return list;
		}
		for (int i = 0; i < soList.getPropertyCount(); i++) {
			Object converted = ConvertValue(soList.getProperty(i), itemClass);
			if (converted != null) {
				list.add((T) converted);
			}
		}
		return list;
	}

	/**
	 * Reads the list held by the named property of a reply; empty when the reply has none.
	 */
	private static <T> ArrayList<T> ParseList(SoapObject so, String sName, Class<T> itemClass) throws Exception {
		Object value = FindProperty(so, sName);
		return value instanceof SoapObject ? ParseList((SoapObject) value, itemClass) : new ArrayList<T>();
	}

	//endregion

	//region Provider and driver

	/**
	 * Asks the provider-info service for the provider of the code and puts its name, DriverNet
	 * address and keys on the session. Returns the error to show, or an empty string when the code
	 * is good.
	 */
	public static String CheckProviderCode(Context context, String sProviderCode) throws Exception {
		GetProviderInfoInput input = new GetProviderInfoInput();
		input.DeviceType = 4;
		input.DeviceId = GetDeviceID(context);
		input.ProviderCodeCipher = sProviderCode;
		input.AppVersionNumber = GetAppVersion();
		input.AppVersionDateTime = AppVersionDate;
		input.AppId = context.getPackageName();
		input.OSVersion = Build.VERSION.RELEASE;
		input.DeviceModel = getDeviceName();
		input.NetworkInfo = "";

		PropertyInfo pi = CreateProperty("getProviderInfoInput", input, GetProviderInfoInput.class);
		SoapObject soResult = CreateSoapRequest(BrahmaServerNamespace, BrahmaServerURL, "GetProviderInfo", GetProviderInfoResult.class.getSimpleName(),
				GetProviderInfoResult.class, false, true, false, pi);

		GetProviderInfoResult result = FillFromSoap(new GetProviderInfoResult(), soResult);
		if (result.ResultCode != 999) {
			return result.ResultDescription == null || result.ResultDescription.isEmpty() ? "Provider code not found." : result.ResultDescription;
		}

		session.setProviderCode(sProviderCode);
		session.setProviderName(result.ProviderName);
		session.setDriverNetServerURL(result.DriverNetWebServiceUrl);
		Server.URL = result.DriverNetWebServiceUrl;
		session.LoginDriverIdDefaultKeyboardType = result.LoginDriverIdDefaultKeyboardType;
		session.LoginPinDefaultKeyboardType = result.LoginPinDefaultKeyboardType;
		IsLocationServicesRequired = result.LocationServicesRequired;
		session.setLogConnectionFailures(result.LogConnectionFailures);
		session.setLogGpsActivity(result.LogGpsActivity);
		session.GoogleDirectionsApiKey = Text(result.GoogleDirectionsApiKey);
		session.GoogleDistanceMatrixApiKey = Text(result.GoogleDistanceMatrixApiKey);
		session.GoogleGeocodingApiKey = Text(result.GoogleGeocodingApiKey);
		session.GooglePlacesApiKey = Text(result.GooglePlacesApiKey);
		session.GpsIdleResetMinimumSeconds = result.GpsIdleResetMinimumSeconds;
		session.SubmitProviderSettingsToGW = result.SubmitProviderSettingsToGW;
		session.setNameSignAppDriverId(Text(result.NameSignAppDriverId));
		session.setLoginMethodOption(result.LoginMethodOption);
		session.LoginPinResetOption = result.LoginPinResetOption;
		session.LoginHelpOption = result.LoginHelpOption;
		session.LoginHelpUrl = Text(result.LoginHelpUrl);
		session.LoginDriverIdSaveOption = result.LoginDriverIdSaveOption;
		return "";
	}

	private static String Text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The Android id of the device, which the services know the device by.
	 */
	public static String GetDeviceID(Context context) {
		try {
			String sId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return sId == null ? "" : sId;
		} catch (Exception ex) {
			LogError(ex);
			return "";
		}
	}

	public static String GetAppVersion() {
		return BuildConfig.VERSION_NAME;
	}

	public static String getDeviceName() {
		String sManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String sModel = Build.MODEL == null ? "" : Build.MODEL;
		if (sModel.toLowerCase(Locale.US).startsWith(sManufacturer.toLowerCase(Locale.US))) {
			return sModel;
		}
		return sManufacturer + " " + sModel;
	}

	public static String getDeviceTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * Credentials of the driver of the session, as the DriverNet methods take them.
	 */
	public static DriverAuthInput buildDriverAuthInput(Context context) {
		return new DriverAuthInput(session.getLoginName(), session.getLoginPassword(), 4, GetDeviceID(context), session.sessionToken, session.getProviderCode());
	}

	//endregion

	//region Jobs, packets and standby jobs

	/**
	 * Loads a jobs list: 1 current, 2 completed, 3 archived, 4 future. Loading the current jobs
	 * also refreshes the packets, the standby jobs, the list order and the changed-jobs count.
	 * Returns null when the service refuses.
	 */
	public static ArrayList<JobSummary> GetJobs(int iJobType) throws Exception {
		// Once the current jobs are loaded, only their changes since that load are asked for.
		if (iJobType == 1 && session.Global_LastRefreshUTCTick != 0 && myCurrentJobs != null) {
			return GetJobListChanges();
		}
		String sMethodName;
		switch (iJobType) {
			case 2:
				sMethodName = Server.Methods.GetCompletedJobs;
				break;
			case 3:
				sMethodName = Server.Methods.GetArchivedJobs;
				break;
			case 4:
				sMethodName = Server.Methods.GetFutureJobs;
				break;
			default:
				sMethodName = Server.Methods.GetCurrentJobs;
		}
		SoapObject soResult = CallDriverNet(sMethodName);
		JobSummaryListResult result = FillFromSoap(new JobSummaryListResult(), soResult);
		if (result.ResultCode != 999) {
			return null;
		}
		ArrayList<JobSummary> jobs = result.jobSummaries == null ? new ArrayList<JobSummary>() : result.jobSummaries;
		if (iJobType == 1) {
			myPackets = result.PacketSummaries == null ? new ArrayList<PacketSummary>() : result.PacketSummaries;
			myStandbyJobs = result.StandbyJobSummaries == null ? new ArrayList<StandbyJobSummary>() : result.StandbyJobSummaries;
			myWorkSummaries = result.SortedWorkSummaries == null ? new ArrayList<WorkSummaryIdentifier>() : result.SortedWorkSummaries;
			KeepCurrentJobsCount(jobs, result.LastRefreshUTCTick);
		}
		return jobs;
	}

	/** The session's count of current jobs and of changed ones, and the tick the list was loaded at. */
	private static void KeepCurrentJobsCount(ArrayList<JobSummary> jobs, int iLastRefreshUTCTick) {
		session.iNoOfCurrentJobs = jobs.size();
		int iChanged = 0;
		for (JobSummary job : jobs) {
			if (job.ResHasChanged) {
				iChanged++;
			}
		}
		myJobsChanged = iChanged;
		session.Global_LastRefreshUTCTick = iLastRefreshUTCTick;
	}

	/**
	 * The current jobs brought up to date from the changes since the last load: a changed job
	 * replaces its old summary or joins the list, a deleted one leaves it; standby jobs and
	 * packets likewise. Returns null when the service refuses.
	 */
	private static ArrayList<JobSummary> GetJobListChanges() throws Exception {
		GetJobListChangesInput input = new GetJobListChangesInput();
		input.listType = 1;
		input.lastRefreshUTCTick = session.Global_LastRefreshUTCTick;
		StringBuilder sbRowIds = new StringBuilder();
		for (JobSummary job : myCurrentJobs) {
			sbRowIds.append(sbRowIds.length() == 0 ? "" : ",").append(job.SegmentRowId);
		}
		input.jobSegmentRowIds = sbRowIds.toString();
		for (PacketSummary packet : myPackets == null ? new ArrayList<PacketSummary>() : myPackets) {
			input.packetIds += (input.packetIds.isEmpty() ? "" : ",") + packet.packetId;
		}
		SoapObject soResult = CreateSoapRequest(Server.NAMESPACE, session.getDriverNetServerURL(), Server.Methods.GetJobListChanges,
				GetJobListChangesResult.class.getSimpleName(), GetJobListChangesResult.class, false, true, false,
				CreateProperty("getJobListChangesInput", input, GetJobListChangesInput.class));
		GetJobListChangesResult result = FillFromSoap(new GetJobListChangesResult(), soResult);
		if (result.ResultCode != 999) {
			return null;
		}
		List<String> deleted = java.util.Arrays.asList(result.jobSegmentRowIdsDeleted.split(","));
		ArrayList<JobSummary> jobs = new ArrayList<JobSummary>();
		for (JobSummary job : myCurrentJobs) {
			if (!deleted.contains(job.SegmentRowId)) {
				jobs.add(job);
			} else if (myWorkSummaries != null) {
				for (int i = myWorkSummaries.size() - 1; i >= 0; i--) {
					if (myWorkSummaries.get(i).workSummaryType == 0 && myWorkSummaries.get(i).workSummaryId.equals(job.ResNo)) {
						myWorkSummaries.remove(i);
					}
				}
			}
		}
		if (result.jobSummariesChanged != null) {
			for (JobSummary changed : result.jobSummariesChanged) {
				int iIndex = -1;
				for (int i = 0; i < jobs.size(); i++) {
					if (jobs.get(i).ResNo.equals(changed.ResNo)) {
						iIndex = i;
					}
				}
				if (iIndex >= 0) {
					jobs.set(iIndex, changed);
				} else {
					jobs.add(changed);
					if (myWorkSummaries != null) {
						WorkSummaryIdentifier work = new WorkSummaryIdentifier();
						work.workSummaryId = changed.ResNo;
						myWorkSummaries.add(work);
					}
				}
			}
		}
		if (result.StandbyJobSummaries != null) {
			myStandbyJobs = result.StandbyJobSummaries;
		}
		if (result.useChangedDeletedPackets && myPackets != null) {
			// a changed packet replaces its old summary, a deleted one leaves
			ArrayList<PacketSummary> changedPackets = result.packetSummariesChanged == null ? new ArrayList<PacketSummary>() : result.packetSummariesChanged;
			String sGone = "," + result.packetIdsDeleted + ",";
			for (PacketSummary packet : changedPackets) {
				sGone += packet.packetId + ",";
			}
			for (int i = myPackets.size() - 1; i >= 0; i--) {
				if (sGone.contains("," + myPackets.get(i).packetId + ",")) {
					myPackets.remove(i);
				}
			}
			myPackets.addAll(changedPackets);
		}
		if (myWorkSummaries != null && myPackets != null && myStandbyJobs != null) {
			// standby jobs and packets that joined or left their lists join or leave the list order
			List<String> work = new ArrayList<String>();
			for (PacketSummary packet : myPackets) {
				work.add("1 " + packet.packetId);
			}
			for (StandbyJobSummary standby : myStandbyJobs) {
				work.add("2 " + standby.standbyJobId);
			}
			for (int i = myWorkSummaries.size() - 1; i >= 0; i--) {
				WorkSummaryIdentifier summary = myWorkSummaries.get(i);
				if (summary.workSummaryType != 0 && !work.remove((summary.workSummaryType == 1 ? "1 " : "2 ") + summary.workSummaryId)) {
					myWorkSummaries.remove(i);
				}
			}
			for (String id : work) {
				WorkSummaryIdentifier summary = new WorkSummaryIdentifier();
				summary.workSummaryType = Integer.parseInt(id.substring(0, 1));
				summary.workSummaryId = id.substring(2);
				myWorkSummaries.add(summary);
			}
		}
		KeepCurrentJobsCount(jobs, result.lastRefreshUTCTick);
		return jobs;
	}

	/**
	 * Loads a job with its pricing; future jobs come from their own method.
	 */
	public static GetRidePricingDetailResult GetJobDetail(String sResNo, int iJobType, int iJobNo) throws Exception {
		String sMethodName = iJobType == 4 ? Server.Methods.GetFutureRidePricingDetail : Server.Methods.GetRidePricingDetail;
		SoapObject soResult = CallDriverNet(sMethodName, CreateProperty("jobResNo", sResNo, PropertyInfo.STRING_CLASS),
				CreateProperty("jobNo", iJobNo, PropertyInfo.INTEGER_CLASS));
		return ParseRidePricingDetailResult(soResult);
	}

	private static GetRidePricingDetailResult ParseRidePricingDetailResult(SoapObject soResult) {
		GetRidePricingDetailResult result = new GetRidePricingDetailResult();
		result.ResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
		result.ResultDescription = GetText(soResult, "ResultDescription");
		Object soJob = FindProperty(soResult, "JobDetail");
		if (soJob instanceof SoapObject) {
			result.JobDetail = ParseJobDetail((SoapObject) soJob);
		}
		Object soPricing = FindProperty(soResult, "RidePricingDetail");
		if (soPricing instanceof SoapObject) {
			result.ridePricingDetail = ParsePricing((SoapObject) soPricing);
		}
		return result;
	}

	public static Job ParseJobDetail(SoapObject soJob) {
		return FillFromSoap(new Job(), soJob);
	}

	public static RidePricingDetail ParsePricing(SoapObject soPricing) {
		return FillFromSoap(new RidePricingDetail(), soPricing);
	}

	public static GetPacketDetailResult GetPacketDetail(String sPacketId, int iJobType) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.GetPacketDetail, CreateProperty("packetId", sPacketId, PropertyInfo.STRING_CLASS));
		GetPacketDetailResult result = new GetPacketDetailResult();
		result.ResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
		result.ResultDescription = GetText(soResult, "ResultDescription");
		Object soPacket = FindProperty(soResult, "packetDetail");
		if (soPacket instanceof SoapObject) {
			result.packetDetail = ParsePacketDetail((SoapObject) soPacket);
		}
		return result;
	}

	public static PacketDetail ParsePacketDetail(SoapObject soPacket) {
		return FillFromSoap(new PacketDetail(), soPacket);
	}

	public static GetStandbyJobDetailResult GetStandbyJobDetail(String sStandbyJobId, int iJobType) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.GetStandbyJobDetail, CreateProperty("standbyJobId", sStandbyJobId, PropertyInfo.STRING_CLASS));
		GetStandbyJobDetailResult result = new GetStandbyJobDetailResult();
		result.ResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
		result.ResultDescription = GetText(soResult, "ResultDescription");
		Object soStandbyJob = FindProperty(soResult, "packetDetail");
		if (soStandbyJob instanceof SoapObject) {
			result.standbyJobDetail = ParseStandbyJobDetail((SoapObject) soStandbyJob);
		}
		return result;
	}

	public static StandbyJobDetail ParseStandbyJobDetail(SoapObject soStandbyJob) {
		return FillFromSoap(new StandbyJobDetail(), soStandbyJob);
	}

	//endregion

	//region Offers

	/**
	 * Opens the job offer screen for an offer found while polling. The caller has put the offer's
	 * number, dispatch time and remaining seconds on the session.
	 */
	public static void ShowNewJobOffer(Activity activity, String sResNo, long iSecondsFromNewJobOffer, Date newJobDispatchDateTimeActualGMT, long iProviderDeviceTimeDifference, boolean blFromBackground) {
		try {
			Context context = activity != null ? activity : session;
			Intent intent = new Intent(context, NewJobOfferActivity.class);
			if (activity == null || blFromBackground) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			if (blFromBackground && !isAppInForeground) {
				ShowNotification(context, "New job offer " + sResNo);
			}
			WakeupDevice();
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * Shows an offer whose detail was loaded first (provider setting JobOfferDataSource 1). The
	 * offer is answered on the job offer screen, which reloads the job on accepting, so the offer is
	 * shown whatever the detail reply held.
	 */
	public static void ShowNewDetailedJobOffer(Activity activity, SoapObject soJobOfferDetail, String sResNo, long iSecondsFromNewJobOffer, Date newJobDispatchDateTimeActualGMT, long iProviderDeviceTimeDifference, boolean blFromBackground) {
		ShowNewJobOffer(activity, sResNo, iSecondsFromNewJobOffer, newJobDispatchDateTimeActualGMT, iProviderDeviceTimeDifference, blFromBackground);
	}

	public static GetRidePricingDetailResult AcceptNewJobOffer(String sResNo) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.AcceptJobOfferAndGetRidePricingDetail, CreateProperty("jobResNo", sResNo, PropertyInfo.STRING_CLASS));
		return ParseRidePricingDetailResult(soResult);
	}

	public static AcceptPacketOfferResult AcceptNewPacketOffer(String sPacketId) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.AcceptPacketOffer, CreateProperty("packetId", sPacketId, PropertyInfo.STRING_CLASS));
		return FillFromSoap(new AcceptPacketOfferResult(), soResult);
	}

	public static RejectPacketOfferResult RejectNewPacketOffer(String sPacketId) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.RejectPacketOffer, CreateProperty("packetId", sPacketId, PropertyInfo.STRING_CLASS));
		return FillFromSoap(new RejectPacketOfferResult(), soResult);
	}

	/**
	 * Opens the packet screen on a packet offer; the packet is already on the session.
	 */
	public static void ShowPacketOfferDetails(Activity activity, PacketDetail packetDetail) {
		try {
			if (session.SelectedPacketDetail == null) {
				session.SelectedPacketDetail = new GetPacketDetailResult();
			}
			session.SelectedPacketDetail.packetDetail = packetDetail;
			session.NewPacketOfferId = packetDetail.packetId;
			Context context = activity != null ? activity : session;
			Intent intent = new Intent(context, PacketDetailActivity.class);
			intent.putExtra("JobType", 1);
			intent.putExtra("isNewPacketOffer", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (!isAppInForeground) {
				ShowPacketNotification(context);
			}
			WakeupDevice();
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowStandbyJobOfferDetails(Activity activity, StandbyJobDetail standbyJobDetail) {
		try {
			session.NewStandByJobId = standbyJobDetail.standbyJobId;
			Context context = activity != null ? activity : session;
			Intent intent = new Intent(context, StandbyJobDetailActivity.class);
			intent.putExtra("JobType", 1);
			intent.putExtra("standbyJobOfferDetails", standbyJobDetail);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (!isAppInForeground) {
				ShowStandbyJobNotification(context);
			}
			WakeupDevice();
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	//endregion

	//region Lists loaded at login

	/**
	 * The driver's messages, or null when they could not be loaded. A message is read when its id
	 * is kept in ReadMessageIds on the device; the unread ones give the session's unread count.
	 */
	public static ArrayList<DriverMessage> GetMessages() {
		try {
			SoapObject soResult = CallDriverNet(Server.Methods.GetDriverMessagesAll);
			if (Integer.parseInt(soResult.getProperty("ResultCode").toString()) != 999) {
				return null;
			}
			ArrayList<DriverMessage> messages = ParseList(soResult, "DriverMessages", DriverMessage.class);
			String sReadMessages = GetFromDevice("ReadMessageIds");
			int iUnread = 0;
			for (DriverMessage message : messages) {
				message.isRead = sReadMessages.contains(";" + message.MessageId + ";");
				iUnread += message.isRead ? 0 : 1;
			}
			session.iUnreadMessages = iUnread;
			return messages;
		} catch (Exception ex) {
			SendError(ex);
			return null;
		}
	}

	public static void GetCannedMessageCodes() throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.GetCannedMessageCodes);
		CheckResult(soResult);
		CannedMsgs = ParseList(soResult, "CannedMessageCodes", CannedMessageCode.class);
	}

	public static void getBookInStatusCodes(Context context) throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.GetBookInStatusCodes);
		CheckResult(soResult);
		BookedInStatusCodes = ParseList(soResult, "BookInStatusCodes", BookInStatus.class);
	}

	public static void GetNameSignCompaniesList() throws Exception {
		SoapObject soResult = CallDriverNet(Server.Methods.GetNameSignCompaniesList);
		CheckResult(soResult);
		nameSignCompany = ParseList(soResult, "NameSignCompanies", NameSignCompany.class);
	}

	/**
	 * Dispatch statuses used until the provider's own are loaded.
	 */
	public static void InitializeDispatchSettingsToDefault() {
		ArrayList<DispatchStatusConfig> codes = new ArrayList<DispatchStatusConfig>();
		codes.add(new DispatchStatusConfig(100, "Assigned", "Job Assigned", false, 110, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(109, "Timed Out", "Job Offer Timed Out", false, 0, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(110, "Accepted", "Job Accepted", false, 115, 112, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(112, "ETA", "ETA Submitted", false, 115, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(115, "En Route", "En Route", false, 120, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(120, "On Location", "On Location", false, 130, 200, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(130, "POB", "Passenger On Board", true, 180, 140, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(140, "Stop", "At Stop", true, 150, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(150, "Stop Done", "Stop Completed", true, 180, 140, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(180, "Ride Over", "Ride Over", true, 0, 0, 0, 0, 0, false));
		codes.add(new DispatchStatusConfig(200, "Circling", "Circling", false, 130, 0, 0, 0, 0, false));
		DispatchCodes = codes;
	}

	/**
	 * Replaces the dispatch statuses with the provider's own; sets customDispatchStatusLoaded when
	 * they arrived.
	 */
	public static void LoadCustomerDispatchStatus() {
		try {
			SoapObject soResult = CallDriverNet(Server.Methods.GetDispatchStatusConfigsList);
			CheckResult(soResult);
			ArrayList<DispatchStatusConfig> configs = ParseList(soResult, "DispatchStatusConfigs", DispatchStatusConfig.class);
			if (configs.size() > 0) {
				DispatchCodes = configs;
				session.customDispatchStatusLoaded = true;
			}
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * The configuration of a dispatch status, or null when there is none.
	 */
	public static DispatchStatusConfig GetDispatchSetting(int iDispatchStatus) {
		for (DispatchStatusConfig config : new ArrayList<DispatchStatusConfig>(DispatchCodes)) {
			if (config.dispatchStatus == iDispatchStatus) {
				return config;
			}
		}
		return null;
	}

	public interface ListenerAsync {
		void onComplete();
	}

	/**
	 * Loads the provider's dispatch statuses in the background, then tells the listener on the
	 * screen's thread.
	 */
	public static class AsyncProcessLoadCustomerDispatchStatus extends AsyncTask<String, Void, Void> {
		private final Activity activity;
		private final ListenerAsync listener;

		public AsyncProcessLoadCustomerDispatchStatus() {
			this(null, null);
		}

		public AsyncProcessLoadCustomerDispatchStatus(Activity activity, ListenerAsync listener) {
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(String... params) {
			LoadCustomerDispatchStatus();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (listener != null && (activity == null || !activity.isFinishing())) {
					listener.onComplete();
				}
			} catch (Exception ex) {
				SendError(ex);
			}
		}
	}

	public static void loadCustomerDispatchStatusAsyncExecutor(Executor executor, Activity activity, ListenerAsync listener) {
		new AsyncProcessLoadCustomerDispatchStatus(activity, listener).executeOnExecutor(executor);
	}

	/**
	 * Loads the airports and airlines and sorts the airports by city and by distance from the
	 * driver.
	 */
	public static void ProcessAirportData() throws Exception {
		SoapObject soAirports = CallDriverNet(Server.Methods.GetAirportsList);
		CheckResult(soAirports);
		ArrayList<Airport> airports = ParseList(soAirports, "Airports", Airport.class);
		SoapObject soAirlines = CallDriverNet(Server.Methods.GetAirlinesList);
		CheckResult(soAirlines);
		session.Airlines = ParseList(soAirlines, "Airlines", Airline.class);

		Location current = session.getCurrentLocation();
		for (Airport airport : airports) {
			if (current != null && airport.coordinate != null) {
				float[] results = new float[1];
				Location.distanceBetween(current.getLatitude(), current.getLongitude(), airport.coordinate.Latitude, airport.coordinate.Longitude, results);
				airport.dDistance = results[0];
			}
		}
		ArrayList<Airport> byDistance = new ArrayList<Airport>(airports);
		Collections.sort(byDistance, new Comparator<Airport>() {
			@Override
			public int compare(Airport a, Airport b) {
				return Double.compare(a.dDistance, b.dDistance);
			}
		});
		ArrayList<Airport> byCity = new ArrayList<Airport>(airports);
		Collections.sort(byCity, new Comparator<Airport>() {
			@Override
			public int compare(Airport a, Airport b) {
				return Text(a.city).compareToIgnoreCase(Text(b.city));
			}
		});
		session.SortedAirportsByDistance = byDistance;
		session.SortedAirportsByCity = byCity;
		session.Airports = airports;
	}

	//endregion

	//region Zones

	/**
	 * One row of the zones lists, under the keys the zone screens read.
	 */
	public static HashMap<String, Object> CreateZone(String sZoneName, String sZoneCode, int iRides, int iVehicles, int iAsaps, boolean blIsBookedIn,
													 int iSecondsSinceBookIn, int iPosition, boolean blListFrozen, ZoneBookInState zoneBookInState, String sAllowedBookInStatusList,
													 String sBookInStatusCode, String sZoneUniqueId, int iNumberOfPriority, boolean blValidateGpsForManualBookIn, boolean blDisableAutoBookIn,
													 int iBookListType, String sAdjacentZonesForManualBookIn, int iDisplayFormat) {
		HashMap<String, Object> zone = new HashMap<String, Object>();
		zone.put("ZoneName", sZoneName);
		zone.put("ZoneCode", sZoneCode);
		zone.put("Rides", iRides);
		zone.put("Vehicles", iVehicles);
		zone.put("ASAPs", iAsaps);
		zone.put("IsBookedIn", blIsBookedIn);
		zone.put("SecondsSinceBookIn", iSecondsSinceBookIn);
		zone.put("Position", iPosition);
		zone.put("ListFrozen", blListFrozen);
		zone.put("zoneBookInState", zoneBookInState);
		zone.put("allowedBookInStatusList", sAllowedBookInStatusList);
		zone.put("bookInStatusCode", sBookInStatusCode);
		zone.put("zoneUniqueId", sZoneUniqueId);
		zone.put("NumberOfPriority", iNumberOfPriority);
		zone.put("ValidateGpsForManualBookIn", blValidateGpsForManualBookIn);
		zone.put("DisableAutoBookIn", blDisableAutoBookIn);
		zone.put("BookListType", iBookListType);
		zone.put("AdjacentZonesForManualBookIn", sAdjacentZonesForManualBookIn);
		zone.put("DisplayFormat", iDisplayFormat);
		return zone;
	}

	/**
	 * The driver's book-in state in a zone of the zone broadcast, or null when the zone has none
	 * or a required field does not parse.
	 */
	public static ZoneBookInState parseZoneBookInStateDetails(SoapObject soZone) {
		try {
			if (!soZone.hasProperty("zoneBookInState") || !(soZone.getProperty("zoneBookInState") instanceof SoapObject)) {
				return null;
			}
			SoapObject soBookInState = (SoapObject) soZone.getProperty("zoneBookInState");
			ZoneBookInState zoneBookInState = new ZoneBookInState();
			zoneBookInState.bookInStatusCode = soBookInState.getProperty("bookInStatusCode").toString().replace(Server.AnyType, "");
			zoneBookInState.currentListPosition = Integer.parseInt(soBookInState.getProperty("currentListPosition").toString());
			try {
				zoneBookInState.positionResponseTime = StringDateToDate(soBookInState.getProperty("positionResponseTime").toString());
			} catch (Exception ex) {
				zoneBookInState.positionResponseTime = null;
			}
			zoneBookInState.secondsSinceBookInToList = Integer.parseInt(soBookInState.getProperty("secondsSinceBookInToList").toString());
			if (soBookInState.hasProperty("goingHomeZoneCode")) {
				zoneBookInState.goingHomeZoneCode = soBookInState.getProperty("goingHomeZoneCode").toString().replace(Server.AnyType, "");
			}
			if (soBookInState.hasProperty("goingHomeZoneUniqueId")) {
				zoneBookInState.goingHomeZoneUniqueId = soBookInState.getProperty("goingHomeZoneUniqueId").toString().replace(Server.AnyType, "");
			}
			return zoneBookInState;
		} catch (Exception ex) {
			LogError(ex);
			return null;
		}
	}

	/**
	 * The name of a zone of the zones list, or the code itself when the list does not hold it.
	 */
	public static String GetZoneName(String sZoneCode) {
		try {
			if (session.ZonesData != null) {
				for (HashMap<String, Object> zone : session.ZonesData) {
					if (sZoneCode != null && sZoneCode.equals(zone.get("ZoneCode"))) {
						return String.valueOf(zone.get("ZoneName"));
					}
				}
			}
		} catch (Exception ex) {
			LogError(ex);
		}
		return sZoneCode;
	}

	/**
	 * Tells the service which waypoint regions the driver is in now and was in before.
	 */
	public static void submitReportCurrentWaypointInput(Activity activity, ReportCurrentWaypointInput input) {
		try {
			PropertyInfo pi = CreateProperty("reportCurrentWaypointInput", input, ReportCurrentWaypointInput.class);
			SoapObject soResult = CreateSoapRequest(Server.NAMESPACE, session.getDriverNetServerURL(), Server.Methods.ReportCurrentWaypoint, "ReportCurrentWaypointResult", null, true, true, false, pi);
			CheckResult(soResult);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	//endregion

	//region Messages

	/**
	 * Ends the sending of a canned message: closes the send dialog and tells the driver how it went.
	 */
	public static void sendMessageFinished(Activity activity, SoapObject result, String sResultCode, Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if ("999".equals(sResultCode)) {
				ShowToastShort(activity, "Message sent.");
			} else {
				String sError = result == null ? "" : GetText(result, "ResultDescription");
				ShowMessage(activity, "Message not sent", sError.isEmpty() ? "The message could not be sent. Please try again." : sError);
			}
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	//endregion

	//region Sign-off

	/**
	 * Signs the driver off the service, then ends the session and returns to the provider code
	 * screen, or closes the app where the provider or the build asks for that.
	 */
	public static class AsyncProcessSignOff extends AsyncTask<Integer, Long, Void> {

		@Override
		protected void onPreExecute() {
			LogTaskName(this);
			blIsAppSignOff = true;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 20000);
			try {
				CreateSoapRequest(Server.NAMESPACE, session.getDriverNetServerURL(), Server.Methods.SignoffDriver, "", null,
						false, false, false, session.getDriverAuthInputPropertyInfo());
			} catch (Exception ex) {
				SendError(ex);
			}
			timer.cancel();
			return null;
		}

		@Override
		protected void onCancelled() {
			EndSession();
		}

		@Override
		protected void onPostExecute(Void result) {
			EndSession();
		}

		private void EndSession() {
			try {
				Activity activity = _CurrentActivity;
				boolean blKillApp = session.providerSettings != null && session.providerSettings.killAppOnLogout;
				boolean blInactivity = session.isGettingAutoLoggedOut;
				SaveToDevice("DriverPin", "");
				session.loginName = "";
				session.loginPassword = "";
				RemoveSession(session);
				SaveToDevice("AppStarted", String.valueOf(false));
				ServiceAutoBookin.Stop();
				try {
					ServiceAutoBookin.getInstance().onDestroy();
				} catch (Exception ex) {
					SendError(ex);
				}
				ClearSession(true);

				if (session.getResources().getBoolean(R.bool.IS_ETG) || session.getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT) || blKillApp) {
					if (activity != null) {
						activity.finishAffinity();
					}
					Exit();
				} else {
					Context context = activity != null ? activity : session;
					Intent intent = new Intent(context, ProviderCodeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					if (blInactivity) {
						// handed on by ProviderCodeActivity to the sign-in screen, which shows it
						intent.putExtra("InactivityLogout", "You were signed out after a period of inactivity.");
					}
					context.startActivity(intent);
					if (activity != null) {
						activity.finish();
					}
				}
			} catch (Exception ex) {
				SendError(ex);
			}
		}
	}

	//endregion

	//region Dialogs and toasts

	public static void ShowMessage(Context context, String sTitle, String sMessage) {
		try {
			if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
				return;
			}
			final Dialog dialog = createDialog(context, R.layout.customdialogview);
			((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText(sTitle);
			((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(sMessage);
			android.widget.Button btnOk = (android.widget.Button) dialog.findViewById(R.id.button_dialog_yes);
			btnOk.setText(context.getString(R.string.text_button_ok));
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.button_dialog_no).setVisibility(View.GONE);
			dialog.getWindow().setLayout(GetScreenWidthSmallPopupConfirm(context), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowMessageNoTitle(Context context, String sMessage) {
		try {
			ShowMessage(context, "", sMessage);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowToastLong(Context context, String sMessage) {
		try {
			Toast.makeText(context, sMessage, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	public static void ShowToastShort(Context context, String sMessage) {
		try {
			Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	public static MyCustomProgressBar showProgressDialog(Context context, String sMessage) {
		MyCustomProgressBar dialog = new MyCustomProgressBar(context, sMessage);
		dialog.show();
		return dialog;
	}

	/**
	 * A dialog without title that shows the layout on the app's dialog theme.
	 */
	public static Dialog createDialog(Context context, int iLayout) {
		Dialog dialog = new Dialog(context, R.style.MyThemeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iLayout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog createFullScreenDialog(Context context, int iLayout) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iLayout);
		dialog.setCancelable(false);
		return dialog;
	}

	public static AlertDialog.Builder createAlertDialog(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static AlertDialog.Builder createAlertDialogTransparent(Context context) {
		return new AlertDialog.Builder(context, R.style.MyThemeDialog);
	}

	//endregion

	//region Notifications, sounds and vibration

	private static void Notify(Context context, String sText, Class<?> screen) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NotificationChannelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
		}
		Intent intent = new Intent(context, screen);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelId)
				.setSmallIcon(R.drawable.icoapplogo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(sText)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(NotificationId, builder.build());
	}

	/**
	 * Notifies a job offer while the app is in the background; the notification opens the job
	 * offer screen.
	 */
	public static void ShowNotification(Context context, String sText) {
		try {
			Notify(context, sText == null ? "New job offer" : sText, NewJobOfferActivity.class);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowPacketNotification(Context context) {
		try {
			Notify(context, "New packet offer", PacketDetailActivity.class);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowStandbyJobNotification(Context context) {
		try {
			Notify(context, "New standby job offer", StandbyJobDetailActivity.class);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void ShowAutoLogoutNotification(Context context) {
		try {
			Notify(context, "You will be logged out soon due to inactivity.", PopupAutoLogoutWarningActivity.class);
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	public static void RemoveNotification(Context context) {
		try {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationId);
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Turns the screen on for an offer that arrives while the device sleeps.
	 */
	public static void WakeupDevice() {
		try {
			PowerManager powerManager = (PowerManager) session.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "General:offer");
			wakeLock.acquire(10000);
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Keeps the screen of the activity on unless the provider lets the device sleep.
	 */
	public static void KeepScreenOn(Activity activity) {
		try {
			if (activity == null) {
				return;
			}
			if (DeviceSleepOption == 0) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	public static void Vibrate(Context context) {
		try {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	public static Ringtone getRingtone(Context context, Uri uri) {
		return RingtoneManager.getRingtone(context, uri);
	}

	/**
	 * Plays the sound chosen in the settings under the key, or the device's notification sound
	 * when none was chosen; nothing while the driver has turned the app's sounds off.
	 */
	public static void PlaySound(String sSettingKey) {
		try {
			if (Boolean.parseBoolean(GetSoundSettingsFromDevice("Settings"))) {
				return;
			}
			String sUri = GetFromDevice(sSettingKey);
			Uri uri = sUri.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sUri);
			Ringtone ringtone = getRingtone(session, uri);
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	public static void PlayNoGpsSound() {
		PlaySound(IsLocationServicesRequired ? "SettingsGPSUnavailableRequired" : "SettingsGPSUnavailableNotRequired");
	}

	/**
	 * Chooses the default sound for each sound setting the driver has not set yet.
	 */
	public static void setSound(Context context) {
		String sDefault = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
		String[] keys = new String[]{"SettingsNewMessagesNormal", "SettingsNewJobOffer", "SettingsNewJobOfferCountdown", "SettingsUnReadMessagesNormal",
				"SettingsNewMessagesPersonal", "SettingsNewMessagesFleetManual", "SettingsNewMessagesFleetAutomated", "SettingsUnReadMessagesPersonal",
				"SettingsUnReadMessagesFleetManual", "SettingsUnReadMessagesFleetAutomated", "SettingsGPSUnavailableNotRequired", "SettingsGPSUnavailableRequired",
				"SettingsConnectionError", "SettingsRidesChanged", "SettingsWaypointEntered", "SettingsAutoBookZoneChanged"};
		for (String sKey : keys) {
			if (GetFromDevice(sKey).isEmpty()) {
				SaveToDevice(sKey, sDefault);
			}
		}
	}

	//endregion

	//region Layout, screen and keyboard

	public static int GetScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Width of a small confirmation popup: most of a phone's width, half of a tablet's.
	 */
	public static int GetScreenWidthSmallPopupConfirm(Context context) {
		int iWidth = GetScreenWidth(context);
		return isTablet(context) ? iWidth / 2 : (iWidth * 9) / 10;
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
				>= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTabletAndLandscape(Context context) {
		return isTablet(context) && context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isOldAndroid() {
		return SDK < Build.VERSION_CODES.JELLY_BEAN;
	}

	public static void HideKeyboard() {
		if (_CurrentActivity != null) {
			HideKeyboard(_CurrentActivity, _CurrentActivity);
		}
	}

	public static void HideKeyboard(Context context, Activity activity) {
		try {
			View view = activity.getCurrentFocus();
			if (view == null) {
				view = activity.getWindow().getDecorView();
			}
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception ex) {
			LogError(ex);
		}
	}

	/**
	 * Makes a touch anywhere outside a text field hide the keyboard, through the whole view tree.
	 */
	public static void setupUI(View view, final Activity activity) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					HideKeyboard(activity, activity);
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setupUI(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}

	/**
	 * Forgets the activity as the current one when it is the one that goes away.
	 */
	public static void clearReferences(Activity activity) {
		if (_CurrentActivity != null && _CurrentActivity.equals(activity)) {
			_CurrentActivity = null;
		}
	}

	public static void setHeaderCenter(TextView txvHeader, String sText) {
		txvHeader.setText(sText);
		txvHeader.setGravity(Gravity.CENTER);
	}

	public static void setTabStyle(Context context, TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tab = tabHost.getTabWidget().getChildAt(i);
			TextView txvTitle = (TextView) tab.findViewById(android.R.id.title);
			if (txvTitle != null) {
				txvTitle.setTextColor(i == tabHost.getCurrentTab() ? Color.WHITE : Color.LTGRAY);
				txvTitle.setAllCaps(false);
			}
		}
	}

	/**
	 * Sizes a list inside a scrolling screen to show all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int iWidthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : GetScreenWidth(listView.getContext()), View.MeasureSpec.AT_MOST);
		int iHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(iWidthSpec, View.MeasureSpec.UNSPECIFIED);
			iHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = iHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static void setPacketSegmentsListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView);
	}

	private static void SetWindowSize(Window window, int iWidth, int iHeight, int iGravity, int iX, int iY) {
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = iWidth;
		params.height = iHeight;
		params.gravity = iGravity;
		params.x = iX;
		params.y = iY;
		window.setAttributes(params);
	}

	public static void setDialogListLayout(Context context, Window window) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		SetWindowSize(window, (metrics.widthPixels * 9) / 10, (metrics.heightPixels * 8) / 10, Gravity.CENTER, 0, 0);
	}

	public static void setDialogPopupLayout(Context context, Window window) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		SetWindowSize(window, isTablet(context) ? (metrics.widthPixels * 6) / 10 : (metrics.widthPixels * 9) / 10, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0);
	}

	public static void setDialogPopupFullScreenLayout(Context context, Window window) {
		SetWindowSize(window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0);
	}

	/**
	 * Places a list popup under the view that opened it.
	 */
	public static void setDialogListLayoutPopupLocation(Context context, Dialog dialog, View anchor) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		setDialogListLayoutPopupLocationWithWidth(context, dialog, metrics.widthPixels / 2, WindowManager.LayoutParams.WRAP_CONTENT, anchor);
	}

	public static void setDialogListLayoutPopupLocationWithWidth(Context context, Dialog dialog, int iWidth, int iHeight, View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		SetWindowSize(dialog.getWindow(), iWidth, iHeight, Gravity.TOP | Gravity.START, location[0], location[1] + anchor.getHeight());
	}

	/**
	 * Places a popup screen with its top right corner at the given point.
	 */
	public static void setPopupListLayoutPopupLocationFlightInfo(Context context, Window window, int iTop, int iRight) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		SetWindowSize(window, metrics.widthPixels / 2, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END, Math.max(0, metrics.widthPixels - iRight), iTop);
	}

	public static void setPopupListLayoutPopupLocationJobDetails(Context context, Window window, int iTop, int iRight) {
		setPopupListLayoutPopupLocationFlightInfo(context, window, iTop, iRight);
	}

	public static void showNextView(Context context, View currentView, View nextView) {
		currentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
		showNextViewNoAnimation(context, currentView, nextView);
		nextView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
	}

	public static void showNextViewNoAnimation(Context context, View currentView, View nextView) {
		currentView.setVisibility(View.GONE);
		nextView.setVisibility(View.VISIBLE);
	}

	public static void showPreviousView(Context context, View previousView, View currentView) {
		currentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
		currentView.setVisibility(View.GONE);
		previousView.setVisibility(View.VISIBLE);
		previousView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
	}

	/**
	 * Background for a job's status mark, by reservation status.
	 */
	public static Drawable GetColor(Context context, int iResStatus) {
		switch (iResStatus) {
			case 20:
				return new ColorDrawable(Color.rgb(0, 153, 0));
			case 30:
				return new ColorDrawable(Color.rgb(0, 102, 204));
			case 40:
				return new ColorDrawable(Color.GRAY);
			case 50:
			case 60:
				return new ColorDrawable(Color.RED);
			default:
				return new ColorDrawable(Color.rgb(255, 153, 0));
		}
	}

	/**
	 * A map marker of the drawable with the text written in its middle.
	 */
	public static BitmapDescriptor getTextMarker(Context context, String sText, int iDrawable) {
		Bitmap background = android.graphics.BitmapFactory.decodeResource(context.getResources(), iDrawable);
		Bitmap bitmap = background == null ? Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888) : background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(bitmap.getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(sText, bitmap.getWidth() / 2f, (bitmap.getHeight() / 2f) - ((paint.descent() + paint.ascent()) / 2f), paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	//endregion

	//region Text, dates and numbers

	public static String GetNewLineCharacter() {
		return "\n";
	}

	/**
	 * Text ready to show: no empty-element marks, single spaces, no leading or trailing blanks.
	 */
	public static String FormatString(String sText) {
		if (sText == null) {
			return "";
		}
		return sText.replace(Server.AnyType, "").replaceAll("\\bnull\\b", "").replaceAll("[ \\t]+", " ").trim();
	}

	public static boolean CheckEmail(String sEmail) {
		return sEmail != null && Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(sEmail.trim()).matches();
	}

	/**
	 * Two decimals, with a dot whatever the device's language.
	 */
	public static String round(double dValue) {
		return String.format(Locale.US, "%.2f", dValue);
	}

	public static String GetCurrencySymbol() {
		try {
			if (session.SelectedJobDetail != null && session.SelectedJobDetail.JobDetail != null
					&& session.SelectedJobDetail.JobDetail.CurrencySymbol != null && !session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty()) {
				return session.SelectedJobDetail.JobDetail.CurrencySymbol;
			}
			return Currency.getInstance(Locale.getDefault()).getSymbol();
		} catch (Exception ex) {
			LogError(ex);
			return "$";
		}
	}

	/**
	 * The current UTC time, written as a local time, like the GMT times the services send.
	 */
	public static Date GetUTCdatetimeAsDate() {
		Date now = new Date();
		return new Date(now.getTime() - TimeZone.getDefault().getOffset(now.getTime()));
	}

	/**
	 * Reads a date-time of a reply, with or without fractions of a second and zone; a time
	 * without zone is read as local time. Null when the text is not a date.
	 */
	public static Date parseDate(String sDate) {
		if (sDate == null) {
			return null;
		}
		String sValue = sDate.replace(Server.AnyType, "").trim();
		if (sValue.isEmpty()) {
			return null;
		}
		String[] patterns = new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
		// Fractions of more than three digits are cut to milliseconds.
		sValue = sValue.replaceAll("(\\.\\d{3})\\d+", "$1");
		for (String sPattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(sPattern, Locale.US);
				format.setLenient(false);
				java.text.ParsePosition position = new java.text.ParsePosition(0);
				Date date = format.parse(sValue, position);
				if (date != null && position.getIndex() == sValue.length()) {
					return date;
				}
			} catch (Exception ex) {
				LogError(ex);
			}
		}
		return null;
	}

	public static Date StringDateToDate(String sDate) throws Exception {
		Date date = parseDate(sDate);
		if (date == null) {
			throw new java.text.ParseException("Not a date: " + sDate, 0);
		}
		return date;
	}

	/**
	 * A date-time of a reply in the form of fullDateFormatMilitary.
	 */
	public static String getDate(String sDate) {
		Date date = parseDate(sDate);
		return date == null ? "" : fullDateFormatMilitary().format(date);
	}

	/**
	 * Time of day in the provider's time format: 0 with AM/PM, otherwise 24 hours.
	 */
	public static String formatTime(Date date) {
		if (date == null) {
			return "";
		}
		boolean blMilitary = session != null && session.providerSettings != null && session.providerSettings.GeneralTimeFormatOption != 0;
		return (blMilitary ? timeFormatMilitary() : new SimpleDateFormat("h:mm a", Locale.US)).format(date);
	}

	/**
	 * How long ago, from milliseconds: "45 seconds ago", "1 minute ago", "3 hours 5 minutes ago",
	 * "2 days ago".
	 */
	public static String secondsToString(long lMilliseconds) {
		long lSeconds = Math.max(0, lMilliseconds / 1000);
		if (lSeconds < 60) {
			return Count(lSeconds, "second") + " ago";
		}
		long lMinutes = lSeconds / 60;
		if (lMinutes < 60) {
			return Count(lMinutes, "minute") + " ago";
		}
		long lHours = lMinutes / 60;
		if (lHours < 24) {
			return Count(lHours, "hour") + (lMinutes % 60 == 0 ? "" : " " + Count(lMinutes % 60, "minute")) + " ago";
		}
		return Count(lHours / 24, "day") + " ago";
	}

	private static String Count(long lCount, String sUnit) {
		return lCount + " " + sUnit + (lCount == 1 ? "" : "s");
	}

	public static DateFormat dayFormat() {
		return new SimpleDateFormat("EEE MM/dd", Locale.US);
	}

	public static DateFormat shortDayFormat() {
		return new SimpleDateFormat("MM/dd", Locale.US);
	}

	public static DateFormat longDayFormat() {
		return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
	}

	public static DateFormat timeFormatMilitary() {
		return new SimpleDateFormat("HH:mm", Locale.US);
	}

	/**
	 * The services' own date-time form.
	 */
	public static DateFormat dateFormatMilitary() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	}

	public static DateFormat fullDateFormatMilitary() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	public static DateFormat dateFormatCivilian() {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
	}

	/**
	 * One line address of a packet or standby job stop.
	 */
	public static String getLocationString(JobLocation location) {
		if (location == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (location.LandmarkName != null && !location.LandmarkName.replace(Server.AnyType, "").isEmpty()) {
			sb.append(location.LandmarkName).append(", ");
		}
		sb.append(Text(location.StreetNo)).append(" ").append(Text(location.StreetName));
		if (location.City != null && !location.City.isEmpty()) {
			sb.append(", ").append(location.City);
		}
		if (location.State != null && !location.State.isEmpty()) {
			sb.append(", ").append(location.State);
		}
		return FormatString(sb.toString());
	}

	//endregion

	//region Location, permissions and other apps

	public static boolean IsLocationServicesEnabled(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			LogError(ex);
			return false;
		}
	}

	public interface LocationCallBack {
		void onLocationTriggered();
	}

	/**
	 * Tells the callback when the device's location settings change.
	 */
	public static class GpsReceiver extends BroadcastReceiver {
		private final LocationCallBack callBack;

		public GpsReceiver(LocationCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			isHandlingLocationTriggered = true;
			callBack.onLocationTriggered();
		}
	}

	public static void checkForLocationPermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			isLocationPermissionGranted = true;
		} else {
			isLocationPermissionGranted = false;
			ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
		}
	}

	public static void checkForRecordAudioPermissionForCardReader(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
		}
	}

	/**
	 * Coordinate of an address through the device's geocoder, or null when it finds none.
	 */
	public static GeoCoordinate getLatLongFromAddress(Context context, String sAddress) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(sAddress, 1);
			if (addresses != null && addresses.size() > 0) {
				return new GeoCoordinate(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
			}
		} catch (Exception ex) {
			SendError(ex);
		}
		return null;
	}

	public static boolean isAppInstalled(String sPackageName) {
		try {
			session.getPackageManager().getPackageInfo(sPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}

	public static void openWebSiteInBrowser(Context context, String sUrl) {
		try {
			if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://")) {
				sUrl = "http://" + sUrl;
			}
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
		} catch (Exception ex) {
			SendError(ex);
		}
	}

	/**
	 * Starts navigation to the place in the mapping app the driver chose in the settings, or the
	 * server set (3 to 5): 1 Waze, 2 Sygic Truck, otherwise Google Maps with the caller's address form. An app that is not
	 * installed falls back to Google Maps.
	 */
	public static void LaunchNavigationInSelectedMappingApp(Context context, GeoCoordinate coordinate, String sGoogleUrl, String sDestination) {
		try {
			int iOption = 0;
			try {
				iOption = Integer.parseInt(GetFromDevice("MapNavigationLaunchOption"));
			} catch (NumberFormatException ex) {
				iOption = 0;
			}
			// Values 3 to 5 are the same choices set by the server.
			if (iOption >= 3) iOption -= 3;
			boolean blHasCoordinate = coordinate != null && coordinate.Latitude != 0 && coordinate.Longitude != 0;
			String sUri = sGoogleUrl + sDestination;
			if (iOption == 1 && isAppInstalled("com.waze")) {
				sUri = blHasCoordinate ? "waze://?ll=" + coordinate.Latitude + "," + coordinate.Longitude + "&navigate=yes"
						: "waze://?q=" + Uri.encode(sDestination.replace("&dirflg=d", "")) + "&navigate=yes";
			} else if (iOption == 2 && isAppInstalled("com.sygic.truck") && blHasCoordinate) {
				sUri = "com.sygic.aura://coordinate|" + coordinate.Longitude + "|" + coordinate.Latitude + "|drive";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			SendError(ex);
			ShowToastLong(context, "No mapping app could be started.");
		}
	}

	//endregion

	//region Pricing fields

	/**
	 * One field of the ride pricing screen, by the number the provider lists it under.
	 */
	public static class PricingField {
		public int fieldNumber;
		public String fieldName;
		public boolean isIncludedInTotal;

		private static final ArrayList<PricingField> pricingFields = new ArrayList<PricingField>();

		public PricingField(int fieldNumber, String fieldName, boolean isIncludedInTotal) {
			this.fieldNumber = fieldNumber;
			this.fieldName = fieldName;
			this.isIncludedInTotal = isIncludedInTotal;
		}

		/**
		 * The field of that number; an unknown number gives a field named by its number.
		 */
		public static PricingField getPricingFieldByFieldNumber(int iFieldNumber) {
			synchronized (pricingFields) {
				for (PricingField field : pricingFields) {
					if (field.fieldNumber == iFieldNumber) {
						return field;
					}
				}
			}
			return new PricingField(iFieldNumber, String.valueOf(iFieldNumber), false);
		}
	}

	/**
	 * One row of the custom pricing list.
	 */
	public static class CustomPricingItem {
		public String sTitle = "";
		public String sValue = "";
		public boolean blIsEditable = false;
	}

	/**
	 * Sets up the fields the provider's custom pricing list can name.
	 */
	public static void setCustomPricingFields(Context context) {
		synchronized (PricingField.pricingFields) {
			PricingField.pricingFields.clear();
			Object[][] fields = new Object[][]{
					{100, "Account Discount", true}, {110, "Account Service Charge", true}, {120, "Airport Fee", true}, {130, "Balance Due", true},
					{140, "Base Charge", true}, {150, "New Dropoff", false}, {160, "Extra Services", true}, {170, "Fuel Surcharge", true},
					{180, "Gratuity Base", true}, {190, "Gratuity", true}, {200, "Gratuity Percent", false}, {210, "Holiday Surcharge", true},
					{220, "Job Duration", false}, {230, "Invoice Total", true}, {240, "Miscellaneous Total", false}, {250, "Taxes", true},
					{260, "Subtotal", false}, {270, "Meet and Greet", true}, {280, "Miscellaneous", false}, {290, "Miscellaneous", false},
					{300, "Off Hour Surcharge", true}, {310, "Other Charges", true}, {320, "Parking", true}, {330, "Sales Tax", true},
					{340, "STC Charge", true}, {350, "Stop Charges", true}, {360, "Tolls", true}, {370, "Hourly Rate", true},
					{380, "Voucher", false}, {400, "Wait Time At Pickup", true}, {410, "Wait Minutes At Pickup", false}, {420, "Billed Wait Minutes At Pickup", false},
					{430, "Wait Time At Stops", true}, {440, "Wait Minutes At Stops", false}, {450, "Billed Wait Minutes At Stops", false}, {460, "Workers Comp Tax", true}};
			for (Object[] field : fields) {
				PricingField.pricingFields.add(new PricingField((Integer) field[0], (String) field[1], (Boolean) field[2]));
			}
		}
	}

	//endregion
}
