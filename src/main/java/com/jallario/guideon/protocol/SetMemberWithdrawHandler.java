/*
 * Asks the remote SOAP service to withdraw a member, given only a member ID, on a background
 * thread. setMemberWithdrawHandler saves the ID on the shared instance and starts a LoadData
 * worker. The worker sends a SetMemberWithdraw envelope, extracts RETURN_CODE and RETURN_MESSAGE
 * from the reply, and posts downLoadComplete through the Handler. On each failure path it first
 * stores code N999 and a localized message. The getters are meant to be read within that callback.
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

public class SetMemberWithdrawHandler {

    /**
     * The shared instance. Its memberID and result fields are overwritten by each call.
     */
    public static final SetMemberWithdrawHandler instance = new SetMemberWithdrawHandler();
    /**
     * The SOAPAction header value, matching the SetMemberWithdraw element placed in the body.
     */
    private final static String SOAP_ACTION = "http://tempuri.org/SetMemberWithdraw";

    /**
     * memberID is read by the worker when the envelope is built. returnCode and returnMessage hold
     * the latest result.
     */
    private String memberID = "", returnCode = "";
    private String returnMessage = "";
    /**
     * Bound to the Looper of the thread that creates the static instance. Completion callbacks are
     * delivered there.
     */
    private final Handler handler = new Handler();

    SetMemberWithdrawHandler() {
    }


    /**
     * Stores the ID and starts the worker, then returns without waiting. result.downLoadComplete
     * is posted when the worker finishes or fails at a step that calls communicationError.
     */
    public void setMemberWithdrawHandler(Context context, String memberID, AsyncResult result) {

        // 변수 초기화..
        this.memberID = memberID;

        // The field is set before the thread starts, so the worker reads this call's ID.
        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    // Escapes a value for use as XML element content in the SOAP body
    private static String escapeXml(String value) {
        // For example, "a&b" is sent as "a&amp;b". A null ID stays null here and is later
        // concatenated as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }


    /**
     * Runs one withdraw request: send, parse, notify. Failing steps call communicationError and
     * return.
     */
    private class LoadData implements Runnable {

        /**
         * Used by both the success path and communicationError to signal completion.
         */
        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Records code N999 and a message in the current language, then posts the callback. An
         * unmatched LanguageCode keeps whatever message was there before.
         */
        private void communicationError(){

            returnCode = "N999";
            switch (VariableHandler.LanguageCode){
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

            // The callback is posted to the Handler rather than called directly, so it runs off
            // the worker thread.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });

        }

        public void run() {
            byte[] resultData = null;

            HttpParams httpParameters = new BasicHttpParams();
            // The connection may take up to 35000 ms to open and a read may wait up to 10000 ms
            // for data. A timeout surfaces as an exception in execute and becomes the error
            // result.
            int timeoutConnection = 35000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://api.example/Mobile/Service.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
            StringBuffer soap = new StringBuffer();

            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<SetMemberWithdraw xmlns=\"http://tempuri.org/\">");
            // The request element is memberID in lower camel case, unlike the upper-case element
            // names used elsewhere in this document.
            soap.append("<memberID>" + escapeXml(memberID) + "</memberID>");
            soap.append("</SetMemberWithdraw>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                // Sent as UTF-8, consistent with the Content-Type charset and the XML declaration.
                HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
                httppost.setEntity(entity);
                HttpResponse httpresponse = httpclient.execute(httppost);
                HttpEntity r_entity = httpresponse.getEntity();

                if (r_entity != null) {
                    resultData = FunctionHandler.readBody(r_entity);
                }
            } catch (Exception e) {
                // Any exception while sending or reading the response ends the request with the
                // communication error.
                e.printStackTrace();
                communicationError();
                return;
            }

            // The body is already in memory here, so the connections can be released before
            // parsing.
            httpclient.getConnectionManager().shutdown();

            ByteArrayInputStream bais = new ByteArrayInputStream(resultData);

            XmlPullParserFactory factory = null;
            XmlPullParser xml = null;

            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            // Makes getName return local names, so prefixed result elements still match.
            factory.setNamespaceAware(true);
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }

            try {
                // The reader decodes with the platform default charset.
                xml.setInput(new InputStreamReader(bais));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            } catch (Exception e){
                communicationError();
                return;
            }

            try {
                int eventType = xml.getEventType();
                String nodeName = "";
                String text;

                // Cleared so a reply missing these elements leaves them empty rather than stale.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.TEXT:
                            // nodeName holds the last start tag and is not cleared on END_TAG, so
                            // whitespace-only text is ignored. For example,
                            // <RETURN_CODE>X</RETURN_CODE> sets returnCode to X, and repeats keep
                            // the last value.
                            if (nodeName != null && !xml.isWhitespace()) {
                                text = xml.getText();
                                if ("RETURN_CODE".equals(nodeName)) {
                                    returnCode = text;
                                } else if ("RETURN_MESSAGE".equals(nodeName)) {
                                    // Stored untrimmed.
                                    returnMessage = text;
                                }
                            }
                            break;
                        case XmlPullParser.START_TAG:
                            nodeName = xml.getName();
                            break;
                        case XmlPullParser.END_TAG:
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

            // Reached only after parsing completes without an exception, so the callback sees the
            // parsed values.
            handler.post(new Runnable() {
                public void run() {

                    result.downLoadComplete();
                }
            });
        }

    }

    /**
     * Cleared before the reply is parsed, so a missing RETURN_CODE leaves it empty.
     */
    public String GetReturnCode() {
        // N999 after a failure.
        return returnCode;
    }

    public String GetReturnMessage() {
        // The untrimmed RETURN_MESSAGE text, or the localized error text after a failure.
        return returnMessage;
    }

    /**
     * A completion callback with no arguments. The caller reads the result through the getters.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }
}
