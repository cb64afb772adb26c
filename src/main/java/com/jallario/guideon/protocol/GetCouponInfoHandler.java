/*
 * Calls the GetCouponInfo SOAP operation on a background thread and reports the result through
 * stored fields and a callback. getCouponInfoHandler copies its arguments into the shared
 * singleton's fields, then starts a LoadData thread. That thread builds the XML envelope from
 * those fields, posts it over HTTPS, and pull-parses the reply into returnCode and returnMessage.
 * It always finishes by posting downLoadComplete through the Handler, whether it succeeds or
 * fails. Callers read GetReturnCode and GetReturnMessage inside that callback; on any network or
 * parse failure the code is N999 with a localized message.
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

public class GetCouponInfoHandler {
	
	/**
	 * The instance is built when the class is initialized, so the constructor's no-argument
	 * Handler is tied to the Looper of the thread that first loads this class. Every
	 * downLoadComplete callback runs on that thread, and if that thread has no Looper the Handler
	 * constructor throws.
	 */
	public static final GetCouponInfoHandler instance = new GetCouponInfoHandler();
	
	private static final String SOAP_ACTION = "http://tempuri.org/GetCouponInfo";
	private final Handler handler;
	 
	/**
	 * These request values are read by the worker thread only when it builds the envelope, so each
	 * one holds whatever the most recent getCouponInfoHandler call stored.
	 */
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
	private String counponNO = "";
	
	/**
	 * These are cleared before parsing a reply, so a reply without RETURN_CODE or RETURN_MESSAGE
	 * leaves that value empty.
	 */
	private String returnCode = "";
	private String returnMessage = "";
	

    GetCouponInfoHandler() {
        handler = new Handler();
        
    }
    
    /**
     * Returns at once: each call stores its arguments and starts its own thread, and the outcome
     * arrives later through result.downLoadComplete.
     */
    public void getCouponInfoHandler(Context context, String terminalId, 
    		String companyCode, String productId, String paymentCode, 
    		String mobileApprovalNo, String phoneType, long saleAmount, String emailYn, 
    		String ssn, String name, String phoneNo, String saleKindCode, String discountYn, 
    		long discountAmount, String counponNO, AsyncResult result){
    	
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
    	this.counponNO = counponNO;
        	
		Thread thread = new Thread(new LoadData(result));
		thread.start();
    }
    
    /**
     * Meaningful once downLoadComplete has run: it holds the RETURN_CODE text of the reply, or
     * N999 after a failed request or parse.
     */
    public String GetReturnCode() {
    	return returnCode;
    }
    
    public String GetReturnMessage() {
    	return returnMessage;
    }
    
    // Escapes XML markup characters; null stays null so it is appended as "null".
    private static String escapeXml(String value) {
    	// For example, "a&b<c" becomes "a&amp;b&lt;c"; quote characters pass through unchanged.
    	if (value == null) return null;
    	// '&' must be replaced first; replacing it later would turn the '&' of "&lt;" into
    	// "&amp;lt;".
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Runs on the background thread. It sends one request, fills returnCode and returnMessage, and
     * posts result.downLoadComplete exactly once, on every path that returns.
     */
    private class LoadData implements Runnable {
    	private AsyncResult result;
    	
        public LoadData(AsyncResult result) {
        	this.result = result;
        }
        
        /**
         * Sets the shared failure result and still posts the callback, so callers see N999 instead
         * of never being notified. If LanguageCode matches none of the four cases, returnMessage
         * keeps whatever value it already held.
         */
        private void communicationError() {
			returnCode = "N999";
			switch (VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX :
			{
				returnMessage = "통신 에러";
				break;
			}
			case TitleHandler.LANGUAGE_ENG_INDEX :
			{
				returnMessage = "Communication Error";
				break;
			}
			case TitleHandler.LANGUAGE_JPN_INDEX :
			{
				returnMessage = "通信エラー";
				break;
			}
			case TitleHandler.LANGUAGE_CHN_INDEX :
			{
				returnMessage = "通信错误";
				break;
			}
			}
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
        }

        @Override
        public void run() {
        	// Stays null unless a response body was read; every path that leaves it null returns
        	// before parsing.
        	byte[] resultData = null;
        	
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 35000 ms and the socket read timeout is 10000 ms; either one
			// expiring throws inside the try below and goes to communicationError.
			int timeoutConnection = 35000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);      

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
			// The SOAPAction header names the operation, and it has to agree with the
			// GetCouponInfo element in the body.
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			StringBuffer soap = new StringBuffer();
	        soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	        soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
	        soap.append("<soap:Body>");
	        soap.append("<GetCouponInfo xmlns=\"http://tempuri.org/\">");
	        
	        // String fields are escaped so that characters such as '<' cannot break the envelope.
	        // The long amounts are appended as plain decimal digits.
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
	        // product_amount is filled from saleAmount, so it carries the same number as
	        // sale_Amount.
	        soap.append("<product_amount>" + saleAmount + "</product_amount>");
	        soap.append("<counponNO>" + escapeXml(counponNO) + "</counponNO>");
	        
	        soap.append("</GetCouponInfo>");
	        soap.append("</soap:Body>");
	        soap.append("</soap:Envelope>");
	        soap.append("");
	        
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				// Any exception thrown while sending or reading ends in communicationError and an
				// early return. A reply with no entity is turned into an IOException so that it
				// takes the same path.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				if (r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				} else {
					throw new IOException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Releases the client's connections once the body has been read fully into resultData.
			httpclient.getConnectionManager().shutdown();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);;
			
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// With namespace processing on, getName returns the local name, so RETURN_CODE matches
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
			} catch (Exception e) {
				communicationError();
				return;
			}
			
			try {
				int eventType;
				eventType = xml.getEventType();
				// Holds the name of the most recent start tag; every TEXT event is attributed to
				// it.
				String tag = "";
				
				returnCode = "";
				returnMessage = "";
				while(eventType != XmlPullParser.END_DOCUMENT){
				    switch(eventType){
				        case XmlPullParser.START_TAG:
				            tag = xml.getName();
				            break;
				        case XmlPullParser.TEXT:
				            if(tag != null) {
				            	// Whitespace-only text, such as indentation between elements, is
				            	// skipped so that it cannot overwrite a value already read.
				            	if (xml.isWhitespace()) break;
				            	
				                String text = xml.getText();
				                
				                // If a tag appears more than once, the last non-whitespace text
				                // wins. Text under any other tag is ignored.
				                if("RETURN_CODE".equals(tag)) {
			            			returnCode = text;
				                } else if("RETURN_MESSAGE".equals(tag)) {
			            			returnMessage = text;
				                }
				            }
				            break;
				     } //switch
				    
				    eventType = xml.next();
				} //while
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Reached only after the whole reply has been parsed. The callback runs on the
			// Handler's thread, where the getters now return the parsed values.
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
        }
    }
    
	/**
	 * Callback that the caller implements; it takes no arguments, so results are read from the
	 * singleton's getters.
	 */
	public interface AsyncResult {
		public void downLoadComplete();
	}

	
}
