package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * The provider's own wording for the job offer and ETA prompts. A text left null means the screen
 * keeps its built-in wording.
 */
public class GetCustomJobOfferTextResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public String JobOfferAlertPromptShort;
	public String JobOfferAlertPromptLong;
	public String JobOfferAlertNoResponseWarningShort;
	public String JobOfferAlertNoResponseWarningLong;
	public String JobOfferActualPromptShort;
	public String JobOfferActualPromptLong;
	public String JobOfferActualNoResponseWarningShort;
	public String JobOfferActualNoResponseWarningLong;
	public String SubmitETANoResponseWarningShort;
	public String SubmitETANoResponseWarningLong;
}
