package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A vehicle type a new ride can use.
 */
public class EnterNewRideVehicleType implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String VehicleTypeId;
	public String VehicleTypeDisplayText;
}
