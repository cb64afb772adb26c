/*
 * Sends a mobile payment confirmation as a form POST and parses the XML reply into a return code,
 * a message and a MobilePaymentResult. A caller invokes setMobileConfirmHandler on the shared
 * instance, which stores the request values in fields and starts a thread that runs LoadData.
 * LoadData.run sends the form through getUrlData, walks the reply with a pull parser, then posts
 * downLoadComplete through the Handler. Any failure along the way goes to communicationError,
 * which sets code N999 and a localized message before posting the same callback. After the
 * callback, callers read the results through the getters, which return the shared fields.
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

//@brief 모바일 결제 승인 (mobile confirm)
public class SetMobileConfirmHandler {

	//@brief 상품명(*)
	private String goodsName = "";
	//@brief 구매자성명(*)
	private String buyerName = "";
	//@brief 거래금액(*)
	private long amt = 0L;
	//@brief 이동통신사 코드(*)
	private String carrier = "";
	//@brief 휴대폰 번호(*)
	private String dstAddr = "";
	//@brief 고객 확인 값(*)
	private String iden = "";
	//@brief 전송결과 중 오류 코드(*)
	private String returnCode = "";
	//@brief 전송결과 중 메시지
	private String returnMessage = "";
	//@brief 다우콤 결제 승인 결과 데이터
	private MobilePaymentResult mobilePaymentResult = new MobilePaymentResult();
	
	/**
	 * All callers share this one instance, so its request fields, return values and result object
	 * are common to every request.
	 */
	public static final SetMobileConfirmHandler instance = new SetMobileConfirmHandler();
	
	/**
	 * Created with the instance, so callbacks are posted to the looper of the thread that first
	 * initializes this class, not to the worker thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Package-private, so outside the package the only way to use this class is through the shared
	 * instance.
	 */
	SetMobileConfirmHandler()
	{
	}
	
	//@brief 데이터를 로드할 쓰레드를 만들고, 실행하는 메소드
	public void setMobileConfirmHandler(Context context, String goodsName, String buyerName, long amt, String carrier, String dstAddr, String iden, AsyncResult result) 
	{
		// The worker thread reads these fields later in getUrlData, so a second call before that
		// read replaces the values the first request sends.
		this.goodsName = goodsName;
		this.buyerName = buyerName;
		this.amt = amt;
		this.carrier = carrier;
		this.dstAddr = dstAddr;
		this.iden = iden;
		
		// Each call starts its own thread, and nothing waits for or stops an earlier one.
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	/**
	 * downLoadComplete carries no data; the implementer reads GetReturnCode, GetReturnMessage and
	 * GetMobilePaymentResult once it is called.
	 */
	public interface AsyncResult 
	{
		//@brief 결제 승인 요청 결과 수신
		void downLoadComplete();
	}
	
	//@brief 오류 코드 값 가져오는 메소드
	public String GetReturnCode() 
	{
		return returnCode;
	}

	//@brief Message 값 가져오는 메소드
	public String GetReturnMessage() 
	{
		return returnMessage;
	}
	
	//@brief 다우콤 결제 승인 결과 데이터 값 가져오는 메소드
	public MobilePaymentResult GetMobilePaymentResult()
	{
		return mobilePaymentResult;
	}
	
	private class LoadData implements Runnable 
	{
		private AsyncResult result;

		public LoadData(AsyncResult result) 
		{
			this.result = result;
		}

		//@brief 통신에러시 전달되는 메시지 처리
		private void communicationError()
		{
			// N999 is the code set for every local failure, whether the parser could not be built,
			// the request failed or the reply could not be parsed.
			returnCode = "N999";
			// With any other language code, no case matches and returnMessage keeps whatever value
			// it already held.
			switch (VariableHandler.LanguageCode)
			{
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
				default:
					break;
			}
			
			// 결과값을 반환한다.
			handler.post(new Runnable() 
			{
				public void run() 
				{
					// Posting runs the callback on the handler's thread, so the receiver can
					// update the UI directly.
					result.downLoadComplete();
				}
			});
		}
		
		//@brief 해당 쓰레드로 구동할 메소드
		public void run() 
		{
			String url = "https://pay.example/Service.Web/SmartPay/mobileConfirm.asp";

			// XML Production
			XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			factory.setNamespaceAware(true);
			XmlPullParser xml = null;
			try {
				xml = factory.newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			// 서버 응답을 파서 입력으로 지정
			InputStream stream = getUrlData(url);
			// A null stream means the POST threw an exception or its body could not be opened;
			// either way, it is reported as a communication error.
			if (stream == null) {
				communicationError();
				return;
			}
			try {
				xml.setInput(new InputStreamReader(stream));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				communicationError();
				return;
			}

			try {
				int eventType = xml.getEventType();
				String tag = "";
				// Cleared first, so a reply without RETURN_CODE or RETURN_MESSAGE leaves these
				// empty rather than holding values from a previous reply.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
					case XmlPullParser.START_TAG:
						// The tag is not reset at end tags, so non-whitespace text that comes
						// after a closing tag is stored under the last opened tag.
						tag = xml.getName();
						break;
					case XmlPullParser.TEXT:
						if (tag != null) 
						{
							if (!xml.isWhitespace()) 
							{
								String text = xml.getText();
								// Only returnCode and returnMessage are cleared before parsing, so
								// any other tag missing from this response leaves the value from an
								// earlier response in place.
								if ("RETURN_CODE".equals(tag))
								{
									// The code is kept in two places: the field read by
									// GetReturnCode and the result object.
									returnCode = text;
									mobilePaymentResult.RETURN_CODE = text;
								}
								else if ("RETURN_MESSAGE".equals(tag))
								{
									returnMessage = text;
									mobilePaymentResult.RETURN_MESSAGE = text;
								}
								// GoodsName
								else if ("GOODSNAME".equals(tag))
								{
									mobilePaymentResult.GOODSNAME = text;
								}
								// Amt
								else if ("AMT".equals(tag))
								{
									mobilePaymentResult.AMT = text;
								}
								// BUYERNAME
								else if ("BUYERNAME".equals(tag))
								{
									mobilePaymentResult.BUYERNAME = text;
								}
								// PAYMETHOD
								else if ("PAYMETHOD".equals(tag))
								{
									mobilePaymentResult.PAYMETHOD = text;
								}
								// MID
								else if ("MID".equals(tag))
								{
									mobilePaymentResult.MID = text;
								}
								// GOODSCNT
								else if ("GOODSCNT".equals(tag))
								{
									mobilePaymentResult.GOODSCNT = text;
								}
								// BUYERADDR
								else if ("BUYERADDR".equals(tag))
								{
									mobilePaymentResult.BUYERADDR = text;
								}
								// TRANSTYPE
								else if ("TRANSTYPE".equals(tag))
								{
									mobilePaymentResult.TRANSTYPE = text;
								}
								// BUYERTEL
								else if ("BUYERTEL".equals(tag))
								{
									mobilePaymentResult.BUYERTEL = text;
								}
								// BUYEREMAIL
								else if ("BUYEREMAIL".equals(tag))
								{
									mobilePaymentResult.BUYEREMAIL = text;
								}
								// USERIP
								else if ("USERIP".equals(tag))
								{
									mobilePaymentResult.USERIP = text;
								}
								// MALLIP
								else if ("MALLIP".equals(tag))
								{
									mobilePaymentResult.MALLIP = text;
								}
								// GOODSCL
								else if ("GOODSCL".equals(tag))
								{
									mobilePaymentResult.GOODSCL = text;
								}
								// CARRIER
								else if ("CARRIER".equals(tag))
								{
									mobilePaymentResult.CARRIER = text;
								}
								// DSTADDR
								else if ("DSTADDR".equals(tag))
								{
									mobilePaymentResult.DSTADDR = text;
								}
								// IDEN
								else if ("IDEN".equals(tag))
								{
									mobilePaymentResult.IDEN = text;
								}
								// SERVERINFO
								else if ("SERVERINFO".equals(tag))
								{
									mobilePaymentResult.SERVERINFO = text;
								}
								// PHONEID
								else if ("PHONEID".equals(tag))
								{
									mobilePaymentResult.PHONEID = text;
								}
								// TID
								else if ("TID".equals(tag))
								{
									mobilePaymentResult.TID = text;
								}
								// RESULTCODE
								else if ("RESULTCODE".equals(tag))
								{
									mobilePaymentResult.RESULTCODE = text;
								}
								// RESULTMSG
								else if ("RESULTMSG".equals(tag))
								{
									mobilePaymentResult.RESULTMSG = text;
								}
								// CAP
								else if ("CAP".equals(tag))
								{
									mobilePaymentResult.CAP = text;
								}
							}
							break;
						}
					}

					// next() throws on malformed XML or a read failure; the catch blocks below
					// turn either into a communication error, so the normal callback is skipped.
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

			// 결과값을 반환한다.
			handler.post(new Runnable() 
			{
				public void run() 
				{
					result.downLoadComplete();
				}
			});
		}
		
		//@brief Server와의 Connection 메소드
		private InputStream getUrlData(String url) 
		{
			// HttpClient 초기화
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost method = null;
			try {
				// Post 방식 Http Protocol에 따른 URL변환
				method = new HttpPost(new URI(url));

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The value is percent-encoded here and again by the form entity: for example, "a
				// b" becomes "a+b", and the entity then sends it as a%2Bb.
				params.add(new BasicNameValuePair("GoodsName", URLEncoder
						.encode(goodsName)));
				params.add(new BasicNameValuePair("BuyerName", URLEncoder
						.encode(buyerName)));
				// amt is sent as plain decimal digits, for example 1500L becomes "1500".
				params.add(new BasicNameValuePair("Amt", String.valueOf(amt)));
				params.add(new BasicNameValuePair("Carrier", carrier));
				// Hyphens are removed from the phone number, so "12-34-56" is sent as "123456".
				params.add(new BasicNameValuePair("DstAddr", dstAddr.replace("-","")));
				params.add(new BasicNameValuePair("Iden", iden));
				params.add(new BasicNameValuePair("MID", "YOUR_MERCHANT_ID"));
				params.add(new BasicNameValuePair("Email", "test@abc.com"));
				params.add(new BasicNameValuePair("GoodsCl", "0"));
				// The form body is encoded with the euc-kr charset.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
						"euc-kr");

				// HttpRequest에 Entity(전송 콘텐츠)를 받는다.
				method.setEntity(ent);
			} catch (URISyntaxException e) {
				// These exceptions are only printed, so execution continues to the execute call
				// below.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpResponse res = null;
			try {
				// Post 전문을 Server로 전송
				res = client.execute(method);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// res stays null only when execute threw one of the caught exceptions.
			if (res == null) {
				return null;
			}

			try {
				// return InputStream of the content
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
