package orissa.GroundWidget.LimoPad.DriverNet;

import orissa.GroundWidget.LimoPad.General;

/**
 * Fixed texts for the numeric codes that the DriverNet replies carry.
 */
public class Variables
{
	public static class Job
	{
		public static class DispatchStatus
		{
			/**
			 * Text for a job's status: the provider's description of the dispatch status when one
			 * is configured (but a no-show reads No Show), otherwise the reservation status,
			 * otherwise the number itself.
			 */
			public static String getStatusDesc(int resStatus, int dispatchStatus, int jobType)
			{
				DispatchStatusConfig config = General.GetDispatchSetting(dispatchStatus);
				if (config != null && resStatus != 60)
					return config.longDescription;

				switch (resStatus)
				{
				case 10:
					return "Quote";
				case 20:
					return "Reserved";
				case 30:
					return "Dispatched";
				case 40:
					return "Completed";
				case 50:
					return "Cancelled";
				case 60:
					return "No Show";
				}
				return String.valueOf(dispatchStatus);
			}
		}

		public static class PaymentMethod
		{
			/**
			 * Short name of a job's payment method as the jobs list shows it.
			 */
			public static String getType(int paymentMethod)
			{
				switch (paymentMethod)
				{
				case 1:
					return "Credit Card";
				case 2:
					return "Cash";
				case 3:
					return "Account";
				}
				return "";
			}
		}
	}
}
