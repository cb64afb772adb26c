/*
 * Sends a sale update, made of a company code, a sale ID, an action code and an action value, to a
 * SOAP service on a worker thread and reports the reply's RETURN_CODE and RETURN_MESSAGE.
 * setSaleUpdateHandler stores the four values on the shared instance and starts LoadData, which
 * writes the envelope, posts it, reads the body and scans it with a pull parser. Success and each
 * caught failure both finish by posting downLoadComplete through handler; the callback then reads
 * the getters, which hold N999 and a localized error text after a failure.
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

public class SetSaleUpdateHandler {
	private static final String SOAP_ACTION = "http://tempuri.org/SetSaleUpdate";
	/**
	 * Single shared instance; the four inputs and two results live in its fields, so each call
	 * overwrites what the previous one stored.
	 */
	public static final SetSaleUpdateHandler instance = new SetSaleUpdateHandler();
    
	private String companyCode = "";
	private String saleId = "";
	private String actCode = "";
	private String actValue = "";
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * Bound at construction to the looper of the thread that creates the singleton; that thread
	 * runs downLoadComplete.
	 */
	private final Handler handler = new Handler();
	
	SetSaleUpdateHandler() {
	}

    /**
     * Starts a new thread per call and returns before the request is sent.
     */
    public void setSaleUpdateHandler(Context context, String companyCode,
    		String saleId, String actCode, String actValue,
    		AsyncResult result) {
    	
    	this.companyCode = companyCode;
    	this.saleId = saleId;
    	this.actCode = actCode;
    	this.actValue = actValue;

    	Thread thread = new Thread(new LoadData(result));
	    thread.start();    
	}
	
	/**
	 * Empty when the reply lacked RETURN_CODE, N999 after a caught local failure, otherwise the
	 * service's code as text.
	 */
	public String GetReturnCode() {
		return returnCode;
	};
	
	public String GetReturnMessage() {
		return returnMessage;
	};

	// Escapes a value for use as XML element text in the SOAP body
	private static String escapeXml(String value) {
		// Null becomes "null". The ampersand goes first so later entities stay intact, e.g.
		// "x&y<z" becomes "x&amp;y&lt;z".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private class LoadData implements Runnable {
		private AsyncResult result;
		public LoadData(AsyncResult result) {
			this.result = result;
		}

		/**
		 * Sets the failure result and schedules the callback; if LanguageCode is none of the four
		 * handled values, returnMessage keeps whatever it held before.
		 */
		private void communicationError() {
	    	returnCode = "N999";
	        
	        switch (VariableHandler.LanguageCode)
	        {
	            case TitleHandler.LANGUAGE_KOR_INDEX:
	            	returnMessage = "통신 에러";
	                break;

	            case TitleHandler.LANGUAGE_ENG_INDEX:
	            	returnMessage = "Communication Error";    
	                break;

	            case TitleHandler.LANGUAGE_JPN_INDEX:		// 일본(JPN)
	            	returnMessage = "通信エラー";
	                break;

	            case TitleHandler.LANGUAGE_CHN_INDEX:
	            	returnMessage = "通信错误";
	                break;
	        }
 	    	
    		handler.post(new Runnable() {
        		public void run() {
        			result.downLoadComplete();
        		}
        	});
		}
		
		@Override
		public void run() {
			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// 35 seconds to connect, then a 10 second limit on each wait for response data.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);     
			HttpPost httppost = new HttpPost("https://sales.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
	        
			StringBuffer soap = new StringBuffer();
			 
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SetSaleUpdate xmlns=\"http://tempuri.org/\">");
			// Each value goes through escapeXml; a null argument is sent as the text null.
			soap.append("<companyCode>" + escapeXml(companyCode) + "</companyCode>");
			soap.append("<saleID>" + escapeXml(saleId) + "</saleID>");
			soap.append("<actCode>" + escapeXml(actCode) + "</actCode>");
			soap.append("<actValue>" + escapeXml(actValue) + "</actValue>");
			soap.append("</SetSaleUpdate>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
	
			try
			{
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				// Failures while encoding, sending or reading the body all route to
				// communicationError; the HTTP status is not inspected.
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

			// Shutdown happens only on the success path, after the body has been copied into
			// resultData.
			httpclient.getConnectionManager().shutdown();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
	        XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
	        
	        // Lets getName return local names, so the RETURN_CODE match ignores the reply's
	        // namespace prefix.
	        factory.setNamespaceAware(true);
	        
	        XmlPullParser xml = null;
	        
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
			} catch (Exception e) {
				communicationError();
				return;
			}
	        
			int eventType;
			// Text is matched to the last opened element. A missing RETURN_CODE or RETURN_MESSAGE
			// leaves that value empty.
			String tagName = "";
			String text;

			try {
				eventType = xml.getEventType();
				
				// Reset here so values from an earlier request do not survive a reply that lacks
				// these elements.
				returnCode = "";
				returnMessage = "";
		        while (eventType != XmlPullParser.END_DOCUMENT) 
		        {
		        	text = "";

		        	switch(eventType)
		        	{
		        		case XmlPullParser.START_DOCUMENT:
		        			break;
		        			
		        		case XmlPullParser.START_TAG:
		        			tagName = xml.getName();
		        			break;
		        			
		        		case XmlPullParser.TEXT:
		        			// Whitespace-only text, such as line breaks between elements, is
		        			// ignored so it cannot replace a value already read.
		        			if (tagName != null && xml.isWhitespace() == false)
		        			{
		        				text = xml.getText();

		        				if ("RETURN_CODE".equals(tagName))
		        				{
		        					returnCode = text;
		        				}
		        				else if ("RETURN_MESSAGE".equals(tagName))
		        				{
		        					returnMessage = text;
		        				}
		        			}
		        			break;
		        			
		        		case XmlPullParser.END_TAG:
		        			break;
		        	}

		        	// Exceptions from next for malformed XML or a read error land in the catches
		        	// below, which report N999.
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

	        // Reached only when the whole document parsed, so the callback sees the final values.
	        handler.post(new Runnable() {
	        	public void run() {
	        		result.downLoadComplete();
	        	}
	        });

		}

	}

	
	/**
	 * Fired once per request on the handler's thread, both after success and after a caught
	 * failure.
	 */
	public interface AsyncResult {
		  void downLoadComplete();
	}
}
