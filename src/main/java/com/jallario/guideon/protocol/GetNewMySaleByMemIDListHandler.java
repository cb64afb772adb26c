/*
 * Fetches a member's sale list from a SOAP web service and turns the XML reply into Guide objects,
 * a return code and a return message. The single shared instance stores the four request
 * parameters in fields. It then starts a new thread that builds the envelope, posts it, parses the
 * reply into the shared list, and finally posts downLoadComplete through a Handler. The Handler
 * runs on the thread that created the instance. Callers should read GetReturnCode,
 * GetReturnMessage and GetList only after that callback, since the worker thread writes those
 * fields.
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

public class GetNewMySaleByMemIDListHandler
{
	// Variables
	public static final GetNewMySaleByMemIDListHandler instance = new GetNewMySaleByMemIDListHandler();
	/**
	 * Sent as the SOAPAction header, naming the operation that the service dispatches on.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GetNewMySaleByMemIDList";

	/**
	 * Request parameters copied in by the entry method and read later by the worker thread when it
	 * builds the envelope.
	 */
	private String terminalId = "";
	private String memberID = "";
	private String companyCode = "";
	private String productID = "";

	/**
	 * Result fields written by the worker thread; both are reset to empty before parsing and set
	 * to N999 plus a localized text on any failure.
	 */
	private String returnCode = "";
	private String returnMessage = "";

    /**
     * Cleared at the start of every run and filled in place, so GetList hands out this same object
     * rather than a snapshot.
     */
    private ArrayList<Guide> list = new ArrayList<Guide>();

	private final Handler handler;

	/**
	 * A Handler built with no arguments binds to the Looper of the current thread, so callbacks
	 * are delivered on whichever thread first initializes this class.
	 */
	GetNewMySaleByMemIDListHandler() {
		handler = new Handler();
	}
	/**
	 * Returns at once after storing the parameters and starting the worker thread; the outcome
	 * arrives only through result.downLoadComplete.
	 */
	public void getNewMySaleByMemIDListHandler(Context context, String terminalId, String memberID, String companyCode, String productID, AsyncResult result)
	{
		this.companyCode = companyCode;
		this.productID = productID;
		this.terminalId = terminalId;
		this.memberID = memberID;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	/*****************************************************************************
	 *
	 * Asynchronous result interface
	 *
	 ****************************************************************************/
	public interface AsyncResult
	{
		/**
		 * Called exactly once per request on the Handler's thread, both after a successful parse
		 * and after a communication error, so implementations must check GetReturnCode to tell the
		 * two apart.
		 */
		void downLoadComplete();
	}

	public String GetReturnCode() {
		return returnCode;
	}
	public String GetReturnMessage() {
		return returnMessage;
	}
	public List<Guide> GetList() {
		return list;
	}

	// Escapes a value for use as XML element text; null stays null
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Replaces the five XML special characters with entities so the parameter values cannot
		// break the envelope markup; for example a&b<c becomes a&amp;b&lt;c.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/*****************************************************************************
	 *
	 * Our thread code
	 *
	 ****************************************************************************/
	private class LoadData implements Runnable {
		private AsyncResult result;
		public LoadData(AsyncResult result) {
			this.result = result;
		}
		/**
		 * Marks the request as failed with code N999 and a message in the current UI language,
		 * then notifies the caller.
		 */
		private void communicationError()
		{
			returnCode = "N999";
			switch (VariableHandler.LanguageCode)
			{
				case TitleHandler.LANGUAGE_KOR_INDEX:// 한국어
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
				// For a language index not listed here, returnMessage keeps whatever value it
				// already had.
				default:
					break;
			}

   			// Posted through the Handler so the callback runs on the Handler's thread rather than
   			// on this worker thread.
   			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
		}

		@Override
		public void run()
		{
			list.clear();
			byte[] resultData = null;

			// Allows 35 seconds to connect and 10 seconds of socket inactivity while reading the
			// reply.
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://app.example/Mobile/Service.Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// Builds a SOAP 1.1 envelope whose child element names must match the service's
			// parameter names exactly, including terminal_ID.
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<GetNewMySaleByMemIDList xmlns=\"http://tempuri.org/\">");
			soap.append("<companyCode>" + escapeXml(companyCode) + "</companyCode>");
			soap.append("<productID>" + escapeXml(productID) + "</productID>");
			soap.append("<terminal_ID>" + escapeXml(terminalId) + "</terminal_ID>");
			soap.append("<memberID>" + escapeXml(memberID) + "</memberID>");
			soap.append("</GetNewMySaleByMemIDList>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			// Any failure while sending the request or reading the body ends the run through
			// communicationError.
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);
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
			httpclient.getConnectionManager().shutdown();

			// The whole reply is already in memory, so parsing works from a byte array rather than
			// from the network stream.
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// Namespace awareness makes getName return local names such as anyType without their
			// prefix.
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

			// temp is the Guide currently being filled; field tags that follow a MY_SALE_LIST item
			// are written into it.
			String str = "";
			Guide temp = null;
			try {
				int eventType = xml.getEventType();
				// tag holds the name of the most recent start tag and is not cleared on end tags,
				// so each text event is matched against the element it sits under.
				String tag = "";
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tag = xml.getName();
							if (tag != null && tag.equals("anyType")) {
								// the item type is taken from the type attribute in the position description
								int start = xml.getPositionDescription().indexOf("type=");
								int end = xml.getPositionDescription().indexOf("'>", start);
								String type = xml.getPositionDescription().substring(start + 6, end);
								// Each MY_SALE_LIST item adds a new Guide to the list at once,
								// before its fields are read.
								if (type.equals("MY_SALE_LIST")) {
									temp = new Guide();
									list.add(temp);
								}
							}
							break;
						case XmlPullParser.TEXT:
							str = "";
							if (tag != null) {
								// Whitespace-only text between elements is skipped so it does not
								// overwrite the field of the preceding tag.
								if (xml.isWhitespace())
									break;
								str = xml.getText();
								if ("RETURN_CODE".equals(tag)) {
									returnCode = str;
								} else if ("RETURN_MESSAGE".equals(tag)) {
									returnMessage = str;
								}
								else if ("COMPANY_CODE".equals(tag)) {
									temp.CompanyCode = str;
								} else if ("PRODUCT_ID".equals(tag)) {
									temp.ProductId = str;
								} else if ("LANGUAGE_CODE".equals(tag)) {
									temp.LanguageCode = str;
								} else if ("PRODUCT_NAME".equals(tag)) {
									temp.ProductName = str;
								} else if ("PRODUCT_DESCRIPTION".equals(tag)) {
									temp.ProductDescription = str;
								} else if ("PRODUCT_SPOT".equals(tag)) {
									temp.ProductSpot = str;
								} else if ("DISPLAY_START_DATE".equals(tag)) {
									temp.DisplayStartDate = str;
								} else if ("DISPLAY_END_DATE".equals(tag)) {
									temp.DisplayEndDate = str;
								} else if ("PRODUCT_TYPE".equals(tag)) {
									temp.ProductType = str;
								} else if ("BASE_COURSE_FEE".equals(tag)) {
									// A non-numeric value makes the parse throw
									// NumberFormatException, which the RuntimeException handler
									// below reports as a communication error.
									temp.BaseCourseFee = Long.parseLong(str);
								} else if ("ARTICLE_COUNT".equals(tag)) {
									temp.ArticleCount = Integer.parseInt(str);
								} else if ("PRODUCT_LIST_IMG".equals(tag)) {
									// Rewrites links on the service host from http to https; image
									// and file links in other fields get the same rewrite.
									str = str.replace("http://app.example", "https://app.example");
									temp.ProductListImg = str;
								} else if ("PRODUCT_BODY_IMG".equals(tag)) {
									str = str.replace("http://app.example", "https://app.example");
									temp.ProductBodyImg = str;
								} else if ("SPONSOR_IMG".equals(tag)) {
									str = str.replace("http://app.example", "https://app.example");
									temp.SponsorImg = str;
								} else if ("DISCOUNT_DESCRIPTION".equals(tag)) {
									temp.DiscountDescription = str;
								} else if ("LATITUDE".equals(tag)) {
									temp.Latitude = str;
								} else if ("LONGITUDE".equals(tag)) {
									temp.Longitude = str;
								} else if ("PAYMENT_DATE".equals(tag)) {
									temp.PaymentDate = str;
								} else if ("DOWN_STATUS".equals(tag)) {
									temp.DownStatus = str;
								} else if ("REDOWN".equals(tag)) {
									temp.Redown = str;
								} else if ("DOWN_COUNT".equals(tag)) {
									temp.DownCount = Integer.parseInt(str);
								} else if ("CANCEL".equals(tag)) {
									temp.Cancel = str;
								} else if ("DELETE".equals(tag)) {
									temp.Delete = str;
								} else if ("PAYMENT_CODE".equals(tag)) {
									temp.PaymentCode = str;
								} else if ("SALE_ID".equals(tag)) {
									temp.SaleId = str;
								} else if ("PAY_FEE".equals(tag)) {
									temp.PayFee = Long.parseLong(str);
								} else if ("PAY_STATUS".equals(tag)) {
									temp.PayStatus = str;
								} else if ("CABFILE".equals(tag)) {
									str = str.replace("http://app.example", "https://app.example");
									temp.CabFile = str;
								} else if ("ACCOUNT_NO".equals(tag)) {
									temp.AccountNo = str;
								} else if ("BANK_CODE".equals(tag)) {
									temp.BankCode = str;
								} else if ("BANK_NAME".equals(tag)) {
									temp.BankName = str;
								} else if ("RECEIPT_AMOUNT".equals(tag)) {
									temp.ReceiptAmount = Long.parseLong(str);
								} else if ("RECEIPT_LIMIT_DATE".equals(tag)) {
									temp.ReceiptLimitDate = str;
								} else if ("TID".equals(tag)) {
									temp.TID = str;
								} else if ("PRODUCT_ETC1".equals(tag)) {
									temp.ProductEtc1 = str;
								} else if ("ORDER_NO".equals(tag)) {
									temp.OrderNo = str;
								} else if ("CONNECTION_TYPE".equals(tag)) {
									temp.ConnectType = str;
								} else if ("BUYER_SSN".equals(tag)) {
									temp.Mobilid = str;
								} else if ("QR".equals(tag)) {
									temp.Qr = str;
								} else if ("NFC".equals(tag)) {
									temp.Nfc = str;
								} else if ("HOMEPAGE".equals(tag)) {
									temp.Homepage = str;
								} else if ("CALLNUMBER".equals(tag)) {
									temp.CallNumber = str;
								}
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

			// Reached only when the whole document parsed without an exception; returnCode and
			// returnMessage then hold whatever the reply supplied, or empty strings.
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
		}
	}
}
