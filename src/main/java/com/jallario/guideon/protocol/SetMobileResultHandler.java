/*
 * Posts a mobile-payment result to a server as a euc-kr form and reads a return code and message
 * back from the XML reply. A caller passes every sale, buyer and payment value to
 * setMobileResultHandler, which stores them in the one shared instance and starts a worker thread
 * running LoadData. LoadData.run gets the reply stream from getUrlData, pull-parses it into
 * returnCode and returnMessage, and posts downLoadComplete through handler. On any failure,
 * communicationError sets an error code and a localized message and posts the same callback.
 * Callers read GetReturnCode and GetReturnMessage from that callback, because the fields are
 * filled on the worker thread.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.MobilePaymentResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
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

public class SetMobileResultHandler {
	
	/**
	 * Called through handler once a request ends, whether it succeeded or failed, so the caller
	 * waits for one callback either way.
	 */
	public interface AsyncResult {
		void downLoadComplete();
	}
	
	/**
	 * Single shared instance: every call writes the same fields, so requests running at the same
	 * time share both request and result state.
	 */
	public static final SetMobileResultHandler instance = new SetMobileResultHandler();
	
	private String terminalId;
	private String companyCode;
	private String productId;
	private String paymentCode;
	private String mobileApprovalNo;
	private String phoneType;
	private long saleAmount;
	private String emailYn;
	private String ssn;
	private String name;
	private String phoneNo;
	private String saleKindCode;
	private String discountYn;
	private long discountAmount;
	private long productAmount;
	private String goodsName;
	private String UserIP;
	private String OTP;
	private MobilePaymentResult mobilePaymentResult;
	private String returnCode;
	private String returnMessage;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it. Here
	 * that is the thread that first loads the class, and every downLoadComplete runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Text fields start empty and amounts start at zero, so the getters return empty strings
	 * before any request. OTP and mobilePaymentResult stay null until the first call.
	 */
	SetMobileResultHandler() {
		terminalId = "";
		companyCode = "";
		productId = "";
		paymentCode = "";
		mobileApprovalNo = "";
		phoneType = "";
		saleAmount = 0;
		emailYn = "";
		ssn = "";
		name = "";
		phoneNo = "";
		saleKindCode = "";
		discountYn = "";
		discountAmount = 0;
		productAmount = 0;
		goodsName = "";
		UserIP = "";
		
		returnCode = "";
		returnMessage = "";
	}
	
	/**
	 * Copies every argument into the shared fields and returns at once, and the request runs on a
	 * new thread. mobilePaymentResult must be non-null, because getUrlData reads its fields when
	 * it builds the form.
	 */
	public void setMobileResultHandler(Context context, String terminalId, 
										String companyCode, String productId, 
										String paymentCode, String mobileApprovalNo, 
										String phoneType, long saleAmount, 
										String emailYn, String ssn, 
										String name, String phoneNo, 
										String saleKindCode, String OTP, 
										MobilePaymentResult mobilePaymentResult,
										String goodsName, String discountYn, 
										long discountAmount, long productAmount, 
										String UserIP, AsyncResult result) {
		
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
		
		this.discountYn = discountYn;
		
		this.discountAmount = discountAmount;
		
		this.productAmount = productAmount;
		
		this.OTP = OTP;
		
		this.mobilePaymentResult = mobilePaymentResult; 
		
		this.goodsName = goodsName;
		
		this.UserIP = UserIP;
		
		// LoadData reads the outer fields only when getUrlData builds the form, so a second call
		// made before that point changes what the first thread sends.
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	private class LoadData implements Runnable
	{	
		private AsyncResult result;
		
		public LoadData(AsyncResult result)
		{
			this.result = result;
		}
		
		/**
		 * Sets returnCode to N999 and picks returnMessage by VariableHandler.LanguageCode. For a
		 * code outside the four cases, the message keeps its earlier value. It then posts the
		 * callback, so the caller sees a failure the same way as a success.
		 */
		private void communicationError()
		{
			returnCode = "N999";
			switch (VariableHandler.LanguageCode) {
			case TitleHandler.LANGUAGE_KOR_INDEX: // korean
				returnMessage = "통신 에러";
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX: // english
				returnMessage = "Communication Error";
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX: // japanese
				returnMessage = "通信エラー";
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX: // chinese
				returnMessage = "通信错误";
				break;
			default:
				break;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					LoadData.this.result.downLoadComplete();
				}
			});
		}

		@Override
		public void run()
		{
			String url = "https://server.example/App.Web/SmartPay/mobileResult.asp";
			
			XmlPullParserFactory xmlFactoryObject;
			try
			{
				xmlFactoryObject = XmlPullParserFactory.newInstance();
			}
			catch (XmlPullParserException e1)
			{
				e1.printStackTrace();
				communicationError();
				return;
			}
			// With namespace awareness on, getName returns the local name, so RETURN_CODE still
			// matches when the reply puts a prefix on the element.
			xmlFactoryObject.setNamespaceAware(true);
			
			XmlPullParser xml;
			try
			{
				xml = xmlFactoryObject.newPullParser();
			}
			catch (XmlPullParserException e1)
			{
				e1.printStackTrace();
				communicationError();
				return;
			}
			
			// A null stream means the request could not be sent or its body could not be opened;
			// that is reported as a communication error.
			InputStream stream = getUrlData(url);
			if (stream == null)
			{
				communicationError();
				return;
			}
			
			try
			{
				// The reader decodes with the platform default charset, not the euc-kr used for
				// the request form.
				xml.setInput(new InputStreamReader(stream));
			}
			catch (XmlPullParserException e1)
			{
				e1.printStackTrace();
				communicationError();
				return;
			}
			
			try
			{
				int event = xml.getEventType();
				String tag = "";
				
				// tag keeps the last start tag and is not reset at end tags. Returned values are
				// cleared before parsing, so a reply missing either element leaves that value
				// empty. A repeated element keeps its last text.
				returnCode = "";
				returnMessage = "";
				while (event != XmlPullParser.END_DOCUMENT)
				{
					switch (event)
					{
					case XmlPullParser.START_TAG:
						tag = xml.getName();
						break;
					case XmlPullParser.TEXT:
						if (tag == null)
							break;
						// The check is needed because tag is not reset at end tags. Whitespace
						// after the closing RETURN_CODE tag still sees tag equal to RETURN_CODE,
						// and without the check it would overwrite the code with blanks.
						if (!xml.isWhitespace())
						{
							String text = xml.getText();
							
							if ("RETURN_CODE".equals(tag))
							{
								returnCode = text;
							}
							else if ("RETURN_MESSAGE".equals(tag))
							{
								returnMessage = text;
							}
						}
						break;
					}
					event = xml.next();
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Reached only after the parse reaches END_DOCUMENT, so both fields are set before
			// downLoadComplete runs on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					LoadData.this.result.downLoadComplete();
				}
			});
		}
		
		/**
		 * Builds the POST form from the shared fields, sends it, and returns the response body
		 * stream for run to parse. It returns null when execute throws or the content cannot be
		 * opened.
		 */
		private InputStream getUrlData(String url)
		{
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost method = null;
			
			try
			{
				method = new HttpPost(new URI(url));
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("terminal_ID", terminalId));
				params.add(new BasicNameValuePair("company_Code", companyCode));
				params.add(new BasicNameValuePair("product_ID", productId));
				params.add(new BasicNameValuePair("payment_Code", paymentCode));
				params.add(new BasicNameValuePair("mobile_Approval_No", mobileApprovalNo));
				params.add(new BasicNameValuePair("phone_Type", phoneType));
				params.add(new BasicNameValuePair("sale_Amount", String.valueOf(saleAmount)));
				params.add(new BasicNameValuePair("email_Yn", emailYn));
				params.add(new BasicNameValuePair("ssn", ssn));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("phone_No", phoneNo));
				params.add(new BasicNameValuePair("sale_KInd_Code", saleKindCode));
				params.add(new BasicNameValuePair("disCountYn", discountYn));
				params.add(new BasicNameValuePair("disCount_Amount", String.valueOf(discountAmount)));
				params.add(new BasicNameValuePair("product_Amount", String.valueOf(productAmount)));
				params.add(new BasicNameValuePair("OTP", OTP));
				// GoodsName, BuyerName and MallIP are URL-encoded here and then form-encoded again
				// by the entity. For example, a space becomes + and then %2B, while the other
				// fields are encoded only once.
				params.add(new BasicNameValuePair("GoodsName", URLEncoder.encode(goodsName)));
				params.add(new BasicNameValuePair("Amt", mobilePaymentResult.AMT));
				params.add(new BasicNameValuePair("BuyerName", URLEncoder.encode(name)));
				params.add(new BasicNameValuePair("MID", mobilePaymentResult.MID));
				params.add(new BasicNameValuePair("UserIP", mobilePaymentResult.USERIP));
				params.add(new BasicNameValuePair("MallIP", URLEncoder.encode(mobilePaymentResult.MALLIP)));
				params.add(new BasicNameValuePair("GoodsCl", mobilePaymentResult.GOODSCL));
				params.add(new BasicNameValuePair("Carrier", mobilePaymentResult.CARRIER));
				params.add(new BasicNameValuePair("DstAddr", mobilePaymentResult.DSTADDR));
				params.add(new BasicNameValuePair("Iden", mobilePaymentResult.IDEN));
				params.add(new BasicNameValuePair("ServerInfo", mobilePaymentResult.SERVERINFO));
				params.add(new BasicNameValuePair("TID", mobilePaymentResult.TID));
				
				// The form is encoded as euc-kr, so non-ASCII values sent unencoded, such as name,
				// reach the server as euc-kr bytes.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "euc-kr");
				method.setEntity(ent);
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Any exception thrown by execute leaves res null, which the next check turns into a
			// null result.
			HttpResponse res = null;
			try
			{
				res = client.execute(method);
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// no response when the request failed
			if (res == null)
				return null;
			
			try
			{
				// Returns the live content stream of the response, and run reads it straight from
				// the connection.
				return res.getEntity().getContent();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
	}
	
	/**
	 * Holds the outcome of the last request that finished; read it from downLoadComplete.
	 */
	public String GetReturnCode()
	{
		return returnCode;
	}

	public String GetReturnMessage()
	{
		return returnMessage;
	}
	
	public MobilePaymentResult GetMobilePaymentResult()
	{
		return mobilePaymentResult;
	}
}
