/*
 * Sends one GETSPOTEVENTREQUIRED SOAP call on a background thread and exposes the server's
 * RETURN_CODE and RETURN_MESSAGE through the shared instance. setSpotEventRequiredHandler stores
 * the eight request values in fields, then starts a LoadData runnable. That runnable builds the
 * envelope from those fields, posts it over HTTPS, reads the reply into a byte array and walks it
 * with a pull parser. The caught failures and the success path each end by posting
 * downLoadComplete through the handler, so callers read GetReturnCode and GetReturnMessage inside
 * that callback. Request values and results are fields of the single instance, so each call
 * overwrites what an earlier call left there.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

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

public class SetSpotEventRequiredHandler {
	/**
	 * Sent as the SOAPAction header, alongside a body whose operation element has the same name.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/GETSPOTEVENTREQUIRED";
    /**
     * Built during class initialization, so its Handler binds to the Looper of the thread that
     * first loads this class; that thread needs a Looper, because the no-argument Handler
     * constructor requires one.
     */
    public static final SetSpotEventRequiredHandler instance = new SetSpotEventRequiredHandler();

    /**
     * Request values, copied from the latest call's arguments and read by LoadData when it writes
     * the envelope.
     */
    private String seq = "";
    private String mobileUniqueNo = "";
    private String optionSaleStartDate = "";
  	private String optionSaleEndDate = "";
  	private String optionCancel = "";
	private String optionProductid = "";
	private int optionDownloadcount = 0;
	private String optionDiscount = "";
    
  	/**
  	 * Result values, written on the worker thread and read through the getters once the callback
  	 * has run.
  	 */
  	private String returnCode = "";
  	private String returnMessage = "";
  	
    /**
     * Carries the completion callback from the worker thread onto the Looper thread captured at
     * construction.
     */
    private final Handler handler;

    SetSpotEventRequiredHandler() {
        handler = new Handler();
    }
    
    /**
     * The fields are assigned before the thread starts, so the new worker sees these values when
     * it builds the request.
     */
    public void setSpotEventRequiredHandler(Context context, String seq, String mobileUniqueNo, 
    		String optionSaleStartDate,String optionSaleEndDate, String optionCancel, String optionProductid,
    		int optionDownloadcount, String optionDiscount, AsyncResult result) {
    	this.seq = seq;
    	this.mobileUniqueNo = mobileUniqueNo;
    	this.optionSaleStartDate = optionSaleStartDate;
    	this.optionSaleEndDate = optionSaleEndDate;
    	this.optionCancel = optionCancel;
    	this.optionProductid = optionProductid;
    	this.optionDownloadcount = optionDownloadcount;
    	this.optionDiscount = optionDiscount;
    	
        // Each call starts its own thread and returns at once; the outcome arrives later through
        // result.downLoadComplete.
        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }
    
    /**
     * Valid once downLoadComplete has fired. It is "N999" after a failed exchange. Otherwise it
     * is empty unless the response carries RETURN_CODE.
     */
    public String GetReturnCode(){
    	return returnCode;	
    }
    
    /**
     * Holds the server's text after a parsed reply, or the localized text chosen by
     * communicationError.
     */
    public String GetReturnMessage(){
    	return returnMessage;
    }

    /* Escapes a value for use as XML element text */
    private static String escapeXml(String value) {
    	if (value == null) {
    		return null;
    	}
    	// The ampersand is replaced first so the entities added by the later replacements are not
    	// escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
    	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Worker that performs one request and response exchange for the values held in the outer
     * fields.
     */
    private class LoadData implements Runnable {

        private AsyncResult result;


        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Shared failure exit: sets the fixed code N999, picks the message by the app language
         * index, then posts the callback so the caller is told even when no reply was parsed. With
         * a language index outside the four cases the message keeps its previous value.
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

        public void run()  {
        	/* Creating the HTTP client */
        	byte [] resultData = null;

        	// Connect timeout of 35 s and socket read timeout of 10 s, both given in milliseconds
        	// as HttpConnectionParams expects.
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
        	soap.append("<GETSPOTEVENTREQUIRED xmlns=\"http://tempuri.org/\">");
        	// Each text value passes through escapeXml so characters such as < or & cannot break
        	// the envelope; a null field becomes the literal text null through string
        	// concatenation.
        	soap.append("<seq>" + escapeXml(seq) + "</seq>");
        	soap.append("<mobileUniqueNo>" + escapeXml(mobileUniqueNo) + "</mobileUniqueNo>");
        	soap.append("<optionSaleStartDate>" + escapeXml(optionSaleStartDate) + "</optionSaleStartDate>");
        	soap.append("<optionSaleEndDate>" + escapeXml(optionSaleEndDate) + "</optionSaleEndDate>");
        	soap.append("<optionCancel>" + escapeXml(optionCancel) + "</optionCancel>");
        	soap.append("<optionProductid>" + escapeXml(optionProductid) + "</optionProductid>");
        	// The count is an int, so it is appended without escaping.
        	soap.append("<optionDownloadcount>" + optionDownloadcount + "</optionDownloadcount>");
        	soap.append("<optionDiscount>" + escapeXml(optionDiscount) + "</optionDiscount>");
        	soap.append("</GETSPOTEVENTREQUIRED>");
        	soap.append("</soap:Body>");
        	soap.append("</soap:Envelope>");
        	soap.append("");

        	/* Sending the SOAP request through the HTTP client */
        	/*--------------------------------------------------------*/
        	try	{
        		// Encoded as UTF-8 to match the charset named in the Content-Type header and the
        		// XML prolog.
        		HttpEntity entity = new StringEntity(soap.toString(),"UTF-8");
        		httppost.setEntity(entity);

        		HttpResponse response = httpclient.execute(httppost);
        		HttpEntity resEntity = response.getEntity();

        		// A reply without a body leaves resultData null.
        		if (resEntity != null) {
        			resultData = FunctionHandler.readBody(resEntity);
        		}
        	}
        	catch (Exception e) {
        		// Any failure while sending or reading reports N999 and ends the run before
        		// parsing.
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
        	// compare equal to RETURN_CODE and RETURN_MESSAGE.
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
        		// The reader built just above decodes the bytes with the platform default charset.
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
        		// Results are cleared before the walk, so a reply lacking RETURN_CODE leaves an
        		// empty code rather than one from an earlier call.
        		returnCode = "";
        		returnMessage = "";
        		while(eventType != XmlPullParser.END_DOCUMENT) {
        			switch(eventType) {
        			case XmlPullParser.START_DOCUMENT:
        				break;
        			case XmlPullParser.END_DOCUMENT:
        				break;
        			// tagName keeps the most recent start tag; end tags are not tracked, so any
        			// later text is credited to the last element opened.
        			case XmlPullParser.START_TAG:
        				tagName = xpp.getName();
        				break;
        			case XmlPullParser.TEXT:
        				if(tagName != null) {
        					// Whitespace-only text between elements is skipped so it cannot
        					// overwrite a value; for example <RETURN_CODE>0000</RETURN_CODE> sets
        					// returnCode to 0000.
        					if(!xpp.isWhitespace()) {
        						tagValue = xpp.getText();
        						
        						if("RETURN_CODE".equals(tagName)) {
        							returnCode = tagValue;
        						}
        						else if("RETURN_MESSAGE".equals(tagName)) {
        							returnMessage = tagValue;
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
        	catch (IOException e) {
        		e.printStackTrace();
        		communicationError();			
        		return;
        	}

            // Success path: the callback is posted after both fields are set, so the listener
            // reads final values.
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
