/*
 * Fetches the current server time from a SOAP service on a background thread and collects it into
 * a shared list of Etc records. getCurrenServerTimeHandler starts a LoadData thread that clears
 * the list, posts a parameterless GETCURRENTSERVERTIME envelope, and pull-parses the reply. The
 * parser adds an Etc record for each matching anyType element and stores RETURN_CODE and
 * RETURN_MESSAGE. Completion is signalled through the Handler by downLoadComplete, after which
 * GetReturnCode, GetReturnMessage and GetList expose the results.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Etc;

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

public class GetCurrenServerTimeHandler {
	
	/**
	 * As with the other protocol singletons, the Handler is bound to the Looper of the thread that
	 * first loads this class, and callbacks run there.
	 */
	public static final GetCurrenServerTimeHandler instance = new GetCurrenServerTimeHandler();
	
	private static final String SOAP_ACTION = "http://tempuri.org/GETCURRENTSERVERTIME";
	private final Handler handler;
	
	private String returnCode = "";
	private String returnMessage = "";
	
	/**
	 * GetList returns this same list, not a copy. The worker thread clears it and refills it on
	 * every run.
	 */
	private ArrayList<Etc> list = new ArrayList<Etc>();

	
	GetCurrenServerTimeHandler() {
        handler = new Handler();
    }

    public String GetReturnCode() {
    	return returnCode;
    }
    
    public String GetReturnMessage() {
    	return returnMessage;
    }
    
    public List<Etc> GetList() {
    	return list;
    }
	
	/**
	 * Takes no request values; each call starts a new thread, which clears and rebuilds the shared
	 * list.
	 */
	public void getCurrenServerTimeHandler(Context context, AsyncResult result){
		
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
    private class LoadData implements Runnable {
    	private AsyncResult result;
    	
        public LoadData(AsyncResult result) {
        	this.result = result;
        }
        
        /**
         * Sets N999 and a message for the current LanguageCode, keeping the old message for any
         * other code, then posts the callback so callers are still notified.
         */
        private void communicationError() {
			returnCode = "N999";
			switch (VariableHandler.LanguageCode)
			{
			case TitleHandler.LANGUAGE_KOR_INDEX :
			{
				returnMessage = "통신 에러";
				break;
			}
			case TitleHandler.LANGUAGE_ENG_INDEX :
			{
				returnMessage = "Communication Error";
				break;
			}
			case TitleHandler.LANGUAGE_JPN_INDEX :
			{
				returnMessage = "通信エラー";
				break;
			}
			case TitleHandler.LANGUAGE_CHN_INDEX :
			{
				returnMessage = "通信错误";
				break;
			}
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
        	// Cleared before the request, so a failed request leaves the list empty. A parse error
        	// part-way through keeps the records added before it.
        	list.clear();
        	byte[] resultData = null;
        	
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 35000 ms and the read timeout is 10000 ms.
			int timeoutConnection = 35000;
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);      

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost("https://service.example/Mobile/Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			StringBuffer soap = new StringBuffer();
	        soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	        soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
	        soap.append("<soap:Body>");
	        // The operation element is sent empty because this call has no parameters.
	        soap.append("<GETCURRENTSERVERTIME xmlns=\"http://tempuri.org/\">");
	        
	        soap.append("</GETCURRENTSERVERTIME>");
	        soap.append("</soap:Body>");
	        soap.append("</soap:Envelope>");
	        soap.append("");
	        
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
			
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);;
			
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			factory.setNamespaceAware(true);
			XmlPullParser xml;
			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Points to the most recent Etc created for a CURRENTSERVER_TIME element; later
			// CURRENTSERVERTIME text is written into it.
			Etc etcList = null;
			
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
				int eventType;
				eventType = xml.getEventType();
				String tag = "";
				
				returnCode = "";
				returnMessage = "";
				while(eventType != XmlPullParser.END_DOCUMENT){
				    switch(eventType){
				        case XmlPullParser.START_TAG:
				            tag = xml.getName();
				            // Each anyType element may start a record. Its type attribute is taken
				            // from the parser's position description text rather than from the
				            // attribute API.
				            if (tag != null && tag.equals("anyType")) {
				            	// reads the type attribute value out of the parser's position description
				            	int start = 0;
				    			int end = 0;
				    			// Example: in a description containing
				    			// "type='CURRENTSERVER_TIME'>", start is the index of 't'. start+6
				    			// skips the five characters of type= plus the opening quote, and
				    			// end is the index of the closing quote before '>', so type
				    			// becomes CURRENTSERVER_TIME.
				    			start = xml.getPositionDescription().indexOf("type=");
				    			end = xml.getPositionDescription().indexOf("'>", start);
				    			String type = xml.getPositionDescription().substring(start+6, end);
				    			
				    			// anyType elements of other types add nothing, and etcList keeps
				    			// pointing at the previous record.
				    			if (type.equals("CURRENTSERVER_TIME")) {
				    				etcList = new Etc();
				    				list.add(etcList);
				    			}
				    		}
				            break;
				        case XmlPullParser.TEXT:
				            if(tag != null) {
				            	if (xml.isWhitespace()) break;
				            	
				                String text = xml.getText();

				                // RETURN_CODE and RETURN_MESSAGE replace the shared status.
				                // CURRENTSERVERTIME text goes into the current record, and a
				                // repeat overwrites it.
				                if("RETURN_CODE".equals(tag)) 			returnCode = text;
				                else if("RETURN_MESSAGE".equals(tag)) 	returnMessage = text;	                
				                else if("CURRENTSERVERTIME".equals(tag)) 	etcList.CurrentServerTime = text;
				            }
				            break;
				     } //switch
				    
				    eventType = xml.next();
				} //while
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Posted only after a full parse, so GetList and the return getters are complete when
			// the callback runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
        }
    }
    
	
	
	public interface AsyncResult {
		public void downLoadComplete();
	}
	
}
