/*
 * Fetches the payment types for a company and language from a SOAP web service on a background
 * thread and signals completion through a callback. getMobilePaymentTypeListHandler stores the
 * request values on the shared instance and starts a LoadData worker. The worker posts the
 * envelope, turns each PAYMENT_LIST record in the reply into a Payment in a reused list, and
 * records the return code and message. The callback is posted through a Handler, after which
 * GetReturnCode, GetReturnMessage and GetList give the results. Network and parse failures set
 * N999 and a message in the app's language.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Payment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class GetMobilePaymentTypeListHandler {
	public interface AsyncResult {
		public void downLoadComplete();
	}

	/**
	 * Value of the SOAPAction header, paired with the GetMobilePaymentTypeList element in the
	 * envelope body.
	 */
	private final static String SOAP_ACTION = "http://tempuri.org/GetMobilePaymentTypeList";
	/**
	 * The constructor is package-private, so code outside the package shares this one object and
	 * its request and result fields.
	 */
	public final static GetMobilePaymentTypeListHandler instance = new GetMobilePaymentTypeListHandler();

	private String companyCode="";
	private String languageCode="";
	private String returnCode="";
	private String returnMessage="";
	private ArrayList<Payment> list=new ArrayList<Payment>();
	/**
	 * Built during class initialization, so it is bound to the looper of the thread that first
	 * loads this class; downLoadComplete runs there.
	 */
	private final Handler handler = new Handler();

	// escapes a value for use as XML element text
	private static String escapeXml(String value) {
		// Ampersand is replaced first so the entities added for angle brackets are not escaped
		// twice: "a<b" becomes "a&lt;b". A null value is sent as the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private class LoadData implements Runnable {

		private AsyncResult result;

		public LoadData(AsyncResult result) {
			this.result = result;
		}
		
		/**
		 * Sets code N999 and a message chosen by the app's language index; an index outside the
		 * four cases leaves the previous message. The callback is posted anyway, so callers must
		 * check the return code.
		 */
		private void communicationError()
		{
        	returnCode="N999";
        	switch(VariableHandler.LanguageCode)
        	{
        	case TitleHandler.LANGUAGE_KOR_INDEX://한국어
        		returnMessage="통신 에러";
        		break;
        	case TitleHandler.LANGUAGE_ENG_INDEX://영어
        		returnMessage="Communication Error";
        		break;
        	case TitleHandler.LANGUAGE_JPN_INDEX://일본어
        		returnMessage="通信エラー";
        		break;
        	case TitleHandler.LANGUAGE_CHN_INDEX://중국어
        		returnMessage="通信错误";
        		break;
        	}
       		
       		handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();
				}
			});
       		return;
		}
		
		public void run() {
			// The list returned by GetList is reused and emptied here. Return code and message are
			// cleared before parsing, so a response lacking them leaves them empty.
			list.clear();
			
			// 1. set HttpEntity 
	   		byte[] resultData=null;
	   		HttpParams httpParameters = new BasicHttpParams();
			// Values are milliseconds: 35 seconds to connect, and 10 seconds without data while
			// reading the reply.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpPost  httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
            
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

	        // prepare document
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
            soap.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
            soap.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GetMobilePaymentTypeList xmlns=\"http://tempuri.org/\">");
            soap.append("<companyCode>"+escapeXml(companyCode)+"</companyCode>");
            soap.append("<languageCode>"+escapeXml(languageCode)+"</languageCode>");
            soap.append("</GetMobilePaymentTypeList>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");
            
            // 2. transform HttpEntity
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				// Blocking call; any exception from building, sending or reading goes to
				// communicationError and ends the run.
				HttpResponse response = httpclient.execute(httppost);			
				HttpEntity r_entity = response.getEntity();

				if (r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				communicationError();
				return;
			}

			// Each request builds its own client, so its connections are released once the body
			// has been read.
			httpclient.getConnectionManager().shutdown();
			
			// 3. parsing xml
			Payment temp=null;
			String tagName="";
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				
				communicationError();
				return;
			}

			factory.setNamespaceAware(true);
			XmlPullParser xml=null;
			try {
				xml = factory.newPullParser();

				xml.setInput(new InputStreamReader(bais));
				int eventType=-1;
				eventType = xml.getEventType();
				returnCode="";
				returnMessage="";
				// tagName holds the last start tag's name until the next start tag, so text is
				// matched to the element opened last; whitespace-only text is ignored.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = xml.getName();
						if (tagName==null) break;
						
						// The position description shows the raw start tag; the text after "type="
						// and its quote, up to "'>", is the record type. For
						// ...type='PAYMENT_LIST'> that gives PAYMENT_LIST, which starts a new
						// Payment.
						if (tagName.equals("anyType")) {
							int start=xml.getPositionDescription().indexOf("type=");
							int end=xml.getPositionDescription().indexOf("'>",start);
							String type=xml.getPositionDescription().substring(start+6, end);
							if (type.equals("PAYMENT_LIST")) {
								temp=new Payment();
								list.add(temp);
							}
						}
						break;
					case XmlPullParser.TEXT:
						if (tagName==null)
							break;

						if (xml.isWhitespace())
							break;
						String value=xml.getText();
						// Only these four tags are read; any other element's text is ignored.
						if ("RETURN_CODE".equals(tagName))
							returnCode=value;
						else if ("RETURN_MESSAGE".equals(tagName))
							returnMessage=value;
						else if ("PAYMENT_CODE".equals(tagName))
							temp.PaymentCode=value;
						else if ("PAYMENT_NAME".equals(tagName))
							temp.PaymentName=value;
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
		   		
       		// The list and codes are filled before posting, so the receiver reads a finished
       		// result.
       		handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();
				}
			});
       		
			return;
		}
	}
		
	GetMobilePaymentTypeListHandler(){};

	/**
	 * Saves the request values and returns at once, starting a new thread for each call.
	 */
	public void getMobilePaymentTypeListHandler(Context context,
			String companyCode, String languageCode,
			AsyncResult result) {
		this.companyCode=companyCode;
		this.languageCode=languageCode;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}

	public String GetReturnCode()
	{
		return returnCode;
	}
	
	public String GetReturnMessage()
	{
		return returnMessage;
	}
	
	/**
	 * The live list is returned and is emptied and refilled by the next request.
	 */
	public List<Payment> GetList()
	{
		return list;
	}
}
