/*
 * Fetches a device's coupon list from a SOAP web service on a background thread and hands the
 * outcome back through a callback. A caller invokes getMyCouponListHandler on the shared instance,
 * which stores the device number and starts a LoadData runnable. That runnable posts the request,
 * pull-parses the XML reply into Event objects, and fills the singleton's return code, message and
 * list. Once those are set, it posts downLoadComplete through the Handler, so the getters should
 * be read from that callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Event;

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

public class GetMyCouponListHandler {
	/**
	 * Single shared instance: all callers share its fields, so each request's results replace the
	 * previous ones.
	 */
	public static final GetMyCouponListHandler instance = new GetMyCouponListHandler();
	
	private static final String SOAP_ACTION = "http://tempuri.org/GETMYCOUPONLIST";
	
	private String mobileUniqueNo = "";
	private String returnCode = "";
	private String returnMessage = "";

	private ArrayList<Event> list = new ArrayList<Event>();
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that first loads this
	 * class; every completion callback runs on that thread.
	 */
	private final Handler handler;
	
	GetMyCouponListHandler()
	{
		handler = new Handler();
	}
	
	/**
	 * Returns at once; the outcome arrives later through result.downLoadComplete, on both success
	 * and failure.
	 */
	public void getMyCouponListHandler(Context context, String _mobileUniqueNo, AsyncResult result)
	{
		mobileUniqueNo = _mobileUniqueNo;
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
	 * Returns the live list, which the worker clears and refills on the next request.
	 */
	public List<Event>GetList()
	{
		return list;
	}
	
	// Escapes markup characters so the value cannot alter the SOAP envelope
	private static String escapeXml(String value)
	{
		if (value == null) return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again; for example "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
	public interface AsyncResult
	{
		void downLoadComplete();
	}
	
	
	private class LoadData implements Runnable
	{
		private AsyncResult result;
		public LoadData(AsyncResult result)
		{
			this.result = result;
		}
		
		private void communicationError()
		{
			// Sets a fixed failure code and a message chosen by the current language index; if the
			// index matches no case, returnMessage keeps its earlier value.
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
			}
			// The callback is posted rather than called directly so that it runs on the Handler's
			// thread, not on this worker thread.
			handler.post(new Runnable(){
				@Override
				public void run()
				{
					result.downLoadComplete();
				}
			});
		}
		
		@Override
		public void run()
		{
			// Clears the list before the request so that entries from an earlier call never mix
			// with this one, even if this call fails.
			list.clear();
			
			byte[] resultData = null;
			// Parameter 설정
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<GETMYCOUPONLIST xmlns=\"http://tempuri.org/\">");
			// The device number is escaped because it is placed inside element text.
			soap.append("<mobileUniqueNo>" + escapeXml(mobileUniqueNo) + "</mobileUniqueNo>");
			soap.append("</GETMYCOUPONLIST>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			HttpParams httpParameters = new BasicHttpParams();
			// Connecting may take up to 35 seconds, and each read waits up to 10 seconds for data
			// before the request fails.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			HttpPost httppost = new HttpPost("https://service.example/Mobile/WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				if (r_entity != null) {
					// If the response has no entity, resultData stays null.
					resultData = FunctionHandler.readBody(r_entity);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or read failure reports the error and stops the run; nothing is
				// parsed.
				communicationError();
				return;
			}
			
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
			// Namespace awareness makes getName return local names without prefixes, so the tag
			// names compared below match.
			factory.setNamespaceAware(true);
			XmlPullParser xml;
			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			Event eventList = null;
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
				int eventType = xml.getEventType();
				// Holds the name of the most recent start tag. End tags do not reset it, so text
				// nodes are matched against the last opened element.
				String tag = "";
				// Both values are reset so that a reply without them does not keep values from a
				// prior call.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = xml.getName();
						if(tag!=null && tag.equals("anyType"))
						{
							// The element's type attribute is read from the position description
							// text. start+6 skips the five characters of "type=" and one quote
							// character. For a description ending in type='EVENTINFO'>, this
							// yields EVENTINFO.
							int start = xml.getPositionDescription().indexOf("type=");
							int end = xml.getPositionDescription().indexOf("'>", start);
							String type = xml.getPositionDescription().substring(start + 6, end);
							if(type.equals("EVENTINFO"))
							{
								// Each EVENTINFO element starts a new Event, and the field tags
								// that follow fill in that Event until the next one begins.
								eventList = new Event();
								list.add(eventList);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						if (tag == null) break;
						// Skips whitespace-only text, such as indentation between elements.
						if (xml.isWhitespace()) break;
						String text = xml.getText();
						if ("RETURN_CODE".equals(tag)) {
							returnCode = text;
						} else if ("RETURN_MESSAGE".equals(tag)) {
							returnMessage = text;
						} else if ("SEQ".equals(tag)) {
							eventList.Seq = text;
						} else if ("EVENT_TITLE".equals(tag)) {
							eventList.EventTitle = text;
						} else if ("EVENT_CONTENT".equals(tag)) {
							eventList.EventContent = text;
						} else if ("EVENT_IMAGE".equals(tag)) {
							// Image links that point to the service host over http are switched to
							// https.
							text = text.replace("http://service.example", "https://service.example");
							eventList.EventImage = text;
						} else if ("EVENT_TYPE".equals(tag)) {
							eventList.EventType = text;
						} else if ("EVENT_STATUS".equals(tag)) {
							eventList.EventStatus = text;
						} else if ("START_DATE".equals(tag)) {
							eventList.StartDate = text;
						} else if ("END_DATE".equals(tag)) {
							eventList.EndDate = text;
						} else if ("DRAW_DATE".equals(tag)) {
							eventList.DrawDate = text;
						} else if ("PUBLIISH_DATE".equals(tag)) {
							eventList.PubliishDate = text;
						} else if ("DRAW_TYPE".equals(tag)) {
							eventList.DrawType = text;
						} else if ("DRAW_COUNT".equals(tag)) {
							eventList.DrawCount = text;
						} else if ("OPTION_SALE_START_DATE".equals(tag)) {
							eventList.OptionSaleStartDate = text;
						} else if ("OPTION_SALE_END_DATE".equals(tag)) {
							eventList.OptionSaleEndDate = text;
						} else if ("OPTION_CANCEL".equals(tag)) {
							eventList.OptionCancel = text;
						} else if ("OPTION_PRODUCTID".equals(tag)) {
							eventList.OptionProductid = text;
						} else if ("OPTION_DOWNLOADCOUNT".equals(tag)) {
							eventList.OptionDownloadcount = text;
						} else if ("OPTION_DISCOUNT".equals(tag)) {
							eventList.OptionDiscount = text;
						} else if ("PRODUCT_ID".equals(tag)) {
							eventList.ProductID = text;
						} else if ("GOODS".equals(tag)) {
							eventList.Goods = text;
						} else if ("GOOD_NAME".equals(tag)) {
							eventList.GoodName = text;
						} else if ("GOODS_COUNT".equals(tag)) {
							eventList.GoodsCount = text;
						} else if ("STORE_USE_YN".equals(tag)) {
							eventList.StoreUseYn = text;
						} else if ("STORE_USE_DATE".equals(tag)) {
							eventList.StoreUseDate = text;
						} else if ("EVENT_ID".equals(tag)) {
							eventList.EventID = text;
						}
						break;
					}
					eventType = xml.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// A parse failure reports the error, so no success callback is posted, but events
				// parsed so far stay in the list.
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// This is reached only after the whole document has parsed, and it signals that the
			// code, message and list are ready.
			handler.post(new Runnable(){
				@Override
				public void run()
				{
					result.downLoadComplete();
				}
			});
		}
	}
	
	
}
