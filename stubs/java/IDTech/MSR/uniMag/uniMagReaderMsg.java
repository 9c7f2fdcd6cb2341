// Stand-in for IDTech.MSR.uniMag.uniMagReaderMsg of the ID TECH UniMag card-reader SDK: the
// callbacks through which the reader reports to the app.
package IDTech.MSR.uniMag;

import IDTech.MSR.XMLManager.StructConfigParameters;

public interface uniMagReaderMsg
{
	void onReceiveMsgToConnect();

	void onReceiveMsgConnected();

	void onReceiveMsgDisconnected();

	void onReceiveMsgTimeout(String message);

	void onReceiveMsgToSwipeCard();

	void onReceiveMsgProcessingCardData();

	void onReceiveMsgCardData(byte flags, byte[] cardData);

	void onReceiveMsgCommandResult(int commandId, byte[] result);

	void onReceiveMsgToCalibrateReader();

	void onReceiveMsgFailureInfo(int index, String message);

	void onReceiveMsgSDCardDFailed(String message);

	void onReceiveMsgAutoConfigProgress(int progress);

	void onReceiveMsgAutoConfigProgress(int percent, double result, String profileName);

	void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile);

	/** Asked before the reader is powered up; false refuses. */
	boolean getUserGrant(int type, String message);
}
