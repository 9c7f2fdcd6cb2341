package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A payment method an account allows. Lists of them are shown in ascending DisplayOrder.
 */
public class EnterNewRidePaymentMethod implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String BackofficePaymentMethodCode;
	public String DisplayDescription;
	public boolean IsCreditCard;
	public int DisplayOrder;
}
