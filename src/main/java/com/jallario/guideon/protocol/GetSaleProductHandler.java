/*
 * Loads the full sale product list for one language from a SOAP web service on a background thread
 * and exposes it as a list of Exhibit objects. getSaleProductHandler saves the language code in
 * the singleton and starts a LoadData worker; that worker sends the GetSaleProduct1 request,
 * parses the reply into list, returnCode and returnMessage, and posts AsyncResult.downLoadComplete
 * through handler on both success and handled failures. The getters return this shared state
 * directly, so they are only meaningful once the callback has run.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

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

public class GetSaleProductHandler
{
	/**
	 * One instance serves all callers, so a second load started before the first finishes
	 * overwrites the same fields and list.
	 */
	public static final GetSaleProductHandler instance = new GetSaleProductHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/GetSaleProduct1";

	/**
	 * Set by getSaleProductHandler and read by the worker thread when it builds the request.
	 */
	private String languageCode = "";
	private String returnCode = "";
	private String returnMessage = "";
	private ArrayList<Exhibit> list = new ArrayList<Exhibit>();

	/**
	 * Bound to the Looper of the thread that creates the singleton; the completion callback always
	 * runs there.
	 */
	private final Handler handler = new Handler();

	GetSaleProductHandler()
	{
	}

	/**
	 * Non-blocking: spawns a new thread per call and returns before any network work happens.
	 */
	public void getSaleProductHandler(Context context, String languageCode, AsyncResult result)
	{
		this.languageCode = languageCode;

		Thread thread = new Thread(new LoadData(result));
		thread.start();
	}

	public String GetReturnCode()
	{
		return this.returnCode;
	}

	public String GetReturnMessage()
	{
		return this.returnMessage;
	}

	/**
	 * The returned list is the same object the worker clears and refills, not a snapshot.
	 */
	public List<Exhibit> GetList()
	{
		return this.list;
	}

	private class LoadData implements Runnable
	{
		private AsyncResult result;

		public LoadData(AsyncResult result)
		{
			this.result = result;
		}

		/**
		 * Shared failure path: sets code N999, picks a localized message from
		 * VariableHandler.LanguageCode, and notifies the caller through handler.
		 */
		private void communicationError()
		{
			returnCode = "N999";

			// An index outside the four cases leaves returnMessage unchanged.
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

			// The callback is posted so it runs on handler's thread instead of the worker.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					result.downLoadComplete();
				}
			});
		}


		public void run()
		{
			// Emptied before the request, so after a failed request GetList returns an empty list.
			list.clear();

			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// Connect timeout of 35000 ms and socket read timeout of 10000 ms; exceeding either
			// raises an exception that goes to communicationError.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://portal.example/Mobile/Portal.Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// The operation element GetSaleProduct1 and its namespace have to match the SOAPAction
			// header.
			StringBuffer soap = new StringBuffer();
				soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
				soap.append("<soap:Body>");
					soap.append("<GetSaleProduct1 xmlns=\"http://tempuri.org/\">");
						// Escaping keeps characters like < or & in the language code from
						// corrupting the envelope.
						soap.append("<languageCode>" + TextUtils.htmlEncode(String.valueOf(languageCode)) + "</languageCode>");
					soap.append("</GetSaleProduct1>");
				soap.append("</soap:Body>");
				soap.append("</soap:Envelope>");
			soap.append("");

			try
			{
				HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
				httppost.setEntity(entity);
				HttpResponse response = httpclient.execute(httppost);

				HttpEntity r_entity = response.getEntity();
				if (r_entity != null)
				{
					// Buffers the full response body as bytes before parsing.
					resultData = FunctionHandler.readBody(r_entity);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				communicationError();
				return;
			}

			// Releases the client's connections once the body is in memory.
			httpclient.getConnectionManager().shutdown();

			ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

			XmlPullParserFactory factory;

			try
			{
				factory = XmlPullParserFactory.newInstance();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();

				communicationError();
				return;
			}

			// Namespace awareness makes getName return unprefixed local names, which is what the
			// tag comparisons rely on.
			factory.setNamespaceAware(true);
			XmlPullParser xml;

			try
			{
				xml = factory.newPullParser();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();

				communicationError();
				return;
			}

			Exhibit data = null;

			try
			{
				// Decoding uses the platform default charset because no charset is given to
				// InputStreamReader.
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
				communicationError();
				return;
			}

			int eventType;
			String tag = "";

			try
			{

				eventType = xml.getEventType();

				// Cleared so that a reply missing RETURN_CODE or RETURN_MESSAGE does not show
				// values from a previous load.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
						case XmlPullParser.START_TAG:
							// tag is not cleared on end tags, so it always names the last element
							// opened.
							tag = xml.getName();

							if (tag != null)
							{
								if (tag.equals("anyType"))
								{
									// the element type is read from the parser's position text
									int start = xml.getPositionDescription().indexOf("type=");
									int end = xml.getPositionDescription().indexOf("'>", start);

									// start + 6 skips type= and the opening quote; with
									// type='SALE_PRODUCT_LIST'> the slice runs from S up to the
									// quote before >, giving SALE_PRODUCT_LIST.
									String type = xml.getPositionDescription().substring(start + 6, end);

									// Only this element type creates a new Exhibit; later field
									// elements write into the most recently created one.
									if (type.equals("SALE_PRODUCT_LIST"))
									{
										data = new Exhibit();
										list.add(data);
									}
								}
							}
							break;

						case XmlPullParser.TEXT:
							if (tag != null)
							{
								// Pure whitespace text, such as indentation, is ignored.
								if (xml.isWhitespace())
								{
								}
								else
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
									else if ("COMPANY_CODE".equals(tag))
									{
										data.CompanyCode = text;
									}
									else if ("PRODUCT_ID".equals(tag))
									{
										data.ProductId = text;
									}
									else if ("PRODUCT_NAME".equals(tag))
									{
										data.ProductName = text;
									}
									else if ("PRODUCT_DESCRIPTION".equals(tag))
									{
										data.ProductDescription = text;
									}
									else if ("PRODUCT_SPOT".equals(tag))
									{
										data.ProductSpot = text;
									}
									else if ("DISPLAY_START_DATE".equals(tag))
									{
										data.DisplayStartDate = text;
									}
									else if ("DISPLAY_END_DATE".equals(tag))
									{
										data.DisplayEndDate = text;
									}
									else if ("PRODUCT_TYPE".equals(tag))
									{
										data.ProductType = text;
									}
									else if ("BASE_COURSE_FEE".equals(tag))
									{
										// BASE_COURSE_FEE is parsed as a long and the count and
										// discount fields as ints; non-numeric text aborts parsing
										// through NumberFormatException.
										data.BaseCourseFee = Long.parseLong(text);
									}
									else if ("ARTICLE_COUNT".equals(tag))
									{
										data.ArticleCount = Integer.parseInt(text);
									}
									else if ("PRODUCT_LIST_IMG".equals(tag))
									{
										// Only the http form of this host is rewritten to https;
										// other URLs are stored as received.
										text = text.replace("http://portal.example", "https://portal.example");
										data.ProductListImg = text;
									}
									else if ("PRODUCT_BODY_IMG".equals(tag))
									{
										text = text.replace("http://portal.example", "https://portal.example");
										data.ProductBodyImg = text;
									}
									else if ("SPONSOR_IMG".equals(tag))
									{
										text = text.replace("http://portal.example", "https://portal.example");
										data.SponsorImg = text;
									}
									else if ("DISCOUNT_YN".equals(tag))
									{
										data.DiscountYn = text;
									}
									else if ("DISCOUNT_AMOUNT".equals(tag))
									{
										data.DiscountAmount = Integer.parseInt(text);
									}
									else if ("DISCOUNT_START1".equals(tag))
									{
										data.DiscountStart1 = text;
									}
									else if ("DISCOUNT_END1".equals(tag))
									{
										data.DiscountEnd1 = text;
									}
									else if ("DISCOUNT_START2".equals(tag))
									{
										data.DiscountStart2 = text;
									}
									else if ("DISCOUNT_END2".equals(tag))
									{
										data.DiscountEnd2 = text;
									}
									else if ("DISCOUNT_DESCRIPTION".equals(tag))
									{
										data.DiscountDescription = text;
									}
									else if ("CURRENTSERVERTIME".equals(tag))
									{
										data.CurrentServerTime = text;
									}
									else if ("PRODUCT_KIND".equals(tag))
									{
										data.ProductKind = text;
									}
                                    else if ("LATITUDE".equals(tag))
                                    {
                                        data.Latitude = text;
                                    }
                                    else if ("LONGITUDE".equals(tag))
                                    {
                                        data.Longitude = text;
                                    }
									else if ("CONNECTION_TYPE".equals(tag))
									{
										data.ConnectType = text;
									}
									else if ("QR".equals(tag))
									{
										data.Qr = text;
									}
									else if ("NFC".equals(tag))
									{
										data.Nfc = text;
									}
								}
							}
							break;

						case XmlPullParser.END_TAG:
							break;
					}

					// Moves to the next parser event; END_DOCUMENT stops the loop.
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
			catch (NumberFormatException e)
			{
				// Any entries parsed before the bad number remain in list while returnCode becomes
				// N999.
				e.printStackTrace();

				communicationError();
				return;
			}

			// Success notification: the parsed list and the server's return code and message are
			// now readable from the getters.
			handler.post(new Runnable()
			{
				public void run()
				{
					result.downLoadComplete();
				}
			});
		}
	}

	/**
	 * Implemented by callers to learn that a load ended; the outcome is read from GetReturnCode,
	 * GetReturnMessage and GetList.
	 */
	public interface AsyncResult
	{
		public void downLoadComplete();
	}
}
