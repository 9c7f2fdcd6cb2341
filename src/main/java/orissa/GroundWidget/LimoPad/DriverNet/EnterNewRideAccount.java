package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An account a new ride can be booked on, with the prompts the ride form shows for it. Strings
 * start empty and flags false, which is what an account keeps for an element the reply leaves out.
 */
public class EnterNewRideAccount implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String AccountCode = "";
	public String AccountName = "";
	public String AccountDisplayCode = "";
	public String ListGroupId = "";
	public boolean IsDefault;
	public boolean HasDefaults;
	public boolean PromptForBookingAgent;
	public boolean PromptForPassengerName;
	public boolean PromptForPaymentMethod;
	public boolean PromptForEmailAddress;
	public boolean PromptForCellPhone;
	public boolean PromptForPickupDateTime;
	public boolean PromptForVehicleType;
	public boolean PromptForSpecialInstructions;
	public boolean PromptForSegmentType;
	public boolean PromptForServiceType;
	public boolean CanChooseBookingType;
	public int DefaultBookingType;
}
