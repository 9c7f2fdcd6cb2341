package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Outcome of accepting a packet offer. On success packetDetail holds the accepted packet.
 */
public class AcceptPacketOfferResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public PacketDetail packetDetail;
}
