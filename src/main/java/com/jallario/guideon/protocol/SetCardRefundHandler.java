/*
 * Sends a card refund request as a form POST and reads a return code and message from the XML
 * reply. The synchronized entry method stores the refund details on the shared singleton and
 * starts a LoadData thread, which copies those details when it is constructed. The thread builds
 * the form body in getUrlData and parses the response stream with a pull parser. On success or a
 * handled failure it posts downLoadComplete through the Handler, after which the caller reads
 * GetReturnCode and GetReturnMessage.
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

public class SetCardRefundHandler {

    /**
     * Shared instance whose Handler is created during class initialization. Callbacks therefore
     * run on the Looper of the thread that first uses this class.
     */
    public static final SetCardRefundHandler instance = new SetCardRefundHandler();

    /**
     * Request inputs, staged here by the entry method and copied into LoadData straight away.
     */
    private String companyCode = "";
    private String saleId = "";
    private String TID = "";
    private long cancelAmt = 0;
    private String orderNo = "";
    /**
     * Result fields written by the worker thread and read through the getters after the callback.
     */
    private String returnCode = "";
    private String returnMessage = "";

    SetCardRefundHandler() {
    }

    private final Handler handler = new Handler();

    /**
     * Synchronized so that two callers cannot interleave their field assignments before LoadData
     * copies them. The copy happens when LoadData is constructed inside this method.
     */
    public synchronized void setCardRefundHandler(Context context, String companyCode,
                                     String saleId, String TID, long cancelAmt, String orderNo,
                                     AsyncResult result) {
        this.companyCode = companyCode;
        this.saleId = saleId;
        this.TID = TID;
        this.cancelAmt = cancelAmt;
        this.orderNo = orderNo;

        // LoadData is built before the thread starts, so the copied values are fixed before run
        // begins.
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
     * Each instance sends one refund request from its copied values and reports through its own
     * callback.
     */
    private class LoadData implements Runnable {

        private AsyncResult result;

        // Each run keeps its own copy of the request values taken when it is created.
        private final String companyCode = SetCardRefundHandler.this.companyCode;
        private final String saleId = SetCardRefundHandler.this.saleId;
        private final String TID = SetCardRefundHandler.this.TID;
        private final long cancelAmt = SetCardRefundHandler.this.cancelAmt;
        private final String orderNo = SetCardRefundHandler.this.orderNo;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        @Override
        public void run() {

            String url = "https://mobile.example/Web/AllatPay/allat_cancel_extra.asp";
            XmlPullParserFactory factory;
            try {
                factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            factory.setNamespaceAware(true);
            XmlPullParser xml;
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            // getUrlData returns null when no response was received, and that is reported as a
            // communication error.
            InputStream stream = getUrlData(url);
            if (stream == null) {
                communicationError();
                return;
            }
            try {
                // The response content stream is parsed directly, with no buffering step.
                // InputStreamReader decodes it with the platform default charset.
                xml.setInput(new InputStreamReader(stream));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }

            try {
                int eventType;
                eventType = xml.getEventType();
                // tag keeps the most recent start tag name, because end tags do not clear it. Text
                // is credited to the last element opened before it.
                String tag = "";
                // Cleared before parsing, so a reply without these elements leaves them empty
                // rather than showing a previous call's values.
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
                                    // Only RETURN_CODE and RETURN_MESSAGE are read, and text of
                                    // any other element is ignored.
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

            // Runs downLoadComplete on the handler's Looper thread once the reply has been parsed.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }

        /**
         * Sets the fixed code N999 and a message in the current language. An unmatched language
         * index leaves returnMessage unchanged, and the same callback as success is posted.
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

        /**
         * URL에서 데이터를 가져오는 함수
         */
        private InputStream getUrlData(String url) {
            // 기본 HttpClient 객체 생성
            DefaultHttpClient client = new DefaultHttpClient();

            HttpPost method = null;
            try {
                method = new HttpPost(new URI(url));
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The form field names are sent exactly as written here, including their mixed
                // letter case.
                params.add(new BasicNameValuePair("company_Code", companyCode));
                params.add(new BasicNameValuePair("saleID", saleId));
                params.add(new BasicNameValuePair("TID", TID));
                // The amount is sent as its decimal text, so a cancelAmt of 15000 becomes "15000".
                params.add(new BasicNameValuePair("CancelAmt", String
                        .valueOf(cancelAmt)));
                params.add(new BasicNameValuePair("orderNo", orderNo));

                // The form is URL-encoded with EUC-KR, so non-ASCII characters in the values are
                // percent-encoded as EUC-KR bytes rather than UTF-8.
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
                        "euc-kr");
                method.setEntity(ent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // POST 형식으로 데이터 요청하고 응답을 받아옴
            HttpResponse res = null;
            try {
                // A protocol or I/O failure is printed and leaves res null.
                res = client.execute(method);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returning null here makes run report a communication error.
            if (res == null) {
                return null;
            }

            try {
                // Returns the open content stream, which the parser in run reads from directly.
                return res.getEntity().getContent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Callers implement this to learn the refund request finished, then read the result through
     * the getters.
     */
    public interface AsyncResult {
        public void downLoadComplete();
    }
}
