package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Result of a book-out. Only CanUseAutoBookIn is kept from the reply.
 */
public class BookOutResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public boolean CanUseAutoBookIn;
}
