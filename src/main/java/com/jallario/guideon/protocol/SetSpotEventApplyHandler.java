/*
 * Submits an entry for a spot event as a SOAP call and keeps the service's return code and
 * message. setSpotEventApplyHandler passes seq and mobileUniqueNo into a LoadData on a new thread.
 * That thread posts the envelope, parses RETURN_CODE and RETURN_MESSAGE from the reply into the
 * singleton's shared fields, and posts AsyncResult.downLoadComplete through the Handler. Caught
 * failures set code N999 with a localized message before the same callback, so the caller reads
 * GetReturnCode and GetReturnMessage only after being notified.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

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

/*
 * 스팟이벤트 응모
 */
public class SetSpotEventApplyHandler {
	/**
	 * Single shared instance; the result fields hold whatever the last request to write them left.
	 */
	public static final SetSpotEventApplyHandler instance = new SetSpotEventApplyHandler();

	// request
	private String seq = "";
	private String mobileUniqueNo = "";

	// response
	private String returnCode = "";
	private String returnMessage = "";

	/**
	 * Bound to the Looper of the thread that first loaded this class; callbacks run there.
	 */
	private final Handler handler = new Handler();

	private static final String SOAP_ACTION = "http://tempuri.org/SETSPOTEVENT";

	SetSpotEventApplyHandler() {

	}

	public void setSpotEventApplyHandler(Context context, String seq,
			String mobileUniqueNo,AsyncResult result) {
		this.seq = seq;
		this.mobileUniqueNo = mobileUniqueNo;
		// The worker receives the values as constructor arguments, so it sends this call's values
		// even if a later call changes the fields before it runs.
		Thread thread = new Thread(new LoadData(result, seq, mobileUniqueNo));
		thread.start();
	}

	public String GetReturnCode() {
		return returnCode;
	}

	public String GetReturnMessage() {
		return returnMessage;
	}

	// escapes a value for use as SOAP element text
	private static String escapeXml(String value) {
		// null is sent as the literal text null; other values have characters such as & and <
		// replaced by entities, e.g. "a<b" becomes "a&lt;b".
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}

	private class LoadData implements Runnable {

		private AsyncResult result;
		private final String seq;
		private final String mobileUniqueNo;

		public LoadData(AsyncResult result, String seq, String mobileUniqueNo) {
			this.result = result;					
			this.seq = seq;
			this.mobileUniqueNo = mobileUniqueNo;
		}

		/**
		 * Failure path: fixed code N999 and a message picked by VariableHandler.LanguageCode,
		 * unchanged for an index outside the four cases, then the callback on the handler thread.
		 */
		private void communicationError(){			
			returnCode = "N999";
			
			switch(VariableHandler.LanguageCode){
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
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});		
		}
		
		public void run() {
			HttpResponse response;
			HttpParams httpParameters = new BasicHttpParams();
			HttpEntity entity;
			byte[] resultData = null;

			// Milliseconds: 35 s to connect, 10 s between reads.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 35000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(
					httpParameters);
			HttpPost httppost = new HttpPost("https://api.example/Mobile/Mobile.WebService/MobileService.asmx");
			
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SETSPOTEVENT xmlns=\"http://tempuri.org/\">");
			soap.append("<seq>" + escapeXml(seq) + "</seq>");
			soap.append("<mobileUniqueNo>" + escapeXml(mobileUniqueNo) + "</mobileUniqueNo>");
			soap.append("</SETSPOTEVENT>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			try {
				entity = new StringEntity(soap.toString(), "UTF-8");				
				httppost.setEntity(entity);
				
				response = httpclient.execute(httppost);
				
				HttpEntity r_entity = response.getEntity();
				if (r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				// Any exception while sending or reading the body ends here as a communication
				// error.
				communicationError();	
				return;

			}
			httpclient.getConnectionManager().shutdown();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory;

			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}
			// Lets getName return the local name, so matching ignores any namespace prefix in the
			// reply.
			factory.setNamespaceAware(true);

			XmlPullParser xml;

			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			try {
				try {
					xml.setInput(new InputStreamReader(bais));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					communicationError();
					return;
				}
			} catch (Exception e) {
				communicationError();
				return;
			}

			try {
				int eventType = xml.getEventType();

				String name = "";

				// Reset so a reply lacking these elements yields empty strings rather than earlier
				// results.
				returnCode = "";
				returnMessage = "";
				// name tracks the last start tag, and non-whitespace text under RETURN_CODE or
				// RETURN_MESSAGE is kept. For example, <RETURN_MESSAGE>OK</RETURN_MESSAGE> sets
				// returnMessage to OK, and a repeated element overwrites the earlier value.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xml.getName();
						break;
					case XmlPullParser.TEXT:
						if (name == null)
							break;
						if (xml.isWhitespace() == true)
							break;

						String value = xml.getText();

						if ("RETURN_CODE".equals(name)) {
							returnCode = value;
						} else if ("RETURN_MESSAGE".equals(name)) {
							returnMessage = value;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xml.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Reached only when parsing finished without an exception.
			handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();
				}
			});

		}
	}

	/**
	 * Implemented by callers; downLoadComplete runs on the handler's thread after a request ends,
	 * including caught failures.
	 */
	public interface AsyncResult {
		public void downLoadComplete();
	}
}
