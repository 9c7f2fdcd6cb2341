package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.io.Serializable;

/**
 * Common part of every reply of the provider-info service: ResultCode 999 means success, any other
 * code comes with the text of ResultDescription.
 */
public class MethodResultBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ResultCode;
	public String ResultDescription = "";
}
