package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.isDebugging;

import android.util.Log;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Settings for a provider, filled from a SOAP response by the parse methods below. Java
 * serialization of this object also requires HealthSurveySettings, EnableJobStatusWithGPSSettings
 * and POBMonitorSettings to be Serializable.
 */
public class ProviderSettings implements Serializable {
	public HealthSurveySettings healthSurveySettings;
	/**
	 * Stays null until ParseEnableJobStatusWithGPSSettingsValues runs. After that it is always
	 * non-null.
	 */
	public EnableJobStatusWithGPSSettings enableJobStatusWithGPSSettings = null;

	/**
	 * Reads the healthSurveySettings child of the provider node. It always replaces
	 * healthSurveySettings with a new object first, so values from an earlier parse never survive.
	 */
	private void ParseHealthSurveySettings(SoapObject soProviderSettings) {
		healthSurveySettings = new HealthSurveySettings();
		SoapObject soHealthSurveySettings = null;

		// ksoap2 getProperty(String) throws when the child is absent, and the cast throws if the
		// child is not a SoapObject. Either way the reference stays null, every hasProperty call
		// below throws NullPointerException, and each field is left at its HealthSurveySettings
		// default.
		try {
			soHealthSurveySettings = (SoapObject) soProviderSettings.getProperty("healthSurveySettings");
		} catch (Exception ignored) {
		}

		// Each field has its own try so that one bad value, such as "12a" or "1.5" failing
		// Integer.parseInt, skips only that field and the rest still load.
		try {
			if (soHealthSurveySettings.hasProperty("surveyFeatureOption")) {
				healthSurveySettings.surveyFeatureOption = Integer.parseInt(soHealthSurveySettings.getProperty("surveyFeatureOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "surveyFeatureOption: " + healthSurveySettings.surveyFeatureOption);
				}
			}
		} catch (Exception e) {
			// This path logs the field's current value, which is its default, and not the
			// exception, so a failed read looks like a normal read in the debug log.
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "surveyFeatureOption: " + healthSurveySettings.surveyFeatureOption);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("requiredBeforePickupMinutes")) {
				healthSurveySettings.requiredBeforePickupMinutes = Integer.parseInt(soHealthSurveySettings.getProperty("requiredBeforePickupMinutes").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "requiredBeforePickupMinutes: " + healthSurveySettings.requiredBeforePickupMinutes);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "requiredBeforePickupMinutes: " + healthSurveySettings.requiredBeforePickupMinutes);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("photoOption")) {
				healthSurveySettings.photoOption = Integer.parseInt(soHealthSurveySettings.getProperty("photoOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "photoOption: " + healthSurveySettings.photoOption);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "photoOption: " + healthSurveySettings.photoOption);
			}
		}


		try {
			if (soHealthSurveySettings.hasProperty("feedbackId")) {
				// String fields take toString of the property as-is, with no trimming or empty
				// check.
				healthSurveySettings.feedbackId = soHealthSurveySettings.getProperty("feedbackId").toString();

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "feedbackId: " + healthSurveySettings.feedbackId);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "feedbackId: " + healthSurveySettings.feedbackId);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("buttonText")) {
				healthSurveySettings.buttonText = soHealthSurveySettings.getProperty("buttonText").toString();

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "buttonText: " + healthSurveySettings.buttonText);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "buttonText: " + healthSurveySettings.buttonText);
			}
		}
	}

	/**
	 * Reads the enableJobStatusWithGPSSettings child, covering the OL, NDO and OVER option groups
	 * and then the nested POB monitoring settings. Every read is independent, so a partial or
	 * malformed node still fills whatever parses.
	 */
	private void ParseEnableJobStatusWithGPSSettingsValues(SoapObject soProviderSettings) {
		// A fresh object replaces any earlier one before reading. After this call the field is
		// non-null even when the response has no enableJobStatusWithGPSSettings node.
		enableJobStatusWithGPSSettings = new EnableJobStatusWithGPSSettings();
		SoapObject soEnableJobStatusWithGPSSettings = null;

		try {
			soEnableJobStatusWithGPSSettings = (SoapObject) soProviderSettings.getProperty("enableJobStatusWithGPSSettings");
		} catch (Exception ignored) {
		}

		boolean enableJobStatusWithGPSForOL = false;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSForOL")) {
				// Boolean.parseBoolean never throws. It returns true only for "true" in any letter
				// case, so "1", "yes" or an empty value all give false.
				enableJobStatusWithGPSForOL = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSForOL").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL = enableJobStatusWithGPSForOL;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSForOL: " + enableJobStatusWithGPSForOL);
				}
			}
		} catch (Exception e) {
			// On any failure the local default, false, is written to the field explicitly. It does
			// not keep whatever EnableJobStatusWithGPSSettings started with.
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL = enableJobStatusWithGPSForOL;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSForOL: " + enableJobStatusWithGPSForOL);
			}
		}

		// Each int setting copies the same pattern. The local starts at 0, and on a parse failure
		// the assignment above it never ran, so the catch writes 0 to the field. A missing key,
		// though, writes nothing and leaves the object's own initial value.
		int minimumAirportMeters = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMeters")) {
				minimumAirportMeters = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMeters").toString());
				enableJobStatusWithGPSSettings.minimumAirportMeters = minimumAirportMeters;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMeters: " + minimumAirportMeters);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMeters = minimumAirportMeters;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMeters: " + minimumAirportMeters);
			}
		}

		int minimumAddressMeters = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMeters")) {
				minimumAddressMeters = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMeters").toString());
				enableJobStatusWithGPSSettings.minimumAddressMeters = minimumAddressMeters;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMeters: " + minimumAddressMeters);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMeters = minimumAddressMeters;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMeters: " + minimumAddressMeters);
			}
		}

		// On failure the catch writes 0 but, unlike its neighbours, does not log.
		int distanceDisplayFormat = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("distanceDisplayFormat")) {
				distanceDisplayFormat = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("distanceDisplayFormat").toString());
				enableJobStatusWithGPSSettings.distanceDisplayFormat = distanceDisplayFormat;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "distanceDisplayFormat: " + distanceDisplayFormat);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.distanceDisplayFormat = distanceDisplayFormat;
		}

		// distanceCalculationOption is not read from the response. It is set to 0 on every parse,
		// whatever the server sends.
		enableJobStatusWithGPSSettings.distanceCalculationOption = 0;


		int enableJobStatusWithGPSOptionForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSOptionForNDO")) {
				enableJobStatusWithGPSOptionForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSOptionForNDO").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO = enableJobStatusWithGPSOptionForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForNDO: " + enableJobStatusWithGPSOptionForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO = enableJobStatusWithGPSOptionForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForNDO: " + enableJobStatusWithGPSOptionForNDO);
			}
		}

		int minimumAirportMetersForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMetersForNDO")) {
				minimumAirportMetersForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMetersForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAirportMetersForNDO = minimumAirportMetersForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForNDO: " + minimumAirportMetersForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMetersForNDO = minimumAirportMetersForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForNDO: " + minimumAirportMetersForNDO);
			}
		}

		int minimumAddressMetersForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMetersForNDO")) {
				minimumAddressMetersForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMetersForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAddressMetersForNDO = minimumAddressMetersForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForNDO: " + minimumAddressMetersForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMetersForNDO = minimumAddressMetersForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForNDO: " + minimumAddressMetersForNDO);
			}
		}

		int minimumAirportMinutesForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMinutesForNDO")) {
				minimumAirportMinutesForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMinutesForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO = minimumAirportMinutesForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForNDO: " + minimumAirportMinutesForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO = minimumAirportMinutesForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForNDO: " + minimumAirportMinutesForNDO);
			}
		}

		int minimumAddressMinutesForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMinutesForNDO")) {
				minimumAddressMinutesForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMinutesForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO = minimumAddressMinutesForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForNDO: " + minimumAddressMinutesForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO = minimumAddressMinutesForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForNDO: " + minimumAddressMinutesForNDO);
			}
		}


		// The OVER and auto-send reads below log only on success. Their catch blocks write the
		// default silently.
		int enableJobStatusWithGPSOptionForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSOptionForOVER")) {
				enableJobStatusWithGPSOptionForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSOptionForOVER").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER = enableJobStatusWithGPSOptionForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForOVER: " + enableJobStatusWithGPSOptionForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER = enableJobStatusWithGPSOptionForOVER;
		}

		int minimumAirportMetersForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMetersForOVER")) {
				minimumAirportMetersForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMetersForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAirportMetersForOVER = minimumAirportMetersForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForOVER: " + minimumAirportMetersForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMetersForOVER = minimumAirportMetersForOVER;
		}

		int minimumAddressMetersForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMetersForOVER")) {
				minimumAddressMetersForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMetersForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAddressMetersForOVER = minimumAddressMetersForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForOVER: " + minimumAddressMetersForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMetersForOVER = minimumAddressMetersForOVER;
		}

		int minimumAirportMinutesForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMinutesForOVER")) {
				minimumAirportMinutesForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMinutesForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER = minimumAirportMinutesForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForOVER: " + minimumAirportMinutesForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER = minimumAirportMinutesForOVER;
		}

		int minimumAddressMinutesForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMinutesForOVER")) {
				minimumAddressMinutesForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMinutesForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER = minimumAddressMinutesForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForOVER: " + minimumAddressMinutesForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER = minimumAddressMinutesForOVER;
		}

		boolean autoSendJobStatusOL = false;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("autoSendJobStatusOL")) {
				autoSendJobStatusOL = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("autoSendJobStatusOL").toString());
				enableJobStatusWithGPSSettings.autoSendJobStatusOL = autoSendJobStatusOL;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "autoSendJobStatusOL: " + autoSendJobStatusOL);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.autoSendJobStatusOL = autoSendJobStatusOL;
		}

		boolean autoSendJobStatusNDO = false;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("autoSendJobStatusNDO")) {
				autoSendJobStatusNDO = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("autoSendJobStatusNDO").toString());
				enableJobStatusWithGPSSettings.autoSendJobStatusNDO = autoSendJobStatusNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "autoSendJobStatusNDO: " + autoSendJobStatusNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.autoSendJobStatusNDO = autoSendJobStatusNDO;
		}


		// The child node is passed on even when it is null. loadPOBMonitoringSettings absorbs the
		// resulting exceptions, so pobMonitorSettings is always assigned an object.
		enableJobStatusWithGPSSettings.pobMonitorSettings = loadPOBMonitoringSettings(soEnableJobStatusWithGPSSettings);
	}

	/**
	 * Reads the pobMonitorSettings child of the given node into a new POBMonitorSettings. It never
	 * returns null: a null argument, a missing node or unparsable values all yield an object with
	 * its default fields.
	 */
	private POBMonitorSettings loadPOBMonitoringSettings(SoapObject soJobStatusWithGPSSettings) {
		POBMonitorSettings pobMonitorSettings = new POBMonitorSettings();

		SoapObject soPobMonitoringSettings = null;
		// A null soJobStatusWithGPSSettings throws NullPointerException here and a missing child
		// throws from getProperty. Both leave soPobMonitoringSettings null, so every read below
		// fails and is skipped silently.
		try {
			soPobMonitoringSettings = (SoapObject) soJobStatusWithGPSSettings.getProperty("pobMonitorSettings");
		} catch (Exception ignored) {
		}

		// Unlike the other parsers, failures here neither log nor reset the field. A bad value
		// leaves the POBMonitorSettings default in place.
		try {
			if (soPobMonitoringSettings.hasProperty("mainOption")) {
				pobMonitorSettings.mainOption = Integer.parseInt(soPobMonitoringSettings.getProperty("mainOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "mainOption: " + pobMonitorSettings.mainOption );
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAirportRadiusMeters")) {
				pobMonitorSettings.geofenceAirportRadiusMeters = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAirportRadiusMeters").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAirportRadiusMeters: " + pobMonitorSettings.geofenceAirportRadiusMeters);
				}
			}
		} catch (Exception ignored) {}


		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAddressRadiusMeters")) {
				pobMonitorSettings.geofenceAddressRadiusMeters = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAddressRadiusMeters").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAddressRadiusMeters: " + pobMonitorSettings.geofenceAddressRadiusMeters);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAirportExitMinutesRequired")) {
				pobMonitorSettings.geofenceAirportExitMinutesRequired = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAirportExitMinutesRequired").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAirportExitMinutesRequired: " + pobMonitorSettings.geofenceAirportExitMinutesRequired);
				}
			}
		} catch (Exception ignored) {}


		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAddressExitMinutesRequired")) {
				pobMonitorSettings.geofenceAddressExitMinutesRequired = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAddressExitMinutesRequired").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAddressExitMinutesRequired: " + pobMonitorSettings.geofenceAddressExitMinutesRequired);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupTimeoutSeconds")) {
				pobMonitorSettings.alertPopupTimeoutSeconds = Integer.parseInt(soPobMonitoringSettings.getProperty("alertPopupTimeoutSeconds").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupTimeoutSeconds: " + pobMonitorSettings.alertPopupTimeoutSeconds);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupMessage")) {
				pobMonitorSettings.alertPopupMessage = soPobMonitoringSettings.getProperty("alertPopupMessage").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupMessage: " + pobMonitorSettings.alertPopupMessage);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupCirclingButtonTitle")) {
				pobMonitorSettings.alertPopupCirclingButtonTitle = soPobMonitoringSettings.getProperty("alertPopupCirclingButtonTitle").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupCirclingButtonTitle: " + pobMonitorSettings.alertPopupCirclingButtonTitle);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupPOBButtonTitle")) {
				pobMonitorSettings.alertPopupPOBButtonTitle = soPobMonitoringSettings.getProperty("alertPopupPOBButtonTitle").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupPOBButtonTitle: " + pobMonitorSettings.alertPopupPOBButtonTitle);
				}
			}
		} catch (Exception ignored) {}

		// The returned object is always new, so callers own it outright and later parses never
		// modify it.
		return pobMonitorSettings;
	}
}
