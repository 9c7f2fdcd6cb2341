package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * One message to the driver. isRead and isSelected are the app's own state: isRead is set when
 * the message is shown, isSelected while it is ticked for deletion. A DeliveryType of 1 asks for
 * the message to pop up.
 */
public class DriverMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int MessageId;
	public int MessageType;
	public int DeliveryType;
	public Date InsertDateTime;
	public String MessageFrom;
	public String MessageDetail;
	public boolean isRead;
	public boolean isSelected;

	/**
	 * The id as text, so it can be compared with ids kept as strings.
	 */
	public String getMessageId()
	{
		return String.valueOf(MessageId);
	}
}
