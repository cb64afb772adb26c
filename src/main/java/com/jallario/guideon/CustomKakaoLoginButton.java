/*
 * Extends the Kakao SDK login button and replaces its content with a custom layout carrying a
 * localized caption. The swap happens in onAttachedToWindow, after the superclass attach logic
 * runs, not in the constructors, so the caption reflects the language index at attach time.
 */
package com.jallario.guideon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.kakao.usermgmt.LoginButton;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

public class CustomKakaoLoginButton extends LoginButton {

    private TextView social_login_kakao_text;

    public CustomKakaoLoginButton(Context context) {
        super(context);
    }

    public CustomKakaoLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKakaoLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears existing children first, so attaching the view again does not stack copies of the
        // custom layout.
        removeAllViews();
        // This inflate overload attaches the layout to this view and returns it, so the lookup
        // searches the whole button.
        View v = inflate(getContext(), R.layout.custom_kakao_login, this);

        social_login_kakao_text = (TextView)v.findViewById(R.id.social_login_kakao_text);
        // An unmatched language index keeps the layout's default text.
        switch(VariableHandler.LanguageCode)
        {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                social_login_kakao_text.setText("카카오톡으로 시작하기");
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                social_login_kakao_text.setText("Starting from KAKAO TALK");
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                social_login_kakao_text.setText("KAKAO TALKで始める");
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                social_login_kakao_text.setText("用KAKAO TALK开始");
                break;
        }
    }
}
