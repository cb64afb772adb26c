/*
 * Fetches a list of events from a SOAP web service on a worker thread and reports back through a
 * callback run by an Android Handler. getAppEventListHandler starts a LoadData thread. Its run
 * method clears the shared list, posts an empty GETAPPEVENTLIST envelope, and walks the XML reply
 * with a pull parser, adding one Event per EVENTINFO record and filling the return code and
 * message. Success and each caught failure end by posting downLoadComplete, after which the caller
 * reads GetReturnCode, GetReturnMessage and GetList. All results live on the one static instance,
 * so read them after the callback and before the next load overwrites them.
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

public class GetAppEventListHandler {
	/**
	 * The one shared instance. Because the constructor is package-private, code outside this
	 * package cannot make another, so every caller there reads the same list and return fields.
	 */
	public static final GetAppEventListHandler instance = new GetAppEventListHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/GETAPPEVENTLIST";
	private String returnCode = "";
	private String returnMessage = "";

	private ArrayList<Event> list = new ArrayList<Event>();
	/**
	 * Built together with the static instance, so it is bound to the Looper of the thread that
	 * created it; callbacks posted here run on that thread, not on the worker.
	 */
	private final Handler handler = new Handler();

	GetAppEventListHandler(){;
	}

	/**
	 * Returns at once without waiting for the network. The context argument is not used, and the
	 * outcome arrives later through result.downLoadComplete.
	 */
	public void getAppEventListHandler(Context context, AsyncResult result){
		Thread t = new Thread(new LoadData(result));
		t.start();
	}

	public String GetReturnCode(){
		return returnCode;
	}
	public String GetReturnMessage(){
		return returnMessage;
	}
	/**
	 * Hands out the live list rather than a copy; the next load clears and refills this same
	 * object.
	 */
	public List<Event> GetList(){
		return list;
	}

	public interface AsyncResult {
		void downLoadComplete();
	}

	private class LoadData implements Runnable {
		private AsyncResult result;

		public LoadData(AsyncResult result){
			this.result = result;
		}

		/**
		 * Flags the load as failed with code N999 and a message in the current interface language,
		 * then notifies the caller on the handler's thread. A LanguageCode outside the four cases
		 * leaves returnMessage as it was.
		 */
		private void communicationError() {
			returnCode = "N999";
			switch(VariableHandler.LanguageCode) {
				case TitleHandler.LANGUAGE_KOR_INDEX : returnMessage = "통신 에러"; break;
				case TitleHandler.LANGUAGE_ENG_INDEX : returnMessage = "Communication Error"; break;
				case TitleHandler.LANGUAGE_JPN_INDEX : returnMessage = "通信エラー"; break;
				case TitleHandler.LANGUAGE_CHN_INDEX : returnMessage = "通信错误"; break;
			}
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});
		}

		public void run() {
			// Cleared first so that a failed load leaves an empty list instead of the previous
			// result.
			list.clear();

			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// Connection timeout is 35000 ms and read timeout is 10000 ms; going past either
			// throws inside the try below and ends as a communication error.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			//Url
			HttpPost httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
			//Header
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			//Body
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			// The request element has no children, so this call sends no parameters.
			soap.append("<GETAPPEVENTLIST xmlns=\"http://tempuri.org/\">");
			soap.append("</GETAPPEVENTLIST>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				//execute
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

			// When HttpClient instance is no longer needed, shut down the connection manager to ensure immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

			XmlPullParserFactory factory = null;

			try {
				factory = XmlPullParserFactory.newInstance();
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			// Namespace awareness makes getName return local names, so elements match the plain
			// tag strings tested below whatever prefix they carry.
			factory.setNamespaceAware(true);
			XmlPullParser xml = null;

			try {
				xml = factory.newPullParser();
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}


			Event eventList = null;
			try {
				xml.setInput(new InputStreamReader(bais));
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			catch (Exception e) {
				communicationError();
				return;
			}

			try {
				int eventType = xml.getEventType();
				String tagName = "";
				returnCode = "";
				returnMessage = "";
				// tagName holds the name of the latest start tag and is not reset at end tags, so
				// each text event is credited to the element opened most recently.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType) {
						case XmlPullParser.START_TAG:
							tagName = xml.getName();
							if(tagName != null){
								// Each record is an anyType element whose type attribute is cut
								// out of the parser's position description text. Example: if that
								// text holds type='EVENTINFO'>, the start index lands on type=,
								// adding 6 moves to the E, and the search for '> stops after the
								// O, yielding EVENTINFO. Only that type starts a new Event, and
								// later text events fill the newest one.
								if(tagName.equals("anyType")){
									// skips past the opening quote of the type attribute value
									int itemValueLength = "type='".length();
									int itemValueStartIndex = xml.getPositionDescription().indexOf("type=");
									int itemValueEndIndex = xml.getPositionDescription().indexOf("'>", itemValueStartIndex);
									String objectType = xml.getPositionDescription().substring(itemValueStartIndex + itemValueLength,itemValueEndIndex);
									if(objectType.equals("EVENTINFO")){
										eventList = new Event();
										list.add(eventList);
									}
								}
							}
							break;
						case XmlPullParser.TEXT:
							if(tagName!=null){
								// Whitespace-only text between elements is skipped, so indentation
								// never overwrites a stored value.
								if(xml.isWhitespace()) break;
								String value = xml.getText();
								// returnCode and returnMessage are cleared before parsing, so a
								// response without these tags leaves them empty.
								if("RETURN_CODE".equals(tagName)) returnCode = value;
								else if("RETURN_MESSAGE".equals(tagName)) returnMessage = value;
								else if("SEQ".equals(tagName)) eventList.Seq = value;
								else if("EVENT_TITLE".equals(tagName)) eventList.EventTitle = value;
								else if("EVENT_CONTENT".equals(tagName)) eventList.EventContent = value;
								else if("EVENT_IMAGE".equals(tagName)) {
									// Image links pointing at the plain-http host are rewritten to
									// https before they are stored.
									value = value.replace("http://service.example", "https://service.example");
									eventList.EventImage = value;
								}
								else if("EVENT_TYPE".equals(tagName)) eventList.EventType = value;
								else if("EVENT_STATUS".equals(tagName)) eventList.EventStatus = value;
								else if("START_DATE".equals(tagName)) eventList.StartDate = value;
								else if("END_DATE".equals(tagName)) eventList.EndDate = value;
								else if("DRAW_DATE".equals(tagName)) eventList.DrawDate = value;
								else if("PUBLIISH_DATE".equals(tagName)) eventList.PubliishDate = value;
								else if("DRAW_TYPE".equals(tagName)) eventList.DrawType = value;
								else if("DRAW_COUNT".equals(tagName)) eventList.DrawCount = value;
								else if("OPTION_SALE_START_DATE".equals(tagName)) eventList.OptionSaleStartDate = value;
								else if("OPTION_SALE_END_DATE".equals(tagName)) eventList.OptionSaleEndDate = value;
								else if("OPTION_CANCEL".equals(tagName)) eventList.OptionCancel = value;
								else if("OPTION_PRODUCTID".equals(tagName)) eventList.OptionProductid = value;
								else if("OPTION_DOWNLOADCOUNT".equals(tagName)) eventList.OptionDownloadcount = value;
								else if("OPTION_DISCOUNT".equals(tagName)) eventList.OptionDiscount = value;
								else if("PRODUCT_ID".equals(tagName)) eventList.ProductID = value;
								else if("GOODS".equals(tagName)) eventList.Goods = value;
								else if("GOOD_NAME".equals(tagName)) eventList.GoodName = value;
								else if("GOODS_COUNT".equals(tagName)) eventList.GoodsCount = value;
							}
							break;
						default:break;
					}
					eventType = xml.next();
				}
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			// Success callback. Unlike the error path, this path does not force returnCode, so the
			// caller must check the code the server sent.
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});
		}
	}
}
