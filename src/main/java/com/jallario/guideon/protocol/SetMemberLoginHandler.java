/*
 * Reports a member login to the remote SOAP service on a background thread and signals completion
 * through a callback. setMemberLoginHandler stores the member ID and profile values in the shared
 * instance's fields and starts a LoadData worker. The worker builds a SETMEMBERLOGIN envelope from
 * those fields, posts it, and scans the reply for RETURN_CODE and RETURN_MESSAGE. It then posts
 * downLoadComplete through the Handler. The failure paths set an error code and localized message
 * first, so GetReturnCode and GetReturnMessage are meant to be read inside that callback.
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

public class SetMemberLoginHandler {

    /**
     * The shared instance. Inputs and results are stored in its fields, so a new call replaces
     * what the previous one set.
     */
    public static final SetMemberLoginHandler instance = new SetMemberLoginHandler();
    /**
     * Sent as the SOAPAction header, paired with the SETMEMBERLOGIN element written into the body.
     */
    private final static String SOAP_ACTION = "http://tempuri.org/SETMEMBERLOGIN";

    /**
     * Request values start empty and are replaced on every call. The worker thread reads them when
     * it builds the envelope.
     */
    private String memberID = "", loginIdentifier = "", loginEmail = "", loginChannel = "", nickName = "", profileImage = "";
    private String age = "", gender = "", os = "", phoneNumber = "", returnCode = "";
    private String returnMessage = "";
    /**
     * Bound to the Looper of the thread that creates the static instance. Callbacks posted through
     * it run on that thread, not on the worker.
     */
    private final Handler handler = new Handler();

    SetMemberLoginHandler() {
    }


    /**
     * Returns immediately after starting the worker. The outcome arrives later through
     * result.downLoadComplete and is then read with the getters.
     */
    public void setMemberLoginHandler(Context context, String memberID, String loginIdentifier, String loginEmail, String loginChannel,
                                      String nickName, String profileImage, String age, String gender, String os, String phoneNumber, AsyncResult result) {

        // 변수 초기화..
        this.memberID = memberID;
        // Every field is assigned before the thread starts, so the worker sees this call's values
        // when it reads them.
        this.loginIdentifier = loginIdentifier;
        this.loginEmail = loginEmail;
        this.loginChannel = loginChannel;
        this.nickName = nickName;
        this.profileImage = profileImage;
        this.age = age;
        this.gender = gender;
        this.os = os;
        this.phoneNumber = phoneNumber;

        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    // Escapes a value for use as XML element content in the SOAP body
    private static String escapeXml(String value) {
        // Escapes &, <, >, and quotes so values such as "a<b" arrive as "a&lt;b" and cannot alter
        // the envelope structure.
        return value == null ? null : TextUtils.htmlEncode(value);
    }


    /**
     * Does one login request on its own thread: build, send, parse, notify. Each step that can
     * fail calls communicationError and returns, which keeps the success callback from being
     * posted on those paths.
     */
    private class LoadData implements Runnable {

        /**
         * The callback for this request. It is shared by the success path and communicationError.
         */
        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Sets the error code N999 and picks the message for the current LanguageCode, then posts
         * the callback. Any other language code leaves returnMessage as it was, which may be empty
         * or an earlier value.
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

            // The callback runs on the Handler's thread, so it can act on that thread's state.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });

        }

        public void run() {
            byte[] resultData = null;

            HttpParams httpParameters = new BasicHttpParams();
            // The connection may take up to 35000 ms to open, and a read may wait up to 10000 ms
            // for data. A timeout throws inside execute and is turned into the error result.
            int timeoutConnection = 35000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://api.example/Mobile/Service.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
            // Values are escaped before insertion. A null value comes out as the text "null",
            // because concatenating null yields that text.
            StringBuffer soap = new StringBuffer();

            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<SETMEMBERLOGIN xmlns=\"http://tempuri.org/\">");
            soap.append("<MEMBERID>" + escapeXml(memberID) + "</MEMBERID>");
            soap.append("<LOGIN_IDENTIFIER>" + escapeXml(loginIdentifier) + "</LOGIN_IDENTIFIER>");
            soap.append("<LOGIN_EMAIL>" + escapeXml(loginEmail) + "</LOGIN_EMAIL>");
            soap.append("<LOGIN_CHANNEL>" + escapeXml(loginChannel) + "</LOGIN_CHANNEL>");
            soap.append("<NICKNAME>" + escapeXml(nickName) + "</NICKNAME>");
            soap.append("<PROFILEIMAGE>" + escapeXml(profileImage) + "</PROFILEIMAGE>");
            soap.append("<AGE>" + escapeXml(age) + "</AGE>");
            soap.append("<GENDER>" + escapeXml(gender) + "</GENDER>");
            soap.append("<OS>" + escapeXml(os) + "</OS>");
            soap.append("<PHONE_NUMBER>" + escapeXml(phoneNumber) + "</PHONE_NUMBER>");
            soap.append("</SETMEMBERLOGIN>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                // Encoded as UTF-8, matching the charset in the Content-Type header and the XML
                // declaration.
                HttpEntity entity = new StringEntity(soap.toString(), "UTF-8");
                httppost.setEntity(entity);
                HttpResponse httpresponse = httpclient.execute(httppost);
                HttpEntity r_entity = httpresponse.getEntity();

                if (r_entity != null) {
                    resultData = FunctionHandler.readBody(r_entity);
                }
            } catch (Exception e) {
                // A failure in building, sending or reading the response ends the request with the
                // communication error.
                e.printStackTrace();
                communicationError();
                return;
            }

            // Connections are released once the body is held as bytes, because the parser reads
            // only from that in-memory copy.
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
            // With namespace awareness, getName yields local names, so a prefixed RETURN_CODE
            // element still matches the checks below.
            factory.setNamespaceAware(true);
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }

            try {
                // The reader has no explicit charset, so it uses the platform default.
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

                // Cleared so a reply without these elements yields empty strings rather than the
                // previous call's values.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.TEXT:
                            // nodeName keeps the last start tag even after its end tag, so only
                            // non-whitespace text is used. For example,
                            // <RETURN_MESSAGE>OK</RETURN_MESSAGE> sets returnMessage to OK, and a
                            // later duplicate overwrites it.
                            if (nodeName != null && !xml.isWhitespace()) {
                                text = xml.getText();
                                if ("RETURN_CODE".equals(nodeName)) {
                                    returnCode = text;
                                } else if ("RETURN_MESSAGE".equals(nodeName)) {
                                    // The message is stored as received, without trimming, so
                                    // leading or trailing spaces reach the caller.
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

            // Posted after parsing completes, so the callback sees the final returnCode and
            // returnMessage.
            handler.post(new Runnable() {
                public void run() {

                    result.downLoadComplete();
                }
            });
        }

    }

    /**
     * Cleared before the reply is parsed; a response missing RETURN_CODE leaves it empty.
     */
    public String GetReturnCode() {
        // After a failure this is N999.
        return returnCode;
    }

    public String GetReturnMessage() {
        // RETURN_MESSAGE text as received, or the localized error text when communicationError
        // ran.
        return returnMessage;
    }

    /**
     * A no-argument completion callback. The outcome comes from GetReturnCode and
     * GetReturnMessage.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }
}
