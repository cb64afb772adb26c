/*
 * Fetches the list of sale products for a language code and museum code from a SOAP web service
 * and exposes the parsed results through one shared instance. A caller invokes
 * getSaleProductByCategoryHandler, which stores the codes and starts a background thread running
 * LoadData. That thread posts a SOAP envelope, buffers the XML reply and fills the shared list
 * with one Exhibit per SALE_PRODUCT_LIST element. On success and on each caught failure it posts
 * downLoadComplete through the Android Handler, after which the caller reads GetReturnCode,
 * GetReturnMessage and GetList.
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

public class GetSaleProductByCategoryHandler{
	private static final String SOAP_ACTION = "http://tempuri.org/GetSaleProductByCategory";	
	public static final GetSaleProductByCategoryHandler instance = new GetSaleProductByCategoryHandler();
	/**
	 * Set by the caller before the worker starts; the worker reads them when it builds the request
	 * envelope.
	 */
	private String languageCode="";
	private String museumCode ="";
	/**
	 * Holds the RETURN_CODE text from the reply, or "N999" after a caught failure.
	 */
	private String returnCode="";
	private String returnMessage="";
	/**
	 * Cleared at the start of each load and filled in place; GetList hands out this same object.
	 */
	private ArrayList<Exhibit> list = new ArrayList<Exhibit>();
	/**
	 * A Handler built without a looper argument binds to the looper of the thread that constructs
	 * it, here the thread that initializes the class through the static instance, so completion
	 * callbacks run on that thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * The background body of one load; it keeps the caller's callback so both the success path and
	 * the error path can notify it.
	 */
	private class LoadData implements Runnable {
		private AsyncResult result;
		public LoadData(AsyncResult result){
			this.result = result;
		}
		/**
		 * Reports a failure: sets the code to "N999" and picks a message by
		 * VariableHandler.LanguageCode; an index matching none of the four cases leaves
		 * returnMessage at its earlier value.
		 */
		private void communicationError(){
			returnCode="N999";
			
			switch(VariableHandler.LanguageCode){
	    	case TitleHandler.LANGUAGE_KOR_INDEX:
	    		returnMessage="\ud1b5\uc2e0 \uc5d0\ub7ec";
				break;
	    	case TitleHandler.LANGUAGE_ENG_INDEX:
	    		returnMessage="Communication Error";
				break;
	    	case TitleHandler.LANGUAGE_JPN_INDEX:
	    		returnMessage="\u901a\u4fe1\u30a8\u30e9\u30fc";
	    		break;
	    	case TitleHandler.LANGUAGE_CHN_INDEX:
	    		returnMessage="\u901a\u4fe1\u9519\u8bef";
	    		break;
	    	}
			// Posted rather than called directly so the callback runs on the Handler's thread
			// instead of the worker thread.
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
		}
		@Override
		public void run() {

			// Cleared first so results from an earlier call never mix with this one; a failure
			// later in this run therefore leaves the list empty.
			list.clear();
			byte[] resultData = null;
			

			HttpParams param = new BasicHttpParams();
			// Waits up to 35 seconds to connect and up to 10 seconds between reads of the
			// response.
			HttpConnectionParams.setConnectionTimeout( param, 35000 );
			HttpConnectionParams.setSoTimeout(param, 10000 );
			
			
			DefaultHttpClient httpclient = new DefaultHttpClient(param);
            
            
			HttpPost httppost = new HttpPost("https://app.vendor.example/Mobile/Service.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
            // Builds the GetSaleProductByCategory envelope by hand, with both codes escaped so
            // characters such as "<" or "&" cannot break the XML.
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GetSaleProductByCategory xmlns=\"http://tempuri.org/\">");
            soap.append("<languageCode>"+escapeXml(languageCode)+"</languageCode>");
            soap.append("<museumCode>"+escapeXml(museumCode)+"</museumCode>");
            soap.append("</GetSaleProductByCategory>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");
            
            
        // Execute HTTP Post Request
	       try {
	    	   // Encoded as UTF-8 to match the charset named in the Content-Type header.
	    	   HttpEntity entity = new StringEntity(soap.toString(),"UTF-8");
               httppost.setEntity(entity);
	    	   
	    	   HttpResponse response = httpclient.execute(httppost);
	           HttpEntity r_entity = response.getEntity();

	           // The body is read only when the response carries an entity.
	           if(r_entity !=null){
	        	   resultData = FunctionHandler.readBody(r_entity);
	           }

	       } 
	       catch (Exception e) 
	       {
	              // Any failure while sending or reading ends the run here, after the caller has
	              // been notified.
	              e.printStackTrace();
	              communicationError();
	              return;
	       } 
	       httpclient.getConnectionManager().shutdown();
            
	       // The whole reply is held in memory and parsed from there.
	       ByteArrayInputStream bais = new ByteArrayInputStream(resultData);
            //XmlPullParser 찾는다.
            XmlPullParserFactory factory;
            try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			}
            // Namespace awareness makes getName return local names, so an element written as
            // soap:Body is seen as "Body" and the bare names compared below match.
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
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				communicationError();
				return;
			} catch(Exception e){
				communicationError();
				return;
			}

		     try{
		    	 Exhibit data = null;
		    	 
		    	 int eventType = xml.getEventType();
		    	 String current = "";
		    	 // Reset so a code or message from a previous call does not survive into this one.
		    	 returnCode = "";
		    	 returnMessage = "";
		    	 while(eventType != XmlPullParser.END_DOCUMENT){

		    		 switch(eventType){
		    		 case XmlPullParser.START_DOCUMENT:
		    			 break;
		    		 case XmlPullParser.START_TAG:
		    			 // Remembers the latest start tag; each following text event is assigned
		    			 // according to this name.
		    			 current = xml.getName();
		    			 
		    			 if(current != null){
		    				 if(current.equals("anyType")){
		    					 // Reads the value between "type=" and the next "'>" in the
		    					 // parser's position description; for a description containing
		    					 // type='SALE_PRODUCT_LIST'> the index after "type=" plus 6 skips
		    					 // the six characters type=' and the substring yields
		    					 // SALE_PRODUCT_LIST.
		    					 int startIdx = xml.getPositionDescription().indexOf("type=");
		    					 int lastIdx = xml.getPositionDescription().indexOf("'>",startIdx);
		    					 String type = "";
		    					 type = xml.getPositionDescription().substring(startIdx+6,lastIdx);
		    					 // Only this type starts a new Exhibit; every field text that
		    					 // follows goes into it until the next one begins.
		    					 if(type.equals("SALE_PRODUCT_LIST")) {
		    						 data = new Exhibit();
		    						 list.add(data);
		    					 }
		    				 }
		    			 }
		    			 
		    			 break;
		    		 case XmlPullParser.TEXT:
		    			 if(current==null) break;
		    			 // Whitespace between tags is skipped so indentation text cannot overwrite
		    			 // a field.
		    			 if(xml.isWhitespace()) break;
		    			 String str = xml.getText();
		    			 if("RETURN_CODE".equals(current)){
		    				 returnCode = str;
		    			 }
		    			 else if("RETURN_MESSAGE".equals(current)){
		    				 returnMessage = str;
		    			 }
		    			 else if("COMPANY_CODE".equals(current)){
		    				 data.CompanyCode = str;
		    			 }
		    			 else if("PRODUCT_ID".equals(current)){
		    				 data.ProductId = str;
		    			 }
		    			 else if("PRODUCT_NAME".equals(current)){
		    				 data.ProductName = str;
		    			 }
		    			 else if("PRODUCT_DESCRIPTION".equals(current)){
		    				 data.ProductDescription = str;
		    			 }
		    			 else if("PRODUCT_SPOT".equals(current)){
		    				 data.ProductSpot = str;
		    			 }
		    			 else if("DISPLAY_START_DATE".equals(current)){
		    				 data.DisplayStartDate = str;
		    			 }
		    			 else if("DISPLAY_END_DATE".equals(current)){
		    				 data.DisplayEndDate = str;
		    			 }
		    			 else if("PRODUCT_TYPE".equals(current)){
		    				 data.ProductType = str;
		    			 }
		    			 else if("BASE_COURSE_FEE".equals(current)){
		    				 // A non-numeric value such as "12,000" throws NumberFormatException
		    				 // here, which aborts the whole parse and reports a communication
		    				 // error.
		    				 data.BaseCourseFee = Long.parseLong(str);
		    			 }
		    			 else if("ARTICLE_COUNT".equals(current)){
		    				 data.ArticleCount = Integer.parseInt(str);
		    			 }
		    			 else if("PRODUCT_LIST_IMG".equals(current)){
		    				 // Rewrites links on the service host from http to https; the same
		    				 // rewrite is applied to the body and sponsor images.
		    				 str = str.replace("http://app.vendor.example", "https://app.vendor.example");
		    				 data.ProductListImg = str;
		    			 }
		    			 else if("PRODUCT_BODY_IMG".equals(current)){
		    				 str = str.replace("http://app.vendor.example", "https://app.vendor.example");
		    				 data.ProductBodyImg = str;
		    			 }
		    			 else if("SPONSOR_IMG".equals(current)){
		    				 str = str.replace("http://app.vendor.example", "https://app.vendor.example");
		    				 data.SponsorImg = str;
		    			 }
		    			 else if("DISCOUNT_YN".equals(current)){
		    				 data.DiscountYn = str;
		    			 }
		    			 else if("DISCOUNT_AMOUNT".equals(current)){
		    				 data.DiscountAmount = Integer.parseInt(str);
		    			 }
		    			 else if("DISCOUNT_START1".equals(current)){
		    				 data.DiscountStart1 = str;
		    			 }
		    			 else if("DISCOUNT_END1".equals(current)){
		    				 data.DiscountEnd1 = str;
		    			 }
		    			 else if("DISCOUNT_START2".equals(current)){
		    				 data.DiscountStart2 = str;
		    			 }
		    			 else if("DISCOUNT_END2".equals(current)){
		    				 data.DiscountEnd2 = str;
		    			 }
		    			 else if("DISCOUNT_DESCRIPTION".equals(current)){
		    				 data.DiscountDescription = str;
		    			 }
		    			 else if("CURRENTSERVERTIME".equals(current)){
		    				 data.CurrentServerTime = str;
		    			 }
		    			 else if("PRODUCT_KIND".equals(current)){
		    				 data.ProductKind = str;
		    			 }
		    			 else if("PRODUCT_ETC1".equals(current)){
		    				 data.ProductEtc1 = str;
		    			 }
		    			 else if("LATITUDE".equals(current)){
		    				 data.Latitude = str;
		    			 }
		    			 else if("LONGITUDE".equals(current)){
		    				 data.Longitude = str;
		    			 }

		    			 else if("CONNECTION_TYPE".equals(current)){
		    				 data.ConnectType = str;
		    			 }
		    			 else if("LIST_VIEW_YN".equals(current)){
		    				 data.ListViewYN = str;
		    			 }
		    			 else if("SLIDER_VIEW_YN".equals(current)){
		    				 data.SliderViewYN = str;
		    			 }
		    			 else if("AREA".equals(current)){
		    				 data.Area = str;
		    			 }
		    			 else if("D_DAY".equals(current)){
		    				 data.DDay = str;
		    			 }
		    			 else if("VIEW_COUNT".equals(current)){
		    				 data.ViewCount = str;
		    			 }
		    			 
		    			 else if("TICKET_SALE_YN".equals(current)){
		    				 data.TicketSale = str;
		    			 }
		    			 else if("TICKET_COMPANY_CODE".equals(current)){
		    				 data.TicketCompanyCode = str;
		    			 }
		    			 else if("TICKET_PRODUCT_CODE".equals(current)){
		    				 data.TicketProductId = str;
		    			 }
		    			 else if("HOMEPAGE".equals(current)){
		    				 data.Homepage = str;
		    			 }
		    			 else if("CALLNUMBER".equals(current)){
		    				 data.CallNumber = str;
		    			 }
		    			 else if("POPUP_YN".equals(current)){
		    				 data.PopUPYN = str;
		    			 }
		    			 else if("POPUP_MESSAGE".equals(current)){
		    				 data.PopUPMessage = str;
		    			 }
		    			 else if("NEW_PRODUCT_TYPE".equals(current)){
		    				 data.New_ProductType = str;
		    			 }
		    			 else if("ARTICLECOUNTOPTION".equals(current)){
		    				 data.Article_Count_Option = str;
		    			 }
		    			 else if("ARTICLECOUNTDESC".equals(current)){
		    				 data.Article_Count_Desc = str;
		    			 }
		    			 else if("SALE_END_DATE".equals(current)){
		    				 data.SaleEndDate = str;
		    			 }
		    			 else if("SALE_END_TIME".equals(current)){
		    				 data.SaleEndTime = str;
		    			 }
		    			 
		    			 break;
		    		 }
		    		 // Advances to the next event; the loop ends only at END_DOCUMENT.
		    		 eventType = xml.next();
		    	 }
		     }catch(XmlPullParserException e){
		    	 e.printStackTrace();
		    	 communicationError();
		    	 return;
		     }
		     catch (NumberFormatException e) {
		    	 e.printStackTrace();
		    	 communicationError();
		    	 return;
		     }
		     catch(IOException e){
		    	 e.printStackTrace();
		    	   communicationError();
		    	   return;
		     }
			// Reached only after the document parsed to its end.
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});
		}
	}
    /**
     * Package-private, so code outside this package uses the shared instance.
     */
    GetSaleProductByCategoryHandler() {    
    	
    }

    //서버 통신 부분을 thread 에서 비동기화한다
    public void getSaleProductByCategoryHandler(Context c,String languageCode,String museumCode,AsyncResult result){
    	// Stored on the shared instance before the thread starts, because the worker reads these
    	// fields rather than taking them as arguments.
    	this.languageCode = languageCode;
    	this.museumCode = museumCode;
		//데이터를 받아오는 대로 result 에게 비동기 결과를 넘긴다
		Thread t = new Thread(new LoadData(result));
		t.start();
    }

    //SOAP 본문에 넣을 값의 XML 특수문자를 이스케이프한다
    private static String escapeXml(String value){
    	// Ampersand is replaced first; done after "<", the "&lt;" it produced would become
    	// "&amp;lt;".
    	if(value == null) return null;
    	return value.replace("&", "&amp;")
    			.replace("<", "&lt;")
    			.replace(">", "&gt;")
    			.replace("\"", "&quot;")
    			.replace("'", "&apos;");
    }

    public String GetReturnCode(){
    	return returnCode;
    }
    public String GetReturnMessage(){
    	return returnMessage;
    }

    /**
     * Returns the live list, which the next load clears and refills.
     */
    public List<Exhibit> GetList(){
    	return list;
    }

    /**
     * Implemented by the caller to learn when a load has finished, whether it succeeded or hit a
     * caught failure.
     */
    public interface AsyncResult{
        void downLoadComplete();
    }
}
