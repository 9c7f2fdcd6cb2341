package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * A packet's detail, in packetDetail.
 */
public class GetPacketDetailResult extends MethodResultBase
{
	private static final long serialVersionUID = 1L;

	public PacketDetail packetDetail;
}
