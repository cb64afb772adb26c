/*
 * Fetches the article list for a company, product and language from a SOAP web service on a
 * background thread and reports the outcome through a callback. getMobileArticleHandler stores the
 * three request values on the shared instance and starts a LoadData worker. The worker posts an
 * envelope built from those values, parses the XML reply into Article objects in a reused list,
 * and records a return code and message. Completion is posted through a Handler to the looper it
 * was bound to, where the receiver reads GetReturnCode, GetReturnMessage and GetList. Transport
 * and parse failures set the code N999 and a message in the app's language before the callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;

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

public class GetMobileArticleHandler {
	/**
	 * Carries no data, so the receiver reads the results from the handler instance; it is posted
	 * after a success and after each failure caught in LoadData.
	 */
	public interface AsyncResult {
		public void downLoadComplete();
	}

	/**
	 * Value of the SOAPAction header, paired with the GetMobileArticle element and tempuri.org
	 * namespace in the envelope body.
	 */
	private final static String SOAP_ACTION = "http://tempuri.org/GetMobileArticle";
	/**
	 * The constructor is package-private, so code outside the package goes through this one
	 * object, and every request on it shares the fields below.
	 */
	public final static GetMobileArticleHandler instance = new GetMobileArticleHandler();

	/**
	 * Request parameters: written by getMobileArticleHandler, then read by the worker thread when
	 * it builds the envelope.
	 */
	private String companyCode="";
	private String productId="";
	private String languageCode="";
	/**
	 * Results of the last request, written by the worker thread and meant to be read once
	 * downLoadComplete has run.
	 */
	private String returnCode="";
	private String returnMessage="";
	private ArrayList<Article> list=new ArrayList<Article>();
	/**
	 * Created with the static instance during class initialization, so it is bound to the looper
	 * of the thread that first loads this class, and callbacks run on that thread.
	 */
	private final Handler handler = new Handler();

	// escapes a value for use as XML element text
	private static String escapeXml(String value) {
		// Ampersand is replaced first so the entities added for < and > are not escaped again:
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null value is sent as the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private class LoadData implements Runnable {

		private AsyncResult result;

		public LoadData(AsyncResult result) {
			this.result = result;
		}
		
		/**
		 * Marks a failed request with code N999 and a message chosen by the app's current language
		 * index; if the index matches none of the four cases, returnMessage keeps its previous
		 * value. The callback is still posted, so the caller tells failure from success by the
		 * return code.
		 */
		private void communicationError()
		{
        	returnCode="N999";
        	switch(VariableHandler.LanguageCode)
        	{
        	case TitleHandler.LANGUAGE_KOR_INDEX://한국어
        		returnMessage="통신 에러";
        		break;
        	case TitleHandler.LANGUAGE_ENG_INDEX://영어
        		returnMessage="Communication Error";
        		break;
        	case TitleHandler.LANGUAGE_JPN_INDEX://일본어
        		returnMessage="通信エラー";
        		break;
        	case TitleHandler.LANGUAGE_CHN_INDEX://중국어
        		returnMessage="通信错误";
        		break;
        	}
       		
       		handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();
				}
			});
       		return;
		}
		
		public void run() {
			// GetList hands out this same list, so holders see it emptied when another request
			// runs. Return code and message are cleared before parsing, so a response lacking
			// them leaves them empty.
			list.clear();
			
			// 1. set HttpEntity 
	   		byte[] resultData=null;
	   		HttpParams httpParameters = new BasicHttpParams();
			// HttpConnectionParams takes milliseconds: 35 seconds to connect, and 10 seconds
			// without data while reading.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
	        HttpPost  httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
            
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

	        // prepare document
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
            soap.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
            soap.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GetMobileArticle xmlns=\"http://tempuri.org/\">");
            // Escaping keeps an ampersand or angle bracket in a parameter from breaking the
            // envelope's XML.
            soap.append("<companyCode>"+escapeXml(companyCode)+"</companyCode>");
            soap.append("<productID>"+escapeXml(productId)+"</productID>");
            soap.append("<languageCode>"+escapeXml(languageCode)+"</languageCode>");
            soap.append("</GetMobileArticle>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");
            
            // 2. transform HttpEntity
			try {
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);

				// Blocking call on the worker thread; any exception here, timeouts included, goes
				// to communicationError and ends the run.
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

			// A new client is made for each request, so its connections are released here once the
			// body has been read.
			httpclient.getConnectionManager().shutdown();
			
			// 3. parsing xml
			Article temp=null;
			String tagName="";
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
			XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				
				communicationError();
				return;
			}

			// With namespaces on, getName returns local names such as anyType, without a prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xml=null;
			try {
				xml = factory.newPullParser();

				xml.setInput(new InputStreamReader(bais));
				int eventType=-1;
				eventType = xml.getEventType();
				returnCode="";
				returnMessage="";
				// tagName keeps the name of the most recent start tag across events, since end
				// tags do not reset it; each TEXT event is matched to the element opened last, and
				// whitespace-only text between elements is skipped.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = xml.getName();
						if (tagName==null) break;
						
						// The record type is cut from the position description, which shows the
						// raw start tag: indexOf finds "type=", +6 skips it and the opening quote,
						// and the text runs up to the next "'>". For ...type='MOBILE_ARTICLE'> the
						// result is MOBILE_ARTICLE. Only that type starts a new Article.
						if (tagName.equals("anyType")) {
							int start=xml.getPositionDescription().indexOf("type=");
							int end=xml.getPositionDescription().indexOf("'>",start);
							String type=xml.getPositionDescription().substring(start+6, end);
							if (type.equals("MOBILE_ARTICLE")) {
								temp=new Article();
								list.add(temp);
							}
						}
						break;
					case XmlPullParser.TEXT:
						if (tagName==null)
							break;

						if (xml.isWhitespace())
							break;
						String value=xml.getText();
						
						// RETURN_CODE and RETURN_MESSAGE go to the handler fields; the other field
						// values go to the Article added most recently.
						if ("RETURN_CODE".equals(tagName))
							returnCode=value;
						else if ("RETURN_MESSAGE".equals(tagName))
							returnMessage=value;
						else if ("COMPANY_CODE".equals(tagName))
							temp.CompanyCode=value;
						else if ("ARTICLE_ID".equals(tagName))
							temp.ArticleId=value;
						else if ("IR_NO".equals(tagName))
							temp.IRNo=value;
						else if ("PRODUCT_ID".equals(tagName))
							temp.ProductID=value;
						else if ("ARTICLE_NAME".equals(tagName))
							temp.ArticleName=value;
						else if ("ARTICLE_DESCRIPTION".equals(tagName))
							temp.ArticleDescription=value;
						else if ("ARTICLE_IMG_YN".equals(tagName))
							temp.ArticleImgYn=value;
						else if ("ARTICLE_IMG_PATH".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleImgPath=value;
						}
						else if ("ARTICLE_LIST_IMG".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleListImg=value;
						}
						else if ("ARTICLE_BODY_IMG".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleBodyImg=value;
						}
						else if ("ARTICLE_MP3_PATH".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleMP3Path=value;
						}
						else if ("ARTICLE_MP3".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleMP3=value;
						}
						else if ("PLAY_TIME".equals(tagName))
							temp.PlayTime=value;
						else if ("VIEW_ORDER_NO".equals(tagName))
							temp.ViewOrderNo=value;
						else if ("AVAILABLE".equals(tagName))
							temp.Available=value;
						else if ("ARTICLE_BODY_IMG2".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleBodyImg2=value;
						}
						else if ("ARTICLE_BODY_IMG3".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleBodyImg3=value;
						}
						else if ("ARTICLE_BODY_IMG4".equals(tagName)) {
							value=value.replace("http://service.example", "https://service.example");
							temp.ArticleBodyImg4=value;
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
			}
		   		
       		// The list, code and message are complete before the callback is posted, so the
       		// receiver sees the full result.
       		handler.post(new Runnable() {
				public void run() {
					result.downLoadComplete();
				}
			});
       		
			return;
		}
	}
		
	/**
	 * Package-private; code outside the package uses instance.
	 */
	GetMobileArticleHandler(){};

	/**
	 * Stores the request values and returns at once, starting a new thread for each call; results
	 * arrive through result.downLoadComplete.
	 */
	public void getMobileArticleHandler(Context context,
			String companyCode, String productId,
			String languageCode, AsyncResult result) {
		this.companyCode=companyCode;
		this.productId=productId;
		this.languageCode=languageCode;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}

	/**
	 * RETURN_CODE text from the last reply, N999 after a failure, or empty if the reply had none.
	 */
	public String GetReturnCode()
	{
		return returnCode;
	}
	
	public String GetReturnMessage()
	{
		return returnMessage;
	}
	
	/**
	 * Returns the live list, not a copy, so its contents are replaced when the next request
	 * starts.
	 */
	public List<Article> GetList()
	{
		return list;
	}
}
