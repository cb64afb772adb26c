/*
 * Fetches the sale-product list with a TestGetSaleProduct SOAP call on a background thread and
 * collects the reply into Exhibit objects held by the shared instance. testGetSaleProductHandler1
 * stores the language code and starts LoadData. That runnable clears the list, posts the envelope
 * over HTTPS, reads the reply into bytes and walks it with a pull parser. It opens a new Exhibit
 * at each anyType element typed SALE_PRODUCT_LIST and fills it from the child elements that
 * follow. The caught failures and the success path end by posting downLoadComplete through the
 * handler, after which GetReturnCode, GetReturnMessage and GetList hold the outcome.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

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

public class TestGetSaleProductHandler {
	/**
	 * Sent as the SOAPAction header; names the same operation as the body element.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/TestGetSaleProduct";
    /**
     * Built during class initialization, so its Handler binds to the Looper of the thread that
     * first loads this class.
     */
    public static final TestGetSaleProductHandler instance = new TestGetSaleProductHandler();

    /**
     * Request value, read by LoadData when it writes the envelope.
     */
    private String languageCode = "";
  	private String returnCode = "";
  	private String returnMessage = "";
    /**
     * Owned by the shared instance and refilled by each run; GetList hands out this same list
     * object.
     */
    private ArrayList<Exhibit> list = new ArrayList<Exhibit>();    
    
    private final Handler handler;

    TestGetSaleProductHandler() {
        handler = new Handler();
    }
    
    public void testGetSaleProductHandler1(Context context, String languageCode, AsyncResult result) {
    	this.languageCode = languageCode;
    	
        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }
    
    public String GetReturnCode(){
    	return returnCode;	
    }
    
    public String GetReturnMessage(){
    	return returnMessage;
    }
    
    /**
     * Returns the live list, so the caller sees it cleared and refilled when a later call runs;
     * read it after downLoadComplete.
     */
    public List<Exhibit> GetList(){
    	return list;
    }

    /* Escapes a value for use as XML element text */
    private static String escapeXml(String value) {
    	if (value == null) {
    		return null;
    	}
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private class LoadData implements Runnable {

        private AsyncResult result;


        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Failure exit: sets code N999, picks the message by app language, then posts the
         * callback. Exhibits added before the failure stay in the list.
         */
        private void communicationError(){
            returnCode = "N999";
            switch(VariableHandler.LanguageCode) {
            	case TitleHandler.LANGUAGE_KOR_INDEX: // Korean
            		returnMessage = "통신 에러";
            		break;
            	case TitleHandler.LANGUAGE_ENG_INDEX: // English
            		returnMessage = "Communication Error";
            		break;
            	case TitleHandler.LANGUAGE_JPN_INDEX: // Japanese
            		returnMessage = "通信エラー";
            		break;
            	case TitleHandler.LANGUAGE_CHN_INDEX: // Chinese
            		returnMessage = "通信错误";
            		break;
            }

            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }

        /**
         * The list is cleared first on the worker thread, so entries from an earlier call never
         * mix with this one.
         */
        public void run()  {
        	// Clearing the previous results
        	list.clear();

        	/* Creating the HTTP client */
        	byte [] resultData = null;

        	// Connect timeout of 35 s and socket read timeout of 10 s, both in milliseconds.
        	HttpParams httpParameters = new BasicHttpParams();
        	int timeoutConnection = 35000;
        	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        	int timeoutSocket = 10000;
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        	DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        	HttpPost httppost = new HttpPost("https://guide.example/Mobile/Vendor.Mobile.WebService/MobileService.asmx");
        	httppost.setHeader("SOAPAction", SOAP_ACTION);
        	httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

        	/* Setting the SOAP request */
        	StringBuffer soap = new StringBuffer();
        	soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        	soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        	soap.append("<soap:Body>");
        	soap.append("<TestGetSaleProduct xmlns=\"http://tempuri.org/\">");
        	// Escaped so characters such as < or & in the code cannot break the envelope.
        	soap.append("<languageCode>" + escapeXml(languageCode) + "</languageCode>");
        	soap.append("</TestGetSaleProduct>");
        	soap.append("</soap:Body>");
        	soap.append("</soap:Envelope>");
        	soap.append("");

        	/* Sending the SOAP request through the HTTP client */
        	/*--------------------------------------------------------*/
        	try	{
        		HttpEntity entity = new StringEntity(soap.toString(),"UTF-8");
        		httppost.setEntity(entity);

        		// Blocks this worker thread until the reply arrives or a timeout fires; any
        		// exception from sending or reading goes to communicationError.
        		HttpResponse response = httpclient.execute(httppost);
        		HttpEntity resEntity = response.getEntity();

        		if (resEntity != null) {
        			resultData = FunctionHandler.readBody(resEntity);
        		}
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        		communicationError();				
        		return;
        	}

        	/* Closing HTTP client */
        	httpclient.getConnectionManager().shutdown();

        	/* Parsing the SOAP response */
        	/*--------------------------------------------------------*/
        	InputStreamReader in = null;
        	XmlPullParserFactory factory = null;
        	XmlPullParser xpp = null;
        	int eventType = -1;
        	String tagName = "";
        	String tagValue = "";

        	ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

        	try {
        		factory = XmlPullParserFactory.newInstance();
        	}
        	catch (XmlPullParserException e) {
        		e.printStackTrace();
        		communicationError();
        		return;
        	}

        	// Namespace awareness makes getName return local names, so prefixed elements still
        	// match the plain names compared below.
        	factory.setNamespaceAware(true);
        	try {
        		xpp = factory.newPullParser();
        	}
        	catch (XmlPullParserException e) {
        		e.printStackTrace();
        		communicationError();
        		return;
        	}
        	try {
        		in = new InputStreamReader(bais);
        		xpp.setInput(in);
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
        		eventType = xpp.getEventType();
        		tagName = "";
        		// The Exhibit currently being filled; it stays null until the first
        		// SALE_PRODUCT_LIST element opens.
        		Exhibit item = null;
        		returnCode = "";
        		returnMessage = "";
        		while(eventType != XmlPullParser.END_DOCUMENT) {
        			switch(eventType) {
        			case XmlPullParser.START_DOCUMENT:
        				break;
        			case XmlPullParser.END_DOCUMENT:
        				break;
        			case XmlPullParser.START_TAG:
        				// tagName keeps the latest start tag; end tags are ignored, so text is
        				// credited to the last element opened.
        				tagName = xpp.getName();
        				if(tagName != null) {
        					String ns2Name = "";
        					if(tagName.equals("anyType")) {
        						// Cuts the type name out of the parser's position text. It starts
        						// six characters after the first type=, past the opening quote,
        						// and ends at the next quote followed by >. For example, a
        						// description containing xsi:type='SALE_PRODUCT_LIST'> yields
        						// SALE_PRODUCT_LIST.
        						ns2Name = xpp.getPositionDescription().substring(xpp.getPositionDescription().indexOf("type=")+6, xpp.getPositionDescription().indexOf("'>", xpp.getPositionDescription().indexOf("type=")));
        						if(ns2Name.equals("SALE_PRODUCT_LIST")) {
        							// The item is added to the list at once, so fields set on it
        							// afterward appear in the list entry.
        							item = new Exhibit();
        							list.add(item);
        						}
        					}
        				}
        				break;
        			case XmlPullParser.TEXT:
        				if(tagName != null) {
        					// Whitespace between elements is skipped; each non-blank text goes to
        					// the field named by the last start tag.
        					if(!xpp.isWhitespace()) {
        						tagValue = xpp.getText();
        						
        						if("RETURN_CODE".equals(tagName)) {
        							returnCode = tagValue;
        						}
        						else if("RETURN_MESSAGE".equals(tagName)) {
        							returnMessage = tagValue;
        						}
        						else if("COMPANY_CODE".equals(tagName)) {
        							item.CompanyCode = tagValue;
        						}
        						else if("PRODUCT_ID".equals(tagName)) {
        							item.ProductId = tagValue;
        						}
        						else if("PRODUCT_NAME".equals(tagName)) {
        							item.ProductName = tagValue;
        						}
        						else if("PRODUCT_DESCRIPTION".equals(tagName)) {
        							item.ProductDescription = tagValue;
        						}
        						else if("PRODUCT_SPOT".equals(tagName)) {
        							item.ProductSpot = tagValue;
        						}
        						else if("DISPLAY_START_DATE".equals(tagName)) {
        							item.DisplayStartDate = tagValue;
        						}
        						else if("DISPLAY_END_DATE".equals(tagName)) {
        							item.DisplayEndDate = tagValue;
        						}
        						else if("PRODUCT_TYPE".equals(tagName)) {
        							item.ProductType = tagValue;
        						}
        						else if("BASE_COURSE_FEE".equals(tagName)) {
        							// Numeric fields are parsed directly; for example 15000 sets
        							// BaseCourseFee to 15000L, while a non-numeric value throws
        							// NumberFormatException, caught below and reported as N999.
        							item.BaseCourseFee = Long.parseLong(tagValue);
        						}
        						else if("ARTICLE_COUNT".equals(tagName)) {
        							item.ArticleCount = Integer.parseInt(tagValue);
        						}
        						else if("PRODUCT_LIST_IMG".equals(tagName)) {
								// Image addresses on this host are moved from http to https by
								// replacing the scheme prefix; addresses on other hosts are left
								// unchanged.
								tagValue = tagValue.replace("http://guide.example","https://guide.example");
        							item.ProductListImg = tagValue;
        						}
        						else if("PRODUCT_BODY_IMG".equals(tagName)) {
								tagValue = tagValue.replace("http://guide.example","https://guide.example");
        							item.ProductBodyImg = tagValue;
        						}
        						else if("SPONSOR_IMG".equals(tagName)) {
								tagValue = tagValue.replace("http://guide.example","https://guide.example");
        							item.SponsorImg = tagValue;
        						}
        					}
        				}
        				break;
        			}
        			eventType = xpp.next();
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

            // Success path: posted after the walk, so the list and both result fields are complete
            // when the listener runs.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }
    }
	
    /**
     * Implemented by the caller; downLoadComplete runs on the handler's thread once for each run
     * that reaches a posting point.
     */
    public interface AsyncResult {
    	public void downLoadComplete();
    }
}
