/*
 * Sends a question with a phone number and its text to a SOAP web service and reads back a result
 * code and message. setQuestionHandler on the shared instance stores both values and starts
 * LoadData on a new thread. LoadData posts the envelope, parses the XML reply into returnCode and
 * returnMessage, and then posts downLoadComplete through the Handler. Any failure goes to
 * communicationError, which sets code N999 with a localized message and posts the same callback.
 * GetReturnCode and GetReturnMessage are meant to be read inside or after that callback.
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

public class SetQuestionHandler {
	/**
	 * One shared object carries every request's inputs and results. A later call replaces the
	 * stored phone number and text.
	 */
	public final static SetQuestionHandler instance = new SetQuestionHandler();

	private String phoneNo = "";
	private String Contents = "";
	private String returnCode = "";
	private String returnMessage = "";	
	/**
	 * The Handler is bound to the Looper of whichever thread created the instance. Completion
	 * callbacks are delivered there instead of on the worker thread.
	 */
	private final Handler handler = new Handler();	
	private static final String SOAP_ACTION = "http://tempuri.org/SetQuestion";

	SetQuestionHandler(){}
	
	/**
	 * Does not block. The context argument is unused. Both values are saved before the thread
	 * starts because the envelope is built from these fields on the worker.
	 */
	public void setQuestionHandler(Context context, String phoneNo, String Contents, AsyncResult result){		
		this.phoneNo = phoneNo;
		this.Contents = Contents;
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	public interface AsyncResult{
		void downLoadComplete();
	}
	
	public String GetReturnCode(){
		return this.returnCode;
	}
	
	public String GetReturnMessage(){
		return this.returnMessage;
	}

	// Escapes a value for use as XML element content in the SOAP body
	private static String escapeXml(String value){
		// A null argument goes out as the literal text "null". Other text has markup escaped, so
		// "Q&A" is sent as "Q&amp;A".
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}
		
	private class LoadData implements Runnable{
		private AsyncResult result;
		
		public LoadData(AsyncResult result){
			this.result = result;
		}
		
		/**
		 * Sets the failure code N999 and a message chosen by VariableHandler.LanguageCode. With no
		 * matching case, the previous returnMessage stays. The callback is then posted to the
		 * Handler's thread.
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
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});	
		}

		public void run() {
			HttpResponse response;
			byte[] resultData = null;
			
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 35000 ms and the read timeout is 10000 ms. Exceeding either
			// makes execute throw, and the catch below reports communicationError.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://app.example/Mobile/Mobile.WebService/MobileService.asmx");
			// The SOAPAction header and the SetQuestion body element name the same operation,
			// which the service uses for dispatch.
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");			
						
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");			
			soap.append("<soap:Body>");		
			soap.append("<SetQuestion xmlns=\"http://tempuri.org/\">");
			soap.append("<phoneNo>" + escapeXml(phoneNo) + "</phoneNo>");
			// The question text is escaped, so a body such as "a<b" cannot break the envelope's
			// XML.
			soap.append("<Contents>" + escapeXml(Contents) + "</Contents>");
			soap.append("</SetQuestion>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");			
			soap.append("");				
						
			try {      						
					// The entity is UTF-8, which matches the header charset and the XML
					// declaration, so non-ASCII question text arrives intact.
					HttpEntity reqEntity = new StringEntity(soap.toString(),"UTF-8") ;
					httppost.setEntity(reqEntity); 		
					response = httpclient.execute(httppost);
								
					HttpEntity r_entity = response.getEntity();  
					if (r_entity != null) {					
						resultData = FunctionHandler.readBody(r_entity);
					}					
			} catch (Exception e2) {
				e2.printStackTrace();
				communicationError();
				return;
			} 		
					
			
			// The connection manager is shut down only on the path where the request succeeded.
			httpclient.getConnectionManager().shutdown();								
			
			XmlPullParserFactory factory;
			// The reply was read fully into memory before parsing starts.
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// With namespace awareness on, getName yields local names such as "RETURN_CODE"
			// whatever prefix the reply uses.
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
				xml.setInput(new InputStreamReader(bais));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			catch(Exception ee){
				communicationError();
				return;
			}
			try {
				int eventType = xml.getEventType();
				// Text is credited to the most recent start tag, and closing tags do not reset it.
				// returnCode and returnMessage stay empty unless the reply carries that tag.
				String tagName = "";
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tagName = xml.getName();
							break;
						case XmlPullParser.TEXT:
							if (tagName == null)
								break;
							// Indentation between tags is credited to the last start tag. This
							// check stops it from replacing a value already read.
							if (!xml.isWhitespace()) {
								String text = xml.getText();
								if ("RETURN_CODE".equals(tagName)) {
									returnCode = text;
								} else if ("RETURN_MESSAGE".equals(tagName)) {
									returnMessage = text;
								}
							}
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
		
											
			// Reached only after a clean parse. It delivers downLoadComplete on the Handler's
			// thread.
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});							
		}
	}
}
