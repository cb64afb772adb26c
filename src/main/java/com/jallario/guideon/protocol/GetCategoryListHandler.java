/*
 * Loads the category entries for one category code from the same SOAP service on a worker thread,
 * and reports completion through a Handler callback. getCategoryListHandler stores the code on the
 * shared instance and starts LoadData. Its run method clears the list, sends a GetCategoryList
 * request carrying the HTML-escaped code, and parses the reply into Category objects, one per
 * CATEGORY_LIST record. Return code, message and list are fields of the single static instance,
 * and the caller reads them after downLoadComplete.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Category;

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

public class GetCategoryListHandler {
	public static final GetCategoryListHandler instance = new GetCategoryListHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/GetCategoryList";

	/**
	 * Set by getCategoryListHandler and read by the worker when it builds the request body; it
	 * stays set between loads.
	 */
	private String categoryCode = "";
	private String returnCode = "";
	private String returnMessage = "";

	private ArrayList<Category> list = new ArrayList<Category>();
	/**
	 * Bound to the Looper of the thread that builds the static instance; completion callbacks run
	 * there.
	 */
	private final Handler handler = new Handler();

	GetCategoryListHandler(){;
	}

	/**
	 * Returns immediately, and context is unused. The list is ready only after
	 * result.downLoadComplete runs.
	 */
	public void getCategoryListHandler(Context context, String categoryCode, AsyncResult result){
		this.categoryCode = categoryCode;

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
	 * The live list, refilled in place by each load rather than copied.
	 */
	public List<Category> GetList(){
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
		 * Sets code N999 and a localized message, then posts the callback. With an unknown
		 * LanguageCode the message is left unchanged.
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
			// Emptied before the request so any failure below reports an empty list.
			list.clear();

			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// Allows 35000 ms to connect and 10000 ms between reads; a timeout lands in the catch
			// below.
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
			soap.append("<GetCategoryList xmlns=\"http://tempuri.org/\">");
				// htmlEncode escapes XML-special characters so the code cannot break the envelope.
				// String.valueOf turns a null code into the text null.
				soap.append("<categoryCode>" + TextUtils.htmlEncode(String.valueOf(categoryCode)) + "</categoryCode>");
			soap.append("</GetCategoryList>");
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


			Category category = null;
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
				// Each text event is matched against the name of the most recent start tag, which
				// end tags do not clear.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType) {
						case XmlPullParser.START_TAG:
							tagName = xml.getName();
							if(tagName != null){
								// Records are anyType elements, and the type name is sliced from
								// the position description between type=' and '>. For example,
								// text containing type='CATEGORY_LIST'> yields CATEGORY_LIST,
								// which appends a fresh Category that the following text events
								// fill.
								if(tagName.equals("anyType")){
									// skips past the opening quote of the type attribute value
									int itemValueLength = "type='".length();
									int itemValueStartIndex = xml.getPositionDescription().indexOf("type=");
									int itemValueEndIndex = xml.getPositionDescription().indexOf("'>", itemValueStartIndex);
									String objectType = xml.getPositionDescription().substring(itemValueStartIndex + itemValueLength,itemValueEndIndex);
									if(objectType.equals("CATEGORY_LIST")){
										category = new Category();
										list.add(category);
									}
								}
							}
							break;
						case XmlPullParser.TEXT:
							if(tagName!=null){
								// Indentation between tags is whitespace-only text and is skipped.
								if(xml.isWhitespace()) break;
								String value = xml.getText();
								if("RETURN_CODE".equals(tagName)) returnCode = value;
								else if("RETURN_MESSAGE".equals(tagName)) returnMessage = value;
								else if("CATEGORY_CODE".equals(tagName)) category.categoryCode = value;
								else if("MUSEUM_CODE".equals(tagName)) category.museumCode = value;
								else if("MUSEUM_NAME".equals(tagName)) category.museumName = value;
								else if("THUMBNAIL_IMG".equals(tagName)) {
									// Thumbnail links on the plain-http host are switched to https
									// before storage.
									value = value.replace("http://service.example", "https://service.example");
									category.museumThumbnailIimg = value;
								}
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

			// Success path. returnCode and returnMessage were reset to empty before parsing, so
			// they hold only what this response sent.
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});
		}
	}
}
