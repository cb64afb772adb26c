/*
 * Sends a SETFINDPASSWD SOAP request, built from a login email, login channel and phone number, on
 * a new background thread, then reads RETURN_CODE and RETURN_MESSAGE from the XML reply. The one
 * shared instance holds both the inputs and the parsed results in its fields. setFindPasswdHandler
 * writes the inputs, LoadData reads them to build the body, and the caller reads GetReturnCode and
 * GetReturnMessage once its AsyncResult fires. Success and each caught failure end by posting
 * downLoadComplete through the Handler. A failure first sets the code to N999 with a message in
 * the current language.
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

public class SetFindPasswdHandler 
{
	/**
	 * Created during class initialization, so the Handler field below binds to the Looper of the
	 * thread that first loads this class, and callbacks run on that thread.
	 */
	public static final SetFindPasswdHandler instance = new SetFindPasswdHandler();
	/**
	 * Sent as the SOAPAction HTTP header, and matches the namespace of the SETFINDPASSWD element
	 * in the body.
	 */
	private static final String SOAP_ACTION 	= "http://tempuri.org/SETFINDPASSWD";
	
	private String loginEmail = "";
	private String loginChannel = "";
	private String phoneNumber = "";
	
	/**
	 * Results of the last finished request, overwritten by each new parse or by
	 * communicationError.
	 */
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * Posting through this handler makes downLoadComplete run on the handler's thread instead of
	 * the worker thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Package-private, so code outside this package goes through the shared instance.
	 */
	SetFindPasswdHandler()
	{
		
	}
	
	public interface AsyncResult
	{	
		void downLoadComplete();
	}
	
	/**
	 * Stores the three inputs on the shared instance and returns at once; the worker reads them
	 * later, when it builds the request body. context is not used here.
	 */
	public void setFindPasswdHandler(Context context, String loginEmail, String loginChannel, String phoneNumber
			, AsyncResult result) 
	{
		this.loginEmail = loginEmail;
		this.loginChannel = loginChannel;
		this.phoneNumber = phoneNumber;
		
		Thread thread;		
		thread = new Thread(new LoadData(result));
		thread.start();	
	}
	
	/**
	 * Holds "" until a reply sets it. If a reply lacks RETURN_CODE, it is "".
	 */
	public String GetReturnCode()
	{
		return returnCode;
	}

	public String GetReturnMessage()
	{
		return returnMessage;
	}
	
	// Escapes text placed inside the SOAP body so it cannot alter the XML structure
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			// A null input is written into the body as the literal text null, not as an empty
			// element.
			return "null";
		}
		// "&" is replaced first so the entities added by later replacements are not escaped again.
		// For example, "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private class LoadData implements Runnable 
	{
		private AsyncResult result = null;

		
		public LoadData(AsyncResult result)
		{
			this.result = result;
		}
		
		/**
		 * Sets code N999 and picks a message by VariableHandler.LanguageCode; a language code
		 * outside the four cases leaves returnMessage as it was. The callback is still posted, so
		 * callers tell failure from success only by the code.
		 */
		private void communicationError()
		{
			returnCode = "N999";
			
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
			}
			
			handler.post(new Runnable() 
            {
	            public void run() 
	            {
	            	result.downLoadComplete();
	            }
            });
		}
		
		public void run() 
		{
			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// Waits up to 35 s to connect, then up to 10 s of silence while reading; both values
			// are in milliseconds.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = null ;

			httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");


			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SETFINDPASSWD xmlns=\"http://tempuri.org/\">");
			soap.append("<LOGIN_EMAIL>" + escapeXml(loginEmail) + "</LOGIN_EMAIL>");
			soap.append("<LOGIN_CHANNEL>" + escapeXml(loginChannel) + "</LOGIN_CHANNEL>");
			soap.append("<PHONE_NUMBER>" + escapeXml(phoneNumber) + "</PHONE_NUMBER>");
			soap.append("</SETFINDPASSWD>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			
			try
			{
				// The body is encoded as UTF-8, matching the charset named in the Content-Type
				// header.
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				// Any exception from sending or reading, including a timeout, goes to
				// communicationError and ends the run.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				if (r_entity != null)
				{
					resultData = FunctionHandler.readBody(r_entity);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				communicationError();
				
				return;
			}

			// The reply is already held in resultData, so the client's connections are released
			// before parsing starts.
			httpclient.getConnectionManager().shutdown();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			
			XmlPullParserFactory dataFactory = null;

			String tag_name = "";

			try 
			{
				dataFactory = XmlPullParserFactory.newInstance();
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
				
				communicationError();
				
				return;
			}
			// With namespaces on, getName returns the local name, so RETURN_CODE matches even when
			// the reply gives it a prefix.
			dataFactory.setNamespaceAware(true);

			XmlPullParser xml = null;

			try 
			{
				xml = dataFactory.newPullParser();
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
				
				communicationError();
				
				return;
			}

			try 
			{
				// InputStreamReader with no charset argument decodes with the platform default
				// charset.
				xml.setInput(new InputStreamReader(bais));
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
				
				communicationError();
				
				return;
			}
			catch (Exception e) 
			{
				
				communicationError();
				
				return;
			}
			
			try
			{
				int eventType = xml.getEventType();
				tag_name = "";

				// Cleared before the loop so that a reply without these elements does not leave
				// the previous request's values.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							// tag_name keeps the latest start tag, and END_TAG does not clear it.
							// For <RETURN_CODE>0000</RETURN_CODE>, the text 0000 arrives while
							// tag_name is RETURN_CODE and is stored as returnCode.
							tag_name = xml.getName();
							break;

						case XmlPullParser.TEXT :
							if (tag_name != null)
							{
								// Whitespace-only text, such as indentation between elements, is
								// skipped so it cannot overwrite a value.
								if (xml.isWhitespace() == false)
								{
									String text = xml.getText();

									if ("RETURN_CODE".equals(tag_name)) 
									{
										returnCode = text;
									} 
									else if ("RETURN_MESSAGE".equals(tag_name)) 
									{
										returnMessage = text;
									} 
								}
							}
							break;

						case XmlPullParser.END_TAG:
							break;
					}

					eventType = xml.next();
				}
			}
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				
				communicationError();
				
				return;
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				
				communicationError();
				
				return;
			}

			// Reached only after the loop reaches END_DOCUMENT; the callback then reads the fields
			// set above.
			handler.post(new Runnable() 
            {
	            public void run() 
	            {
	            	result.downLoadComplete();
	            }
            });
		}

	}
}
