/*
 * Sends a SOAP request that sets the use value of an event, given an event ID and a use value, and
 * reads a return code and message from the XML reply. The entry method stores both values on the
 * shared singleton and starts a LoadData thread. That thread posts the request, reads the whole
 * body into memory and parses it. It reports success or a handled failure by posting
 * downLoadComplete through the Handler. The caller reads GetReturnCode and GetReturnMessage only
 * after that callback.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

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
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SetEventStoreUseHandler {

    /**
     * Shared instance whose Handler is created during class initialization. Callbacks run on the
     * Looper of the thread that first uses this class.
     */
    public static final SetEventStoreUseHandler instance = new SetEventStoreUseHandler();

    /**
     * Request inputs, read by the worker thread when it builds the SOAP body.
     */
    private String eventID = "";
    private String useYN = "";
    /**
     * Result fields written by the worker thread and read through the getters after the callback.
     */
    private String returnCode = "";
    private String returnMessage = "";

    private static final String SOAP_ACTION = "http://tempuri.org/SETEVENTSTOREUSE";

    SetEventStoreUseHandler() {
    }

    /**
     * Carries the completion callback from the worker thread back to the Looper thread this
     * handler was created on.
     */
    private final Handler handler = new Handler();

    /**
     * Returns at once, and the outcome arrives through result.downLoadComplete. The context
     * argument is not used here.
     */
    public void setEventStoreUseHandler(Context context, String eventID,
                                        String useYN, AsyncResult result) {
        this.eventID = eventID;
        this.useYN = useYN;

        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    public String GetReturnCode() {
        return returnCode;
    }

    public String GetReturnMessage() {
        return returnMessage;
    }

    // SOAP 본문에 넣을 값의 XML 특수 문자를 이스케이프한다.
    private static String escapeXml(String value) {
        // null becomes the text "null". & is replaced first, so "a<b&c" becomes "a&lt;b&amp;c"
        // without double escaping.
        String text = String.valueOf(value);
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Performs one request and parse per instance, reporting success and each caught failure
     * through handler.post.
     */
    private class LoadData implements Runnable {

        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            byte[] resultData = null;

            // Opening the connection may take up to 35 seconds, and each socket read may wait up
            // to 10 seconds before failing.
            HttpParams httpParameters = new BasicHttpParams();
            // 타임아웃 시간을 설정하기
            int timeoutConnection = 35000;
            // 접속 타임아웃을 설정한다.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // 소켓의 응답 시간을 설정한다.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

            HttpPost httppost = new HttpPost(
                    "https://mobile.example/Mobile/Mobile.WebService/MobileService.asmx");
            // The SOAPAction header names the same operation as the SETEVENTSTOREUSE element in
            // the body.
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<SETEVENTSTOREUSE xmlns=\"http://tempuri.org/\">");
            // Both values are escaped, e.g. an eventID of "A&B" is sent as "A&amp;B".
            soap.append("<eventID>" + escapeXml(eventID) + "</eventID>");
            soap.append("<useYN>" + escapeXml(useYN) + "</useYN>");
            soap.append("</SETEVENTSTOREUSE>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                // The body is sent as UTF-8, matching the XML prolog and the Content-Type header.
                HttpEntity entity = new StringEntity(soap.toString(),
                        HTTP.UTF_8);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                if (r_entity != null) {
                    // readBody reads the whole response into memory, so the connection can be shut
                    // down before parsing.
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
            // With namespace awareness, getName returns local names, so tags are matched without
            // prefixes.
            factory.setNamespaceAware(true);
            XmlPullParser xml;
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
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
                // tag keeps the most recent start tag name, and end tags do not clear it, so text
                // is credited to the last element opened.
                String tag = "";
                // Reset so that a reply without these elements leaves them empty instead of
                // holding a previous call's values.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String strName;
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tag = xml.getName();
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            if (tag != null) {
                                if (xml.isWhitespace()) {
                                } else {
                                    strName = xml.getText();
                                    // Only RETURN_CODE and RETURN_MESSAGE are read, and
                                    // whitespace-only text is skipped above.
                                    if ("RETURN_CODE".equals(tag)) {
                                        returnCode = strName;
                                    } else if ("RETURN_MESSAGE".equals(tag)) {
                                        returnMessage = strName;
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

            // Runs downLoadComplete on the handler's Looper thread after a successful parse.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }

        /**
         * Sets the fixed code N999 and a message in the current language. An unmatched language
         * index leaves returnMessage unchanged.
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

            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }
    }

    /**
     * Callers implement this to learn the request finished. Results are read from the singleton's
     * getters.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }
}
