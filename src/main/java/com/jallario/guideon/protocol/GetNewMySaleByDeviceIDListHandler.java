/*
 * Fetches a list of purchased guides from a SOAP web service on a background thread and parses the
 * reply into Guide objects. A caller invokes getNewMySaleByDeviceIDListHandler on the shared
 * instance. That method stores the four request values in fields and starts a LoadData runnable.
 * The runnable posts the SOAP envelope, reads the body, walks it with a pull parser and fills the
 * shared list, return code and message. After success or any handled failure it posts
 * downLoadComplete through the handler, and the caller then reads results through the three
 * getters.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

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

public class GetNewMySaleByDeviceIDListHandler {
	/**
	 * Single shared instance: every call reuses the same fields and list, so one request's results
	 * replace those of the previous request.
	 */
	public final static GetNewMySaleByDeviceIDListHandler instance = new GetNewMySaleByDeviceIDListHandler();
	private static final String SOAP_ACTION = "http://tempuri.org/GetNewMySaleByDeviceIDList";
	
	private String terminalId = "";
	private String memberID = "";
	private String companyCode = "";
	private String productID = "";
	/**
	 * Set from the RETURN_CODE and RETURN_MESSAGE elements, or to N999 and a localized text by
	 * communicationError.
	 */
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * Cleared at the start of each run and appended to as MY_SALE_LIST items are found. GetList
	 * hands out this same object.
	 */
	private ArrayList<Guide> list = new ArrayList<Guide>();
	
	/**
	 * Built with the instance during class initialization, so it is tied to the Looper of the
	 * thread that first touches this class, and downLoadComplete runs on that thread.
	 */
	private final Handler handler = new Handler();
	GetNewMySaleByDeviceIDListHandler() {}
	
	/**
	 * Stores the request values in the shared fields before starting the worker, because LoadData
	 * reads them from there. Returns at once, and results arrive through result.downLoadComplete.
	 */
	public void getNewMySaleByDeviceIDListHandler(Context context, String terminalId, String memberID, String companyCode, String productID, AsyncResult result) {
		this.companyCode = companyCode;
		this.productID = productID;
		this.terminalId = terminalId;
		this.memberID = memberID;
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	// Escapes XML special characters so request values cannot alter the SOAP envelope
	private static String escapeXml(String value) {
		// Null is returned unchanged, and StringBuffer.append then writes the text null into the
		// element. The & is replaced first so the entities added by later replacements are not
		// escaped again: a&<b becomes a&amp;&lt;b, whereas replacing < first would give
		// a&amp;lt;&amp;b.
		if (value == null) return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private class LoadData implements Runnable
	{
		private AsyncResult result;
		
		public LoadData(AsyncResult result) {
			this.result = result;
		}

		/**
		 * Sets code N999 and a message in the current language, then notifies the caller on the
		 * handler thread. A LanguageCode outside the four cases leaves returnMessage as it was.
		 */
		private void communicationError() {
			returnCode = "N999";
			switch (VariableHandler.LanguageCode) {
			case TitleHandler.LANGUAGE_KOR_INDEX :
				returnMessage = "통신 에러";
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX :
				returnMessage = "Communication Error";
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX :
				returnMessage = "通信エラー";
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX :
				returnMessage = "通信错误";
				break;
			}
			handler.post(new Runnable() { public void run() { result.downLoadComplete(); } } );
		}
		
		@Override
		public void run() {
			// Drops items from the previous request before any network work, so a request that
			// fails before parsing leaves the list empty.
			list.clear();
			byte[] resultData = null;
			
			HttpParams httpParameters = new BasicHttpParams();
			// A connection attempt may take up to 35 seconds, while each socket read waits at most
			// 10 seconds for data.
			int timeoutConnection = 35000; 
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000; 
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://service.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			StringBuffer soap = new StringBuffer(); 
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>"); 
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"); 
			soap.append("<soap:Body>"); 
			soap.append("<GetNewMySaleByDeviceIDList xmlns=\"http://tempuri.org/\">");
			// Each request value is escaped before it is placed between its element tags.
			soap.append("<companyCode>").append(escapeXml(companyCode)).append("</companyCode>");
			soap.append("<productID>").append(escapeXml(productID)).append("</productID>");
			soap.append("<terminal_ID>").append(escapeXml(terminalId)).append("</terminal_ID>");
			soap.append("<memberID>").append(escapeXml(memberID)).append("</memberID>");
			soap.append("</GetNewMySaleByDeviceIDList>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>"); 
			soap.append("");
			
			try {
				
				HttpEntity entity = new StringEntity(soap.toString(),"UTF-8");
		        httppost.setEntity(entity);
		        
		        // Any failure while sending or reading the body, such as a timeout, goes to
		        // communicationError and ends the run.
		        HttpResponse response = httpclient.execute(httppost);
		        HttpEntity r_entity = response.getEntity(); 
		        
		        if (r_entity != null) { 
		        	resultData = FunctionHandler.readBody(r_entity);
		        }
			}
			catch (Exception e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Reached only on the success path, after the body has been read into memory.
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
			// With namespaces enabled, getName returns local names such as anyType without their
			// prefixes.
			factory.setNamespaceAware(true);
			XmlPullParser xml;
			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}

			// guide is the item currently being filled, and name is the most recent start tag,
			// which the TEXT case uses to choose the field.
			Guide guide = null;
			String name = "";
			try {
				xml.setInput(new InputStreamReader(bais));
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			} catch (Exception e) {
				communicationError();
				return;
			}

			try {
				int eventType = xml.getEventType();
				// Cleared so a response without these elements does not report values from an
				// earlier call.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xml.getName();						
						// Only anyType elements whose extracted type is MY_SALE_LIST start a new
						// Guide. Other anyType elements leave guide pointing at the previous item.
						if (name != null && name.equals("anyType")) {
							int start = 0;
							int end = 0;
							// Takes the text after type= and one quote character, up to the next
							// '>. For a description containing type='MY_SALE_LIST'> this yields
							// MY_SALE_LIST.
							start = xml.getPositionDescription().indexOf("type=");
							end = xml.getPositionDescription().indexOf("'>",start);
							String type = xml.getPositionDescription().substring(start + 6, end);
							if (type.equals("MY_SALE_LIST")) {
								guide = new Guide();
								list.add(guide);
							}
						}
						break;
					case XmlPullParser.TEXT:
						// name is not reset at END_TAG, so non-whitespace text is assigned by the
						// last start tag seen. Whitespace between elements is skipped.
						if(name == null) break;
						if(xml.isWhitespace()) break;
						String text = xml.getText();
						if ("RETURN_CODE".equals(name)) {
							returnCode = text;
						}
						else if ("RETURN_MESSAGE".equals(name)) {
							returnMessage = text;
						}
						else if ("COMPANY_CODE".equals(name)) {
							// Item fields write into guide, so an item field seen before any
							// MY_SALE_LIST element throws NullPointerException, which the
							// RuntimeException handler turns into a communication error.
							guide.CompanyCode = text;
						}
						else if ("PRODUCT_ID".equals(name)) {
							guide.ProductId = text;
						}
						else if ("LANGUAGE_CODE".equals(name)) {
							guide.LanguageCode = text;
						}
						else if ("PRODUCT_NAME".equals(name)) {
							guide.ProductName = text;
						}
						else if ("PRODUCT_DESCRIPTION".equals(name)) {
							guide.ProductDescription = text;
						}
						else if ("PRODUCT_SPOT".equals(name)) {
							guide.ProductSpot = text;
						}
						else if ("DISPLAY_START_DATE".equals(name)) {
							guide.DisplayStartDate = text;
						}
						else if ("DISPLAY_END_DATE".equals(name)) {
							guide.DisplayEndDate = text;
						}
						else if ("PRODUCT_TYPE".equals(name)) {
							guide.ProductType = text;
						}
						else if ("BASE_COURSE_FEE".equals(name)) {
							// A value that is not a valid long throws NumberFormatException, which
							// also ends in communicationError. The other numeric fields behave the
							// same way.
							guide.BaseCourseFee = Long.parseLong(text);
						}
						else if ("ARTICLE_COUNT".equals(name)) {
							guide.ArticleCount = Integer.parseInt(text);
						}
						else if ("PRODUCT_LIST_IMG".equals(name)) {
							// URLs given with the http form of the service host are rewritten to
							// https. Other hosts pass through unchanged, as do the later image and
							// CAB file fields.
							text = text.replace("http://service.example", "https://service.example");
							guide.ProductListImg = text;
						}
						else if ("PRODUCT_BODY_IMG".equals(name)) {
							text = text.replace("http://service.example", "https://service.example");
							guide.ProductBodyImg = text;
						}
						else if ("SPONSOR_IMG".equals(name)) {
							text = text.replace("http://service.example", "https://service.example");
							guide.SponsorImg = text;
						}
						else if ("DISCOUNT_DESCRIPTION".equals(name)) {
							guide.DiscountDescription = text;
						}
						else if ("LATITUDE".equals(name)) {
							guide.Latitude = text;
						}
						else if ("LONGITUDE".equals(name)) {
							guide.Longitude = text;
						}
						else if ("PAYMENT_DATE".equals(name)) {
							guide.PaymentDate = text;
						}
						else if ("DOWN_STATUS".equals(name)) {
							guide.DownStatus = text;
						}
						else if ("REDOWN".equals(name)) {
							guide.Redown = text;
						}
						else if ("DOWN_COUNT".equals(name)) {
							guide.DownCount = Integer.parseInt(text);
						}
						else if ("CANCEL".equals(name)) {
							guide.Cancel = text;
						}
						else if ("DELETE".equals(name)) {
							guide.Delete = text;
						}
						else if ("PAYMENT_CODE".equals(name)) {
							guide.PaymentCode = text;
						}
						else if ("SALE_ID".equals(name)) {
							guide.SaleId = text;
						}
						else if ("PAY_FEE".equals(name)) {
							guide.PayFee = Long.parseLong(text);
						}
						else if ("PAY_STATUS".equals(name)) {
							guide.PayStatus = text;
						}
						else if ("CABFILE".equals(name)) {
							text = text.replace("http://service.example", "https://service.example");
							guide.CabFile = text;
						}
						else if ("ACCOUNT_NO".equals(name)) {
							guide.AccountNo = text;
						}
						else if ("BANK_CODE".equals(name)) {
							guide.BankCode = text;
						}
						else if ("BANK_NAME".equals(name)) {
							guide.BankName = text;
						}
						else if ("RECEIPT_AMOUNT".equals(name)) {
							guide.ReceiptAmount = Long.parseLong(text);
						}
						else if ("RECEIPT_LIMIT_DATE".equals(name)) {
							guide.ReceiptLimitDate = text;
						}
						else if ("TID".equals(name)) {
							guide.TID = text;
						}
						else if ("PRODUCT_ETC1".equals(name)) {
							guide.ProductEtc1 = text;
						}
						else if ("ORDER_NO".equals(name)) {
							guide.OrderNo = text;
						}
						else if ("CONNECTION_TYPE".equals(name)) {
							guide.ConnectType = text;
						}
						else if ("BUYER_SSN".equals(name)) {
							guide.Mobilid = text;
						}
						else if ("QR".equals(name)) {
							guide.Qr = text;
						}
						else if ("NFC".equals(name)) {
							guide.Nfc = text;
						}
						else if ("HOMEPAGE".equals(name)) {
							guide.Homepage = text;
						}
						else if ("CALLNUMBER".equals(name)) {
							guide.CallNumber = text;
						}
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
			} catch (RuntimeException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// Reached only after the whole document has been parsed. The caller should read the
			// getters from this callback.
			handler.post(new Runnable() { public void run() { result.downLoadComplete(); } } );
		}
	}

	public String GetReturnCode(){return returnCode;}
	public String GetReturnMessage(){return returnMessage;}
	/**
	 * Returns the live shared list, which the next request clears and refills on the worker
	 * thread.
	 */
	public List<Guide> GetList(){return list;}
	public interface AsyncResult {
		void downLoadComplete();
	}
}
