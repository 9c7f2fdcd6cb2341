package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * A predefined message the driver can send by its code, with or without extra text.
 */
public class CannedMessageCode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String DriverNetCode;
	public String Description;
	public boolean ExtraInputPossible;
	public boolean ExtraInputRequired;
}
