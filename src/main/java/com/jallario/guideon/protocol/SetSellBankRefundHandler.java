/*
 * Sends a bank-deposit refund request as a SOAP call and keeps the service's return code and
 * message for the caller. A call to setSellBankRefundHandler stores the request values on the
 * shared singleton and starts a worker thread. That thread's LoadData copies the values, posts the
 * envelope over HTTP, then pulls RETURN_CODE and RETURN_MESSAGE out of the reply with a pull
 * parser. Success and each caught failure end by posting AsyncResult.downLoadComplete through the
 * Handler, after which the caller reads GetReturnCode and GetReturnMessage.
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
 * 무통장입금 환불 요청
 */
public class SetSellBankRefundHandler {
	/**
	 * Single shared instance with a package-private constructor; every request writes the same
	 * result fields, so after a callback they hold whatever the last request to write them left.
	 */
	public static final SetSellBankRefundHandler instance = new SetSellBankRefundHandler();
	
	//request
	private String saleId;
	private String terminalId;
	private String companyCode;
	private String productId;
	private String paymentCode;
	private String refundBankCode;
	private String refundAccountNo;
	private String refundAccountOwner;
	private String refundPhoneNo;
	private String refundSSN;
	private long refundAmount;
	private String saleKIndCode;
	
	//response
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * Created along with the instance, so it is bound to the Looper of the thread that first
	 * loaded this class, and downLoadComplete runs on that thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Sent as the SOAPAction header and names the same operation as the SellBankRefund body
	 * element.
	 */
	private static final String SOAP_ACTION= "http://tempuri.org/SellBankRefund";
	
	SetSellBankRefundHandler(){
		
	}
		
	/**
	 * Returns at once, and the outcome arrives later through result.downLoadComplete. The fields
	 * are assigned before LoadData is constructed because LoadData's field initializers copy them
	 * on this thread.
	 */
	public void setSellBankRefundHandler(Context context, String saleId, String terminalId,  
										String companyCode, String productId, String paymentCode, String refundBankCode,
										String refundAccountNo, String refundAccountOwner, String refundPhoneNo,
										String refundSSN, long refundAmount, String saleKIndCode, AsyncResult result){
		
		this.saleId				= saleId;
		this.terminalId			= terminalId;
		this.companyCode		= companyCode;
		this.productId			= productId;
		this.paymentCode		= paymentCode;
		this.refundBankCode		= refundBankCode;
		this.refundAccountNo	= refundAccountNo;
		this.refundAccountOwner	= refundAccountOwner;
		this.refundPhoneNo		= refundPhoneNo;
		this.refundSSN			= refundSSN;
		this.refundAmount		= refundAmount;
		this.saleKIndCode		= saleKIndCode;
		
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
		
	public String GetReturnCode(){
		return returnCode;
	}
	
	public String GetReturnMessage(){
		return returnMessage;
	}
	
	// escapes a value for use as SOAP element text
	private static String escapeXml(String value){
		// A null value is written as the literal text null rather than an empty element; otherwise
		// characters such as & and < become entities, e.g. "A&B" becomes "A&amp;B", so a value
		// cannot break the envelope's markup.
		return value == null ? "null" : TextUtils.htmlEncode(value);
	}
			
	private class LoadData implements Runnable{
		
		private AsyncResult result;
		
		// request values copied on the calling thread when the call is made
		private final String saleId				= SetSellBankRefundHandler.this.saleId;
		private final String terminalId			= SetSellBankRefundHandler.this.terminalId;
		private final String companyCode		= SetSellBankRefundHandler.this.companyCode;
		private final String productId			= SetSellBankRefundHandler.this.productId;
		private final String paymentCode		= SetSellBankRefundHandler.this.paymentCode;
		private final String refundBankCode		= SetSellBankRefundHandler.this.refundBankCode;
		private final String refundAccountNo	= SetSellBankRefundHandler.this.refundAccountNo;
		private final String refundAccountOwner	= SetSellBankRefundHandler.this.refundAccountOwner;
		private final String refundPhoneNo		= SetSellBankRefundHandler.this.refundPhoneNo;
		private final String refundSSN			= SetSellBankRefundHandler.this.refundSSN;
		private final long refundAmount			= SetSellBankRefundHandler.this.refundAmount;
		private final String saleKIndCode		= SetSellBankRefundHandler.this.saleKIndCode;
		
		public LoadData(AsyncResult result){
			this.result = result;					
		}
		
		/**
		 * Sets the fixed failure code N999 and a message chosen by VariableHandler.LanguageCode,
		 * then notifies the caller on the handler thread; for an index matching none of the four
		 * cases, the message keeps its earlier value.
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
		
		public void run(){
			HttpResponse response;
			HttpParams httpParameters = new BasicHttpParams();
			HttpEntity entity;
			byte[] resultData = null;
			
            // Timeouts in milliseconds: up to 35 s to connect and 10 s between reads of the reply.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 35000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://api.example/Mobile/Mobile.WebService/MobileService.asmx");
            
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
            
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<SellBankRefund xmlns=\"http://tempuri.org/\">");
            soap.append("<orgSaleID>"+ escapeXml(saleId) + "</orgSaleID>");	
            soap.append("<teminal_ID>"+ escapeXml(terminalId) + "</teminal_ID>");	
            soap.append("<company_Code>"+ escapeXml(companyCode) + "</company_Code>");	
            soap.append("<product_ID>"+ escapeXml(productId) + "</product_ID>");	
            soap.append("<payment_Code>"+ escapeXml(paymentCode) + "</payment_Code>");	
            soap.append("<refundBankCode>"+ escapeXml(refundBankCode) + "</refundBankCode>");	
            soap.append("<refundAccountNo>"+ escapeXml(refundAccountNo) + "</refundAccountNo>");	
            soap.append("<refundAccountOwner>"+ escapeXml(refundAccountOwner) + "</refundAccountOwner>");	
            soap.append("<refundPhoneNo>"+ escapeXml(refundPhoneNo) + "</refundPhoneNo>");	
            soap.append("<refundSSN>"+ escapeXml(refundSSN) + "</refundSSN>");	  
            // The amount is a long, so it is appended in decimal form without escaping, e.g. 15000
            // gives <refund_Amount>15000</refund_Amount>.
            soap.append("<refund_Amount>"+ refundAmount + "</refund_Amount>");	
            soap.append("<sale_KInd_Code>"+ escapeXml(saleKIndCode) + "</sale_KInd_Code>");	
            soap.append("</SellBankRefund>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");
			
            try{
            	// Encoded as UTF-8 to match the charset declared in the Content-Type header.
            	entity = new StringEntity(soap.toString(),"UTF-8");               
                httppost.setEntity(entity);
                
                response = httpclient.execute(httppost);
                
                HttpEntity r_entity = response.getEntity();
                if(r_entity != null){
                	// Copies the whole reply body into memory; if the response has no entity,
                	// resultData stays null.
                	resultData = FunctionHandler.readBody(r_entity);
                }
            }catch(Exception e){
            	e.printStackTrace();            	
            	// Any exception while sending or reading the reply is reported as a communication
            	// error.
            	communicationError();	
        		return;
            }
            // Releases the client's connections once the body is in resultData; parsing below
            // works only on that byte array.
            httpclient.getConnectionManager().shutdown();            
			
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory;
			
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return ;
			}
			// Makes getName return the local name, so RETURN_CODE matches whatever namespace
			// prefix the reply uses.
			factory.setNamespaceAware(true);
			
			XmlPullParser xml;
			
			try{
				xml = factory.newPullParser();
			}catch(XmlPullParserException e){
				e.printStackTrace();
				communicationError();
				return;
			}
			
			try{
				try {
					xml.setInput(new InputStreamReader(bais));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					communicationError();
					return;
				}
			}catch(Exception e){
				// Runtime exceptions from setInput other than XmlPullParserException also end as a
				// communication error, without a stack trace.
				communicationError();
				return;
			}
						
			try {				
				int eventType = xml.getEventType();
				
				String name = "";
				
				// Cleared before parsing, so a reply without these elements leaves them empty
				// instead of keeping an earlier request's values.
				returnCode = "";
				returnMessage = "";
				// name holds the most recent start tag and is not cleared at end tags.
				// Non-whitespace text is stored only under RETURN_CODE or RETURN_MESSAGE, so
				// <RETURN_CODE>A1</RETURN_CODE> sets returnCode to A1, and if an element repeats,
				// the last one wins.
				while(eventType != XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xml.getName();						
						break;
					case XmlPullParser.TEXT:						
						if(name == null) break;
						if(xml.isWhitespace() == true) break;
						
						String value = xml.getText();							
						
						if("RETURN_CODE".equals(name)){
							returnCode = value;
						}
						else if("RETURN_MESSAGE".equals(name)){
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
			
			// Success path: notifies the caller on the handler thread after both fields have been
			// taken from the reply.
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});	
		}
	}
	
	/**
	 * Implemented by callers; downLoadComplete runs on the handler's thread when a request ends,
	 * including caught failures, and the outcome is then read from GetReturnCode and
	 * GetReturnMessage.
	 */
	public interface AsyncResult{		
		public void downLoadComplete();
	}
}
