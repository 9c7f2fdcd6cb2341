// Stand-in for IDTech.MSR.uniMag.Common of the ID TECH UniMag card-reader SDK (file helpers).
package IDTech.MSR.uniMag;

import java.io.File;

public class Common
{
	public static boolean isFileExist(String path)
	{
		return path != null && new File(path).exists();
	}
}
