// Stand-in for IDTech.MSR.XMLManager.StructConfigParameters of the ID TECH UniMag card-reader SDK:
// the reader profile handed to onReceiveMsgAutoConfigCompleted. The app only passes it through.
package IDTech.MSR.XMLManager;

public class StructConfigParameters
{
}
