/*
 * Sends one sale record to a SOAP web service on a background thread and exposes the service's
 * RETURN_CODE and RETURN_MESSAGE through the shared instance. setSaleMobileHandler copies its
 * arguments into fields of that instance and starts a LoadData runnable, which builds the envelope
 * from those fields, posts it and scans the reply with a pull parser. Success and every caught
 * failure both end by posting downLoadComplete through handler, so the callback should read
 * GetReturnCode and GetReturnMessage. After a caught failure the code is N999 and the message is a
 * localized communication error.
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

public class SetSaleMobileHandler {
	private static final String SOAP_ACTION = "http://tempuri.org/SetSaleMobile";
	/**
	 * Callers reach the class through this singleton; its fields hold both the inputs and the
	 * results, so a request started before an earlier one finishes shares the same fields.
	 */
	public static final SetSaleMobileHandler instance = new SetSaleMobileHandler();
    
	private String terminalId = "";
	private String companyCode = "";
	private String productId = "";
	private String paymentCode = "";
	private String mobileApprovalNo = "";
	private String phoneType = "";
	private long saleAmount = 0;
	private String emailYn = "";
	private String ssn = "";
	private String name = "";
	private String phoneNo = "";
	private String saleKindCode = "";
	private String discountYn = "";
	private long discountAmount = 0;
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * initialized the singleton; downLoadComplete runs there, not on the worker thread.
	 */
	private final Handler handler = new Handler();
	
	SetSaleMobileHandler() {
	}
	
    /**
     * Returns as soon as a new worker thread is started for this call; the outcome arrives later
     * through result.downLoadComplete.
     */
    public void setSaleMobileHandler(Context context, String terminalId, String companyCode,
    		String productId, String paymentCode, String mobileApprovalNo, String phoneType,
    		long saleAmount, String emailYn, String ssn, String name, String phoneNo,
    		String saleKindCode, String discountYn, long discountAmount,
    		AsyncResult result) {
    	
    	this.terminalId = terminalId;
    	this.companyCode = companyCode;
    	this.productId = productId;
    	this.paymentCode = paymentCode;
    	this.mobileApprovalNo = mobileApprovalNo;
    	this.phoneType = phoneType;
    	this.saleAmount = saleAmount;
    	this.emailYn = emailYn;
    	this.ssn = ssn;
    	this.name = name;
    	this.phoneNo = phoneNo;
    	this.saleKindCode = saleKindCode;
    	this.discountYn = discountYn;
    	this.discountAmount = discountAmount;
    	
        Thread thread = new Thread(new LoadData(result));
	    thread.start();     
	}
	
	/**
	 * Holds "N999" after a local failure. If the reply has no RETURN_CODE, it is "".
	 */
	public String GetReturnCode() {
		return returnCode;
	};
	
	public String GetReturnMessage() {
		return returnMessage;
	};

	// Escapes a value for use as XML element text in the SOAP body
	private static String escapeXml(String value) {
		// A null value becomes the text "null". The ampersand is replaced first so later entities
		// are not escaped twice. For example, "a<b&c" becomes "a&lt;b&amp;c".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Runs on the worker thread and writes returnCode and returnMessage of the outer instance,
	 * which the callback reads afterwards.
	 */
	private class LoadData implements Runnable {
		private AsyncResult result;
		public LoadData(AsyncResult result) {
			this.result = result;
		}

		/**
		 * Marks the request as failed with N999 and a message for the current language, then
		 * schedules the callback. A LanguageCode matching none of the four cases leaves
		 * returnMessage at its previous value.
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
			// Connection setup may take up to 35 seconds; once connected, each read waits at most
			// 10 seconds for data.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);     
			HttpPost httppost = new HttpPost("https://sales.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
	        
			// String fields pass through escapeXml so characters such as < or & in a name cannot
			// break the envelope; the two long amounts are appended as plain decimal digits.
			StringBuffer soap = new StringBuffer();
			 
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<SetSaleMobile xmlns=\"http://tempuri.org/\">");
			soap.append("<terminal_ID>" + escapeXml(terminalId) + "</terminal_ID>");
			soap.append("<company_Code>" + escapeXml(companyCode) + "</company_Code>");
			soap.append("<product_ID>" + escapeXml(productId) + "</product_ID>");
			soap.append("<payment_Code>" + escapeXml(paymentCode) + "</payment_Code>");
			soap.append("<mobile_Approval_No>" + escapeXml(mobileApprovalNo) + "</mobile_Approval_No>");
			soap.append("<phone_Type>" + escapeXml(phoneType) + "</phone_Type>");
			soap.append("<sale_Amount>" + saleAmount + "</sale_Amount>");
			soap.append("<email_Yn>" + escapeXml(emailYn) + "</email_Yn>");
			soap.append("<ssn>" + escapeXml(ssn) + "</ssn>");
			soap.append("<name>" + escapeXml(name) + "</name>");
			soap.append("<phone_No>" + escapeXml(phoneNo) + "</phone_No>");
			soap.append("<sale_KInd_Code>" + escapeXml(saleKindCode) + "</sale_KInd_Code>");
			soap.append("<disCountYn>" + escapeXml(discountYn) + "</disCountYn>");
			soap.append("<discount_Amount>" + discountAmount + "</discount_Amount>");
			// product_amount repeats saleAmount, so both elements always carry the same number.
			soap.append("<product_amount>" + saleAmount + "</product_amount>");
			soap.append("</SetSaleMobile>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
	
			try
			{
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				// Any exception from encoding, sending or reading the body goes to the catch
				// below; the HTTP status is not inspected, so any returned body is parsed.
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

			// Reached only after the request succeeded; the body is already in memory, so the
			// connection manager can be closed before parsing.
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
	        
	        // With namespace awareness getName returns the local name, so RETURN_CODE matches
	        // whatever prefix the reply uses.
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
			String tagName = "";
			String text;

			try {
				eventType = xml.getEventType();
				
				// Cleared only here, after the parser is ready: a failure before this point keeps
				// N999 from communicationError, and a reply without these elements leaves them
				// empty.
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
		        			// Text is attributed to the last opened element because tagName is not
		        			// reset at end tags; whitespace-only text is skipped so indentation
		        			// does not overwrite a value.
		        			if (tagName != null && xml.isWhitespace() == false)
		        			{
		        				text = xml.getText();

		        				if ("RETURN_CODE".equals(tagName))
		        				{
		        					// A later RETURN_CODE in the reply replaces an earlier one.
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

	        // Posted only after the whole document is read, so both return values are final when
	        // the callback runs.
	        handler.post(new Runnable() {
	        	public void run() {
	        		result.downLoadComplete();
	        	}
	        });

		}

	}

	
	/**
	 * downLoadComplete carries no data; implementers read the outcome from the instance getters.
	 */
	public interface AsyncResult {
		  void downLoadComplete();
	}
}
