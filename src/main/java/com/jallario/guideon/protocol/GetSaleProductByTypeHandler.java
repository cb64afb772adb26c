/*
 * Fetches the sale products of one product type from a SOAP web service on a background thread and
 * hands them to the caller as a list of Exhibit objects. getSaleProductByTypeHandler stores the
 * language and type in the shared singleton, then starts a LoadData runnable that posts the
 * request, pull-parses the XML reply into list, returnCode and returnMessage, and finally posts
 * AsyncResult.downLoadComplete through handler. Callers should read GetReturnCode,
 * GetReturnMessage and GetList only after that callback, because the worker thread rewrites all
 * three while it runs.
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

public class GetSaleProductByTypeHandler
{
	/**
	 * Single shared instance, so the request fields, the result list and handler belong to every
	 * caller; two overlapping loads write into the same state.
	 */
	public static final GetSaleProductByTypeHandler instance = new GetSaleProductByTypeHandler();

	private static final String SOAP_ACTION = "http://tempuri.org/GetSaleProductByType";

	/**
	 * Request inputs copied from the last getSaleProductByTypeHandler call and read later by the
	 * worker thread when it builds the envelope.
	 */
	private String languageCode = "";
	private String productType = "";
	private String returnCode = "";
	private String returnMessage = "";
	private ArrayList<Exhibit> list = new ArrayList<Exhibit>();

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the singleton; downLoadComplete runs on that thread.
	 */
	private final Handler handler = new Handler();

	GetSaleProductByTypeHandler()
	{
	}

	/**
	 * Returns at once; the result arrives later through result.downLoadComplete, and the outcome
	 * is read from the getters.
	 */
	public void getSaleProductByTypeHandler(Context context, String languageCode, String productType, AsyncResult result)
	{
		this.languageCode = languageCode;
		this.productType = productType;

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
	 * Returns the live list rather than a copy, so its contents are cleared and refilled by the
	 * next load.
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
		 * Marks the load as failed with code N999 and a message in the language chosen by
		 * VariableHandler.LanguageCode, then notifies the caller the same way a successful load
		 * does.
		 */
		private void communicationError()
		{
			returnCode = "N999";

			// If the index matches none of the four cases, returnMessage keeps its current value,
			// which may be left over from an earlier call.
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

			// Posting rather than calling directly moves the callback off the worker thread onto
			// handler's thread.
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
			// Clearing first means a failed load leaves only the entries parsed before the
			// failure, and an empty list if the request itself failed.
			list.clear();

			byte[] resultData = null;

			HttpParams httpParameters = new BasicHttpParams();
			// Values are in milliseconds: up to 35 s to connect, then up to 10 s of silence
			// between reads before a timeout exception.
			int timeoutConnection = 35000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost("https://portal.example/Mobile/Portal.Mobile.WebService/MobileService.asmx");
			httppost.setHeader("SOAPAction", SOAP_ACTION);
			httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

			// Builds the SOAP 1.1 body; the GetSaleProductByType element and its namespace must
			// agree with the SOAPAction header for the service to route the call.
			StringBuffer soap = new StringBuffer();
				soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
				soap.append("<soap:Body>");
					soap.append("<GetSaleProductByType xmlns=\"http://tempuri.org/\">");
						// htmlEncode escapes characters such as < and & so caller values cannot
						// break the XML; a null value becomes the text "null" through
						// String.valueOf.
						soap.append("<languageCode>" + TextUtils.htmlEncode(String.valueOf(languageCode)) + "</languageCode>");
						soap.append("<productType>" + TextUtils.htmlEncode(String.valueOf(productType)) + "</productType>");
					soap.append("</GetSaleProductByType>");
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
					// The whole body is read into memory before parsing so the connection can be
					// released.
					resultData = FunctionHandler.readBody(r_entity);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				communicationError();
				return;
			}

			// Runs only after a response was read; the exception path returns before reaching it.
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

			// With namespace awareness on, getName returns local names, so the comparisons below
			// use bare names such as RETURN_CODE without any prefix.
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
				// InputStreamReader without a charset decodes the bytes with the platform default
				// charset.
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

				// Reset before parsing so a reply without these elements leaves them empty rather
				// than holding the previous call's values.
				returnCode = "";
				returnMessage = "";
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
						case XmlPullParser.START_TAG:
							// tag keeps the most recent start tag name until the next one, so each
							// text event is matched to the element it follows.
							tag = xml.getName();

							if (tag != null)
							{
								if (tag.equals("anyType"))
								{
									// the element type is read from the parser's position text
									int start = xml.getPositionDescription().indexOf("type=");
									int end = xml.getPositionDescription().indexOf("'>", start);

									// The offset 6 skips the five characters of type= plus the
									// opening quote; for a description containing
									// type='SALE_PRODUCT_LIST'>, start points at t, start + 6 at
									// S, and end at the closing quote, leaving SALE_PRODUCT_LIST.
									String type = xml.getPositionDescription().substring(start + 6, end);

									// Each SALE_PRODUCT_LIST element starts a new Exhibit, and
									// every field element after it fills that object until the
									// next one begins.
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
								// Whitespace between elements is skipped so indentation never
								// overwrites a field.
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
										// Numeric fields are parsed directly; text that is not a
										// number throws NumberFormatException, which ends the
										// whole load below.
										data.BaseCourseFee = Long.parseLong(text);
									}
									else if ("ARTICLE_COUNT".equals(tag))
									{
										data.ArticleCount = Integer.parseInt(text);
									}
									else if ("PRODUCT_LIST_IMG".equals(tag))
									{
										// Rewrites the host prefix from http to https; URLs that
										// already use https or another host pass through
										// unchanged.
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
									else if ("PRODUCT_ETC1".equals(tag))
									{
										data.ProductEtc1 = text;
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

					// next() advances one event, and the loop ends at END_DOCUMENT.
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
				// Entries already added stay in list, and returnCode is set to N999, so callers
				// should check the code before trusting the list.
				e.printStackTrace();

				communicationError();
				return;
			}

			// Reached when parsing finishes without an exception; returnCode then holds whatever
			// RETURN_CODE the server sent, or an empty string if it sent none.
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
	 * Callback implemented by the caller; it receives no arguments, so results are read back from
	 * the singleton's getters.
	 */
	public interface AsyncResult
	{
		public void downLoadComplete();
	}
}
