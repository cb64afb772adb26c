/*
 * Fetches a list of ads from a SOAP web service on a background thread and reports back through a
 * callback. getADList1Handler starts a LoadData thread that clears the shared list, posts an empty
 * GETADLIST1 request, buffers the whole response and pull-parses it into Ad objects plus a return
 * code and message. On success, and on each handled failure, the callback is posted through the
 * instance's Handler. The caller then reads GetReturnCode, GetReturnMessage and GetList from the
 * same instance. Results live in fields of the one shared instance, so two overlapping calls would
 * clear and fill the same list.
 */
package com.jallario.guideon.protocol;

import android.content.Context;
import android.os.Handler;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Ad;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class GetADList1Handler {
    /**
     * Single shared instance; the constructor is package-private, so callers outside the package
     * go through this field and all share its result fields.
     */
    public static final GetADList1Handler instance = new GetADList1Handler();
    private static final String SOAP_ACTION = "http://tempuri.org/GETADLIST1";
    private Context context;
    /**
     * Set to "N999" by communicationError or to the RETURN_CODE text of a parsed response; read by
     * GetReturnCode after the callback.
     */
    private String returnCode = "";
    private String returnMessage = "";
    /**
     * Filled in place by the worker thread and handed out as-is by GetList, so it is only
     * meaningful once downLoadComplete has run.
     */
    private ArrayList<Ad> list = new ArrayList<>();
    /**
     * Built when the singleton is built, so it posts to the looper of the thread that first loaded
     * this class; downLoadComplete runs there rather than on the worker thread.
     */
    private final Handler handler = new Handler();

    GetADList1Handler() {
    }

    /**
     * Returns at once; the request and parsing happen on a new thread, and completion is signalled
     * only through result.downLoadComplete.
     */
    public void getADList1Handler(Context context, AsyncResult result) {
        this.context = context;
        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    public interface AsyncResult {
        void downLoadComplete();
    }

    /**
     * Worker for one request; keeps the caller's callback so both the success path and every
     * handled error path can post it.
     */
    private class LoadData implements Runnable {
        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Marks the run as failed with code "N999" and a communication-error message in the
         * current UI language, then posts the callback. If LanguageCode matches none of the four
         * indexes, returnMessage keeps whatever it held before.
         */
        private void communicationError() {
            returnCode = "N999";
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

            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }

        @Override
        public void run() {
            // Cleared first, so a failed run leaves an empty list rather than the ads from an
            // earlier call.
            list.clear();

            byte[] resultData = null;

            // Connection setup may take up to 35000 ms, and each wait for data on the socket up to
            // 10000 ms, before the request fails into communicationError.
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 35000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://portal.example/Mobile/App.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            // The SOAP body carries only the empty GETADLIST1 element; the operation takes no
            // parameters.
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GETADLIST1 xmlns=\"http://tempuri.org/\">");
            soap.append("</GETADLIST1>");
            soap.append("</soap:Body>");
            soap.append("</soap:Envelope>");
            soap.append("");

            try {
                StringEntity entity = new StringEntity(soap.toString(), "UTF-8");
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                if (r_entity != null) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    // The body is copied in 4096-byte chunks into memory so the connection can be
                    // shut down before parsing; a non-streaming entity leaves the buffer empty.
                    if (r_entity.isStreaming()) {
                        InputStream is = r_entity.getContent();
                        byte[] chunk = new byte[4096];
                        int n;
                        while ((n = is.read(chunk)) != -1) {
                            buffer.write(chunk, 0, n);
                        }
                    }
                    resultData = buffer.toByteArray();
                }
            } catch (Exception e) {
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

            // With namespaces on, getName gives the local name, so "anyType" and the field tags
            // match whatever prefix the response uses.
            factory.setNamespaceAware(true);
            XmlPullParser xml;
            try {
                xml = factory.newPullParser();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            }
            Ad adList = null;
            try {
                xml.setInput(new InputStreamReader(bais));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                communicationError();
                return;
            } catch (Exception e) {
                communicationError();
                return;
            }

            int eventType = 0;
            try {
                eventType = xml.getEventType();
                String tag = "";
                // Cleared only here, once the parser is ready; a failure before this point goes
                // through communicationError instead.
                returnCode = "";
                returnMessage = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            tag = xml.getName();
                            if (tag != null && tag.equals("anyType")) {
                                // Read the element's type='...' value from the parser's position text
                                int start = xml.getPositionDescription().indexOf("type=");
                                int end = xml.getPositionDescription().indexOf("'>", start);
                                // Offset 6 skips the five characters of "type=" plus the opening
                                // quote. For a description containing "type='AD_LIST'>", start
                                // points at the "t", start + 6 lands on "A", and end stops at the
                                // quote before ">", giving "AD_LIST".
                                String type = xml.getPositionDescription().substring(start + 6, end);
                                // Only AD_LIST items create an Ad; later field text is written
                                // into the most recently created one.
                                if (type.equals("AD_LIST")) {
                                    adList = new Ad();
                                    list.add(adList);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // tag holds the name of the latest start tag and END_TAG does not
                            // reset it, so each TEXT event is matched against the element most
                            // recently opened.
                            if (tag == null) {
                                break;
                            }
                            // Skips the indentation between elements so it is not stored as field
                            // text.
                            if (xml.isWhitespace()) {
                                break;
                            }
                            String text = xml.getText();

                            // These fields are cleared before parsing, so a response
                            // without RETURN_CODE or RETURN_MESSAGE leaves them empty.
                            if ("RETURN_CODE".equals(tag)) {
                                returnCode = text;
                            } else if ("RETURN_MESSAGE".equals(tag)) {
                                returnMessage = text;
                            } else if ("AD_IMAGE".equals(tag)) {
                                // Rewrites the plain-HTTP address of the service's own host to
                                // HTTPS before the image address is kept.
                                text = text.replace("http://portal.example", "https://portal.example");
                                adList.ADImage = text;
                            } else if ("MAIN_POPUP_POS1".equals(tag)) {
                                adList.mainPopupPos1 = text;
                            } else if ("MAIN_POPUP_POS2".equals(tag)) {
                                adList.mainPopupPos2 = text;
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

            // Success path: the callback is posted only after the whole document has been read, so
            // the list and return fields are complete when it runs.
            handler.post(new Runnable() {
                public void run() {
                    result.downLoadComplete();
                }
            });
        }
    }

    public String GetReturnCode() {
        return returnCode;
    }

    public String GetReturnMessage() {
        return returnMessage;
    }

    /**
     * Returns the live list, not a copy; a later call to getADList1Handler clears and refills this
     * same object.
     */
    public List<Ad> GetList() {
        return list;
    }
}
