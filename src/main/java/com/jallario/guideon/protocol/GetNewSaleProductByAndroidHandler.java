/*
 * Fetches the list of new sale products from a SOAP web service in the background and exposes the
 * parsed result through one shared instance. A caller invokes getNewSaleProductByAndroidHandler on
 * instance, which stores the language code and starts a thread running LoadData. That thread posts
 * a SOAP envelope and pull-parses the XML reply into Exhibit objects. Then, through the Handler
 * built in the constructor, it replaces the shared list and calls AsyncResult.downLoadComplete. A
 * network, parser or number-format error instead sets the return code to N999 with a localized
 * message and clears the list before the callback, so the getters are meant to be read only after
 * the callback has run.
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

public class GetNewSaleProductByAndroidHandler {

    /**
     * Sent as the SOAPAction header and names the same operation as the GetNewSaleProductByAndroid
     * element written into the request body.
     */
    private final static String SOAP_ACTION = "http://tempuri.org/GetNewSaleProductByAndroid";


    /**
     * The single shared object through which callers start a load and later read its results; the
     * constructor is package-private, so outside code goes through this field.
     */
    public final static GetNewSaleProductByAndroidHandler instance = new GetNewSaleProductByAndroidHandler();

    /**
     * Written by the public entry method and read by the worker thread when it builds the
     * envelope, so it holds the value from the most recent call.
     */
    private String languageCode = "";


    // 결과값
    private String returnCode = "";
    private String returnMessage = "";
    /**
     * Shared result list; it is only cleared or refilled inside runnables posted to handler, never
     * directly by the worker thread.
     */
    private ArrayList<Exhibit> list = new ArrayList<Exhibit>();



    /**
     * Built in the constructor, so posted callbacks run on the thread whose Looper was current
     * when the class was first initialized.
     */
    private final Handler handler;


    /**
     * Returns immediately after starting a new worker thread per call; the result arrives later
     * through AsyncResult on the handler's thread, after which the getters reflect this load.
     */
    public void getNewSaleProductByAndroidHandler(
            final Context context,
            String languageCode,
            final AsyncResult result
    ) {

        this.languageCode = languageCode;

        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }


    /**
     * Called through the handler when a load ends, whether it succeeded or hit a communication
     * error; GetReturnCode tells the two apart.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }


    // Escapes XML markup characters so a value cannot alter the SOAP envelope
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        // Ampersand is replaced first so the ampersands introduced by the later replacements are
        // not escaped again, for example "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }


    private class LoadData implements Runnable
    {

        /**
         * The callback to notify once this load finishes, on either the success or the error path.
         */
        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }


        /**
         * Marks the load as failed with code N999 and a message chosen by the app's current
         * language, then posts a runnable that empties the shared list and notifies the caller, so
         * callers never see products from an earlier load after a failure.
         */
        private void communicationError() {
            returnCode = "N999";

            // 통신 에러 관리
            switch (VariableHandler.LanguageCode) {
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

            handler.post( new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    result.downLoadComplete();
                }
            });
        }

        @Override
        public void run() {
            // The list is shared through GetList, so each load fills a local list and copies it
            // into the shared one on the handler's thread.
            final ArrayList<Exhibit> loaded = new ArrayList<Exhibit>();

            // Holds the raw response body; it stays null when the response has no entity.
            byte[] resultData = null;

            // Create a HttpParams object.
            HttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 35000;
            // A connection may take up to 35 seconds to open, while each wait for data on the
            // socket is limited to 10 seconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost httppost = new HttpPost("https://service.example/Mobile/MtSystem.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            // Request parameters and other properties.
            StringBuffer soap = new StringBuffer();

            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
            soap.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GetNewSaleProductByAndroid xmlns=\"http://tempuri.org/\">");

            // The language code is the only request parameter and is escaped before being placed
            // inside the element.
            soap.append("<languageCode>" + escapeXml(languageCode) + "</languageCode>");
            soap.append("</GetNewSaleProductByAndroid>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                // Encoded as UTF-8 to agree with the charset in the Content-Type header and the
                // XML declaration above.
                StringEntity entity = new StringEntity(soap.toString(),
                        "UTF-8");
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                if (r_entity != null) {
                    resultData = FunctionHandler.readBody(r_entity);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while sending or reading the response ends the load as a
                // communication error, and the method returns so no parsing is attempted.
                communicationError();
                return;
            }

            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            httpclient.getConnectionManager().shutdown();


            // Parsing works on the bytes already read into memory rather than on the network
            // stream.
            ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                communicationError();
                return;
            }
            // With namespace processing on, getName returns local names such as anyType and
            // RETURN_CODE without their prefixes, which is what the tag comparisons below expect.
            factory.setNamespaceAware(true);

            XmlPullParser xml;

            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }


            Exhibit product = null;

            try {
                xml.setInput(new InputStreamReader(bais));
            } catch (XmlPullParserException e2) {
                e2.printStackTrace();
                communicationError();
                return;
            } catch (Exception e) {
                communicationError();
                return;
            }

            try {
                int eventType = xml.getEventType();
                // Keeps the name of the most recent start tag; END_TAG does not reset it, so each
                // TEXT event is matched against the last element opened.
                String tag = "";

                // Cleared before parsing so a reply without RETURN_CODE or RETURN_MESSAGE does not
                // leave values from an earlier load.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;


                        case XmlPullParser.START_TAG:

                            tag = xml.getName();


                            if (tag != null) {
                                if (tag.equals("anyType")) {


                                    // Reads the element's type from the parser's position text:
                                    // from "type=" it skips six characters, the five of "type="
                                    // and the opening quote, and stops at the closing "'>". For a
                                    // description containing xsi:type='SALE_PRODUCT_LIST'> this
                                    // yields SALE_PRODUCT_LIST.
                                    int start = xml.getPositionDescription().indexOf("type=");
                                    int end = xml.getPositionDescription().indexOf("'>", start);
                                    String nType = xml.getPositionDescription().substring(start + 6,
                                            end);


                                    // Each anyType element of this type starts a new Exhibit and
                                    // appends it, and the field values that follow fill that
                                    // newest product; anyType elements of other types are skipped.
                                    if (nType.equals("SALE_PRODUCT_LIST")) {
                                        product = new Exhibit();
                                        loaded.add(product);

                                    }


                                }

                            }

                            break;

                        case XmlPullParser.TEXT:

                            // Text that arrives before any named start tag is ignored.
                            if(tag == null)
                                break;


                            // Whitespace between elements is skipped so indentation in the reply
                            // is not taken as a field value.
                            if(xml.isWhitespace()) {
                                break;
                            }

                            String value = xml.getText();

                            // The two return fields go to the shared status fields, every other
                            // recognized tag fills the current product, and unrecognized tags are
                            // ignored.
                            if ("RETURN_CODE".equals(tag)) {
                                returnCode = value;
                            } else if ("RETURN_MESSAGE".equals(tag)) {  // 에러 메세지
                                returnMessage = value;
                            } else if ("COMPANY_CODE".equals(tag)) {
                                product.CompanyCode =  value;
                            } else if ("PRODUCT_ID".equals(tag)) {
                                product.ProductId = value;
                            } else if ("PRODUCT_NAME".equals(tag)) {
                                product.ProductName = value;
                            } else if ("PRODUCT_DESCRIPTION".equals(tag)) {
                                product.ProductDescription = value;
                            } else if ("PRODUCT_SPOT".equals(tag)) {
                                product.ProductSpot = value;
                            } else if ("DISPLAY_START_DATE".equals(tag)) {
                                product.DisplayStartDate = value;
                            } else if ("DISPLAY_END_DATE".equals(tag)) {
                                product.DisplayEndDate = value;
                            } else if ("PRODUCT_TYPE".equals(tag)) {
                                product.ProductType = value;
                            } else if ("BASE_COURSE_FEE".equals(tag)) {
                                // Numeric fields are parsed strictly; a malformed number throws
                                // NumberFormatException, which the catch below turns into a
                                // communication error that discards the whole load.
                                product.BaseCourseFee = Long.parseLong(value);
                            } else if ("ARTICLE_COUNT".equals(tag)) {
                                product.ArticleCount = Integer.parseInt(value);
                            } else if ("PRODUCT_DESC_IMG".equals(tag)) {
                                // Image addresses on the service host are rewritten from the http
                                // scheme to https before being stored; the same rewrite is applied
                                // to all four image fields.
                                value = value.replace("http://service.example", "https://service.example");
                                product.ProductDescImg = value;
                            } else if ("PRODUCT_LIST_IMG".equals(tag)) {
                                value = value.replace("http://service.example", "https://service.example");
                                product.ProductListImg = value;
                            } else if ("PRODUCT_BODY_IMG".equals(tag)) {
                                value = value.replace("http://service.example", "https://service.example");
                                product.ProductBodyImg = value;
                            } else if ("SPONSOR_IMG".equals(tag)) {
                                value = value.replace("http://service.example", "https://service.example");
                                product.SponsorImg = value;
                            } else if ("DISCOUNT_YN".equals(tag)) {
                                product.DiscountYn = value;
                            } else if ("DISCOUNT_AMOUNT".equals(tag)) {
                                product.DiscountAmount = Integer.parseInt(value);
                            } else if ("DISCOUNT_START1".equals(tag)) {
                                product.DiscountStart1 = value;
                            } else if ("DISCOUNT_END1".equals(tag)) {
                                product.DiscountEnd1 = value;
                            } else if ("DISCOUNT_START2".equals(tag)) {
                                product.DiscountStart2 = value;
                            } else if ("DISCOUNT_END2".equals(tag)) {
                                product.DiscountEnd2 = value;
                            } else if ("DISCOUNT_DESCRIPTION".equals(tag)) {
                                product.DiscountDescription = value;
                            } else if ("CURRENTSERVERTIME".equals(tag)) {
                                product.CurrentServerTime = value;
                            } else if ("PRODUCT_KIND".equals(tag)) {
                                product.ProductKind = value;
                            } else if ("PRODUCT_ETC1".equals(tag)) {
                                product.ProductEtc1 = value;
                            } else if ("LATITUDE".equals(tag)) {
                                product.Latitude = value;
                            } else if ("LONGITUDE".equals(tag)) {
                                product.Longitude = value;
                            } else if ("CONNECTION_TYPE".equals(tag)) {
                                product.ConnectType = value;
                            } else if ("LIST_VIEW_YN".equals(tag)) {
                                product.ListViewYN = value;
                            } else if ("SLIDER_VIEW_YN".equals(tag)) {
                                product.SliderViewYN = value;
                            } else if ("AREA".equals(tag)) {
                                product.Area = value;
                            } else if ("D_DAY".equals(tag)) {
                                product.DDay = value;
                            } else if ("VIEW_COUNT".equals(tag)) {
                                product.ViewCount = value;
                            } else if ("TICKET_SALE_YN".equals(tag)) {
                                product.TicketSale = value;
                            } else if ("TICKET_COMPANY_CODE".equals(tag)) {
                                product.TicketCompanyCode = value;
                            } else if ("TICKET_PRODUCT_CODE".equals(tag)) {
                                product.TicketProductId = value;
                            } else if ("HOMEPAGE".equals(tag)) {
                                product.Homepage = value;
                            } else if ("CALLNUMBER".equals(tag)) {
                                product.CallNumber = value;
                            } else if ("POPUP_YN".equals(tag)) {
                                product.PopUPYN = value;
                            } else if ("POPUP_MESSAGE".equals(tag)) {
                                product.PopUPMessage = value;
                            } else if ("NEW_PRODUCT_TYPE".equals(tag)) {
                                product.New_ProductType = value;
                            } else if ("ARTICLECOUNTOPTION".equals(tag)) {
                                product.Article_Count_Option = value;
                            } else if ("ARTICLECOUNTDESC".equals(tag)) {
                                product.Article_Count_Desc = value;
                            } else if ("SALE_END_DATE".equals(tag)) {
                                product.SaleEndDate = value;
                            } else if ("SALE_END_TIME".equals(tag)) {
                                product.SaleEndTime = value;
                            } else if ("SALE_END_DESCRIPTION".equals(tag)) {
                                product.SaleEndDescription = value;
                            } else if ("PROMOTION".equals(tag)) {
                                product.Promotion = value;
                            } else if ("YOUTUBE_PATH".equals(tag)) {
                                product.YouTubePath = value;
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            break;
                    }

                    // Advances to the next parser event; the loop ends at END_DOCUMENT.
                    eventType = xml.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                communicationError();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                communicationError();
                return;
            }

            // On success the shared list is replaced wholesale with this load's products, then the
            // caller is notified on the same handler thread.
            handler.post( new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    list.addAll(loaded);
                    result.downLoadComplete();
                }
            });

        }

    }


    /**
     * Handler with no arguments binds to the Looper of the thread running this constructor, which
     * is the thread that first initializes the class through instance.
     */
    GetNewSaleProductByAndroidHandler() {
        handler = new Handler();
    }

    /**
     * Holds N999 after a communication error, otherwise the RETURN_CODE text from the reply, or an
     * empty string if the reply carried none.
     */
    public String GetReturnCode()
    {
        return returnCode;
    }
    /**
     * Localized error text after a communication error, otherwise the RETURN_MESSAGE text from the
     * reply.
     */
    public String GetReturnMessage()
    {
        return returnMessage;
    }
    /**
     * Returns the shared list itself, not a copy; it is cleared or refilled on the handler's
     * thread each time a load completes.
     */
    public List<Exhibit> GetList()
    {
        return list;
    }
}
