/*
 * Sends a NoneSellRefund SOAP request for a company code and an original sale id, then reads a
 * return code and message from the reply. setNoneSellRefundHandler stores the values on the shared
 * instance and starts a thread running LoadData. LoadData posts the envelope with fixed timeouts,
 * reads the whole body into bytes, shuts the client down, and pull-parses the bytes. Results go
 * into returnCode and returnMessage, and success and each failure path post downLoadComplete
 * through handler. Callers read the getters from that callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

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

public class SetNoneSellRefundHandler {
	
	public interface AsyncResult {
		void downLoadComplete();
	}
	
	/**
	 * One shared instance: concurrent calls overwrite the same returnCode and returnMessage.
	 */
	public static final SetNoneSellRefundHandler instance = new SetNoneSellRefundHandler();
	
	private String companyCode;
	private String saleId;
	private String returnCode;
	private String returnMessage;

	/**
	 * Bound to the Looper of the thread that first loads the class; every callback runs there.
	 */
	private final Handler handler = new Handler();
	
	SetNoneSellRefundHandler() {
		companyCode = "";
		saleId = "";
		returnCode = "";
		returnMessage = "";
	}
	
	/**
	 * Overwrites the shared request fields and starts a new thread per call. Each thread keeps its
	 * own copy of the values for building the envelope.
	 */
	public void setNoneSellRefundHandler(Context context, String companyCode, 
			                             String saleId, AsyncResult result) {
		
		this.companyCode = companyCode;  
		this.saleId = saleId;
		
		Thread thread = new Thread(new LoadData(result, companyCode, saleId));
		thread.start();
	}
	
	// escapes markup characters so values cannot alter the SOAP body
	private static String escapeXml(String value)
	{
		// A null value stays null, and string concatenation then writes the text null into the
		// element.
		if (value == null)
			return null;
		return TextUtils.htmlEncode(value);
	}
	
	private class LoadData implements Runnable
	{	
		private AsyncResult result;
		private final String companyCode;
		private final String saleId;
		
		public LoadData(AsyncResult result, String companyCode, String saleId)
		{
			this.result = result;
			this.companyCode = companyCode;
			this.saleId = saleId;
		}
		
		private void communicationError()
		{
			// Sets returnCode to N999 and a message chosen by VariableHandler.LanguageCode. Any
			// other language code leaves the previous message. It then posts the callback, so
			// callers use the same completion path on failure.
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
			byte[] resultData = null;
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting may take up to 35000 ms and each socket read may wait up to 10000 ms.
			// Either timeout throws inside the try below and is reported as a communication error.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://server.example/Mobile/App.Mobile.WebService/MobileService.asmx");
			// SOAP 1.1 names the operation in this header, so it must agree with the
			// NoneSellRefund element built in the body.
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
			
			StringBuffer soap = new StringBuffer();
			soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			soap.append("<soap:Body>");
			// 호출할 메소드를 설정하십시오.
			soap.append("<NoneSellRefund xmlns=\"http://tempuri.org/\">");
			// 메소드에 전달할 파라미터를 차례대로 넣으십시오. Type형식을 꼭 지켜주시기 바랍니다.
			soap.append("<companyCode>" + escapeXml(companyCode) + "</companyCode>");
			// Both values pass through escapeXml, so a sale id such as A<1 is sent as A&lt;1.
			soap.append("<orgSaleID>" + escapeXml(saleId) + "</orgSaleID>");

			soap.append("</NoneSellRefund>");
			soap.append("</soap:Body>");
			soap.append("</soap:Envelope>");
			soap.append("");

			try
			{
				// Sent as UTF-8 bytes, matching both the Content-Type charset and the XML
				// declaration.
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				
				if (r_entity != null)
				{
					// The body is copied into a byte array so the connection can be shut down
					// before parsing starts.
					resultData = FunctionHandler.readBody(r_entity);
				}
			}
			catch (Exception e)
			{
				// Any exception from building, sending or reading, timeouts included, ends the
				// request here.
				e.printStackTrace();
				communicationError();
				return;
			}
			
			// Safe to release the connection at this point, because the reply is already held in
			// resultData.
			httpclient.getConnectionManager().shutdown();
			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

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
			xmlFactoryObject.setNamespaceAware(true);

			XmlPullParser xml;
			try
			{
				xml = xmlFactoryObject.newPullParser();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}
			
			try
			{
				// The reader decodes the bytes with the platform default charset.
				xml.setInput(new InputStreamReader(bais));
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				communicationError();
				return;
			}
			catch (Exception e)
			{
				// Other exceptions from setInput are reported the same way, without printing a
				// stack trace.
				communicationError();
				return;
			}
		
			try
			{
				int event = xml.getEventType();
				String tag = "";

				// tag keeps the last start tag until the next one. Values absent from the reply
				// stay empty.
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
						// Skipping whitespace keeps the indentation after a closing RETURN_CODE
						// tag from overwriting the code, since tag still names that element.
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
			
			// Runs only after a full parse, so both fields are set when downLoadComplete runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					LoadData.this.result.downLoadComplete();
				}
			});
		}
	}
	
	/**
	 * Returns the code from the last request that finished; read it inside downLoadComplete.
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
	 * Sent as the SOAPAction header in run, and it names the same operation as the envelope body.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/NoneSellRefund";
}
