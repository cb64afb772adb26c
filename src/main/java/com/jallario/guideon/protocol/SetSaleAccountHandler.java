/*
 * Requests a virtual bank account for a sale by posting form fields to a web page, then reads the
 * account number, its expiry and a result code and message from the XML reply.
 * setSaleAccountHandler copies the sale details into fields of the shared instance and starts
 * LoadData on a new thread. LoadData first creates the parser, then calls getUrlData to send the
 * form and parses the returned stream. It finishes by posting downLoadComplete through the
 * Handler, or calls communicationError with code N999 if any step fails. Callers read the getters
 * once the callback has run.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SetSaleAccountHandler {
	/**
	 * The single shared instance holds the inputs and results of the latest request.
	 */
	public final static SetSaleAccountHandler instance = new SetSaleAccountHandler();

	private String terminalId = "";
	private String companyCode = "";
	private String productId = "";
	private String paymentCode = "";
	private String mobileApprovalNo = "";
	private String phoneType = "";
	private long saleAmount = 0;
	private String emailYn = "";
	private String ssn = "";
	private String name = "";	
	private String phoneNo = "";
	private String saleKindCode = "";
	private String expDate = "";
	private String bankCode = "";
	private String goodsName = "";
	private String returnCode = "";
	private String returnMessage = "";
	/**
	 * bankNum and bankExpDate are never reset before a parse. If a reply lacks BANKNUM or
	 * BANKEXPDATE, the getters still return the value from an earlier reply.
	 */
	private String bankNum = "";
	private String bankExpDate = "";
	/**
	 * Bound to the Looper of the thread that created the instance, where downLoadComplete is
	 * delivered.
	 */
	private final Handler handler = new Handler();	

	SetSaleAccountHandler(){}
	
	/**
	 * Returns without waiting, and the context argument is unused. Every value is stored before
	 * the thread starts because getUrlData reads them from these fields when it builds the form.
	 */
	public void setSaleAccountHandler(Context context, String terminalId, String companyCode, String productId, String paymentCode,
									  String mobileApprovalNo, String phoneType, long saleAmount, String emailYn, String ssn,
									  String name, String phoneNo, String saleKindCode, String bankCode, String goodsName, String expDate, AsyncResult result){
		this.terminalId = terminalId;
		this.companyCode = companyCode;
		this.productId = productId;
		this.paymentCode = paymentCode;
		this.mobileApprovalNo = mobileApprovalNo;
		this.phoneType = phoneType;
		this.saleAmount = saleAmount;
		this.emailYn = emailYn;
		this.ssn = ssn;
		this.name = name;
		this.phoneNo = phoneNo;
		this.saleKindCode = saleKindCode;
		this.bankCode = bankCode;
		this.goodsName = goodsName;
		this.expDate = expDate;
		Thread thread = new Thread(new LoadData(result));
		thread.start();		
	}	

	public interface AsyncResult{
		void downLoadComplete();
	}
	
	public String GetReturnCode(){
		return this.returnCode;
	}
	
	public String GetReturnMessage(){
		return this.returnMessage;
	}
	
	public String GetBankNum(){
		return this.bankNum;
	}
	
	public String GetBankExpDate(){
		return this.bankExpDate;
	}
	
	private class LoadData implements Runnable{
		private AsyncResult result;
		
		public LoadData(AsyncResult result){
			this.result = result;
		}
		
		/**
		 * Sets code N999 and the message for VariableHandler.LanguageCode, keeping the old message
		 * if no case matches. It then posts the callback to the Handler's thread.
		 */
		private void communicationError(){
			returnCode = "N999";
			switch(VariableHandler.LanguageCode){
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
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});	
		}

		public void run(){			
			String url = "https://app.example/Web/SmartPay/vbankResult.asp";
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
			// A null return means the request or the reading of the body failed. It is reported
			// the same way as a parse failure.
			InputStream body = getUrlData(url);
			if (body == null) {
				communicationError();
				return;
			}
			try {
				// The parser reads straight from the response stream. An InputStreamReader with no
				// charset decodes the bytes with the platform default charset.
				xml.setInput(new InputStreamReader(body));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}
			
			try {
				int eventType = xml.getEventType();
				// Text is credited to the most recent start tag, and END_TAG does not clear it.
				// returnCode and returnMessage start empty. Each of the four result fields changes
				// only if its tag appears in the reply.
				String tagName = "";				
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							tagName = xml.getName();							
							if (tagName != null && tagName.equals("DATA_LIST")) {

							}  
							break;
							
						case XmlPullParser.TEXT:
							if (tagName == null)
								break;
							if (!xml.isWhitespace()) {
								String text = xml.getText();								
								// Only the four listed tag names are stored. Text under any other
								// start tag, such as DATA_LIST, is ignored.
								if ("RETURN_CODE".equals(tagName)) {
									returnCode = text;									
								} 
								else if ("RETURN_MESSAGE".equals(tagName)) {
									returnMessage = text;									
								}
								else if ("BANKNUM".equals(tagName)) {
									bankNum = text;									
								}
								else if ("BANKEXPDATE".equals(tagName)) {
									bankExpDate = text;
								}								
							}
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

			// Reached only when the whole reply parsed without error.
			handler.post(new Runnable(){
				@Override
				public void run() {
					result.downLoadComplete();
				}
			});	
		}
		
		// Posts the virtual bank account request and returns the response body, or null on failure
	    private InputStream getUrlData(String url){
			// A fresh client is made for each call, with default parameters and no timeouts set
			// here.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse res = null;
			HttpPost method = null;
			try {
									
				method = new HttpPost(new URI(url));
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("terminal_ID", terminalId));
				params.add(new BasicNameValuePair("company_Code", companyCode));
				params.add(new BasicNameValuePair("product_ID", productId));
				params.add(new BasicNameValuePair("payment_Code", paymentCode));
				params.add(new BasicNameValuePair("mobile_Approval_No", mobileApprovalNo));
				params.add(new BasicNameValuePair("phone_Type", phoneType));
				// The amount is sent as decimal text, so 15000 becomes "15000". The same value is
				// sent again as Amt, just as name is repeated as BuyerName and phoneNo as
				// BuyerTel.
				params.add(new BasicNameValuePair("sale_Amount", String.valueOf(saleAmount)));
				params.add(new BasicNameValuePair("email_Yn", emailYn));
				params.add(new BasicNameValuePair("ssn", ssn));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("phone_No", phoneNo));
				params.add(new BasicNameValuePair("sale_KInd_Code", saleKindCode));
				params.add(new BasicNameValuePair("GoodsName", goodsName));
				params.add(new BasicNameValuePair("BankCode", bankCode));
				params.add(new BasicNameValuePair("BuyerName", name));
				params.add(new BasicNameValuePair("Amt", String.valueOf(saleAmount)));
				// These fields are fixed for every request, so only the stored sale details vary
				// between calls.
				params.add(new BasicNameValuePair("PayMethod", "VBANK"));
				params.add(new BasicNameValuePair("GoodsCnt", "1"));
				params.add(new BasicNameValuePair("BuyerAddr", ""));
				params.add(new BasicNameValuePair("TransType", "0"));
				params.add(new BasicNameValuePair("BuyerTel", phoneNo));
				params.add(new BasicNameValuePair("BuyerEmail", "test@mail.example"));
				params.add(new BasicNameValuePair("MID", "YOUR_MERCHANT_ID"));
				params.add(new BasicNameValuePair("VbankExpDate", expDate));
				params.add(new BasicNameValuePair("UserIP", ""));
				params.add(new BasicNameValuePair("MallIP", "app.example"));
				// The form is URL-encoded from EUC-KR bytes. Korean text in name or goodsName is
				// therefore percent-encoded in that charset rather than in UTF-8.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,"euc-kr");
				method.setEntity(ent);
				
				
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			
			try {
				res = client.execute(method);
			} catch (ClientProtocolException e) {	
				e.printStackTrace();
			} catch (IOException e) {	
				e.printStackTrace();
			}

			// res stays null when execute threw, and the caller treats the resulting null as a
			// communication failure.
			if (res == null)
				return null;
			try {
				// Returns the live content stream, which LoadData.run reads directly while
				// parsing.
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
