/*
 * Posts a cancellation request as a euc-kr form with company code, sale id, TID, amount and
 * mobilid, then reads RETURN_CODE and RETURN_MESSAGE from the XML reply on a new thread.
 * setMcMobileRefundHandler writes the inputs to the shared instance and then builds a LoadData,
 * whose field initializers copy them, so the worker uses that copy. LoadData parses into its own
 * result fields. Its wrapped callback copies those results to the instance on the Handler's thread
 * just before the caller's callback runs.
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

public class SetMcMobileRefundHandler 
{
	/**
	 * There is one shared instance. Each refund keeps its own inputs, and its results are
	 * published on the handler thread just before its callback runs.
	 */
	public static final SetMcMobileRefundHandler instance = new SetMcMobileRefundHandler();
	
	/**
	 * Inputs of the latest call, read only when a LoadData is constructed.
	 */
	private String companyCode = "";
	private String saleId = "";
	private String TID = "";
	private long cancelAmt = 0;
	private String mobilid = "";
	
	/**
	 * Written only by the wrapped callback on the Handler's thread, so reading them inside
	 * downLoadComplete gives that refund's results.
	 */
	private String returnCode = "";
	private String returnMessage = "";
	
	private final Handler handler = new Handler();
	
	SetMcMobileRefundHandler()
	{
		
	}
	
	public interface AsyncResult
	{	
		void downLoadComplete();
	}
	
	public void setMcMobileRefundHandler(Context context, String companyCode, String saleId
			, String TID, long cancelAmt, String mobilid
			, AsyncResult result) 
	{
		// These writes must come before new LoadData below, because its field initializers read
		// these fields.
		this.companyCode = companyCode;
		this.saleId = saleId;
		this.TID = TID;
		this.cancelAmt = cancelAmt;
		this.mobilid = mobilid;
		
		// context is not used; the caller gets control back as soon as the thread starts.
		Thread thread = new Thread(new LoadData(result));
		thread.start();	
	}
	
	public String GetReturnCode()
	{
		return returnCode;
	}

	public String GetReturnMessage()
	{
		return returnMessage;
	}
	
	private class LoadData implements Runnable 
	{
		private AsyncResult result = null;
		/**
		 * Field initializers run when the constructor is entered, before its body, so they copy
		 * the outer fields as they are at that moment.
		 */
		private String companyCode = SetMcMobileRefundHandler.this.companyCode;
		private String saleId = SetMcMobileRefundHandler.this.saleId;
		private String TID = SetMcMobileRefundHandler.this.TID;
		private long cancelAmt = SetMcMobileRefundHandler.this.cancelAmt;
		private String mobilid = SetMcMobileRefundHandler.this.mobilid;
		/**
		 * These shadow the outer results: run and communicationError set these copies, and the
		 * instance's fields change only when the wrapper copies them over.
		 */
		private String returnCode = SetMcMobileRefundHandler.this.returnCode;
		private String returnMessage = SetMcMobileRefundHandler.this.returnMessage;

		
		public LoadData(final AsyncResult result)
		{
			// On the Handler's thread the wrapper first copies this request's code and message to
			// the instance, then calls the caller's callback, which can then read GetReturnCode.
			this.result = new AsyncResult()
			{
				public void downLoadComplete()
				{
					SetMcMobileRefundHandler.this.returnCode = LoadData.this.returnCode;
					SetMcMobileRefundHandler.this.returnMessage = LoadData.this.returnMessage;
					result.downLoadComplete();
				}
			};
		}
		
		/**
		 * Sets this LoadData's code to N999 and a message for the current language, unchanged for
		 * any other language code, then posts the wrapper that publishes them.
		 */
		private void communicationError()
		{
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
			}
			
			handler.post(new Runnable() 
            {
	            public void run() 
	            {
	            	result.downLoadComplete();
	            }
            });
		}
		
		public void run() 
		{
			XmlPullParserFactory dataFactory;
			
			String url = "https://service.example/Web/Mobilians/cancel_result_2019.asp";

			String tag_name = "";

			try 
			{
				dataFactory = XmlPullParserFactory.newInstance();
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
				
				communicationError();
				
				return;
			}
			dataFactory.setNamespaceAware(true);

			XmlPullParser xml = null;

			try 
			{
				xml = dataFactory.newPullParser();
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
				
				communicationError();
				
				return;
			}
			
			// getUrlData returns null both when the request fails and when the body cannot be
			// opened.
			InputStream stream = getUrlData(url);
			if (stream == null)
			{
				communicationError();
				
				return;
			}
			
			try 
			{
				// Decodes the response stream with the platform default charset while parsing
				// reads it.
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
				int eventType = xml.getEventType();
				tag_name = "";

				// Clears this request's copies, not the instance's; a reply lacking either element
				// publishes an empty value for it.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							// For <RETURN_CODE>0000</RETURN_CODE>, tag_name becomes RETURN_CODE
							// here, and the text 0000 that follows is stored as returnCode;
							// closing tags do not reset it.
							tag_name = xml.getName();
							break;

						case XmlPullParser.TEXT :
							if (tag_name != null)
							{
								if (xml.isWhitespace() == false)
								{
									String text = xml.getText();

									if ("RETURN_CODE".equals(tag_name)) 
									{
										returnCode = text;
									} 
									else if ("RETURN_MESSAGE".equals(tag_name)) 
									{
										returnMessage = text;
									} 
								}
							}
							break;

						case XmlPullParser.END_TAG:
							break;
					}

					eventType = xml.next();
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

			// Reached only after END_DOCUMENT; the wrapper then publishes the parsed values to the
			// instance.
			handler.post(new Runnable() 
            {
	            public void run() 
	            {
	            	result.downLoadComplete();
	            }
            });
		}

		/**
		 * Sends TID as Tradeid and cancelAmt as Prdtprice in decimal text, so 5000 becomes
		 * Prdtprice=5000, all encoded as euc-kr. Returns the unread response stream, or null when
		 * the request fails or its content cannot be opened.
		 */
		private InputStream getUrlData(String url)
		{
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost method = null;
			UrlEncodedFormEntity ent;
			try
			{
				method = new HttpPost(new URI(url));
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("company_Code", companyCode));
				params.add(new BasicNameValuePair("saleID", saleId));
				params.add(new BasicNameValuePair("Tradeid", TID));
				params.add(new BasicNameValuePair("Prdtprice", String.valueOf(cancelAmt)));
				params.add(new BasicNameValuePair("Mobilid", mobilid));
				// euc-kr decides how non-ASCII values are percent-encoded in the form body.
				ent = new UrlEncodedFormEntity(params, "euc-kr");
				method.setEntity(ent);
			} 
			catch (URISyntaxException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}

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

			if (res == null)
			{
				return null;
			}

			try 
			{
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
}
