/*
 * A LinearLayout that inflates the Facebook login layout and captions it from the app-wide
 * language index in VariableHandler. Every constructor funnels into initView, so the button looks
 * the same whether it is built in code or from XML. The language is read only once, at
 * construction, so a later language change does not relabel an existing button.
 */
package com.jallario.guideon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

public class CustomFaceBookLoginButton extends LinearLayout {

    private TextView social_login_facebook_text;

    public CustomFaceBookLoginButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomFaceBookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomFaceBookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the caption can be looked up on the returned view
        // first; the view is added as this layout's child at the end of initView.
        View v = li.inflate(R.layout.custom_facebook_login, this, false);

        social_login_facebook_text = (TextView)v.findViewById(com.jallario.guideon.R.id.social_login_facebook_text);
        // A language index that matches none of the four cases leaves the caption the layout
        // already defines.
        switch(VariableHandler.LanguageCode)
        {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                social_login_facebook_text.setText("페이스북으로 시작하기");
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                social_login_facebook_text.setText("Starting from FACEBOOK");
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                social_login_facebook_text.setText("Facebookで始める");
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                social_login_facebook_text.setText("用FACEBOOK开始");
                break;
        }
        addView(v);
    }
}
