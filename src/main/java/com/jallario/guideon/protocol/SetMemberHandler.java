/*
 * Registers a member's profile with a SOAP web service in the background and makes the server's
 * answer available after a callback. setMemberHandler stores nine values on the shared instance
 * and starts a thread running LoadData. That thread builds an escaped XML envelope and posts it.
 * It rejects non-2xx replies, then pull-parses the body for RETURN_CODE and RETURN_MESSAGE.
 * Success and the caught failures post downLoadComplete through the Handler, and only then are
 * GetReturnCode and GetReturnMessage meaningful. All state sits on one instance, so overlapping
 * calls share the same request and result fields.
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

public class SetMemberHandler
{
	/**
	 * The single instance callers share; the package-private constructor means no other package
	 * can create a second one.
	 */
	public static final SetMemberHandler instance = new SetMemberHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/SETGUIDEONMEMBER";

	private String loginIdentifier = "";
	private String loginEmail = "";
	private String loginChannel = "";
	private String nickName = "";
	private String profileImage = "";
	private String age = "";
	private String gender = "";
	private String os = "";
	private String phoneNumber = "";

	private String returnCode = "";
	private String returnMessage = "";

	/**
	 * Created without arguments, this Handler is tied to the Looper of the thread that constructed
	 * the instance, and the callbacks below run on that thread.
	 */
	private final Handler handler = new Handler();
	public interface AsyncResult { public void downLoadComplete (); }

	SetMemberHandler() { }

	/**
	 * Only stores the arguments and starts the worker, returning immediately; _result is told when
	 * the exchange ends.
	 */
	public void setMemberHandler (	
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

		// The worker reads the fields assigned above, so every assignment has to come before
		// start.
		Thread thread = new Thread(new LoadData(_result));
		thread.start();
	}

	/**
	 * Valid after downLoadComplete. "N999" means the exchange or parsing failed. Otherwise it is
	 * the server's RETURN_CODE, or "" if the response carried none.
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
		// "&" must go first or the "&" of "&lt;" and "&gt;" would be escaped again. For example,
		// "x>y" gives "x&gt;y". A null result is appended as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private class LoadData implements Runnable
	{
		private AsyncResult result;

		public LoadData (AsyncResult _result) { result = _result; }

		/**
		 * Records "N999" plus a message in the language given by VariableHandler.LanguageCode,
		 * leaving returnMessage as it was for other codes. It then posts the callback, so a caught
		 * failure still reaches the caller once.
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
			// Connection setup may take up to 35000 ms, and each wait for reply data up to 10000
			// ms.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://api.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// The values are passed through escapeXml, so characters such as "&" in a nickname
			// cannot break the envelope.
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SETGUIDEONMEMBER xmlns=\"http://tempuri.org/\">");
			soap.append ("<LOGIN_IDENTIFIER>" + escapeXml(loginIdentifier) + "</LOGIN_IDENTIFIER>");
			soap.append ("<LOGIN_EMAIL>" + escapeXml(loginEmail) + "</LOGIN_EMAIL>");
			soap.append ("<LOGIN_CHANNEL>" + escapeXml(loginChannel) + "</LOGIN_CHANNEL>");
			soap.append ("<NICKNAME>" + escapeXml(nickName) + "</NICKNAME>");
			soap.append ("<PROFILEIMAGE>" + escapeXml(profileImage) + "</PROFILEIMAGE>");
			soap.append ("<AGE>" + escapeXml(age) + "</AGE>");
			soap.append ("<GENDER>" + escapeXml(gender) + "</GENDER>");
			soap.append ("<OS>" + escapeXml(os) + "</OS>");
			soap.append ("<PHONE_NUMBER>" + escapeXml(phoneNumber) + "</PHONE_NUMBER>");
			soap.append("</SETGUIDEONMEMBER>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			try
			{
				HttpEntity entity = new StringEntity (soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				// Integer division keeps the hundreds digit: 200 or 204 gives 2 and passes, while
				// 404 gives 4 and 500 gives 5. Those throw the IOException below, which the catch
				// turns into "N999".
				if (response.getStatusLine().getStatusCode() / 100 != 2)
					throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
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
			// Shuts the client down after the body is fully read into resultData, which parsing
			// then reads from memory.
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

			// Namespace awareness makes getName return "RETURN_CODE" even when the reply element
			// carries a prefix.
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

				// Reset so that a reply without these elements yields "" rather than the result of
				// an earlier call.
				returnCode = "";
				returnMessage = "";
				// tag holds the last opened element and is not cleared on END_TAG. Non-whitespace
				// text goes to returnCode or returnMessage when tag matches, and the last match
				// wins; for example, <RETURN_MESSAGE>ok</RETURN_MESSAGE> sets returnMessage to
				// "ok".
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

			// Reached only after parsing finishes without exception, and posted like the error
			// path so the caller always hears on the Handler's thread.
			handler.post(new Runnable() {  public void run() { result.downLoadComplete(); } });
		}
	}
}
