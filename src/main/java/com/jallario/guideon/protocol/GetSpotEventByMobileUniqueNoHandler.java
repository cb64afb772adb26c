/*
 * Sends a SOAP request that looks up event lottery entries for a sequence number and a mobile
 * unique number, then parses the XML reply into a list of EventLottery objects plus a return code
 * and message. A caller passes its inputs and an AsyncResult to the entry method. That method
 * stores the inputs in the shared singleton's fields and starts a background thread running
 * LoadData. The thread posts the request, reads the whole body, walks it with a pull parser, and
 * reports success or a handled failure by posting downLoadComplete through the Handler. The thread
 * writes the code, message and list, so the caller should read them through the getters only after
 * that callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.EventLottery;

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
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetSpotEventByMobileUniqueNoHandler {

    /**
     * Single shared instance. Its Handler is created while the class initializes, so that thread
     * needs a Looper, and callbacks are delivered on that Looper.
     */
    public static final GetSpotEventByMobileUniqueNoHandler instance = new GetSpotEventByMobileUniqueNoHandler();

    /**
     * Request inputs, set by the entry method and read by the worker thread when it builds the
     * SOAP body.
     */
    private int seq = 0;
    private String mobileUniqueNo = "";
    /**
     * Result fields written by the worker thread. They are reset to empty at the start of each
     * parse, or set to N999 with a localized message by communicationError.
     */
    private String returnCode = "";
    private String returnMessage = "";
    /**
     * Filled by the worker thread and cleared at the start of each run. GetList hands out this
     * same object, so a caller holding it sees it emptied by the next call.
     */
    private ArrayList<EventLottery> list = new ArrayList<EventLottery>();

    private static final String SOAP_ACTION = "http://tempuri.org/GETSPOTEVENTBYMOBILEUNIQUENO";

    GetSpotEventByMobileUniqueNoHandler() {
    }

    /**
     * Carries the completion callback from the worker thread back to the Looper thread this
     * handler was created on.
     */
    private final Handler handler = new Handler();

    /**
     * Returns at once, and the outcome arrives later through result.downLoadComplete. The context
     * argument is not used here.
     */
    public void getSpotEventByMobileUniqueNoHandler(Context context, int seq,
                                                    String mobileUniqueNo, AsyncResult result) {
        this.seq = seq;
        this.mobileUniqueNo = mobileUniqueNo;

        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    public String GetReturnCode() {
        return returnCode;
    }

    public String GetReturnMessage() {
        return returnMessage;
    }

    /**
     * Returns the live list, not a copy, so read it only after downLoadComplete.
     */
    public List<EventLottery> GetList() {
        return this.list;
    }

    // SOAP 본문에 넣을 값의 XML 특수 문자를 이스케이프한다.
    private static String escapeXml(String value) {
        // String.valueOf turns null into the text "null" instead of throwing. & is replaced first
        // so the entities added afterwards are not escaped again. For example, "a<b&c" becomes
        // "a&lt;b&amp;c".
        String text = String.valueOf(value);
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Performs one request and parse per instance, reporting success and each caught failure
     * through handler.post to the callback it holds.
     */
    private class LoadData implements Runnable {

        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        @Override
        public void run() {

            // Cleared here on the worker thread, so entries from the previous call are gone before
            // the new reply is parsed.
            list.clear();

            byte[] resultData = null;

            // Opening the connection may take up to 35 seconds, and each socket read may wait up
            // to 10 seconds before failing.
            HttpParams httpParameters = new BasicHttpParams();
            // 타임아웃 시간을 설정함
            int timeoutConnection = 35000;
            // 접속 타임아웃을 설정함
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // 소켓의 응답 시간을 설정함
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost httppost = new HttpPost(
                    "https://mobile.example/Mobile/Mobile.WebService/MobileService.asmx");
            // The SOAPAction header names the same operation as the GETSPOTEVENTBYMOBILEUNIQUENO
            // element in the body below.
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GETSPOTEVENTBYMOBILEUNIQUENO xmlns=\"http://tempuri.org/\">");
            // seq is an int, so it is written as plain digits with no escaping. The string value
            // comes from the caller and is escaped.
            soap.append("<seq>"+seq+"</seq>");
            soap.append("<mobileUniqueNo>" + escapeXml(mobileUniqueNo)
                    + "</mobileUniqueNo>");
            soap.append("</GETSPOTEVENTBYMOBILEUNIQUENO>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                // The body is sent as UTF-8, matching the encoding declared in the XML prolog and
                // the Content-Type header.
                HttpEntity entity = new StringEntity(soap.toString(), HTTP.UTF_8);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                if (r_entity != null) {
                    // readBody reads the whole response into memory, so the connection can be shut
                    // down before parsing starts.
                    resultData = FunctionHandler.readBody(r_entity);
                }
            } catch (Exception e) {
                // A failure while sending or reading, including a timeout, ends the run with the
                // N999 error result.
                e.printStackTrace();
                communicationError();
                return;
            }

            httpclient.getConnectionManager().shutdown();

            ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            // With namespace awareness, getName returns the local name, so tags are matched
            // without any prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xml;
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            EventLottery eventLottery = null;
            try {
                // InputStreamReader without a charset decodes the bytes with the platform default
                // charset.
                xml.setInput(new InputStreamReader(bais));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            } catch (Exception e) {
                communicationError();
                return;
            }

            try {
                int eventType;
                eventType = xml.getEventType();

                // tag holds the name of the most recent start tag, and end tags do not clear it.
                // Each non-whitespace text node is therefore credited to the last element opened
                // before it.
                String tag = "";
                // Reset so that a reply without RETURN_CODE or RETURN_MESSAGE leaves them empty
                // instead of showing the previous call's values.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String strName;
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tag = xml.getName();

                            if (tag != null) {
                                // An anyType element whose type is EVENTLOTTERY starts a new
                                // record, and later field text goes into it until the next one
                                // starts.
                                if (tag.equals("anyType")) {
                                    // 위치 설명 문자열에서 type 속성 값을 꺼낸다.
                                    int posStart = xml.getPositionDescription().indexOf("type=");
                                    // Suppose the description contains type='EVENTLOTTERY'>.
                                    // posStart points at the t, and adding 6 skips the six
                                    // characters type=' to land on E. posEnd points at the quote
                                    // before >, so the substring is EVENTLOTTERY.
                                    int posEnd = xml.getPositionDescription().indexOf("'>", posStart);
                                    String type = xml.getPositionDescription().substring(posStart + 6, posEnd);

                                    if (type.equals("EVENTLOTTERY")) {
                                        eventLottery = new EventLottery();

                                        // The record is added as soon as it is created, so later
                                        // field assignments update the object already in the list.
                                        list.add(eventLottery);
                                    }
                                }
                            }

                            break;
                        case XmlPullParser.END_TAG:

                            break;

                        case XmlPullParser.TEXT:

                            if (tag != null) {
                                // Whitespace-only text, such as indentation between elements, is
                                // skipped so it cannot overwrite a field.
                                if (xml.isWhitespace()) {
                                } else {
                                    strName = xml.getText();

                                    // Text is matched on the tag name alone, and tag names not
                                    // listed here are ignored.
                                    if ("RETURN_CODE".equals(tag)) {
                                        returnCode = strName;
                                    } else if ("RETURN_MESSAGE".equals(tag)) {
                                        returnMessage = strName;
                                    } else if ("EVENT_ID".equals(tag)) {
                                        // Field text goes into the most recently created
                                        // EventLottery.
                                        eventLottery.EventID = strName;
                                    } else if ("SEQ".equals(tag)) {
                                        eventLottery.Seq = strName;
                                    } else if ("PRODUCT_ID".equals(tag)) {
                                        eventLottery.ProductID = strName;
                                    } else if ("LOTTERY".equals(tag)) {
                                        eventLottery.Lottery = strName;
                                    } else if ("LOTTERY_USE".equals(tag)) {
                                        eventLottery.LotteryUse = strName;
                                    } else if ("MOBILE_UNIQUE_NO".equals(tag)) {
                                        eventLottery.MobileUniqueNo = strName;
                                    } else if ("USE_YN".equals(tag)) {
                                        eventLottery.UseYN = strName;
                                    } else if ("USE_DATE".equals(tag)) {
                                        eventLottery.UseDate = strName;
                                    }
                                }
                            }

                            break;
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

            // Posting through the handler makes downLoadComplete run on the handler's Looper
            // thread, not on this worker thread.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }

        /**
         * Reports a failure with the fixed code N999 and a message in the current language. For a
         * language index not matched below, returnMessage keeps whatever value it had.
         */
        private void communicationError() {
            returnCode = "N999";

            switch (VariableHandler.LanguageCode) {
                case TitleHandler.LANGUAGE_KOR_INDEX: // 한국어
                    returnMessage = "통신 에러";
                    break;
                case TitleHandler.LANGUAGE_ENG_INDEX: // 영어
                    returnMessage = "Communication Error";
                    break;
                case TitleHandler.LANGUAGE_JPN_INDEX: // 일본어
                    returnMessage = "通信エラー";
                    break;
                case TitleHandler.LANGUAGE_CHN_INDEX: // 중국어
                    returnMessage = "通信错误";
                    break;
            }

            // Posts the same callback as the success path, so callers tell the outcomes apart by
            // GetReturnCode.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }
    }

    /**
     * Callers implement this to learn that the request finished. The method takes no arguments, so
     * results are read from the singleton's getters.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }
}
