/*
 * Fetches a sale-product list from a SOAP web service on a worker thread, parses the XML reply
 * into Exhibit records and reports completion through a callback posted to a Handler. A caller
 * invokes getSaleProductByAndroidHandler on the shared instance, then reads GetReturnCode,
 * GetReturnMessage and GetList inside downLoadComplete. Every request writes the same singleton
 * fields, so a new request overwrites the results of the previous one. Network, parser and
 * number-format failures all end in communicationError, which sets code N999 and still fires the
 * callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;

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

public class GetSaleProductByAndroidHandler {
	private static final String SOAP_ACTION = "http://tempuri.org/GetSaleProductByAndroid";
	
	/**
	 * The Handler field is created when this instance is built, so the callbacks it posts run on
	 * the thread that first initialises this class.
	 */
	public static final GetSaleProductByAndroidHandler instance = new GetSaleProductByAndroidHandler();

	/**
	 * Package-private, so code outside this package uses the static instance.
	 */
	GetSaleProductByAndroidHandler() {

	}
	public interface AsyncResult {
		void downLoadComplete();
	}
	
	private String languageCode = "";
	private String productType = "";

	private String returnCode = "";
	private String returnMessage = "";

	
	private ArrayList<Exhibit> list = new ArrayList<Exhibit>();	
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the constructing thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Stores the parameters in shared fields and returns at once. Each call starts a new thread,
	 * so overlapping calls share languageCode, productType, the return fields and the list.
	 */
	public void getSaleProductByAndroidHandler(Context context, String languageCode, String productType, AsyncResult result) {
		this.languageCode = languageCode;
		this.productType = productType;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
}

	// Escapes a value before it is placed inside the SOAP body
	private static String escapeXml(String value) {
		// A null value passes through as null, and string concatenation then writes the text
		// "null" into the element.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private class LoadData implements Runnable {
		
		private AsyncResult result;

		public LoadData(AsyncResult result) {
			this.result = result;
		}
		
		/**
		 * If VariableHandler.LanguageCode matches none of the four cases, returnMessage keeps its
		 * current value. The callback is posted through the handler so it runs on the handler's
		 * thread, not on the worker.
		 */
		private void communicationError()
		{
			returnCode = "N999";
			
			switch(VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX: //한국어
				returnMessage = "통신 에러";
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX: //영어
				returnMessage = "Communication Error";
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX: //일어
				returnMessage = "通信エラー";
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX: //중국어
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
				
			// Cleared before the request, so after a failure the list holds no entries or only
			// those parsed before the error.
			list.clear();		
			
			byte[] resultData = null;
			

			HttpParams httpParameters = new BasicHttpParams();
		    // The connect timeout is 35 seconds, while a stalled read fails after 10 seconds of
		    // socket inactivity.
		    int timeoutConnection = 35000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    int timeoutSocket = 10000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			  
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://service.example/Mobile/App.Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION); 
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8"); 

			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			soap.append("<GetSaleProductByAndroid xmlns=\"http://tempuri.org/\">");
			soap.append("<languageCode>" +escapeXml(languageCode) +"</languageCode>");
			soap.append("<productType>" +escapeXml(productType) +"</productType>");
			soap.append("</GetSaleProductByAndroid>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");
			
		    try {
		    	// Encoded as UTF-8 to match the charset declared in the Content-Type header.
		    	HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
		    	httppost.setEntity(entity);
		    	HttpResponse response = httpclient.execute(httppost);
		    	HttpEntity r_entity = response.getEntity();
		    	if (r_entity != null) { // 데이터를 바이트 형태로 달라.
		    		resultData = FunctionHandler.readBody(r_entity);
		    	}

		    } catch (Exception e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			// Runs only on the success path, after the body has been fully read into resultData.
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

		    // With namespaces enabled, getName returns the local name, so "anyType" matches
		    // whatever prefix the reply uses.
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
				xml.setInput(new InputStreamReader(bais));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (Exception e) {
				communicationError();
				return;
			}
            
            Exhibit exhibit = null;
			String tag = "";
            String type = "";
            int eventType;
			try {
				eventType = xml.getEventType();
				
				// Reset so that a reply without RETURN_CODE or RETURN_MESSAGE elements leaves them
				// empty instead of holding an earlier run's values.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					int start;
					int end;
						switch (eventType) {
						case XmlPullParser.START_TAG:	
						      tag = xml.getName();
						      if(tag != null)
						      {
						    	  if(tag.equals("anyType"))
						    	  {
								      // The type attribute is taken from the parser's position
								      // text. If that text contains "type='SALE_PRODUCT_LIST'>",
								      // start points at the "t", start + 6 skips the five
								      // characters of "type=" and the quote, and end stops at
								      // "'>", giving SALE_PRODUCT_LIST.
								      start = xml.getPositionDescription().indexOf("type=");
								      end = xml.getPositionDescription().indexOf("'>", start);
								      type = xml.getPositionDescription().substring(start + 6, end);			
							    	  if(type.equals("SALE_PRODUCT_LIST"))
							    	  {
							    		  // Each SALE_PRODUCT_LIST element opens a new Exhibit,
							    		  // and the field tags that follow fill in this most
							    		  // recent one.
							    		  exhibit = new Exhibit();
							    		  list.add(exhibit);
							    	  }
						    	  }							 
						      }      
						      break;
						case XmlPullParser.TEXT:
					        // tag keeps the name of the last start tag and is not cleared on end
					        // tags, so whitespace-only text between elements must be skipped here
					        // or it would overwrite fields.
					        if (tag == null || xml.isWhitespace()) break;
					        String text = xml.getText();
					    	if ("RETURN_CODE".equals(tag)) {
					    		returnCode = text;
					    	}else if ("RETURN_MESSAGE".equals(tag)) {
					    		returnMessage = text;
					    	}else if ("COMPANY_CODE".equals(tag)) {
					    		exhibit.CompanyCode = text;
					    	}else if ("PRODUCT_ID".equals(tag)) {
					    		exhibit.ProductId = text;
					    	}else if ("PRODUCT_NAME".equals(tag)) {
					    		exhibit.ProductName = text;
					    	}else if ("PRODUCT_DESCRIPTION".equals(tag)) {
					    		exhibit.ProductDescription = text;
					    	}else if ("PRODUCT_SPOT".equals(tag)) {
					    		exhibit.ProductSpot = text;
					    	}else if ("DISPLAY_START_DATE".equals(tag)) {
					    		exhibit.DisplayStartDate = text;
					    	}else if ("DISPLAY_END_DATE".equals(tag)) {
					    		exhibit.DisplayEndDate = text;
					    	}else if ("PRODUCT_TYPE".equals(tag)) {
					    		exhibit.ProductType = text;	
					    	}else if ("BASE_COURSE_FEE".equals(tag)) {
					    		// A value that is not a valid long, such as an empty or decimal
					    		// string, throws NumberFormatException, which the catch below
					    		// turns into a communication error.
					    		exhibit.BaseCourseFee = Long.parseLong(text);
					    	}else if ("ARTICLE_COUNT".equals(tag)) {
					    		exhibit.ArticleCount = Integer.parseInt(text);
					    	}else if ("PRODUCT_LIST_IMG".equals(tag)) {
					    		
					    		// Image links on this host are rewritten from http to https, and
					    		// links to other hosts are left as they are. The same rewrite is
					    		// applied to PRODUCT_BODY_IMG and SPONSOR_IMG.
					    		text = text.replace("http://service.example", "https://service.example");
					    		
					    		exhibit.ProductListImg = text;	
					    	}else if ("PRODUCT_BODY_IMG".equals(tag)) {
					    		text = text.replace("http://service.example", "https://service.example");
					    		exhibit.ProductBodyImg = text;		
		
					    	}else if ("SPONSOR_IMG".equals(tag)) {
					    		text = text.replace("http://service.example", "https://service.example");
					    		exhibit.SponsorImg = text;
					    	}else if ("DISCOUNT_YN".equals(tag)) {
					    		exhibit.DiscountYn = text;
					    	}else if ("DISCOUNT_AMOUNT".equals(tag)) {
					    		// Parsed as int, so a value above 2147483647 throws
					    		// NumberFormatException and the whole request fails.
					    		exhibit.DiscountAmount = Integer.parseInt(text);					    		
					    	}else if ("DISCOUNT_START1".equals(tag)) {
					    		exhibit.DiscountStart1 = text;	
					    	}else if ("DISCOUNT_END1".equals(tag)) {
					    		exhibit.DiscountEnd1 = text;		
		      				}else if ("DISCOUNT_START2".equals(tag)) {
					    		exhibit.DiscountStart2 = text;	
					    	}else if ("DISCOUNT_END2".equals(tag)) {
					    		exhibit.DiscountEnd2 = text;	
					    	}else if ("DISCOUNT_DESCRIPTION".equals(tag)) {
					    		exhibit.DiscountDescription = text;		
					    	}else if ("CURRENTSERVERTIME".equals(tag)) {
					    		exhibit.CurrentServerTime = text;		
					    	}else if ("PRODUCT_KIND".equals(tag)) {
					    		exhibit.ProductKind = text;
					    	}else if ("PRODUCT_ETC1".equals(tag)) {
					    		exhibit.ProductEtc1 = text;
					    	}else if ("LATITUDE".equals(tag)) {
					    		exhibit.Latitude = text;
					    	}else if ("LONGITUDE".equals(tag)) {
					    		exhibit.Longitude = text;
					    	}else if ("CONNECTION_TYPE".equals(tag)) {
					    		exhibit.ConnectType = text;	
							}else if ("QR".equals(tag)) {
								exhibit.Qr = text;
							}else if ("NFC".equals(tag)) {
								exhibit.Nfc = text;
							}
						    break;
						}
						// Advancing the parser here for every event type, including those the
						// switch ignores, keeps the loop moving until END_DOCUMENT.
						eventType = xml.next();
					}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			// Posted only after the whole document has parsed, so the list is complete when
			// downLoadComplete runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
			
		}
	}

	/**
	 * Read it in the callback. Before that, it may still hold a value from a previous request.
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
	 * Returns the live list that the worker thread clears and fills, not a copy, so read it only
	 * after downLoadComplete.
	 */
	public List<Exhibit> GetList()
	{
		return list;
	}	
}
