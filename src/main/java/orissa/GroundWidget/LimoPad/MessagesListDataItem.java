package orissa.GroundWidget.LimoPad;

/**
 * One canned message code as listed on the send message dialog: the code sent to DriverNet, its
 * description, whether extra text may or must go with it, and whether the row is checked.
 */
public class MessagesListDataItem
{
	public String Code;
	public String Title;
	public boolean isExtraInputPossible;
	public boolean isExtraInputRequired;
	public boolean selected = false;

	public MessagesListDataItem(String code, String title, boolean extraInputPossible, boolean extraInputRequired)
	{
		this.Code = code;
		this.Title = title;
		this.isExtraInputPossible = extraInputPossible;
		this.isExtraInputRequired = extraInputRequired;
	}
}
