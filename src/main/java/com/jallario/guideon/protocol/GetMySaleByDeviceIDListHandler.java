/*
 * Fetches the purchased guide list for a terminal and member from a SOAP web service on a
 * background thread, then reports back through a Handler. A caller uses the shared instance and
 * calls getMySaleByDeviceIDListHandler. That method stores the ids and starts a LoadData thread,
 * which posts a SOAP envelope, reads the body into memory and pull-parses it into Guide objects.
 * On success the parsed items replace the contents of the shared list and downLoadComplete is
 * posted. On a caught failure the return code is set to N999 and the list is emptied. Callers read
 * GetReturnCode, GetReturnMessage and GetList after the callback, since all results live in fields
 * of the single shared instance.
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

public class GetMySaleByDeviceIDListHandler {
	/**
	 * Called on the Handler's thread when a request ends, whether it succeeded or failed.
	 */
	public interface AsyncResult {
		void downLoadComplete();
	}
	
	private static final String SOAP_ACTION  = "http://tempuri.org/GetMySaleByDeviceIDList";
	
	/**
	 * The constructor is package-private, so code outside this package reaches the handler only
	 * through this shared instance.
	 */
	public static final GetMySaleByDeviceIDListHandler instance = new GetMySaleByDeviceIDListHandler();
	
	/**
	 * A new request overwrites these request ids and the result fields below, and the list object
	 * itself is reused across requests.
	 */
	private String terminalId = "";
	private String memberID = "";
	private String returnCode = "";
	private String returnMessage = "";
	private ArrayList<Guide> list = new ArrayList<Guide>();
	
	GetMySaleByDeviceIDListHandler() {}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, here the thread
	 * that initialises the static instance, and every completion callback is posted to it.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * The ids are stored before the thread starts so LoadData reads them when building the
	 * envelope. The method returns at once, and the outcome arrives only through result.
	 */
	public void getMySaleByDeviceIDListHandler(Context context, String terminalId, String memberID, AsyncResult result) {
		this.terminalId = terminalId;
		this.memberID = memberID;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	/**
	 * Meaningful only after downLoadComplete has fired; the value is cleared when parsing starts.
	 */
	public String GetReturnCode() {
		return returnCode;
	}
	public String GetReturnMessage() {
		return returnMessage;
	}
	/**
	 * Returns the live shared list rather than a copy; its contents are replaced on the Handler's
	 * thread when each request completes.
	 */
	public List<Guide> GetList() {
		return list;
	}

	// Escapes a value for use as XML element text in the SOAP request
	private static String xmlEscape(String value) {
		// A null id is sent as the literal text "null".
		if (value == null) {
			return "null";
		}
		// htmlEncode escapes markup characters, so "a<b" is sent as "a&lt;b" and cannot break the
		// envelope.
		return TextUtils.htmlEncode(value);
	}

	private class LoadData implements Runnable {

		private AsyncResult result;

		public LoadData(AsyncResult result) {
			this.result = result;
		}

		/**
		 * Sets the fixed code N999 and a message in the current UI language. For any other
		 * LanguageCode, returnMessage keeps its previous value, which is empty if parsing had
		 * already started. The posted task empties the list so callers see no items.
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
				@Override
				public void run() {
					list.clear();
					result.downLoadComplete();
				}
			});
		}

		@Override
		public void run() {
			// GetList() hands out this same list, so it is filled locally and copied into the
			// shared one on the handler's thread.
			final ArrayList<Guide> loaded = new ArrayList<Guide>();
			byte[] resultData = null;
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 35 seconds and the socket read timeout is 10 seconds, both in
			// milliseconds.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://guide-server.example/Mobile/App.Mobile.WebService/MobileService.asmx");
			
			// The SOAPAction header names the same operation as the body's GetMySaleByDeviceIDList
			// element.
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<GetMySaleByDeviceIDList xmlns=\"http://tempuri.org/\">");
			soap.append("<terminal_ID>"+xmlEscape(terminalId)+"</terminal_ID>");
			soap.append("<memberID>"+xmlEscape(memberID)+"</memberID>");
			soap.append("</GetMySaleByDeviceIDList>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				// Any exception while sending or reading the body ends the request through
				// communicationError, returning before the connection manager shutdown.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				if (r_entity != null) {
					resultData = FunctionHandler.readBody(r_entity);
				}
			}catch (Exception e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// The body is already held as bytes, so the connection can be closed before parsing.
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
			// With namespace awareness on, getName returns local names such as "anyType" without
			// their prefix, which the tag comparisons below rely on.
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
				// The reader uses the platform default charset to decode the buffered bytes.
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
			String tag = "";
			int start;
			int end;
			String type;
			Guide guide = null;
			try {
				eventType = xml.getEventType();
				returnCode = "";
				returnMessage = "";
				while(eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// tag is not reset at end tags, so each text event is matched against
							// the most recent start tag's name.
							tag = xml.getName();
							if (tag != null) {
								// Items are recognised only by their anyType element's type
								// attribute. Field tags that follow are written into the most
								// recent MY_SALE_LIST item; item fields seen before any such
								// item are ignored.
								if (tag.equals("anyType")) {
									// The item type is cut out of the parser's position description text
									start = xml.getPositionDescription().indexOf("type=");
									end = xml.getPositionDescription().indexOf("'>", start);
									// For a description containing type='MY_SALE_LIST'>, start
									// points at the t of "type=" and start + 6 skips "type=" plus
									// the opening quote. end points at the closing quote, so the
									// substring is MY_SALE_LIST.
									type = xml.getPositionDescription().substring(start + 6, end);
									if (type.equals("MY_SALE_LIST")) {
										guide = new Guide();
										loaded.add(guide);
									}
								}
							}
							break;
						case XmlPullParser.TEXT:
							if (tag != null){
								// Whitespace-only text, such as indentation between elements, is
								// skipped so it never overwrites a field.
								if (!xml.isWhitespace()) {
									String text = xml.getText();
									if ("RETURN_CODE".equals(tag)) {
										returnCode = text;
									} else if ("RETURN_MESSAGE".equals(tag)) {
										returnMessage = text;
									} else if (guide == null) {
										// No current item yet, so the field has nowhere to go.
									} else if ("COMPANY_CODE".equals(tag)) {
										guide.CompanyCode = text;
									} else if ("PRODUCT_ID".equals(tag)) {
										guide.ProductId = text;
									} else if ("LANGUAGE_CODE".equals(tag)) {
										guide.LanguageCode = text;
									} else if ("PRODUCT_NAME".equals(tag)) {
										guide.ProductName = text;
									} else if ("PRODUCT_DESCRIPTION".equals(tag)) {
										guide.ProductDescription = text;
									} else if ("PRODUCT_SPOT".equals(tag)) {
										guide.ProductSpot = text;
									} else if ("DISPLAY_START_DATE".equals(tag)) {
										guide.DisplayStartDate = text;
									} else if ("DISPLAY_END_DATE".equals(tag)) {
										guide.DisplayEndDate = text;
									} else if ("PRODUCT_TYPE".equals(tag)) {
										guide.ProductType = text;
									} else if ("BASE_COURSE_FEE".equals(tag)) {
										// A value that is not a valid number throws
										// NumberFormatException. The RuntimeException handler
										// below catches it, and the whole response is discarded
										// through communicationError, including items already
										// parsed.
										guide.BaseCourseFee = Long.parseLong(text);
									} else if ("ARTICLE_COUNT".equals(tag)) {
										guide.ArticleCount = Integer.parseInt(text);
									} else if ("PRODUCT_DESC_IMG".equals(tag)) {
										// The http scheme of the guide server's address is
										// switched to https; text with any other prefix is left
										// unchanged.
										text = text.replace("http://guide-server.example", "https://guide-server.example");
										guide.ProductDescImg = text;
									} else if ("PRODUCT_LIST_IMG".equals(tag)) {
										text = text.replace("http://guide-server.example", "https://guide-server.example");
										guide.ProductListImg = text;
									} else if ("PRODUCT_BODY_IMG".equals(tag)) {
										text = text.replace("http://guide-server.example", "https://guide-server.example");
										guide.ProductBodyImg = text;
									} else if ("SPONSOR_IMG".equals(tag)) {
										text = text.replace("http://guide-server.example", "https://guide-server.example");
										guide.SponsorImg = text;
									} else if ("DISCOUNT_DESCRIPTION".equals(tag)) {
										guide.DiscountDescription = text;
									} else if ("LATITUDE".equals(tag)) {
										guide.Latitude = text;
									} else if ("LONGITUDE".equals(tag)) {
										guide.Longitude = text;
									} else if ("PAYMENT_DATE".equals(tag)) {
										guide.PaymentDate = text;
									} else if ("DOWN_STATUS".equals(tag)) {
										guide.DownStatus = text;
									} else if ("REDOWN".equals(tag)) {
										guide.Redown = text;
									} else if ("DOWN_COUNT".equals(tag)) {
										guide.DownCount = Integer.parseInt(text);
									} else if ("CANCEL".equals(tag)) {
										guide.Cancel = text;
									} else if ("DELETE".equals(tag)) {
										guide.Delete = text;
									} else if ("PAYMENT_CODE".equals(tag)) {
										guide.PaymentCode = text;
									} else if ("SALE_ID".equals(tag)) {
										guide.SaleId = text;
									} else if ("PAY_FEE".equals(tag)) {
										guide.PayFee = Long.parseLong(text);
									} else if ("PAY_STATUS".equals(tag)) {
										guide.PayStatus = text;
									} else if ("CABFILE".equals(tag)) {
										text = text.replace("http://guide-server.example", "https://guide-server.example");
										guide.CabFile = text;
									} else if ("ACCOUNT_NO".equals(tag)) {
										guide.AccountNo = text;
									} else if ("BANK_CODE".equals(tag)) {
										guide.BankCode = text;
									} else if ("BANK_NAME".equals(tag)) {
										guide.BankName = text;
									} else if ("RECEIPT_AMOUNT".equals(tag)) {
										guide.ReceiptAmount = Long.parseLong(text);
									} else if ("RECEIPT_LIMIT_DATE".equals(tag)) {
										guide.ReceiptLimitDate = text;
									} else if ("TID".equals(tag)) {
										guide.TID = text;
									} else if ("PRODUCT_ETC1".equals(tag)) {
										guide.ProductEtc1 = text;
									} else if ("ORDER_NO".equals(tag)) {
										guide.OrderNo = text;
									} else if ("CONNECTION_TYPE".equals(tag)) {
										guide.ConnectType = text;
									} else if ("BUYER_SSN".equals(tag)) {
										// BUYER_SSN text is stored in Mobilid.
										guide.Mobilid = text;
									} else if ("QR".equals(tag)) {
										guide.Qr = text;
									} else if ("NFC".equals(tag)) {
										guide.Nfc = text;
									} else if ("HOMEPAGE".equals(tag)) {
										guide.Homepage = text;
									} else if ("CALLNUMBER".equals(tag)) {
										guide.CallNumber = text;
									} else if ("YOUTUBE_PATH".equals(tag)) {
										guide.YouTubePath = text;
									}
								}
							}
							break;
						default:
							break;
					}
					// next() advances one event and the loop stops at END_DOCUMENT; parse or I/O
					// errors during next() go to the handlers below.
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
			// returnCode and returnMessage are cleared before parsing, so they stay empty if
			// the response omits them.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing and refilling on the Handler's thread means the shared list changes
					// only there, and the previous request's items are fully replaced before the
					// callback runs.
					list.clear();
					list.addAll(loaded);
					result.downLoadComplete();
				}
			});
		}
	}
}
