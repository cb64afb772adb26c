/*
 * Downloads a config XML document over HTTP GET on a worker thread and keeps a version code, a
 * service-stop flag and an update link on the single static instance. getConfigHandler starts
 * LoadData, whose run method fetches the stream through getUrlData and pulls the three values out
 * by tag name. It then posts downLoadComplete so the caller can read them with the getters. A
 * caught failure sets returnCode to N999 instead and posts the same callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetConfigHandler {
	public static final GetConfigHandler instance = new GetConfigHandler();

	/**
	 * Defaults used until a config is read. These fields are not reset per load, so a document
	 * missing a tag leaves the earlier value in place.
	 */
	private int versionCode = 1;
	private boolean serviceStop = false;
	private String updateUri = "";

	/**
	 * Starts at 0000. communicationError sets it to N999; a successful load sets it back to 0000.
	 */
	private String returnCode = "0000";
	private String returnMessage = "";

	/**
	 * Bound to the Looper of the thread that builds the static instance; callbacks run there.
	 */
	private final Handler handler = new Handler();

	GetConfigHandler(){;
	}

	/**
	 * Starts the load and returns. Context is unused, and results are valid after
	 * result.downLoadComplete.
	 */
	public void getConfigHandler(Context context, AsyncResult result){
		Thread t = new Thread(new LoadData(result));
		t.start();
	}

	public String GetReturnCode(){
		return returnCode;
	}
	public String GetReturnMessage(){
		return returnMessage;
	}
	public int GetVersionCode() {
		return versionCode;
	}
	public boolean GetServiceStop() {
		return serviceStop;
	}

	public String GetUpdateUri() {
		return updateUri;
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
		 * Sets N999 and a message in the current language. A LanguageCode outside the four cases
		 * keeps the old message.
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
			String aurl = "https://service.example/Mobile/Mobile.WebService/config.xml";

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

			// A null stream means the request or reading its entity failed inside getUrlData.
			InputStream urlData = getUrlData(aurl);
			if (urlData == null) {
				communicationError();
				return;
			}

			try {
				xml.setInput(new InputStreamReader(urlData));
			}
			catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}

			try {
				int eventType = xml.getEventType();
				String tagName = "";
				// tagName keeps the latest start tag, so a text event is matched to the element
				// that opened last.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch(eventType) {
						case XmlPullParser.START_TAG:
							tagName = xml.getName();
							break;
						case XmlPullParser.TEXT:
							if(tagName!=null){
								if(xml.isWhitespace()) break;
								String value = xml.getText();
								// A non-numeric version value throws NumberFormatException, which
								// the catch below turns into a communication error. parseBoolean
								// gives true only for the text true in any letter case, so any
								// other stop value becomes false.
								if("android_version_code".equals(tagName)) versionCode = Integer.parseInt(value);
								else if("android_service_stop".equals(tagName)) serviceStop = Boolean.parseBoolean(value);
								else if("android_update_uri".equals(tagName)) updateUri = value;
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
			catch (NumberFormatException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			// Reset here because an earlier failed load may have left N999 and an error message.
			returnCode = "0000";
			returnMessage = "";
			handler.post(new Runnable(){
				public void run(){
					result.downLoadComplete();
				}
			});
		}

		/**
		 * Returns the response body stream, or null when execution or reading the entity fails.
		 * The client is built with default settings, so no timeouts are set here.
		 */
		private InputStream getUrlData(String url){
			// HttpClient와 HttpResponse객체를 생성하고 HttpGet이라는 이름으로 XML파일을 URI얻어오도록 설정
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet method = null;
			try {
				method = new HttpGet(new URI(url));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			HttpResponse res = null;
			try {
				res = client.execute(method);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (res == null) {
				return null;
			}
			try {
				return res.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
