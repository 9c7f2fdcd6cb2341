// Stand-in for org.ksoap2.transport.HttpTransportSE of the ksoap2-android library: POSTs a SOAP
// 1.1 envelope over HTTP(S) with java.net.HttpURLConnection and reads the reply into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE
{
	protected String url;
	/** Connect and read timeout in milliseconds; ksoap2's default is 20 seconds. */
	protected int timeout = 20000;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends the envelope with the given SOAPAction header. A reply of status 200 or 202, or an
	 * XML error reply (a SOAP Fault comes with status 500), is read into envelope.bodyIn; any other
	 * status throws.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException
	{
		StringBuilder request = new StringBuilder();
		envelope.write(request);
		byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream os = connection.getOutputStream();
			os.write(body);
			os.close();

			int status = connection.getResponseCode();
			InputStream is;
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_ACCEPTED)
			{
				is = connection.getInputStream();
			}
			else
			{
				is = connection.getErrorStream();
				String contentType = connection.getContentType();
				if (is == null || contentType == null || !contentType.contains("xml"))
				{
					throw new IOException("HTTP request failed, HTTP status: " + status);
				}
			}
			try
			{
				envelope.parse(is);
			}
			finally
			{
				is.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
