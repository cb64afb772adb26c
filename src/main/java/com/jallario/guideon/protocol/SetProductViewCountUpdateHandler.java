/*
 * Reports one product view to a SOAP web service for a company code and product id, then reads a
 * result code and message from the XML reply. A caller goes through the shared instance.
 * setProductViewCountUpdateHandler stores the two ids and starts a worker thread running LoadData.
 * LoadData builds the envelope, posts it, parses the reply into returnCode and returnMessage, and
 * posts downLoadComplete through the Handler. On any failure it calls communicationError instead,
 * which sets code N999 and a localized message before posting the same callback, so results should
 * be read only once downLoadComplete has run.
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

public class SetProductViewCountUpdateHandler {
	/**
	 * The single shared object. Its fields hold the inputs and the outcome of the latest request,
	 * and the getters read them from here.
	 */
	public final static SetProductViewCountUpdateHandler instance = new SetProductViewCountUpdateHandler();

	private String companyCode = "";
	private String productId = "";
	private String returnCode = "";
	private String returnMessage = "";	
	/**
	 * The no-argument constructor binds the Handler to the Looper of the thread that created the
	 * instance. Both the success path and communicationError deliver downLoadComplete on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private static final String SOAP_ACTION = "http://tempuri.org/SetUpdateProductViewCntOnly";

	SetProductViewCountUpdateHandler(){}
	
	/**
	 * Returns immediately, and the context argument is not used. The ids are stored before the
	 * thread starts because LoadData reads them from these shared fields when it builds the body.
	 */
	public void setProductViewCountUpdateHandler(Context context, String companyCode, String productId, AsyncResult result){
		this.companyCode = companyCode;
		this.productId = productId;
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
		// A null value is sent as the text "null", just as string concatenation would give.
		// Otherwise markup characters are escaped, for example "A<B" becomes "A&lt;B".
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}
	
	private class LoadData implements Runnable{
		private AsyncResult result;
		
		public LoadData(AsyncResult result){
			this.result = result;
		}
		
		/**
		 * Marks the request as failed with code N999 and picks the message by
		 * VariableHandler.LanguageCode. A language code that matches none of the four cases leaves
		 * returnMessage at its previous value. The callback is posted rather than called directly,
		 * so it runs on the Handler's thread and not on the worker.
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
			
			// The connect timeout is 35000 ms and the socket read timeout is 10000 ms. A timeout
			// throws inside execute, is caught below, and ends in communicationError.
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://app.example/Mobile/Mobile.WebService/MobileService.asmx");
			// The SOAPAction value names the same operation as the SetUpdateProductViewCntOnly
			// element in the body. The service uses it to dispatch the call.
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
						
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");	
			soap.append("<SetUpdateProductViewCntOnly xmlns=\"http://tempuri.org/\">");
			soap.append("<companyCode>" + escapeXml(companyCode) + "</companyCode>");
			soap.append("<productId>" + escapeXml(productId) + "</productId>");
			soap.append("</SetUpdateProductViewCntOnly>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			
			try {      						
				// The entity is UTF-8 to agree with the charset in the Content-Type header and the
				// encoding in the XML declaration.
				HttpEntity reqEntity = new StringEntity(soap.toString(),"UTF-8");		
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
			
			// Reached only after a request that did not throw. The catch above returns before this
			// shutdown.
			httpclient.getConnectionManager().shutdown();								
			
			XmlPullParserFactory factory;
			// The whole reply body is already in memory, so parsing does no further network reads.
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// With namespace processing on, getName returns the local name without its prefix.
			// That lets the plain "RETURN_CODE" and "RETURN_MESSAGE" comparisons below match.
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
			catch (Exception ee) {
				communicationError();
				return;
			}
			try {
				int eventType = xml.getEventType();
				// Holds the latest start tag, and text is credited to it. END_TAG does not clear
				// it. returnCode and returnMessage are cleared before parsing, so a missing tag
				// leaves its value empty.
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
							// Whitespace-only text is skipped. For example, after
							// <RETURN_CODE>X1</RETURN_CODE> the newline that follows is still
							// credited to RETURN_CODE, and without this check it would overwrite
							// X1.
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
								
			// Runs only when parsing reached END_DOCUMENT without an exception. It posts the
			// completion to the Handler's thread.
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});							
		}	
	}

}
