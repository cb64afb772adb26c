/*
 * Sends one member record to a SOAP web service on a background thread and hands the server's
 * reply code and message back to the caller. A caller uses the shared instance: setMemberGHandler
 * copies the ten values into fields and starts a worker running LoadData. The worker escapes those
 * values into an XML envelope, posts it, and pull-parses the reply for RETURN_CODE and
 * RETURN_MESSAGE. Success and the caught failures both end by posting downLoadComplete through the
 * Handler, after which GetReturnCode and GetReturnMessage hold the outcome. Request fields and
 * results live on the one instance, so a call made before the previous callback arrives replaces
 * values an earlier worker may still be reading.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SetMemberGHandler
{
	/**
	 * The one shared object; the package-private constructor means code outside this package
	 * cannot create another.
	 */
	public static final SetMemberGHandler instance = new SetMemberGHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/SETGUIDEONOTHERMEMBER";

	private String loginIdentifier = "";
	private String loginEmail = "";
	private String loginChannel = "";
	private String nickName = "";
	private String profileImage = "";
	private String age = "";
	private String gender = "";
	private String os = "";
	private String phoneNumber = "";
	private String passwd = "";

	private String returnCode = "";
	private String returnMessage = "";

	/**
	 * The no-argument Android Handler binds to the Looper of the thread that created this
	 * instance, so downLoadComplete runs on that thread rather than on the worker.
	 */
	private final Handler handler = new Handler();
	public interface AsyncResult { public void downLoadComplete (); }

	SetMemberGHandler() { }

	/**
	 * Returns as soon as the worker has started; the outcome arrives later through
	 * _result.downLoadComplete.
	 */
	public void setMemberGHandler (	
	Context _appContext,
	String _loginIdentifier,
	String _loginEmail,
	String _loginChannel,
	String _nickName,
	String _profileImage,
	String _age,
	String _gender,
	String _os,
	String _phoneNumber,
	String _passwd,
	AsyncResult _result) 
	{
		loginIdentifier = _loginIdentifier;
		loginEmail = _loginEmail;
		loginChannel = _loginChannel;
		nickName = _nickName;
		profileImage = _profileImage;
		age = _age;
		gender = _gender;
		os = _os;
		phoneNumber = _phoneNumber;
		passwd = _passwd;

		// A new thread is started on each call, and LoadData reads the fields assigned above when
		// it builds the envelope, so they must all be set before start.
		Thread thread = new Thread(new LoadData(_result));
		thread.start();
	}

	/**
	 * Read this after downLoadComplete. "N999" marks a communication failure. Otherwise it holds
	 * the server's RETURN_CODE, or "" if the response had none.
	 */
	public String GetReturnCode()
	{
		return returnCode;
	}

	public String GetReturnMessage()
	{
		return returnMessage;
	}

	// escapes XML special characters so field values cannot alter the SOAP envelope
	private static String escapeXml (String value)
	{
		if (value == null)
			return null;
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null returned here is
		// appended to the envelope as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private class LoadData implements Runnable
	{
		private AsyncResult result;

		public LoadData (AsyncResult _result) { result = _result; }

		/**
		 * Sets the code "N999" and a message picked by VariableHandler.LanguageCode; a code
		 * matching none of the four cases leaves returnMessage unchanged. It still posts the
		 * callback, so the caught error paths in run notify the caller exactly once.
		 */
		private void communicationError ()
		{
			returnCode = "N999";
			// 1: Korean, 2: English, 3: Japanese, 4: Chinese
			switch (VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX:
				returnMessage = "통신 에러";
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX:
				returnMessage = "Communication Error";
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX:
				returnMessage = "通信エラー";
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX:
				returnMessage = "通信错误";
				break;
			default:
				break;
			}

			handler.post(new Runnable() {  public void run() { result.downLoadComplete(); } });
		}

		@Override 
		public void run ()
		{
			byte[] resultData = null;
			HttpParams httpParameters = new BasicHttpParams();
			// Waits up to 35000 ms to open the connection and up to 10000 ms between reads of the
			// reply.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://api.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// Each field goes through escapeXml, so a value such as "a<b" stays text inside its
			// element.
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SETGUIDEONOTHERMEMBER xmlns=\"http://tempuri.org/\">");
			soap.append ("<LOGIN_IDENTIFIER>" + escapeXml(loginIdentifier) + "</LOGIN_IDENTIFIER>");
			soap.append ("<LOGIN_EMAIL>" + escapeXml(loginEmail) + "</LOGIN_EMAIL>");
			soap.append ("<LOGIN_CHANNEL>" + escapeXml(loginChannel) + "</LOGIN_CHANNEL>");
			soap.append ("<NICKNAME>" + escapeXml(nickName) + "</NICKNAME>");
			soap.append ("<PROFILEIMAGE>" + escapeXml(profileImage) + "</PROFILEIMAGE>");
			soap.append ("<AGE>" + escapeXml(age) + "</AGE>");
			soap.append ("<GENDER>" + escapeXml(gender) + "</GENDER>");
			soap.append ("<OS>" + escapeXml(os) + "</OS>");
			soap.append ("<PHONE_NUMBER>" + escapeXml(phoneNumber) + "</PHONE_NUMBER>");
			soap.append ("<PASSWD>" + escapeXml(passwd) + "</PASSWD>");
			soap.append("</SETGUIDEONOTHERMEMBER>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			try
			{
				HttpEntity entity = new StringEntity (soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				// Any exception from sending the request or reading the body, including a timeout,
				// is routed to communicationError, and the worker then stops.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				if (r_entity != null)
				{
					resultData = FunctionHandler.readBody(r_entity);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}
			// Runs only once the body has been copied into resultData, so the parser works from
			// memory rather than from the connection.
			httpclient.getConnectionManager().shutdown();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory;
			try
			{
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}

			// With namespaces on, getName returns the local name, so RETURN_CODE matches whatever
			// prefix the reply puts on it.
			factory.setNamespaceAware(true);

			XmlPullParser xml;
			try
			{
				xml = factory.newPullParser();
			} catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}

			try
			{
				xml.setInput (new InputStreamReader(bais));
			} catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			} catch (Exception e)
			{
				communicationError();
				return;
			}

			try
			{		 
				int eventType = xml.getEventType();
				String tag = "";
				String value;

				// Cleared before parsing, so a reply that lacks these elements leaves "" instead
				// of a previous call's values.
				returnCode = "";
				returnMessage = "";
				// tag keeps the name of the last start tag and is not reset at END_TAG.
				// Non-whitespace text is stored when tag matches, and a later match overwrites an
				// earlier one; for example, <RETURN_CODE>E01</RETURN_CODE> leaves returnCode as
				// "E01".
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_TAG:
						tag = xml.getName();
						break;
					case XmlPullParser.TEXT:
						if (tag!=null && !xml.isWhitespace())
						{
							value = xml.getText();

							if ("RETURN_CODE".equals(tag))
								returnCode = value;
							else if ("RETURN_MESSAGE".equals(tag))
								returnMessage = value;
						}
						break;
					}

					eventType = xml.next();
				}
			} catch (XmlPullParserException e1)
			{
				e1.printStackTrace();
				communicationError();
				return;
			} catch (IOException e1)
			{
				e1.printStackTrace();
				communicationError();
				return;
			}

			// Success callback, posted through the same Handler as the error path so the caller
			// sees both on one thread.
			handler.post(new Runnable() {  public void run() { result.downLoadComplete(); } });
		}
	}
}
