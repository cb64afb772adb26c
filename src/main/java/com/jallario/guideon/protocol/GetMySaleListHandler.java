/*
 * Fetches the terminal's purchase list from a SOAP web service on a worker thread and turns the
 * XML reply into Guide objects. A caller passes a terminal id and a callback to
 * getMySaleListHandler. LoadData then builds a GetMySaleList1 envelope, posts it, reads the body
 * and walks it with a pull parser, filling returnCode, returnMessage and the list. On failure,
 * communicationError sets code N999 and a localized message. The callback runs through the Handler
 * in both cases, and the getters are meant to be read after it.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Guide;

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

public class GetMySaleListHandler {
	
	/**
	 * One shared instance holds the result fields, so a second request started before the first
	 * one finishes writes into the same terminalId, codes and list.
	 */
	public static final GetMySaleListHandler instance = new GetMySaleListHandler();
	private static final String SOAP_ACTION = "http://tempuri.org/GetMySaleList1";
	
	/**
	 * Set by each request just before its worker thread starts, and read by that thread when it
	 * builds the envelope.
	 */
	private String terminalId;
	
	/**
	 * Together with returnMessage and list, this holds the outcome of the latest run. The worker
	 * overwrites these fields while parsing, so they are only meaningful once downLoadComplete has
	 * fired.
	 */
	private String returnCode;
	private String returnMessage;
	private ArrayList<Guide> list;
	
	
	/**
	 * Created on the thread that initializes the class and bound to that thread's Looper, so every
	 * post runs the callback there rather than on the worker thread.
	 */
	private final Handler handler;
	
	GetMySaleListHandler() {
		terminalId = "";
		
		returnCode = "";
		returnMessage = "";
		list = new ArrayList<Guide>();
		handler = new Handler();
	}
	
	/**
	 * Returns at once, and the result arrives later through result.downLoadComplete().
	 */
	public void getMySaleListHandler(Context context, String terminalId, AsyncResult result) {
		this.terminalId = terminalId;
		
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	public String GetReturnCode(){
		return returnCode;
	}
	public String GetReturnMessage(){
		return returnMessage;
	}
	/**
	 * Returns the live list itself, which the next run clears and refills.
	 */
	public List<Guide> GetList(){
		return list;
	}
	
	private class LoadData implements Runnable {
		private AsyncResult result;
		public LoadData(AsyncResult result) {
			this.result = result;
		}
		
		/**
		 * Marks the run as failed with code N999 and still posts the callback, so the caller is
		 * notified on failure as well as on success. The message is set only for the four listed
		 * language indexes. For any other LanguageCode, returnMessage keeps whatever value it
		 * already held.
		 */
		private void communicationError() {
			returnCode = "N999";
			switch(VariableHandler.LanguageCode){
			case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
				returnMessage =  "통신 에러";
	            break;
			case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
				returnMessage = "Communication Error";
	        	break;
			case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
				returnMessage = "通信エラー";
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
				returnMessage = "通信错误";
				break;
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
			// Cleared before the request, so a failure before parsing leaves the list empty rather
			// than holding the previous run's entries.
			list.clear();
			
			byte[] resultData = null;
			
			// HttpClient & HttpPost
    		HttpParams httpParameters = new BasicHttpParams();
	        // Set the timeout in milliseconds until a connection is established.
	        // The default value is zero, that means the timeout is not used.
	        int timeoutConnection = 35000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        
    		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
    		HttpPost httppost = new HttpPost("https://app.example/Mobile/Example.Mobile.WebService/MobileService.asmx");
    		
    		httppost.setHeader("SOAPAction", SOAP_ACTION);
    		httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
    		
    		StringBuffer soap = new StringBuffer();
    		soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    		soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
    		soap.append("<soap:Body>");
    		soap.append("<GetMySaleList1 xmlns=\"http://tempuri.org/\">");
    		// htmlEncode escapes characters such as < and & so the id stays inside the element.
    		// String.valueOf turns a null id into the text "null".
    		soap.append("<terminal_ID>" + TextUtils.htmlEncode(String.valueOf(terminalId)) + "</terminal_ID>");
    		soap.append("</GetMySaleList1>");
    		soap.append("</soap:Body>");
    		soap.append("</soap:Envelope>");
    		
    		soap.append("");
            
            try {
            	
            	
				// The body is encoded as UTF-8 to match the charset declared in the Content-Type
				// header.
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				
				httppost.setEntity(entity);
				
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				if(r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				}
			} catch(Exception e) {
				e.printStackTrace();
				communicationError();
				return;
			}
            
    		// Reached only after the body has been copied into resultData, so closing the
    		// connections does not affect the parse below.
    		httpclient.getConnectionManager().shutdown();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
            
            XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// With namespaces on, getName returns local names such as anyType without their soap
			// or xsi prefix.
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
            
            Guide guide = null;
            
            try {
				int eventType = xml.getEventType();
				String tag = "";
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tag = xml.getName();
						// Each list item arrives as an anyType element, and its xsi:type attribute
						// names the kind of record.
						if(tag != null && tag.equals("anyType")) {
							// xsi:type 값 가져오기
							int start = xml.getPositionDescription().indexOf("type=");
							int end = xml.getPositionDescription().indexOf("'>", start);
							
							// Relies on the position description containing text of the form
							// type='NAME'>. start+6 skips the six characters type=' and end stops
							// at the closing quote. For example, type='MY_SALE_LIST'> yields
							// MY_SALE_LIST.
							String type = xml.getPositionDescription().substring(start + 6, end);
							// Each MY_SALE_LIST item starts a new Guide, appended right away.
							// Later field text goes into this most recent guide until the next
							// item begins.
							if(type.equals("MY_SALE_LIST")) {
								guide = new Guide();
								list.add(guide);
								
								
							}
						}	
						break;
					case XmlPullParser.TEXT:
					{
						// tag keeps the last start-tag name and is not reset on end tags.
						// Whitespace between elements is therefore skipped here so it cannot
						// overwrite the previous field.
						if(tag != null) {
							if(xml.isWhitespace()) {
								break;
							}
							String text = xml.getText();
							// Only RETURN_CODE and RETURN_MESSAGE go to the handler's own fields.
							// Every other tag writes into the current guide.
							if("RETURN_CODE".equals(tag)) { returnCode = text; }
							else if("RETURN_MESSAGE".equals(tag)) { returnMessage = text; }
							else if("COMPANY_CODE".equals(tag)) { guide.CompanyCode = text; }
							else if("PRODUCT_ID".equals(tag)) { guide.ProductId = text; }
							else if("LANGUAGE_CODE".equals(tag)) { guide.LanguageCode = text; }
							else if("PRODUCT_NAME".equals(tag)) { guide.ProductName = text; }
							else if("PRODUCT_DESCRIPTION".equals(tag)) { guide.ProductDescription = text; }
							else if("PRODUCT_SPOT".equals(tag)) { guide.ProductSpot = text; }
							else if("DISPLAY_START_DATE".equals(tag)) { guide.DisplayStartDate = text; }
							else if("DISPLAY_END_DATE".equals(tag)) { guide.DisplayEndDate = text; }
							else if("PRODUCT_TYPE".equals(tag)) { guide.ProductType = text; }
							else if("BASE_COURSE_FEE".equals(tag)) { guide.BaseCourseFee = Long.parseLong(text); }
							else if("ARTICLE_COUNT".equals(tag)) { guide.ArticleCount = Integer.parseInt(text); }
							else if("PRODUCT_DESC_IMG".equals(tag)) { 
								// Image, body, sponsor and cab file URLs on this host are
								// rewritten from http to https before they are stored.
								text = text.replace("http://app.example", "https://app.example");
								guide.ProductDescImg = text; 
							}
							else if("PRODUCT_LIST_IMG".equals(tag)) { 
								text = text.replace("http://app.example", "https://app.example");
								guide.ProductListImg = text; 
							}
							else if("PRODUCT_BODY_IMG".equals(tag)) { 
								text = text.replace("http://app.example", "https://app.example");
								guide.ProductBodyImg = text;
								}
							else if("SPONSOR_IMG".equals(tag)) { 
								text = text.replace("http://app.example", "https://app.example");
								guide.SponsorImg = text; 
								}
							else if("DISCOUNT_DESCRIPTION".equals(tag)) { guide.DiscountDescription = text; }
							else if("LATITUDE".equals(tag)) { guide.Latitude = text; }
							else if("LONGITUDE".equals(tag)) { guide.Longitude = text; }
							else if("PAYMENT_DATE".equals(tag)) { guide.PaymentDate = text; }
							else if("DOWN_STATUS".equals(tag)) { guide.DownStatus = text; }
							else if("REDOWN".equals(tag)) { guide.Redown = text; }
							else if("DOWN_COUNT".equals(tag)) { guide.DownCount = Integer.parseInt(text); }
							else if("CANCEL".equals(tag)) { guide.Cancel = text; }
							else if("DELETE".equals(tag)) { guide.Delete = text; }
							else if("PAYMENT_CODE".equals(tag)) { guide.PaymentCode = text; }
							else if("SALE_ID".equals(tag)) { guide.SaleId = text; }
							else if("PAY_FEE".equals(tag)) { guide.PayFee = Long.parseLong(text); }
							else if("PAY_STATUS".equals(tag)) { guide.PayStatus = text; }
							else if("CABFILE".equals(tag)) { 
								text = text.replace("http://app.example", "https://app.example");
								guide.CabFile = text; 
								}
							
							else if("ACCOUNT_NO".equals(tag)) { guide.AccountNo = text; }
							else if("BANK_CODE".equals(tag)) { guide.BankCode = text; }
							else if("BANK_NAME".equals(tag)) { guide.BankName = text; }
							else if("RECEIPT_AMOUNT".equals(tag)) { guide.ReceiptAmount = Long.parseLong(text); }
							else if("RECEIPT_LIMIT_DATE".equals(tag)) { guide.ReceiptLimitDate = text; }
							
							else if("TID".equals(tag)) { guide.TID = text; }
							else if("PRODUCT_ETC1".equals(tag)) { guide.ProductEtc1 = text; }
							else if("ORDER_NO".equals(tag)) { guide.OrderNo = text; }
							else if("CONNECTION_TYPE".equals(tag)) { guide.ConnectType = text; }
							else if("BUYER_SSN".equals(tag)) { guide.Mobilid = text; }
							
							else if("QR".equals(tag)) { guide.Qr = text; }
							else if("NFC".equals(tag)) { guide.Nfc = text; }
							else if("HOMEPAGE".equals(tag)) { guide.Homepage = text; }
							else if("CALLNUMBER".equals(tag)) { guide.CallNumber = text; }
						}
					}
						break;
					default:
						break;
					}
					// Advances to the next parse event, and the loop ends at END_DOCUMENT.
					eventType = xml.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// Success path: the fields now hold the parsed reply, and the callback runs on the
			// Handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
		}
	}
	
	/**
	 * Carries no data. The callback reads GetReturnCode, GetReturnMessage and GetList to learn the
	 * outcome.
	 */
	public interface AsyncResult {
		void downLoadComplete();
	}
}
