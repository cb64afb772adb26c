/*
 * Runs the login screen, which signs a user in either with an email and password typed into the
 * form or through Facebook, Kakao or Naver. Each social path collects profile fields, writes them
 * to the "PrefConfig" shared preferences and to the static fields of VariableHandler, then calls
 * SetLoginProcess, which sends them to the server through SetMemberHandler. The email path uses
 * SetMemberJoinHandler instead. On a "0000" return code, either path stores the member ID, turns
 * on auto-login, returns RESULT_OK and closes. Started with the extra "method" set to "logout",
 * the activity signs out of the remembered channel and finishes at once.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.sdk.sample.common.SampleSignupActivity;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.jallario.guideon.common.ActivityManager;
import com.jallario.guideon.common.CommonDialogProc;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetMemberHandler;
import com.jallario.guideon.protocol.SetMemberJoinHandler;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles clicks for the back arrow, login button, forgot-password link and join link itself. It
 * is also the dismiss listener of every dialog opened through commonDialog, although onDismiss
 * does nothing.
 */
public class SLoginActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener{

    private static final String TAG = "MainActivity";
    private ImageView previousImageView;
    private TextView titleTextView;
    private EditText login_view_email;
    private EditText login_view_password;
    private Button login_view_enter;
    private TextView login_view_forgot_password;
    private TextView login_view_join;
    /**
     * Shared activity registry; onCreate adds this activity to it before anything else is set up.
     */
    private ActivityManager am = ActivityManager.getInstance();
    /**
     * Trimmed copies of the form fields, captured in SetMemberOtherLogin. The server callback can
     * then store the same email that was sent, even though the fields themselves are cleared on
     * success.
     */
    private String loginEmail="";
    private String loginPassword="";

    private ProgressView progressView;

    /**
     * Receives Facebook login results. onActivityResult hands results to it only when the Kakao
     * session did not claim them.
     */
    private CallbackManager callbackManager;
    private CustomFaceBookLoginButton fb_login;

    private CustomNaverLoginButton naver_login;
    private OAuthLoginButton mOAuthLoginButton;
    /**
     * Naver OAuth client settings, passed to OAuthLogin.init in initData before any Naver login or
     * logout can use the instance.
     */
    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "가이드온";
    /**
     * Static and set only in initData. The Naver button, the handler, the token tasks and the
     * Naver branch of Logout all use this one instance, so initData must have run first.
     */
    private static OAuthLogin mOAuthLoginInstance;
    /**
     * Application context rather than the activity. It is used for the Naver token calls and for
     * the success toasts, which are shown after finish() has already been called.
     */
    private static Context mContext;

    /**
     * Scratch profile values shared by the Facebook and Naver callbacks, then copied to
     * preferences and VariableHandler. Each attempt overwrites only the fields its response
     * supplies, so a field a response lacks keeps the value from an earlier attempt.
     */
    String id = "";
    String enc_id = "";
    String name = "";
    String nickname = "";
    String email = "";
    String profilePic = "";
    String gender = "";
    String age = "";

    private LoginButton btn_login_kakao;
    /**
     * Kakao session listener. It is added in onCreate and removed in onDestroy so a destroyed
     * activity is no longer called back.
     */
    private SessionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        am.addActivity(this);

        // Read first, but acted on only at the end of onCreate, after every SDK and the Naver
        // instance have been initialised, so Logout can reach whichever one it needs.
        String loginurl = getIntent().getStringExtra("method");

        OAuthLoginDefine.DEVELOPER_VERSION = true;

        mContext = getApplicationContext();

        // Initialised here so the CallbackManager and LoginManager calls below run against a
        // started Facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.login_ctrl);

        previousImageView = (ImageView)findViewById(R.id.previousImageView);
        previousImageView.setOnClickListener(this);

        titleTextView = (TextView)findViewById(R.id.titleTextView);

        login_view_email=(EditText) findViewById(R.id.login_view_email);
        // Asks the keyboard to open in English input mode, since the email and password are typed
        // in Latin characters.
        login_view_email.setPrivateImeOptions("defaultInputmode=english;");
        login_view_password=(EditText) findViewById(R.id.login_view_password);
        login_view_password.setPrivateImeOptions("defaultInputmode=english;");
        login_view_enter=(Button) findViewById(R.id.login_view_enter);
        login_view_enter.setOnClickListener(this);

        login_view_forgot_password=(TextView) findViewById(R.id.login_view_forgot_password);
        login_view_forgot_password.setOnClickListener(this);

        login_view_join=(TextView) findViewById(R.id.login_view_join);
        login_view_join.setOnClickListener(this);



        callbackManager = CallbackManager.Factory.create();

        fb_login = (CustomFaceBookLoginButton) findViewById(R.id.fb_login);

        // Starts the Facebook login through LoginManager with the public_profile and user_friends
        // permissions. The outcome returns through onActivityResult to callbackManager, which
        // calls the callback registered just below.
        fb_login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                LoginManager.getInstance().logInWithReadPermissions(SLoginActivity.this, Arrays.asList("public_profile", "user_friends"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login only yields a token. This Graph "me" request then
                        // fetches the profile, and nothing is stored until its callback runs.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A missing field throws JSONException, which ends the
                                        // reads at that point and is swallowed. Fields not yet
                                        // reached keep their earlier values.
                                        try {
                                            id = (String) response.getJSONObject().get("id");
                                            name = (String) response.getJSONObject().get("name");
                                            profilePic = "http://graph.facebook.com/" + id + "/picture";
                                            // Any gender string other than "male" maps to "F"; age
                                            // is always stored empty for this channel.
                                            if(((String) response.getJSONObject().get("gender")).equals("male"))
                                                gender= "M";
                                            else
                                                gender= "F";
                                            age = "";

                                            // Email is read last, so a profile without an email
                                            // still has id, name, picture and gender filled in
                                            // before the exception stops the reads.
                                            email = (String) response.getJSONObject().get("email");
                                        } catch (JSONException e) {
                                        }

                                        // Storing and the server login happen only when the Graph
                                        // call itself reported no error.
                                        if (response.getError() == null) {
                                            // Writes the same seven values to preferences, so they
                                            // survive restarts, and to VariableHandler, which
                                            // SetLoginProcess reads. Channel "F" marks Facebook so
                                            // Logout later knows which SDK to sign out of.
                                            SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("p_snsLoginidentifier", id);
                                            editor.putString("p_snsLoginEmail", email);
                                            editor.putString("p_snsLoginChannel", "F");
                                            editor.putString("p_snsNickName", name);
                                            editor.putString("p_snsProfileImage", profilePic);
                                            editor.putString("p_snsAge", age);
                                            editor.putString("p_snsGender", gender);
                                            editor.commit();

                                            VariableHandler.SnsLoginidentifier = id;
                                            VariableHandler.SnsLoginEmail = email;
                                            VariableHandler.SnsLoginChannel = "F";
                                            VariableHandler.SnsNickName = name;
                                            VariableHandler.SnsProfileImage = profilePic;
                                            VariableHandler.SnsAge = age;
                                            VariableHandler.SnsGender = gender;

                                            SetLoginProcess();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Names the profile fields the Graph request should return; the callback
                        // above reads id, name, gender and email from them.
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Shows a localised failure dialog. A LanguageCode that matches none of
                        // the four indexes shows nothing at all.
                        switch (VariableHandler.LanguageCode) {
                            case TitleHandler.LANGUAGE_KOR_INDEX:
                                commonDialog("계정 연동 실패","페이스북 계정 연동에 실패하였습니다. \n다시 시도해 주세요.");
                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX:
                                commonDialog("계정 연동 실패","You have failed to connect to FACEBOOK account. \nPlease try again.");
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX:
                                commonDialog("계정 연동 실패","Facebookアカウントとの連動に失敗しました。\nもう一度やり直してください。");
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX:
                                commonDialog("계정 연동 실패","FACEBOOK账户联动失败。请重试。");
                                break;
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // A Facebook error, as opposed to a cancel, is reported as a login failure
                        // with a prompt to check the network.
                        switch (VariableHandler.LanguageCode) {
                            case TitleHandler.LANGUAGE_KOR_INDEX:
                                commonDialog("로그인 실패","로그인에 실패하였습니다. \n네트워크 연결을 확인해 주세요.");
                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX:
                                commonDialog("LOGIN FAIL","You have failed to log in. \nCheck the network connection.");
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX:
                                commonDialog("LOGIN FAIL","ログインに失敗しました。 \nネットワークの接続状況をご確認ください。");
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX:
                                commonDialog("LOGIN FAIL","登录失败。请确认好网络连接。");
                                break;
                        }
                    }
                });

        callback = new SessionCallback();
        // Kakao login completes through this session callback rather than a direct result. An
        // opened session starts SampleSignupActivity, and a failed one shows a dialog.
        Session.getCurrentSession().addCallback(callback);

        if (Session.getCurrentSession().isClosed()) {

        }
        btn_login_kakao = (LoginButton) findViewById(R.id.com_kakao_login);
        btn_login_kakao.setOnClickListener(this);

        naver_login = (CustomNaverLoginButton) findViewById(R.id.naver_login);

        naver_login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Starts the Naver login activity. mOAuthLoginHandler.run receives the outcome, so
                // mOAuthLoginInstance must already be set by initData.
                mOAuthLoginInstance.startOauthLoginActivity(SLoginActivity.this, mOAuthLoginHandler);
            }
        });

        // Must stay before the logout check below, because Logout on channel "N" calls the
        // instance that initData creates.
        initData();
        initView();

        LanguageChange();

        // When launched only to sign out, Logout runs with every SDK ready, and the screen closes
        // without being shown for use.
        if(loginurl!=null && loginurl.equals("logout")){
            Logout();

            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.previousImageView:
                finish();
                // Slides the screen out to the right to match the back arrow.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.login_view_enter:
                // checkData shows its own toast for empty fields. Only when both are filled is the
                // trimmed email checked by checkEmail before the server call.
                if(checkData()) {
                    String emailcheck=login_view_email.getText().toString();
                    emailcheck=emailcheck.trim();
                    if(checkEmail(emailcheck)){
                        SetMemberOtherLogin();
                    }else{
                        // A badly formed email moves focus back to the email field and shows a
                        // localised toast; nothing is sent to the server.
                        login_view_email.requestFocus();

                        switch (VariableHandler.LanguageCode) {
                            case TitleHandler.LANGUAGE_KOR_INDEX:
                                Toast.makeText(SLoginActivity.this,"이메일이 형식이 아닙니다. 이메일을 확인해 주세요.", Toast.LENGTH_SHORT).show();
                                break;
                            case TitleHandler.LANGUAGE_ENG_INDEX:
                                Toast.makeText(SLoginActivity.this,"The e-mail type is incorrect. Please check the e-mail.", Toast.LENGTH_SHORT).show();
                                break;
                            case TitleHandler.LANGUAGE_JPN_INDEX:
                                Toast.makeText(SLoginActivity.this,"Eメール形式ではありません。Eメールアドレスをご確認ください。", Toast.LENGTH_SHORT).show();
                                break;
                            case TitleHandler.LANGUAGE_CHN_INDEX:
                                Toast.makeText(SLoginActivity.this,"不是电子邮箱地址形式。请确认好电子邮箱地址。", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                break;

            case R.id.login_view_forgot_password:
                Intent findpassActivity = new Intent(this, PassFindActivity.class);
                startActivity(findpassActivity);
                break;

            case R.id.login_view_join:
                Intent signActivity = new Intent(this, SignUpActivity.class);
                // Request code 8 is shared with the Kakao sign-up screen. A RESULT_OK under it is
                // passed on by onActivityResult, which then closes this screen.
                startActivityForResult(signActivity, 8);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress view left open if the activity ends while a server call is still
        // running.
        if(progressView!=null)
            progressView.dismiss();

        Session.getCurrentSession().removeCallback(callback);
    }

    @Override
    protected void
    onActivityResult(int requestCode, int resultCode, Intent data){

        // Request code 9 with RESULT_OK signs out. Request code 8 with RESULT_OK means the user
        // finished sign-up, so RESULT_OK is passed back and the screen closes. Any other result
        // goes first to the Kakao session and, only if that does not claim it, to the superclass
        // and Facebook's callbackManager.
        if(requestCode==9 && resultCode ==RESULT_OK){
            Logout();
        }else if(requestCode==8 && resultCode ==RESULT_OK){
            setResult(RESULT_OK);

            finish();
            return;
        } else if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return;
        }
        return;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Shows a modal message through CommonDialogProc, with this activity as its dismiss listener.
     */
    public void commonDialog(String title, String msg){
        CommonDialogProc commonDialogProc=new CommonDialogProc(this,title,msg);
        commonDialogProc.setOnDismissListener(this);
        commonDialogProc.show();
    }

    /**
     * Creates and configures the shared Naver login instance with the client settings; it is
     * called once in onCreate.
     */
    private void initData() {
        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(mContext
                ,OAUTH_CLIENT_ID
                ,OAUTH_CLIENT_SECRET
                ,OAUTH_CLIENT_NAME
        );
    }

    private void initView() {
    }

    @Override
    protected void onResume() {
        // Keeps the soft keyboard hidden whenever the screen comes back to the foreground, so it
        // does not pop up over the social buttons.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }
    /* OAuthLoginHandler를 startOauthLoginActivity() 메서드 호출 시 파라미터로 전달하거나 OAuthLoginButton
       객체에 등록하면 인증이 종료되는 것을 확인할 수 있습니다.
    */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        // Called by the Naver library when its login ends. On success the profile is fetched off
        // the main thread by RequestApiTask, which reads the access token again itself. On failure
        // a localised dialog is shown.
        @Override
        public void run(boolean success) {
            if (success) {
                String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
                String refreshToken = mOAuthLoginInstance.getRefreshToken(mContext);
                long expiresAt = mOAuthLoginInstance.getExpiresAt(mContext);
                String tokenType = mOAuthLoginInstance.getTokenType(mContext);

                new RequestApiTask().execute();

            } else {
                String errorCode = mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
                String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);

                // The error code and description read above are not shown; the dialog text depends
                // only on LanguageCode.
                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        commonDialog("계정 연동 실패","네이버ID 연동에 실패하였습니다. \n다시 시도해 주세요.");
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
                        commonDialog("계정 연동 실패","You have failed to connect to the NAVER ID. \nPlease try again.");
                        break;
                    case TitleHandler.LANGUAGE_JPN_INDEX:
                        commonDialog("계정 연동 실패","NAVER IDとの連動に失敗しました。 \nもう一度やり直してください。");
                        break;
                    case TitleHandler.LANGUAGE_CHN_INDEX:
                        commonDialog("계정 연동 실패","NAVER ID联动失败。请重试。");
                        break;
                }
            }
        }



    };

    /**
     * Revokes and deletes the Naver token on a background thread, logging the library's last error
     * code and description when that fails.
     */
    private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(mContext);
            if (!isSuccessDeleteToken) {
                Log.d(TAG, "errorCode:" + mOAuthLoginInstance.getLastErrorCode(mContext));
                Log.d(TAG, "errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(mContext));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
        }
    }

    /**
     * Asks the Naver library for a refreshed access token on a background thread and hands the new
     * token string to onPostExecute.
     */
    private class RefreshTokenTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return mOAuthLoginInstance.refreshAccessToken(mContext);
        }

        @Override
        protected void onPostExecute(String res) {



        }
    }

    // Parses the Naver profile XML, stores the values and starts the member login
    private void ParseProfileData(String data){
        // Walks the parser's events. A START_TAG records the tag name and decides whether the
        // following text is a value. The wrapper elements xml, data, result, resultcode, message
        // and response are skipped, and every other element is treated as a profile field.
        try {

            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            InputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
            parser.setInput(input, "UTF-8");

            int parserEvent = parser.getEventType();
            String tag = "";
            boolean inText = false;

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();

                        // For example, an email element inside response: START_TAG email sets
                        // inText, the TEXT event stores the trimmed text in email, and the flag is
                        // then cleared.
                        if(tag.compareTo("xml") == 0)
                            inText = false;
                        else if(tag.compareTo("data") == 0)
                            inText = false;
                        else if(tag.compareTo("result") == 0)
                            inText = false;
                        else if(tag.compareTo("resultcode") == 0)
                            inText = false;
                        else if(tag.compareTo("message") == 0)
                            inText = false;
                        else if(tag.compareTo("response") == 0)
                            inText = false;
                        else
                            inText = true;
                        break;

                    case XmlPullParser.TEXT:
                        if (inText) {
                            // Only these eight element names are kept; text of any other
                            // non-wrapper element is read past and dropped.
                            if ("nickname".equals(tag)) {
                                nickname=parser.getText().trim();
                            } else if ("enc_id".equals(tag)) {
                                enc_id=parser.getText().trim();
                            } else if ("profile_image".equals(tag)) {
                                profilePic=parser.getText().trim();
                            } else if ("age".equals(tag)) {
                                age=parser.getText().trim();
                            } else if ("gender".equals(tag)) {
                                gender=parser.getText().trim();
                            } else if ("id".equals(tag)) {
                                id=parser.getText().trim();
                            } else if ("name".equals(tag)) {
                                name=parser.getText().trim();
                            } else if ("email".equals(tag)) {
                                email=parser.getText().trim();
                            }
                        }

                        // Cleared after every text event, so only the first text node after a
                        // field's start tag is stored.
                        inText = false;
                        break;

                    case XmlPullParser.END_TAG:
                        // The closing tag's name is recorded but has no effect, because inText is
                        // false until the next start tag.
                        tag = parser.getName();

                        inText = false;
                        break;

                }
                parserEvent = parser.next();
            }

        }catch (Exception e) {
            // A parse failure, including a null response string, is only logged. Values read so
            // far are kept, and the code below still stores them and starts the server login.
            Log.e("dd", "Error in network call", e);
        }

        // Channel "N" marks Naver. The Naver nickname, not the name, is stored as the display
        // name.
        SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("p_snsLoginidentifier", id);
        editor.putString("p_snsLoginEmail", email);
        editor.putString("p_snsLoginChannel", "N");
        editor.putString("p_snsNickName", nickname);
        editor.putString("p_snsProfileImage", profilePic);
        editor.putString("p_snsAge", age);
        editor.putString("p_snsGender", gender);
        editor.commit();

        VariableHandler.SnsLoginidentifier = id;
        VariableHandler.SnsLoginEmail = email;
        VariableHandler.SnsLoginChannel = "N";
        VariableHandler.SnsNickName = nickname;
        VariableHandler.SnsProfileImage = profilePic;
        VariableHandler.SnsAge = age;
        VariableHandler.SnsGender = gender;

        // This method runs on RequestApiTask's background thread. SetLoginProcess creates and
        // shows a ProgressView, so it is posted to the main looper instead of being called
        // directly.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                SetLoginProcess();
            }
        }, 0);
    }

    /**
     * Shows a progress view and sends the profile held in VariableHandler to the server through
     * SetMemberHandler, along with the fixed value "A" and the phone number. It relies on the
     * caller having filled VariableHandler first. In the callback, return code "0000" counts as
     * success and the return message is stored as the member ID.
     */
    private void SetLoginProcess(){
        progressView=new ProgressView(this);
        progressView.show();
        SetMemberHandler.instance.setMemberHandler(this,
                VariableHandler.SnsLoginidentifier,
                VariableHandler.SnsLoginEmail,
                VariableHandler.SnsLoginChannel,
                VariableHandler.SnsNickName,
                VariableHandler.SnsProfileImage,
                VariableHandler.SnsAge,
                VariableHandler.SnsGender,
                "A",
                VariableHandler.phoneNumber,
                new SetMemberHandler.AsyncResult() {

                    @Override
                    public void downLoadComplete() {
                        try{
                            // Any other return code only hides the progress view, leaving the user
                            // on this screen with no message.
                            if(SetMemberHandler.instance.GetReturnCode().equals("0000")==true){

                                SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("p_memberID", SetMemberHandler.instance.GetReturnMessage().toString());
                                editor.commit();

                                // Auto-login is switched on in memory and in preferences so later
                                // launches can sign in without this screen.
                                VariableHandler.autoLogin = "1";

                                editor.putString("p_app_main_autoLogin", VariableHandler.autoLogin);
                                editor.commit();

                                setResult(RESULT_OK);

                                // The screen finishes before the toast. The toast uses the
                                // application context, so it still appears after this activity
                                // closes.
                                finish();

                                switch (VariableHandler.LanguageCode) {
                                    case TitleHandler.LANGUAGE_KOR_INDEX:
                                        Toast.makeText(mContext, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_ENG_INDEX:
                                        Toast.makeText(mContext, "You have logged in.", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_JPN_INDEX:
                                        Toast.makeText(mContext, "ログインしました。", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_CHN_INDEX:
                                        Toast.makeText(mContext, "已登录", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                        catch (Exception e){
                            // Exceptions from the handler or preferences are swallowed; the
                            // finally block still hides the progress view.
                            e.getMessage();
                        }
                        finally{
                            // Runs on success, failure and exception alike, so the progress view
                            // never stays on screen after the callback.
                            progressView.Unload();
                        }
                    }

                });
    }

    /**
     * Signs out only of the SDK that matches the remembered channel ("K" Kakao, "N" Naver, "F"
     * Facebook), then clears the channel. A second call therefore signs out of nothing. The email
     * channel "G" has no SDK, so only its channel is cleared.
     */
    private void Logout(){
        if(VariableHandler.SnsLoginChannel.equals("K")){
            // The Kakao logout completes asynchronously; the completion callback does nothing, and
            // the channel is cleared without waiting for it.
            UserManagement.requestLogout(new LogoutResponseCallback() {
                @Override
                public void onCompleteLogout() {
                }
            });
        }else if(VariableHandler.SnsLoginChannel.equals("N")){
            mOAuthLoginInstance.logout(mContext);
        }else if(VariableHandler.SnsLoginChannel.equals("F")){
            LoginManager.getInstance().logOut();
        }

        VariableHandler.SnsLoginChannel = "";
    }

    /**
     * Fetches the Naver profile on a background thread, where ParseProfileData also runs, then
     * reports a failure on the main thread if no email was found.
     */
    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            // The Naver profile endpoint, which returns XML that ParseProfileData reads.
            String url = "https://openapi.naver.com/v1/nid/getUserProfile.xml";
            String at = mOAuthLoginInstance.getAccessToken(mContext);
            String getxmlstring = mOAuthLoginInstance.requestApi(mContext, at, url);

            // Parsing, storing and posting SetLoginProcess to the main looper all happen here,
            // before onPostExecute runs.
            ParseProfileData(getxmlstring);

            return getxmlstring;
        }

        protected void onPostExecute(String content) {
            // Logs the parsed values, then shows the localised login-failure dialog when email is
            // null.
            Log.d("myLog", "email " + email);
            Log.d("myLog", "name " + name);
            Log.d("myLog", "nickname " + nickname);

            if(email==null){

                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        commonDialog("로그인 실패","로그인에 실패하였습니다. \n네트워크 연결을 확인해 주세요.");
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
                        commonDialog("LOGIN FAIL","You have failed to log in. \nCheck the network connection.");
                        break;
                    case TitleHandler.LANGUAGE_JPN_INDEX:
                        commonDialog("LOGIN FAIL","ログインに失敗しました。 \nネットワークの接続状況をご確認ください。");
                        break;
                    case TitleHandler.LANGUAGE_CHN_INDEX:
                        commonDialog("LOGIN FAIL","登录失败。请确认好网络连接。");
                        break;
                }
            }
        }
    }

    /**
     * Handles Kakao session events. An opened session starts SampleSignupActivity with request
     * code 8, and that screen's RESULT_OK is passed on and closes this one in onActivityResult.
     */
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            Intent ViewActivity = new Intent(SLoginActivity.this, SampleSignupActivity.class);
            startActivityForResult(ViewActivity, 8);
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A failure reported with a null exception shows nothing. Otherwise a localised dialog
            // is shown and the exception is logged.
            if(exception != null) {

                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        commonDialog("계정 연동 실패","카카오톡 계정 연동에 실패하였습니다. \n다시 시도해 주세요.");
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
                        commonDialog("계정 연동 실패","You have failed to connect to KAKAO TALK account. \nPlease try again.");
                        break;
                    case TitleHandler.LANGUAGE_JPN_INDEX:
                        commonDialog("계정 연동 실패","カカオトークアカウントとの連動に失敗しました。\nもう一度やり直してください。");
                        break;
                    case TitleHandler.LANGUAGE_CHN_INDEX:
                        commonDialog("계정 연동 실패","KAKAO TALK账户联动失败。 请重试。");
                        break;
                }
                Logger.e(exception);
            }
        }
    }

    /**
     * Checks the password first and the email second. When both are empty, the email message and
     * email focus win, and a single toast shows the last message set. Returns true only when both
     * fields are non-empty.
     */
    private boolean checkData(){
        boolean returnValue=true;
        String message="";

        if(login_view_password.getText().toString().length()==0) {
            switch (VariableHandler.LanguageCode) {
                case TitleHandler.LANGUAGE_KOR_INDEX:
                    message="비밀번호를 입력해 주세요.";
                    break;
                case TitleHandler.LANGUAGE_ENG_INDEX:
                    message="Enter your password";
                    break;
                case TitleHandler.LANGUAGE_JPN_INDEX:
                    message="パスワードを入力してください";
                    break;
                case TitleHandler.LANGUAGE_CHN_INDEX:
                    message="请输入密码";
                    break;
            }

            login_view_password.requestFocus();
            returnValue=false;
        }

        if(login_view_email.getText().toString().length()==0) {
            switch (VariableHandler.LanguageCode) {
                case TitleHandler.LANGUAGE_KOR_INDEX:
                    message="이메일주소를 입력해 주세요.";
                    break;
                case TitleHandler.LANGUAGE_ENG_INDEX:
                    message="Enter your e-mail address";
                    break;
                case TitleHandler.LANGUAGE_JPN_INDEX:
                    message="Eメールアドレスを入力してください";
                    break;
                case TitleHandler.LANGUAGE_CHN_INDEX:
                    message="请输入电子邮箱地址";
                    break;
            }

            login_view_email.requestFocus();
            returnValue=false;
        }

        if(returnValue==false)
            Toast.makeText(this,message, Toast.LENGTH_SHORT).show();

        return returnValue;
    }

    private boolean checkEmail(String email) {

        // Allows letters, digits, underscore, hyphen and dots before the @. After it, letters,
        // digits, hyphens and dots must be followed by a final dot and letters only. So a domain
        // with no dot, or one ending in a digit, fails.
        String mail = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";

        Pattern p = Pattern.compile(mail);
        Matcher m = p.matcher(email);

        return m.matches();
    }

    /**
     * Email login through SetMemberJoinHandler with channel "G". The trimmed email is sent as both
     * identifier and email, the profile fields are empty, "A" and the phone number follow, and the
     * trimmed password comes last. Leading or trailing spaces typed in the password are therefore
     * never sent.
     */
    private void SetMemberOtherLogin(){
        progressView=new ProgressView(this);
        progressView.show();

        loginEmail=login_view_email.getText().toString();
        loginEmail=loginEmail.trim();
        loginPassword=login_view_password.getText().toString();
        loginPassword=loginPassword.trim();
        SetMemberJoinHandler.instance.setMemberJoinHandler(this,
                loginEmail,
                loginEmail,
                "G",
                "",
                "",
                "",
                "",
                "A",
                VariableHandler.phoneNumber,
                loginPassword,
                new SetMemberJoinHandler.AsyncResult() {

                    @Override
                    public void downLoadComplete() {
                        try{
                            if(SetMemberJoinHandler.instance.GetReturnCode().equals("0000")==true){

                                SharedPreferences prefs = getSharedPreferences("PrefConfig", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // On success the return message holds parts separated by ";;";
                                // part 0 is stored as the member ID and part 2 as the nickname.
                                // For example, "A;;B;;C" gives member ID "A" and nickname "C". A
                                // message with fewer than three parts throws before anything is
                                // committed, and the catch leaves the user on this screen.
                                String[] data=SetMemberJoinHandler.instance.GetReturnMessage().toString().split(";;");
                                editor.putString("p_memberID", data[0]);

                                editor.putString("p_snsLoginidentifier", loginEmail);
                                editor.putString("p_snsLoginEmail", loginEmail);
                                editor.putString("p_snsLoginChannel", "G");
                                editor.putString("p_snsNickName", data[2]);
                                editor.putString("p_snsProfileImage", "");
                                editor.putString("p_snsAge", "");
                                editor.putString("p_snsGender", "");
                                editor.commit();

                                // Mirrors the stored values into VariableHandler with channel "G",
                                // so Logout clears only the channel for this kind of login.
                                VariableHandler.SnsLoginidentifier = loginEmail;
                                VariableHandler.SnsLoginEmail = loginEmail;
                                VariableHandler.SnsLoginChannel = "G";
                                VariableHandler.SnsNickName = data[2];
                                VariableHandler.SnsProfileImage = "";
                                VariableHandler.SnsAge = "";
                                VariableHandler.SnsGender = "";


                                VariableHandler.autoLogin = "1";
                                editor.putString("p_app_main_autoLogin", VariableHandler.autoLogin);
                                editor.commit();

                                // The form is emptied before closing so the password does not stay
                                // in the fields.
                                login_view_email.setText("");
                                login_view_password.setText("");

                                setResult(RESULT_OK);

                                finish();

                                switch (VariableHandler.LanguageCode) {
                                    case TitleHandler.LANGUAGE_KOR_INDEX:
                                        Toast.makeText(mContext, "로그인 되었습니다.", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_ENG_INDEX:
                                        Toast.makeText(mContext, "You have logged in.", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_JPN_INDEX:
                                        Toast.makeText(mContext, "ログインしました。", Toast.LENGTH_SHORT).show();
                                        break;
                                    case TitleHandler.LANGUAGE_CHN_INDEX:
                                        Toast.makeText(mContext, "已登录", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }else{
                                // A non-"0000" code shows the server's return message as a toast
                                // and keeps the user on this screen to try again.
                                Toast.makeText(mContext, SetMemberJoinHandler.instance.GetReturnMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e){
                            e.getMessage();
                        }
                        finally{
                            progressView.Unload();
                        }
                    }

                });

    }

    /**
     * Sets the title, hints and button labels for the four supported languages. Any other
     * LanguageCode leaves the text defined in the layout.
     */
    private void LanguageChange(){
        switch(VariableHandler.LanguageCode){
            case TitleHandler.LANGUAGE_KOR_INDEX:
                titleTextView.setText("간편가입");
                login_view_email.setHint("이메일 입력");
                login_view_password.setHint("비밀번호 입력");
                login_view_enter.setText("로그인");
                login_view_forgot_password.setText("비밀번호 찾기");
                login_view_join.setText("가입하기");
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                titleTextView.setText("Simple Registration");
                login_view_email.setHint("Enter E-mail");
                login_view_password.setHint("Enter Password");
                login_view_enter.setText("Log in");
                login_view_forgot_password.setText("Find Password");
                login_view_join.setText("Register");
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                titleTextView.setText("簡易加入");
                login_view_email.setHint("Eメール入力");
                login_view_password.setHint("パスワード入力");
                login_view_enter.setText("ログイン");
                login_view_forgot_password.setText("パスワードをお忘れの場合");
                login_view_join.setText("加入する");
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                titleTextView.setText("简便加入");
                login_view_email.setHint("输入电子邮箱");
                login_view_password.setHint("输入密码");
                login_view_enter.setText("登录");
                login_view_forgot_password.setText("找回密码");
                login_view_join.setText("正式加入");
                break;
        }
    }
}
