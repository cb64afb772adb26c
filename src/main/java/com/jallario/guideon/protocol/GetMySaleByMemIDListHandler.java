/*
 * Fetches a member's purchase list from a SOAP web service and exposes the parsed result through a
 * shared object. A caller passes terminal and member IDs and a callback to
 * getMySaleByMemIDListHandler, which stores the IDs and starts a worker thread. The worker posts a
 * SOAP envelope, buffers the reply, and walks it with a namespace-aware pull parser, building one
 * Guide per anyType element typed MY_SALE_LIST from the tags that follow it. Return code and
 * message are written from the worker, while the list swap and the callback are posted through a
 * Handler. Callers read GetReturnCode, GetReturnMessage and GetList once downLoadComplete has run.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Guide;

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

/**
 * Keeps the inputs and results of the most recent request in instance fields, so the getters show
 * whatever the last finished or failed request wrote; calls made on the same instance share these
 * fields.
 */
public class GetMySaleByMemIDListHandler
{
    /**
     * SOAP 액션
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetMySaleByMemIDList";

    /**
     * GetMySaleByMemIDListHandler 자신의 객체
     * 다른 액티비티에서 이 메소드를 사용할때
     * 
     * 이 인스턴스 .getMySaleByMemIDListHandler() 메소드로 사용
     */
    public static final GetMySaleByMemIDListHandler instance = new GetMySaleByMemIDListHandler();

    /**
     * 단말 식별자
     */
    private String terminalId = "";

    /**
     * 사용자 식별자
     */
    private String memberID = "";

    /**
     * 리턴코드
     */
    private String returnCode = "";

    /**
     * 리턴메시지
     */
    private String returnMessage = "";

    /**
     * 상품 목록들
     */
    private ArrayList<Guide> list = new ArrayList<Guide>();

    /**
     * 메시지 핸들러
     */
    private final Handler handler = new Handler();

    /**
     * Package-private, so only code in this package can make more instances; each one would have
     * its own fields and Handler, separate from instance.
     */
    GetMySaleByMemIDListHandler()
    {

    }

    /**
     * WebService XML 전송 및 수신 및 파싱 메소드
     * @param context 화면 객체
     * @param terminalId 단말 식별자
     * @param memberID 사용자 식별자
     * @param result 완료 콜백
     */
    public void getMySaleByMemIDListHandler(Context context, String terminalId, String memberID, AsyncResult result)
    {
        // The worker reads these fields, not the parameters, when it builds the envelope, so they
        // must be set before the thread starts.
        this.terminalId = terminalId;
        this.memberID = memberID;

        // Each call starts a new thread with its own callback; nothing cancels or waits for an
        // earlier request.
        Thread thread = new Thread(new LoadData(result));
        // Returns at once; the results are ready only when result.downLoadComplete is called.
        thread.start();
    }

    /**
     * 리턴 코드를 리턴 한다.
     * @return 리턴 코드
     */
    public String GetReturnCode()
    {
        // Written on the worker thread: cleared before parsing, then set from RETURN_CODE, or set
        // to N999 by communicationError.
        return this.returnCode;
    }

    /**
     * 리턴 메시지를 리턴 한다.
     * @return 리턴 메시지
     */
    public String GetReturnMessage()
    {
        // Set from RETURN_MESSAGE or by communicationError in the language chosen by
        // VariableHandler.LanguageCode.
        return this.returnMessage;
    }

    /**
     * 목록을 리턴 한다.
     * @return List 목록
     */
    public List<Guide> GetList()
    {
        // Returns the live list object, which the next request refills on the Handler's thread.
        return this.list;
    }

    /**
     * 웹 서비스 호출을 위한 쓰레드 클래스.
     * Handler 와 Thread 이용해서 처리 
     * 
     * @see Thread
     */
    private class LoadData implements Runnable
    {
        /**
         * The callback for this one request; both the success post and communicationError call it
         * through LoadData.this.
         */
        private AsyncResult result;

        /**
         * Thread를 위한 생성자 함수 
         * @param result 완료 콜백
         */
        public LoadData(AsyncResult result)
        {
            // Stored so the posted Runnables can reach it later on the Handler's thread.
            this.result = result;
        }

        /**
         * Shared by each failure path in run: it sets the error code and a localized message, then
         * posts a task that empties the shared list and fires the callback, so callers see an
         * empty list and N999 rather than stale data.
         */
        private void communicationError()
        {
            returnCode = "N999";
            // Picks the message text by the app's language index; if LanguageCode matches none of
            // the four cases, returnMessage keeps whatever value it already had, for example the
            // empty string set before parsing.
            switch (VariableHandler.LanguageCode)
            {
                case TitleHandler.LANGUAGE_KOR_INDEX: //한국어
                    returnMessage = "\ud1b5\uc2e0 \uc5d0\ub7ec";
                    break;
                case TitleHandler.LANGUAGE_ENG_INDEX: //영어
                    returnMessage = "Communication Error";
                    break;
                case TitleHandler.LANGUAGE_JPN_INDEX: //japan 
                    returnMessage = "\u901a\u4fe1\u30a8\u30e9\u30fc";
                    break;
                case TitleHandler.LANGUAGE_CHN_INDEX: //china
                    returnMessage = "\u901a\u4fe1\u9519\u8bef";
                    break;
            }

            // Posted so the list is cleared and the callback runs on the Handler's thread, the
            // same thread the success path uses.
            handler.post(new Runnable()
            {
                public void run()
                {
                    // Clearing here means a failed request also drops any items left from an
                    // earlier successful one.
                    list.clear();
                    GetMySaleByMemIDListHandler.LoadData.this.result.downLoadComplete();
                }
            });
        }

        /**
         * Runs in order: build and send the envelope, buffer the reply, set up the parser, parse
         * into a local list, then post the result; each failure step calls communicationError and
         * returns at once.
         */
        public void run()
        {
            // The list is filled locally and copied into the shared one on the Handler's thread,
            // once per request. returnCode and returnMessage are cleared before
            // parsing and stay empty unless the response carries RETURN_CODE or RETURN_MESSAGE,
            // or an error path overwrites them.
            final ArrayList<Guide> loaded = new ArrayList<Guide>();

            // Stays null if the response has no entity.
            byte[] resultData = null;
            // 한번에 가져오기
            HttpParams httpParameters = new BasicHttpParams();
            // Connect timeout of 35000 ms, that is 35 seconds to open the connection.
            int timeoutConnection = 35000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Socket timeout of 10000 ms, that is 10 seconds of waiting for data before the read
            // fails.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            // The client is built with these params, so both timeouts apply to this request.
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            // SOAP 1.1 style call: the operation is named in the SOAPAction header and the body is
            // sent as text/xml.
            HttpPost httppost = new HttpPost("https://app-server.example/Mobile/MtSystem.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GetMySaleByMemIDList xmlns=\"http://tempuri.org/\">");
            // htmlEncode escapes &, <, > and quotes so the ID cannot break the XML; for example
            // a&b is sent as a&amp;b. A null ID is concatenated as the text null.
            soap.append("<terminal_ID>" + (terminalId == null ? null : TextUtils.htmlEncode(terminalId)) + "</terminal_ID>");
            soap.append("<memberID>" + (memberID == null ? null : TextUtils.htmlEncode(memberID)) + "</memberID>");
            soap.append("</GetMySaleByMemIDList>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try
            {

                // Encoded as UTF-8 to match the charset in the Content-Type header.
                HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                if (r_entity != null)
                {
                    // The whole body is read into bytes here, before the connection is shut down,
                    // so parsing later works from memory.
                    resultData = FunctionHandler.readBody(r_entity);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                communicationError();
                return;
            }

            // Releases the client's connections once the body has been read.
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

            // With namespaces on, getName returns local names, so the soap-prefixed envelope tags
            // and the anyType items can be matched without a prefix.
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

            try
            {
                // The buffered bytes are read through an InputStreamReader using the platform's
                // default charset.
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

            // The record being filled; each field tag after a MY_SALE_LIST start is written into
            // the Guide most recently added.
            Guide guide = null;
            try
            {
                int eventType = xml.getEventType();

                // Holds the name of the last start tag; it is not reset at end tags, so the next
                // non-whitespace text is assigned to that tag.
                String tag = "";
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            tag = xml.getName();

                            if (tag != null && tag.equals("anyType"))
                            {
                                // The xsi:type value is taken from the parser's position
                                // description text. For a description holding
                                // type='MY_SALE_LIST'>, start is the index of type=, start + 6
                                // skips the six characters type=' and end is the index of '> after
                                // it, so the substring is MY_SALE_LIST. If type= is missing, start
                                // is -1, and a substring that throws is caught as a
                                // RuntimeException below.
                                int start = xml.getPositionDescription().indexOf("type=");
                                int end = xml.getPositionDescription().indexOf("'>", start);
                                String type = xml.getPositionDescription().substring(start + 6, end);

                                // anyType elements with any other type value create no record.
                                if (type.equals("MY_SALE_LIST"))
                                {
                                    guide = new Guide();

                                    // Added before its fields are set; the later assignments
                                    // change the same object, so they show up in the list.
                                    loaded.add(guide);
                                }
                            }

                            break;
                        case XmlPullParser.TEXT:
                            if (tag != null)
                            {
                                // Whitespace-only text, such as the indentation between tags, is
                                // skipped so it never overwrites a field or the return values.
                                if (xml.isWhitespace() == true)
                                {
                                    break;
                                }

                                String text = xml.getText();

                                // RETURN_CODE and RETURN_MESSAGE go to the shared fields; every
                                // other known tag fills the current Guide, and unknown tags are
                                // ignored.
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
                                    guide.CompanyCode = text;
                                }
                                else if ("PRODUCT_ID".equals(tag))
                                {
                                    guide.ProductId = text;
                                }
                                else if ("LANGUAGE_CODE".equals(tag))
                                {
                                    guide.LanguageCode = text;
                                }
                                else if ("PRODUCT_NAME".equals(tag))
                                {
                                    guide.ProductName = text;
                                }
                                else if ("PRODUCT_DESCRIPTION".equals(tag))
                                {
                                    guide.ProductDescription = text;
                                }
                                else if ("PRODUCT_SPOT".equals(tag))
                                {
                                    guide.ProductSpot = text;
                                }
                                else if ("DISPLAY_START_DATE".equals(tag))
                                {
                                    guide.DisplayStartDate = text;
                                }
                                else if ("DISPLAY_END_DATE".equals(tag))
                                {
                                    guide.DisplayEndDate = text;
                                }
                                else if ("PRODUCT_TYPE".equals(tag))
                                {
                                    guide.ProductType = text;
                                }
                                else if ("BASE_COURSE_FEE".equals(tag))
                                {
                                    // Long.parseLong throws NumberFormatException on empty or
                                    // non-numeric text; as a RuntimeException it is caught below
                                    // and the whole request is reported as a communication error.
                                    guide.BaseCourseFee = Long.parseLong(text);
                                }
                                else if ("ARTICLE_COUNT".equals(tag))
                                {
                                    // Integer.parseInt has the same failure rule as the long
                                    // fields: bad text fails the whole request.
                                    guide.ArticleCount = Integer.parseInt(text);
                                }
                                else if ("PRODUCT_DESC_IMG".equals(tag))
                                {
                                    // Rewrites the server's plain http prefix to https; the same
                                    // rewrite is applied to the list, body and sponsor images and
                                    // the cab file.
                                    text = text.replace("http://app-server.example", "https://app-server.example");
                                    guide.ProductDescImg = text;
                                }
                                else if ("PRODUCT_LIST_IMG".equals(tag))
                                {
                                    text = text.replace("http://app-server.example", "https://app-server.example");
                                    guide.ProductListImg = text;
                                }
                                else if ("PRODUCT_BODY_IMG".equals(tag))
                                {
                                    text = text.replace("http://app-server.example", "https://app-server.example");
                                    guide.ProductBodyImg = text;
                                }
                                else if ("SPONSOR_IMG".equals(tag))
                                {
                                    text = text.replace("http://app-server.example", "https://app-server.example");
                                    guide.SponsorImg = text;
                                }
                                else if ("DISCOUNT_DESCRIPTION".equals(tag))
                                {
                                    guide.DiscountDescription = text;
                                }
                                else if ("LATITUDE".equals(tag))
                                {
                                    guide.Latitude = text;
                                }
                                else if ("LONGITUDE".equals(tag))
                                {
                                    guide.Longitude = text;
                                }
                                else if ("PAYMENT_DATE".equals(tag))
                                {
                                    guide.PaymentDate = text;
                                }
                                else if ("DOWN_STATUS".equals(tag))
                                {
                                    guide.DownStatus = text;
                                }
                                else if ("REDOWN".equals(tag))
                                {
                                    guide.Redown = text;
                                }
                                else if ("DOWN_COUNT".equals(tag))
                                {
                                    // DOWN_COUNT is parsed like ARTICLE_COUNT; non-numeric text
                                    // fails the whole request.
                                    guide.DownCount = Integer.parseInt(text);
                                }
                                else if ("CANCEL".equals(tag))
                                {
                                    guide.Cancel = text;
                                }
                                else if ("DELETE".equals(tag))
                                {
                                    guide.Delete = text;
                                }
                                else if ("PAYMENT_CODE".equals(tag))
                                {
                                    guide.PaymentCode = text;
                                }
                                else if ("SALE_ID".equals(tag))
                                {
                                    guide.SaleId = text;
                                }
                                else if ("PAY_FEE".equals(tag))
                                {
                                    // PAY_FEE is parsed as a long, with the same failure rule as
                                    // BASE_COURSE_FEE.
                                    guide.PayFee = Long.parseLong(text);
                                }
                                else if ("PAY_STATUS".equals(tag))
                                {
                                    guide.PayStatus = text;
                                }
                                else if ("CABFILE".equals(tag))
                                {
                                    text = text.replace("http://app-server.example", "https://app-server.example");
                                    guide.CabFile = text;
                                }
                                else if ("ACCOUNT_NO".equals(tag))
                                {
                                    guide.AccountNo = text;
                                }
                                else if ("BANK_CODE".equals(tag))
                                {
                                    guide.BankCode = text;
                                }
                                else if ("BANK_NAME".equals(tag))
                                {
                                    guide.BankName = text;
                                }
                                else if ("RECEIPT_AMOUNT".equals(tag))
                                {
                                    // RECEIPT_AMOUNT is parsed as a long, with the same failure
                                    // rule.
                                    guide.ReceiptAmount = Long.parseLong(text);
                                }
                                else if ("RECEIPT_LIMIT_DATE".equals(tag))
                                {
                                    guide.ReceiptLimitDate = text;
                                }
                                else if ("TID".equals(tag))
                                {
                                    guide.TID = text;
                                }
                                else if ("PRODUCT_ETC1".equals(tag))
                                {
                                    guide.ProductEtc1 = text;
                                }
                                else if ("ORDER_NO".equals(tag))
                                {
                                    guide.OrderNo = text;
                                }
                                else if ("CONNECTION_TYPE".equals(tag))
                                {
                                    // The tag CONNECTION_TYPE fills the field ConnectType.
                                    guide.ConnectType = text;
                                }
                                else if ("BUYER_SSN".equals(tag))
                                {
                                    // The tag BUYER_SSN fills the field Mobilid.
                                    guide.Mobilid = text;
                                }
                                else if ("QR".equals(tag))
                                {
                                    guide.Qr = text;
                                }
                                else if ("NFC".equals(tag))
                                {
                                    guide.Nfc = text;
                                }
                                else if ("HOMEPAGE".equals(tag))
                                {
                                    guide.Homepage = text;
                                }
                                else if ("CALLNUMBER".equals(tag))
                                {
                                    guide.CallNumber = text;
                                }
                                else if ("YOUTUBE_PATH".equals(tag))
                                {
                                    guide.YouTubePath = text;
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Advances to the next event; the loop ends at END_DOCUMENT, after the last
                    // record has been filled.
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
            catch (RuntimeException e)
            {
                e.printStackTrace();
                communicationError();
                return;
            }
            // Success path: the local list is copied into the shared list on the Handler's thread,
            // and only then is the callback fired, so GetList already holds the new records when
            // downLoadComplete runs.
            handler.post(new Runnable()
            {
                public void run()
                {
                    list.clear();
                    list.addAll(loaded);
                    GetMySaleByMemIDListHandler.LoadData.this.result.downLoadComplete();
                }
            });
        }
    }

    /** 웹 서비스 완료시 콜백 할 인터페이스 */
    public interface AsyncResult
    {
        /**
         * Called on the Handler's thread after the shared list has been replaced or cleared; read
         * the getters from here.
         */
        void downLoadComplete();
    }
}
