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

//@brief 모바일 결제 취소 (mobile refund)
public class SetMobileRefundHandler {

	//@brief 가맹점코드(*)
	private String companyCode = "";
	//@brief 결제시 생성되는 번호(*)
	private String saleId = "";
	//@brief 거래 번호(*)
	private String TID = "";
	//@brief 취소 금액(*)
	private long cancelAmt = 0L;
	//@brief 전송결과 중 오류 코드(*)
	private String returnCode = "";
	//@brief 전송결과 중 메시지
	private String returnMessage = "";
	
	/**
	 * Single shared instance: each run keeps its own copy of the request fields, but a new call
	 * before the previous callback replaces its return code and message.
	 */
	public static final SetMobileRefundHandler instance = new SetMobileRefundHandler();
	
	/**
	 * Bound to the thread that first loads this class, which must have a Looper. downLoadComplete
	 * is posted there.
	 */
	private final Handler handler = new Handler();
	
	SetMobileRefundHandler()
	{
	}
	
	//@brief 데이터를 로드할 쓰레드를 만들고, 실행하는 메소드
	public void setMobileRefundHandler(Context context, String companyCode, String saleId, String TID, long cancelAmt, AsyncResult result) 
	{
		this.companyCode = companyCode;
		this.saleId = saleId;
		this.TID = TID;
		this.cancelAmt = cancelAmt;

		// Returns at once. GetReturnCode and GetReturnMessage hold this request's outcome only
		// after downLoadComplete runs.
		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}
	
	public interface AsyncResult 
	{
		//@brief 모바일 결제 취소 요청 결과 수신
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
	
	private class LoadData implements Runnable 
	{
		private AsyncResult result;

		// Each run keeps its own copy of the request values taken when it is created.
		private final String companyCode = SetMobileRefundHandler.this.companyCode;
		private final String saleId = SetMobileRefundHandler.this.saleId;
		private final String TID = SetMobileRefundHandler.this.TID;
		private final long cancelAmt = SetMobileRefundHandler.this.cancelAmt;

		public LoadData(AsyncResult result) 
		{
			this.result = result;
		}

		//@brief 통신에러시 전달되는 메시지 처리
		private void communicationError()
		{
			// "N999" marks a setup, network or parse failure on this side rather than a server
			// code. For a LanguageCode outside 1–4 the previous message is kept.
			returnCode = "N999";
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
					result.downLoadComplete();
				}
			});
		}
		
		//@brief 해당 쓰레드로 구동할 메소드
		public void run() 
		{
			String url = "https://pay.example/Service.Web/SmartPay/cancelResult.asp";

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
				// Holds the last start tag and is not cleared at end tags. Only RETURN_CODE and
				// RETURN_MESSAGE are read, and a tag missing from the response leaves that value
				// empty.
				String tag = "";
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
					case XmlPullParser.START_TAG:
						tag = xml.getName();
						break;
					case XmlPullParser.TEXT:
						if (tag != null) 
						{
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
				params.add(new BasicNameValuePair("company_Code", companyCode));
				params.add(new BasicNameValuePair("saleID", saleId));
				params.add(new BasicNameValuePair("TID", TID));
				// The cancel amount is sent as a decimal string, e.g. 15000 becomes "15000".
				params.add(new BasicNameValuePair("CancelAmt", String.valueOf(cancelAmt)));
				// The message is percent-encoded by URLEncoder and then again by the EUC-KR form
				// entity.
				params.add(new BasicNameValuePair("CancelMsg", URLEncoder.encode("\ufffd\ufffd\ufffd\ufffd\u00fb")));
				params.add(new BasicNameValuePair("PartialCancelCode", "0"));
				
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "euc-kr");

				// HttpRequest에 Entity(전송 콘텐츠)를 받는다.
				method.setEntity(ent);
			} catch (URISyntaxException e) {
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
			// A null return makes run report a communication error.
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
