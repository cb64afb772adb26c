/*
 * Fetches a list of ads from a SOAP web service on a background thread and reports back through a
 * callback. getADList2Handler starts a LoadData thread that clears the shared list, posts an empty
 * GETADLIST2 request, reads the whole response into memory and pull-parses it into Ad objects plus
 * a return code and message. The callback is posted through the instance's Handler both on success
 * and when a handled step fails. The caller then reads the results from the same singleton, so
 * overlapping calls share one list and one pair of return fields.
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

public class GetADList2Handler {
    /**
     * One shared instance; the package-private constructor keeps callers outside the package on
     * this field.
     */
    public static final GetADList2Handler instance = new GetADList2Handler();
    private static final String SOAP_ACTION = "http://tempuri.org/GETADLIST2";
    private String returnCode = "";
    private String returnMessage = "";
    /**
     * Mutated on the worker thread and returned directly by GetList; read it only after
     * downLoadComplete.
     */
    private ArrayList<Ad> list = new ArrayList<>();
    /**
     * Created with the singleton, so its posts run on the looper of the thread that first loaded
     * this class, not on the worker thread.
     */
    private final Handler handler = new Handler();

    GetADList2Handler() {
    }

    /**
     * The context argument is not kept; the method only starts the worker thread and returns
     * immediately.
     */
    public void getADList2Handler(Context context, AsyncResult result) {
        Thread thread = new Thread(new LoadData(result));
        thread.start();
    }

    public interface AsyncResult {
        void downLoadComplete();
    }

    private class LoadData implements Runnable {
        private AsyncResult result;

        public LoadData(AsyncResult result) {
            this.result = result;
        }

        /**
         * Records failure as code "N999" plus a communication-error message in the current UI
         * language and posts the callback. A LanguageCode outside the four handled indexes leaves
         * returnMessage at its previous value.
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
            // Emptied at the start of each run so that a failure leaves no ads from an earlier
            // call.
            list.clear();

            byte[] resultData = null;

            // Allows 35000 ms to connect and 10000 ms per socket read; exceeding either throws
            // into the catch below.
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 35000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://portal.example/Mobile/App.Mobile.WebService/MobileService.asmx");
            httppost.setHeader("SOAPAction", SOAP_ACTION);
            httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

            // The request body holds only an empty GETADLIST2 element.
            StringBuffer soap = new StringBuffer();
            soap.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            soap.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
            soap.append("<soap:Body>");
            soap.append("<GETADLIST2 xmlns=\"http://tempuri.org/\">");
            soap.append("</GETADLIST2>");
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

                    // Buffers the full body in 4096-byte chunks so the connection can be shut down
                    // before parsing begins; a non-streaming entity yields an empty buffer.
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

            // Namespace-aware parsing makes getName return local names, so the tag checks below
            // ignore prefixes.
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
                // Reset only after the parser is set up; earlier failures set these through
                // communicationError instead.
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
                                // The +6 skips "type=" and its opening quote. A description
                                // holding "type='AD_LIST'>" gives start at "t", start + 6 at "A",
                                // and end at the closing quote, so type is "AD_LIST".
                                String type = xml.getPositionDescription().substring(start + 6, end);
                                // Each AD_LIST element starts a new Ad, and the following field
                                // text fills that Ad until the next one starts.
                                if (type.equals("AD_LIST")) {
                                    adList = new Ad();
                                    list.add(adList);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // tag keeps the latest start tag's name because END_TAG leaves it
                            // alone, so text is attributed to the element last opened.
                            if (tag == null) {
                                break;
                            }
                            // Whitespace-only text between elements is ignored.
                            if (xml.isWhitespace()) {
                                break;
                            }
                            String text = xml.getText();
                            // Return fields are cleared before parsing and overwritten only when
                            // present.
                            if ("RETURN_CODE".equals(tag)) {
                                returnCode = text;
                            } else if ("RETURN_MESSAGE".equals(tag)) {
                                returnMessage = text;
                            } else if ("AD_IMAGE".equals(tag)) {
                                // Upgrades image addresses on the service's own host from plain
                                // HTTP to HTTPS.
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

            // Posted only after END_DOCUMENT, so the caller sees a fully built list.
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
     * Hands out the same list object that the next run clears and refills, not a snapshot.
     */
    public List<Ad> GetList() {
        return list;
    }
}
