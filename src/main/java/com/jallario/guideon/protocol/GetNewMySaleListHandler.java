/*
 * Fetches a list of sale records from a SOAP web service on a background thread and keeps the
 * parsed result in the shared instance. A caller passes terminal, company and product identifiers
 * to getNewMySaleListHandler, which stores them in fields and starts a LoadData runnable. That
 * runnable posts a SOAP envelope, reads the reply, and pull-parses it into Guide objects, a return
 * code and a return message. On success or on any caught failure it posts downLoadComplete to the
 * Handler, and the caller then reads GetReturnCode, GetReturnMessage and GetList. Overlapping
 * calls write to the same fields and list, so each read reflects whichever load wrote last.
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

public class GetNewMySaleListHandler {
	/**
	 * The class initializer runs this constructor, which creates a Handler, so the class must
	 * first be touched on a thread that has a Looper; Handler() throws on a thread without one.
	 */
	public static final GetNewMySaleListHandler instance = new GetNewMySaleListHandler();
	private String terminalId;
	private String companyCode;
	private String productID;
	private String returnCode;
	private String returnMessage;
	/**
	 * The same list is reused for every load: it is cleared when each run starts and returned
	 * directly by GetList.
	 */
	private ArrayList<Guide> list;
	/**
	 * Runnables posted here run on the Looper thread that built the instance, so callbacks reach
	 * the caller there rather than on the worker thread.
	 */
	private final Handler handler;
	private final static String SOAP_ACTION = "http://tempuri.org/GetNewMySaleList";
	
	public interface AsyncResult {
		/**
		 * Called after both success and failure; a failure shows up as returnCode "N999".
		 */
		void downLoadComplete();	
	}
	
	GetNewMySaleListHandler() {
		terminalId = "";
		companyCode ="";
		productID= "";
		returnCode = "";
		returnMessage = "";
		list = new ArrayList<Guide>();
		handler = new Handler();
	}
	
	/**
	 * The fields are set before the thread starts because LoadData reads them from the shared
	 * instance when it builds the SOAP body.
	 */
	public void getNewMySaleListHandler(Context context, String terminalId, String companyCode, String productID, AsyncResult result) {
		this.companyCode = companyCode;
		this.terminalId = terminalId;
		this.productID = productID;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}

	// Escapes XML special characters in a value placed into the SOAP body
	private static String escapeXml(String value) {
		// For example, "a&b" becomes "a&amp;b". A null value stays null, and string concatenation
		// then writes the text "null" into the element.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private class LoadData implements Runnable {
		private AsyncResult result;

		public LoadData(AsyncResult result) {
			this.result = result;
		}

		/**
		 * Sets code N999 and a message in the current UI language. If the language index matches
		 * none of the four cases, returnMessage keeps whatever value it already had.
		 */
		private void communicationError() {
			returnCode = "N999";
			switch (VariableHandler.LanguageCode) {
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
			default:
				break;
			}

			handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();// call back funtion when down complete
				}
			});
		}

		@Override
		public void run() {
			// Because clearing happens first, a failed load leaves the list empty. The exception
			// is a failure partway through parsing, which keeps the items already added.
			list.clear();
			
			byte[] resultData = null;

			// SSL Call =========================================================
			HttpParams httpParameters = new BasicHttpParams();
			
			// This waits up to 35 seconds to connect, then the 10-second socket timeout limits
			// each wait for response data.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://guide-service.example/Mobile/Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// The request body calls GetNewMySaleList with companyCode, productID and terminal_ID,
			// each value escaped.
			StringBuffer soap = new StringBuffer();

			// soap 메시지를 구성한다.
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<GetNewMySaleList xmlns=\"http://tempuri.org/\">");
			soap.append("<companyCode>" + escapeXml(companyCode) + "</companyCode>");
			soap.append("<productID>" + escapeXml(productID) + "</productID>");
			soap.append("<terminal_ID>" + escapeXml(terminalId) + "</terminal_ID>");
			soap.append("</GetNewMySaleList>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			// Soap메시지를 String Entity에 담아서 전송한다.
			StringEntity stringEntity;
			// Any exception while sending or reading the body is reported as a communication
			// error, and the run ends there.
			try {
				stringEntity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(stringEntity);

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				// Read the response body into the buffer.
				if (r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}

			httpclient.getConnectionManager().shutdown();
			// ===================================================================

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}
			// With namespaces on, getName returns local names, so the check below matches
			// "anyType" without its prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xml;
			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}
			try {
				// The reader decodes the bytes with the platform default charset.
				xml.setInput(new InputStreamReader(bais));
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}
			catch(Exception e2) {
				communicationError();
				return;
			}

			try {
				Guide item = null;

				int eventType = xml.getEventType();
				// name keeps the most recent start tag. Each non-whitespace TEXT event is assigned
				// to the field chosen by that tag.
				String name = "";
				returnCode = "";
				returnMessage = "";
					while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xml.getName();
						if(name != null) {
							if(name.equals("anyType")) {
								// The type attribute is read from the parser's position text: it
								// starts 6 characters after "type=" to skip "type='", and stops at
								// "'>". For example, "...xsi:type='MY_SALE_LIST'>..." yields
								// MY_SALE_LIST. If either marker is missing, substring throws, and
								// the RuntimeException handler reports a communication error.
								String type = xml.getPositionDescription();
								int typeIndex = type.indexOf("type=");
								int typeIndexLastIndex = type.indexOf("'>", typeIndex);
								type = type.substring(typeIndex + 6, typeIndexLastIndex);
								// Only MY_SALE_LIST starts a new Guide. Other anyType elements
								// leave later fields going into the previous item.
								if(type.equals("MY_SALE_LIST")) {
									item = new Guide();
									list.add(item);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						if(name != null) {
							if(xml.isWhitespace()) {
								break;
							}

							String value = xml.getText();
							// RETURN_CODE and RETURN_MESSAGE go to the handler fields; every other
							// recognised tag writes to the current item. If such a tag comes
							// before any MY_SALE_LIST element, item is null, and the resulting
							// NullPointerException becomes a communication error.
							if ("RETURN_CODE".equals(name)) {
								returnCode = value;
							} 
							else if ("RETURN_MESSAGE".equals(name)) {
								returnMessage = value;
							}
							else if ("COMPANY_CODE".equals(name)) {
								item.CompanyCode = value;
							}
							else if ("PRODUCT_ID".equals(name)) {
								item.ProductId = value;
							}
							else if ("LANGUAGE_CODE".equals(name)) {
								item.LanguageCode = value;
							}
							else if ("PRODUCT_NAME".equals(name)) {
								item.ProductName = value;
							}
							else if ("PRODUCT_DESCRIPTION".equals(name)) {
								item.ProductDescription = value;
							}
							else if ("PRODUCT_SPOT".equals(name)) {
								item.ProductSpot = value;
							}
							else if ("DISPLAY_START_DATE".equals(name)) {
								item.DisplayStartDate = value;
							}
							else if ("DISPLAY_END_DATE".equals(name)) {
								item.DisplayEndDate = value;
							}
							else if ("PRODUCT_TYPE".equals(name)) {
								item.ProductType = value;
							}
							else if ("BASE_COURSE_FEE".equals(name)) {
								// A non-numeric value makes parseLong or parseInt throw
								// NumberFormatException. That aborts the whole parse and is
								// reported as a communication error, not skipped.
								item.BaseCourseFee = Long.parseLong(value);				
							}
							else if ("ARTICLE_COUNT".equals(name)) {
								item.ArticleCount = Integer.parseInt(value);				
							}
							else if ("PRODUCT_LIST_IMG".equals(name)) {
								value = value.replace("http://guide-service.example", "https://guide-service.example");
								item.ProductListImg = value;
							}
							else if ("PRODUCT_BODY_IMG".equals(name)) {
								value = value.replace("http://guide-service.example", "https://guide-service.example");
								item.ProductBodyImg = value;
							}
							else if ("SPONSOR_IMG".equals(name)) {
								value = value.replace("http://guide-service.example", "https://guide-service.example");
								item.SponsorImg = value;
							}
							else if ("DISCOUNT_DESCRIPTION".equals(name)) {
								item.DiscountDescription = value;
							}
							else if ("LATITUDE".equals(name)) {
								item.Latitude = value;
							}
							else if ("LONGITUDE".equals(name)) {
								item.Longitude = value;
							}	
							else if ("PAYMENT_DATE".equals(name)) {
								item.PaymentDate = value;
							}
							else if ("DOWN_STATUS".equals(name)) {
								item.DownStatus = value;
							}
							else if ("REDOWN".equals(name)) {
								item.Redown = value;
							}
							else if ("DOWN_COUNT".equals(name)) {
								item.DownCount = Integer.parseInt(value);				
							}
							else if ("CANCEL".equals(name)) {
								item.Cancel = value;
							}
							else if ("DELETE".equals(name)) {
								item.Delete = value;
							}
							else if ("PAYMENT_CODE".equals(name)) {
								item.PaymentCode = value;
							}
							else if ("SALE_ID".equals(name)) {
								item.SaleId = value;
							}
							else if ("PAY_FEE".equals(name)) {
								item.PayFee = Long.parseLong(value);				
							}
							else if ("PAY_STATUS".equals(name)) {
								item.PayStatus = value;
							}
							else if ("CABFILE".equals(name)) {
								// The file URL gets the same http-to-https host rewrite as the
								// image URLs.
								value = value.replace("http://guide-service.example", "https://guide-service.example");
								item.CabFile = value;
							}
							else if ("ACCOUNT_NO".equals(name)) {
								item.AccountNo = value;
							}
							else if ("BANK_CODE".equals(name)) {
								item.BankCode = value;
							}
							else if ("BANK_NAME".equals(name)) {
								item.BankName = value;
							}
							else if ("RECEIPT_AMOUNT".equals(name)) { 
								item.ReceiptAmount = Long.parseLong(value);
							}
							else if ("RECEIPT_LIMIT_DATE".equals(name)) { 
								item.ReceiptLimitDate = value;
							}	
							else if ("TID".equals(name)) { 
								item.TID = value;
							}
							else if ("PRODUCT_ETC1".equals(name)) {
								item.ProductEtc1 = value;
							}
							else if ("ORDER_NO".equals(name)) {
								item.OrderNo = value;
							}
							else if ("CONNECTION_TYPE".equals(name)) {
								item.ConnectType = value;
							}
							else if ("BUYER_SSN".equals(name)) {
								item.Mobilid = value;
							}
							else if ("QR".equals(name)) {
								item.Qr = value;
							}
							else if ("NFC".equals(name)) {
								item.Nfc = value;
							}
							else if ("HOMEPAGE".equals(name)) {
								item.Homepage = value;
							}
							else if ("CALLNUMBER".equals(name)) {
								item.CallNumber = value;
							}					
						}
                    	// Text under unrecognised tags is ignored.
                    	break;
					case XmlPullParser.END_DOCUMENT:
						break;
					}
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

			// Reached only when parsing completes. returnCode then holds whatever RETURN_CODE the
			// service sent, or "" if none came.
			handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();// call back funtion when down complete
				}
			});
		}
	}
	
	/**
	 * Read these after downLoadComplete fires; before then they may hold values from an earlier
	 * load.
	 */
	public String GetReturnCode() {
		return returnCode;
	}
	
	public String GetReturnMessage() {
		return returnMessage;
	}
	
	/**
	 * Returns the live list, which the next load clears and refills.
	 */
	public List<Guide> GetList() {
		return list;
	}

}
