/*
 * Holds fixed user-facing text for screens, buttons, prompts, messages and status labels, with one
 * String constant per language for each piece of text. Most groups are four fields whose names
 * differ only by a KOR, ENG, JPN or CHN part. Four int constants at the end number those same
 * languages from 1 to 4. The class has no methods and no instance state, so choosing the variant
 * for the active language is left to the code that reads these fields. Every field is a
 * compile-time constant, so its value is copied into each class that references it when that class
 * is compiled.
 */
package com.jallario.guideon.common;

/**
 * Every field is public static final and set from a literal, so a changed value reaches other
 * classes only once they are recompiled; turning a field into a computed value would end that
 * inlining. Nothing here falls back from a missing language to another, so a new group that
 * follows the four-language pattern needs all four names declared. The class has only static
 * members, so any instance of it carries no state.
 */
public class TitleHandler {
    /**
     * Unlike most groups, each of these four titles is written in its own language and script, and
     * the Korean value also carries the English word in parentheses.
     */
    public static final String SETTING_LANGUAGE_KOR_TITLE = "언어선택(Language)";
    public static final String SETTING_LANGUAGE_ENG_TITLE = "Language Choice";
    public static final String SETTING_LANGUAGE_JPN_TITLE = "言語の選択";
    public static final String SETTING_LANGUAGE_CHN_TITLE = "选择语言";
    /**
     * From here on several groups give the Japanese and Chinese fields the same English text as
     * the ENG field. They stay separate constants, so translating one of them changes only that
     * field and leaves the English value as it is.
     */
    public static final String SETTING_NOTIPUSH_KOR_TITLE = "푸쉬 알림 활성화";
    public static final String SETTING_NOTIPUSH_ENG_TITLE = "Noti Push Enable";
    public static final String SETTING_NOTIPUSH_JPN_TITLE = "Noti Push Enable";
    public static final String SETTING_NOTIPUSH_CHN_TITLE = "Noti Push Enable";
    /**
     * The English, Japanese and Chinese values are identical literals, so string interning makes
     * the three fields refer to one String object; equals() and == both hold between them.
     */
    public static final String SETTING_OPENLICENSES_KOR_TITLE = "오픈소스 라이센스";
    public static final String SETTING_OPENLICENSES_ENG_TITLE = "OpenSourceLicense";
    public static final String SETTING_OPENLICENSES_JPN_TITLE = "OpenSourceLicense";
    public static final String SETTING_OPENLICENSES_CHN_TITLE = "OpenSourceLicense";
    public static final String SETTING_AGREEMENT_KOR_TITLE = "이용약관";
    public static final String SETTING_AGREEMENT_ENG_TITLE = "Agreement";
    public static final String SETTING_AGREEMENT_JPN_TITLE = "Agreement";
    public static final String SETTING_AGREEMENT_CHN_TITLE = "Agreement";
    /**
     * The Korean value starts with "1:1", so the text itself contains a colon; anything that
     * splits this text on ':' would cut it in two.
     */
    public static final String SETTING_CONSULT_KOR_TITLE = "1:1 문의하기";
    public static final String SETTING_CONSULT_ENG_TITLE = "Consult";
    public static final String SETTING_CONSULT_JPN_TITLE = "Consult";
    public static final String SETTING_CONSULT_CHN_TITLE = "Consult";
    public static final String SETTING_CUSTOM_KOR_TITLE = "고객지원";
    public static final String SETTING_CUSTOM_ENG_TITLE = "Customer Support";
    public static final String SETTING_CUSTOM_JPN_TITLE = "Customer Support";
    public static final String SETTING_CUSTOM_CHN_TITLE = "Customer Support";
    /**
     * These hold only the label text; the version value shown next to it does not come from this
     * class.
     */
    public static final String SETTING_VERSION_KOR_TITLE = "버전정보";
    public static final String SETTING_VERSION_ENG_TITLE = "Version";
    public static final String SETTING_VERSION_JPN_TITLE = "Version";
    public static final String SETTING_VERSION_CHN_TITLE = "Version";

    /**
     * Only the Korean value differs from the others here; the English, Japanese and Chinese fields
     * hold the same upper-case word, which is written differently from the mixed-case English
     * titles above.
     */
    public static final String SETTING_SET_KOR_TITLE = "설정";
    public static final String SETTING_SET_ENG_TITLE ="SETTING";
    public static final String SETTING_SET_JPN_TITLE ="SETTING";
    public static final String SETTING_SET_CHN_TITLE ="SETTING";


    /**
     * All four home-menu values are translated, unlike the settings group above, where three of
     * four share English text.
     */
    public static final String HOME_MENU_KOR_TITLE = "홈";
    public static final String HOME_MENU_ENG_TITLE = "Home";
    public static final String HOME_MENU_JPN_TITLE = "ホーム";
    public static final String HOME_MENU_CHN_TITLE = "主页";


    /**
     * Each of the four values here is a translation of its own.
     */
    public static final String INFO_MAIN_KOR_TITLE = "이용 안내";
    public static final String INFO_MAIN_ENG_TITLE = "Information";
    public static final String INFO_MAIN_JPN_TITLE = "利用案内";
    public static final String INFO_MAIN_CHN_TITLE = "使用指南";



    /**
     * MEM_JOIN_TXT and MEM_JOIN_TITLE further down are separate groups with different wording in
     * every language, so code has to pick the one whose text fits its place; they do not replace
     * each other.
     */
    public static final String MEM_JOIN_TXT_KOR_TITLE = "가입하기";
    public static final String MEM_JOIN_TXT_ENG_TITLE = "Register";
    public static final String MEM_JOIN_TXT_JPN_TITLE = "加入する";
    public static final String MEM_JOIN_TXT_CHN_TITLE = "正式加入";

    public static final String MEM_PASSFIND_TXT_KOR_TITLE = "비밀번호 찾기";
    public static final String MEM_PASSFIND_TXT_ENG_TITLE = "Find Password";
    public static final String MEM_PASSFIND_TXT_JPN_TITLE = "パスワードをお忘れの場合";
    public static final String MEM_PASSFIND_TXT_CHN_TITLE = "找回密码";

    /**
     * Only the English value here is mixed case; the Japanese and Chinese fields hold the same
     * upper-case English word.
     */
    public static final String MEM_PASSFIND1_TXT_KOR_TITLE = "비밀번호";
    public static final String MEM_PASSFIND1_TXT_ENG_TITLE = "Password";
    public static final String MEM_PASSFIND1_TXT_JPN_TITLE = "PASSWORD";
    public static final String MEM_PASSFIND1_TXT_CHN_TITLE = "PASSWORD";

    /**
     * All four values are translated.
     */
    public static final String MEM_PASS_DISPLAY_TXT_KOR_TITLE = "비밀번호 표시";
    public static final String MEM_PASS_DISPLAY_TXT_ENG_TITLE = "Indicate Password";
    public static final String MEM_PASS_DISPLAY_TXT_JPN_TITLE = "パスワードを表示";
    public static final String MEM_PASS_DISPLAY_TXT_CHN_TITLE = "显示密码";

    public static final String MEM_OUT_TXT_KOR_TITLE = "회원탈퇴";
    public static final String MEM_OUT_TXT_ENG_TITLE = "Withdraw Membership";
    public static final String MEM_OUT_TXT_JPN_TITLE = "会員退会";
    public static final String MEM_OUT_TXT_CHN_TITLE = "退出会员";

    public static final String MEM_JOIN_TITLE_KOR_TITLE = "간편가입";
    public static final String MEM_JOIN_TITLE_ENG_TITLE = "Simple Registration";
    public static final String MEM_JOIN_TITLE_JPN_TITLE = "簡易加入";
    public static final String MEM_JOIN_TITLE_CHN_TITLE = "简便加入";

    public static final String MEM_JOIN_AUTO_LOGIN_BTN_KOR_TITLE = "자동로그인";
    public static final String MEM_JOIN_AUTO_LOGIN_BTN_ENG_TITLE = "Auto Log in";
    public static final String MEM_JOIN_AUTO_LOGIN_BTN_JPN_TITLE = "自動ログイン";
    public static final String MEM_JOIN_AUTO_LOGIN_BTN_CHN_TITLE = "自动登录";


    /**
     * The CHK_MESSAGE groups are prompts for input that is missing or does not match a pattern,
     * while the HINT groups below hold shorter input text. Punctuation is not uniform: the Korean
     * nickname prompt has no full stop, but the Korean password and e-mail prompts end with one,
     * and the English prompts end with no full stop.
     */
    public static final String MEM_JOIN_NICKNAME_CHK_MESSAGE_KOR_TITLE = "닉네임을 입력해 주세요";
    public static final String MEM_JOIN_NICKNAME_CHK_MESSAGE_ENG_TITLE = "Enter your nickname";
    public static final String MEM_JOIN_NICKNAME_CHK_MESSAGE_JPN_TITLE = "ニックネームを入力してください";
    public static final String MEM_JOIN_NICKNAME_CHK_MESSAGE_CHN_TITLE = "请输入昵称";

    public static final String MEM_JOIN_PASS_CHK_MESSAGE_KOR_TITLE = "비밀번호를 입력해 주세요.";
    public static final String MEM_JOIN_PASS_CHK_MESSAGE_ENG_TITLE = "Enter your password";
    public static final String MEM_JOIN_PASS_CHK_MESSAGE_JPN_TITLE = "パスワードを入力してください";
    public static final String MEM_JOIN_PASS_CHK_MESSAGE_CHN_TITLE = "请输入密码";

    public static final String MEM_JOIN_PASSWORD_HINT_KOR_TITLE = "비밀번호 입력";
    public static final String MEM_JOIN_PASSWORD_HINT_ENG_TITLE = "Enter Password";
    public static final String MEM_JOIN_PASSWORD_HINT_JPN_TITLE = "パスワード入力";
    public static final String MEM_JOIN_PASSWORD_HINT_CHN_TITLE = "输入密码";

    public static final String MEM_JOIN_EMAIL_HINT_KOR_TITLE = "이메일 입력";
    public static final String MEM_JOIN_EMAIL_HINT_ENG_TITLE = "Enter E-mail";
    public static final String MEM_JOIN_EMAIL_HINT_JPN_TITLE = "Eメール入力";
    public static final String MEM_JOIN_EMAIL_HINT_CHN_TITLE = "输入电子邮箱";

    public static final String MEM_JOIN_EMAIL_CHK_MESSAGE_KOR_TITLE = "이메일주소를 입력해 주세요.";
    public static final String MEM_JOIN_EMAIL_CHK_MESSAGE_ENG_TITLE = "Enter your e-mail address";
    public static final String MEM_JOIN_EMAIL_CHK_MESSAGE_JPN_TITLE = "Eメールアドレスを入力してください";
    public static final String MEM_JOIN_EMAIL_CHK_MESSAGE_CHN_TITLE = "请输入电子邮箱地址";

    /**
     * This message covers an e-mail that does not match the expected form, as opposed to the
     * empty-field prompt just above; each language value has two sentences.
     */
    public static final String MEM_JOIN_EMAIL_PATTERN_CHK_MESSAGE_KOR_TITLE = "이메일이 형식이 아닙니다. 이메일을 확인해 주세요.";
    public static final String MEM_JOIN_EMAIL_PATTERN_CHK_MESSAGE_ENG_TITLE = "The e-mail type is incorrect. Please check the e-mail.";
    public static final String MEM_JOIN_EMAIL_PATTERN_CHK_MESSAGE_JPN_TITLE = "Eメール形式ではありません。Eメールアドレスをご確認ください。";
    public static final String MEM_JOIN_EMAIL_PATTERN_CHK_MESSAGE_CHN_TITLE = "不是电子邮箱地址形式。请确认好电子邮箱地址。";

    public static final String MEM_JOIN_PHONE_CHK_MESSAGE_KOR_TITLE = "휴대폰번호를 입력해 주세요";
    public static final String MEM_JOIN_PHONE_CHK_MESSAGE_ENG_TITLE = "Enter your mobile phone number";
    public static final String MEM_JOIN_PHONE_CHK_MESSAGE_JPN_TITLE = "携帯電話番号を入力してください";
    public static final String MEM_JOIN_PHONE_CHK_MESSAGE_CHN_TITLE = "请输入手机号码";


    /**
     * The Korean, English and Japanese values contain "\n", so they split into two lines where the
     * text is drawn with newlines honoured; the space before each "\n" stays at the end of the
     * first line. The Chinese value has no "\n" and stays on one line.
     */
    public static final String MEM_NETWORK_ERROR_KOR_TITLE = "로그인에 실패하였습니다. \n네트워크 연결을 확인해 주세요.";
    public static final String MEM_NETWORK_ERROR_ENG_TITLE = "You have failed to log in. \nCheck the network connection.";
    public static final String MEM_NETWORK_ERROR_JPN_TITLE = "ログインに失敗しました。 \nネットワークの接続状況をご確認ください。";
    public static final String MEM_NETWORK_ERROR_CHN_TITLE = "登录失败。请确认好网络连接。";

    /**
     * The Chinese value has no closing full stop, while the Korean, English and Japanese values
     * each end with one.
     */
    public static final String MEM_LOGIN_OK_KOR_TITLE = "로그인 되었습니다.";
    public static final String MEM_LOGIN_OK_ENG_TITLE = "You have logged in.";
    public static final String MEM_LOGIN_OK_JPN_TITLE = "ログインしました。";
    public static final String MEM_LOGIN_OK_CHN_TITLE = "已登录";

    /**
     * These logout labels and the login labels below each have four distinct translations.
     */
    public static final String MEM_JOIN_LOGOUT_BTN_KOR_TITLE = "로그아웃";
    public static final String MEM_JOIN_LOGOUT_BTN_ENG_TITLE = "Log Out";
    public static final String MEM_JOIN_LOGOUT_BTN_JPN_TITLE = "ログアウト";
    public static final String MEM_JOIN_LOGOUT_BTN_CHN_TITLE = "退出";


    public static final String MEM_JOIN_LOGIN_BTN_KOR_TITLE = "로그인";
    public static final String MEM_JOIN_LOGIN_BTN_ENG_TITLE = "Log in";
    public static final String MEM_JOIN_LOGIN_BTN_JPN_TITLE = "ログイン";
    public static final String MEM_JOIN_LOGIN_BTN_CHN_TITLE = "登录";

    /**
     * Consent text is split into four numbered fields per language, with the language in the
     * middle of the name and the number as a suffix (TITLE1 to TITLE4), unlike the LANG_TITLE
     * ending of other groups. Each value already starts with its own "1. " to "4. ", so joining
     * the four in order yields a numbered list without adding numbers; adding numbers as well
     * would show them twice.
     */
    public static final String MEM_JOIN_AGREEMENT_KOR_TITLE1 = "1. 개인정보를 제공받는자: (주)ExampleCorp";
    public static final String MEM_JOIN_AGREEMENT_KOR_TITLE2 = "2. 개인정보를 제공받는 자의 개인정보 이용목적 : 가이드온 회원가입 및 관리";
    public static final String MEM_JOIN_AGREEMENT_KOR_TITLE3 = "3. 제공하는 개인정보의 항목 : 닉네임, 이메일 주소, 핸드폰번호";
    public static final String MEM_JOIN_AGREEMENT_KOR_TITLE4 = "4. 개인정보를 제공받는 자의 개인정보 보유 및 이용기간 : 가이드온 탈퇴시까지";

    /**
     * The English clauses are much longer than the others, so the English list takes up more width
     * than the Korean one.
     */
    public static final String MEM_JOIN_AGREEMENT_ENG_TITLE1 = "1. The party who is receiving the personal data: ExampleCorp";
    public static final String MEM_JOIN_AGREEMENT_ENG_TITLE2 = "2. The purpose of using the personal data by the party receiving the personal data: membership registration and management of GuideOn";
    public static final String MEM_JOIN_AGREEMENT_ENG_TITLE3 = "3. The categories of personal data being provided: nickname, e-mail address, and mobile phone number";
    public static final String MEM_JOIN_AGREEMENT_ENG_TITLE4 = "4. The retention and usage period of personal data by the party receiving the personal data: until the person withdraws from GuideOn";

    public static final String MEM_JOIN_AGREEMENT_JPN_TITLE1 = "1. 個人情報の提供を受ける者 ExampleCorp";
    public static final String MEM_JOIN_AGREEMENT_JPN_TITLE2 = "2. 個人情報の提供を受ける者の個人情報利用目的：ガイドオンの会員加入および管理";
    public static final String MEM_JOIN_AGREEMENT_JPN_TITLE3 = "3. 提供する個人情報の項目：ニックネーム、Eメールアドレス、携帯電話番号";
    public static final String MEM_JOIN_AGREEMENT_JPN_TITLE4 = "4. 個人情報の提供を受ける者の個人情報保有および利用期間：ガイドオン退会時まで";

    public static final String MEM_JOIN_AGREEMENT_CHN_TITLE1 = "1. 个人信息接收方 ExampleCorp";
    public static final String MEM_JOIN_AGREEMENT_CHN_TITLE2 = "2. 个人信息接收方的个人信息使用目的： GuideOn会员加入及管理";
    public static final String MEM_JOIN_AGREEMENT_CHN_TITLE3 = "3. 需提供的个人信息项目：昵称、电子邮箱地址、手机号码";
    public static final String MEM_JOIN_AGREEMENT_CHN_TITLE4 = "4. 个人信息接收方的个人信息持有及使用期间：截至退出GuideOn";

    /**
     * A single sentence of consent per language; it is separate from the four numbered clauses
     * above.
     */
    public static final String MEM_JOIN_AGREEMENT_OK_KOR_TITLE = "본인은 이용약관 및 개인정보 취급방침을 확인하고 동의합니다.";
    public static final String MEM_JOIN_AGREEMENT_OK_ENG_TITLE = "I have confirmed and agree to Terms of Service and Privacy Policy.";
    public static final String MEM_JOIN_AGREEMENT_OK_JPN_TITLE = "利用規約および個人情報取り扱い方針に確認し、これに同意します。";
    public static final String MEM_JOIN_AGREEMENT_OK_CHN_TITLE = "本人已确认并同意使用条款及个人信息隐私政策。";

    /**
     * A short failure heading shared by every account-link case; each provider then has a longer
     * failure message and a start-button label, named SNS_provider_JOIN_FAIL and
     * SNS_provider_JOIN.
     */
    public static final String SNS_JOIN_FAIL_KOR_TITLE = "계정 연동 실패";
    public static final String SNS_JOIN_FAIL_ENG_TITLE = "Failed to Connect to the Account";
    public static final String SNS_JOIN_FAIL_JPN_TITLE = "アカウント連動失敗";
    public static final String SNS_JOIN_FAIL_CHN_TITLE = "账户联动失败";

    /**
     * As with the login-failure message, the Korean, English and Japanese texts break at "\n" and
     * the Chinese text has none; here the Japanese text has no space before its "\n", unlike the
     * Korean and English texts.
     */
    public static final String SNS_FACEBOOK_JOIN_FAIL_KOR_TITLE = "페이스북 계정 연동에 실패하였습니다. \n다시 시도해 주세요.";
    public static final String SNS_FACEBOOK_JOIN_FAIL_ENG_TITLE = "You have failed to connect to FACEBOOK account. \nPlease try again.";
    public static final String SNS_FACEBOOK_JOIN_FAIL_JPN_TITLE = "Facebookアカウントとの連動に失敗しました。\nもう一度やり直してください。";
    public static final String SNS_FACEBOOK_JOIN_FAIL_CHN_TITLE = "FACEBOOK账户联动失败。请重试。";

    public static final String SNS_FACEBOOK_JOIN_KOR_TITLE = "페이스북으로 시작하기";
    public static final String SNS_FACEBOOK_JOIN_ENG_TITLE = "Starting from FACEBOOK";
    public static final String SNS_FACEBOOK_JOIN_JPN_TITLE = "Facebookで始める";
    public static final String SNS_FACEBOOK_JOIN_CHN_TITLE = "用FACEBOOK开始";

    /**
     * The Japanese value here has a space before "\n", unlike the Japanese text of the group
     * above, so its first line ends with a trailing space.
     */
    public static final String SNS_NAVER_JOIN_FAIL_KOR_TITLE = "네이버ID 연동에 실패하였습니다. \n다시 시도해 주세요.";
    public static final String SNS_NAVER_JOIN_FAIL_ENG_TITLE = "You have failed to connect to the NAVER ID. \nPlease try again.";
    public static final String SNS_NAVER_JOIN_FAIL_JPN_TITLE = "NAVER IDとの連動に失敗しました。 \nもう一度やり直してください。";
    public static final String SNS_NAVER_JOIN_FAIL_CHN_TITLE = "NAVER ID联动失败。请重试。";

    public static final String SNS_NAVER_JOIN_KOR_TITLE = "네이버로 시작하기";
    public static final String SNS_NAVER_JOIN_ENG_TITLE = "Starting from NAVER";
    public static final String SNS_NAVER_JOIN_JPN_TITLE = "NAVERで始める";
    public static final String SNS_NAVER_JOIN_CHN_TITLE = "用NAVER开始";

    /**
     * The Chinese value has a space after its first full stop, which the Chinese values of the
     * other two providers do not have.
     */
    public static final String SNS_KAKAO_JOIN_FAIL_KOR_TITLE = "카카오톡 계정 연동에 실패하였습니다. \n다시 시도해 주세요.";
    public static final String SNS_KAKAO_JOIN_FAIL_ENG_TITLE = "You have failed to connect to KAKAO TALK account. \nPlease try again.";
    public static final String SNS_KAKAO_JOIN_FAIL_JPN_TITLE = "カカオトークアカウントとの連動に失敗しました。\nもう一度やり直してください。";
    public static final String SNS_KAKAO_JOIN_FAIL_CHN_TITLE = "KAKAO TALK账户联动失败。 请重试。";

    public static final String SNS_KAKAO_JOIN_KOR_TITLE = "카카오톡으로 시작하기";
    public static final String SNS_KAKAO_JOIN_ENG_TITLE = "Starting from KAKAO TALK";
    public static final String SNS_KAKAO_JOIN_JPN_TITLE = "KAKAO TALKで始める";
    public static final String SNS_KAKAO_JOIN_CHN_TITLE = "用KAKAO TALK开始";


    /**
     * This group ends in MESSAGE with the language part before it, rather than ending in TITLE, so
     * name patterns that assume a TITLE ending will not match it.
     */
    public static final String MEM_OUT_KOR_MESSAGE = "회원 탈퇴 처리되었습니다.";
    public static final String MEM_OUT_ENG_MESSAGE = "You have withdrawn from the membership.";
    public static final String MEM_OUT_JPN_MESSAGE = "会員退会が処理されました。";
    public static final String MEM_OUT_CHN_MESSAGE = "已完成会员退出处理。";


    /**
     * This group is declared in CHN, ENG, JPN, KOR order rather than the usual KOR-first order;
     * declaration order has no effect on the values or on access by name.
     */
    public static final String EVENT_LIST_CHN_TITLE = "促销活动";
    public static final String EVENT_LIST_ENG_TITLE = "Event List";
    public static final String EVENT_LIST_JPN_TITLE = "イベント.";
    public static final String EVENT_LIST_KOR_TITLE = "이벤트";

    /**
     * The Japanese and Chinese values are the same texts as the event-list group above, while the
     * Korean and English values differ from it.
     */
    public static final String EVENT_DETAIL_KOR_TITLE = "이벤트 상세 소개";
    public static final String EVENT_DETAIL_ENG_TITLE = "About Event";
    public static final String EVENT_DETAIL_JPN_TITLE = "イベント.";
    public static final String EVENT_DETAIL_CHN_TITLE = "促销活动";



    /**
     * Tab titles put the language before the tab number (KOR_TAP1) instead of at the end of the
     * name, and come as three tabs per language. Only the Korean set is translated; the English,
     * Japanese and Chinese sets hold the same English text.
     */
    public static final String COMMON_DETAIL_KOR_TAP1_TITLE = "전시개요";
    public static final String COMMON_DETAIL_KOR_TAP2_TITLE = "전시목록";
    public static final String COMMON_DETAIL_KOR_TAP3_TITLE = "공지사항";

    public static final String COMMON_DETAIL_ENG_TAP1_TITLE = "About Exhibition";
    public static final String COMMON_DETAIL_ENG_TAP2_TITLE = "Exhibition LIST";
    public static final String COMMON_DETAIL_ENG_TAP3_TITLE = "NOTICE";

    public static final String COMMON_DETAIL_JPN_TAP1_TITLE = "About Exhibition";
    public static final String COMMON_DETAIL_JPN_TAP2_TITLE = "Exhibition LIST";
    public static final String COMMON_DETAIL_JPN_TAP3_TITLE = "NOTICE";

    public static final String COMMON_DETAIL_CHN_TAP1_TITLE = "About Exhibition";
    public static final String COMMON_DETAIL_CHN_TAP2_TITLE = "Exhibition LIST";
    public static final String COMMON_DETAIL_CHN_TAP3_TITLE = "NOTICE";



    /**
     * These four values are the same texts as EXHIBIT_DETAIL further down; they are distinct
     * fields, so changing one group does not change the other.
     */
    public static final String GUIDE_DETAIL_KOR_TITLE = "전시 소개";
    public static final String GUIDE_DETAIL_ENG_TITLE = "About Exhibition";
    public static final String GUIDE_DETAIL_JPN_TITLE = "展示の紹介";
    public static final String GUIDE_DETAIL_CHN_TITLE = "展示介绍";


    public static final String GUIDE_LIST_KOR_TITLE = "나의 가이드";
    public static final String GUIDE_LIST_ENG_TITLE = "My Guide";
    public static final String GUIDE_LIST_JPN_TITLE = "マイガイド";
    public static final String GUIDE_LIST_CHN_TITLE = "我的导游";

    /**
     * The Japanese and Chinese values match GUIDE_LIST exactly, with no free-content qualifier, so
     * in those languages the two titles read the same.
     */
    public static final String GUIDE_FREE_LIST_KOR_TITLE = "나의 가이드(무료컨텐츠)";
    public static final String GUIDE_FREE_LIST_ENG_TITLE = "My Guide(Free Contents)";
    public static final String GUIDE_FREE_LIST_JPN_TITLE = "マイガイド";
    public static final String GUIDE_FREE_LIST_CHN_TITLE = "我的导游";


    /**
     * Only Korean and English fields exist for this button label, and for the charge-content
     * button below, so code choosing among four languages has no JPN or CHN name to use here.
     */
    public static final String GUIDE_FREE_BTN_KOR_TITLE = "무료컨텐츠내역";
    public static final String GUIDE_FREE_BTN_ENG_TITLE = "Free Contents List";

    public static final String GUIDE_DOWNLOAD_KOR_TITLE = "다운로드";
    public static final String GUIDE_DOWNLOAD_ENG_TITLE = "Download";
    public static final String GUIDE_DOWNLOAD_JPN_TITLE = "ダウンロード";
    public static final String GUIDE_DOWNLOAD_CHN_TITLE = "下载";

    /**
     * As with the free-content title, the Japanese and Chinese values here are the plain
     * GUIDE_LIST text.
     */
    public static final String GUIDE_CHARGE_LIST_KOR_TITLE = "나의 가이드(유료컨텐츠)";
    public static final String GUIDE_CHARGE_LIST_ENG_TITLE = "My Guide(Charge Contents)";
    public static final String GUIDE_CHARGE_LIST_JPN_TITLE = "マイガイド";
    public static final String GUIDE_CHARGE_LIST_CHN_TITLE = "我的导游";

    public static final String GUIDE_CHARGE_BTN_KOR_TITLE = "유료컨텐츠내역";
    public static final String GUIDE_CHARGE_BTN_ENG_TITLE = "Charge Contents List";

    public static final String GUIDE_PAYCANCEL_KOR_TITLE = "결제취소";
    public static final String GUIDE_PAYCANCEL_ENG_TITLE = "Payment Cancellation";
    public static final String GUIDE_PAYCANCEL_JPN_TITLE = "決済キャンセル";
    public static final String GUIDE_PAYCANCEL_CHN_TITLE = "取消结帐";

    /**
     * The English value here says "Voice Guide", while the PLAY_INFO and PLAY_TYPE groups below
     * use "Audio Guide" for the same Korean text.
     */
    public static final String GUIDE_PLAY_KOR_TITLE = "오디오 가이드";
    public static final String GUIDE_PLAY_ENG_TITLE = "Voice Guide";
    public static final String GUIDE_PLAY_JPN_TITLE = "音声ガイド";
    public static final String GUIDE_PLAY_CHN_TITLE = "语音指南";

    public static final String GUIDE_DELETE_KOR_TITLE = "삭제";
    public static final String GUIDE_DELETE_ENG_TITLE = "Delete";
    public static final String GUIDE_DELETE_JPN_TITLE = "削除";
    public static final String GUIDE_DELETE_CHN_TITLE = "删除";


    /**
     * The Korean, Japanese and Chinese values begin with a counter word, so a number written
     * directly in front of them makes a count phrase: 5 joined with the Korean value gives "5개 오디오
     * 가이드". The English value starts with a letter, so any space between the number and the word
     * must come from the joining code.
     */
    public static final String LANGUAGE_KOR_TAG2 = "개 오디오 가이드";
    public static final String LANGUAGE_ENG_TAG2 = "Audio Guides";
    public static final String LANGUAGE_JPN_TAG2 =  "個の案内ガイド";
    public static final String LANGUAGE_CHN_TAG2 = "个指南导游";

    /**
     * Bracketed language markers; the Korean one is in Korean, while the other three use English
     * language names.
     */
    public static final String LANGUAGE_KOR_TAG = "[국문]";
    public static final String LANGUAGE_ENG_TAG =  "[English]";
    public static final String LANGUAGE_JPN_TAG =  "[Japanese]";
    public static final String LANGUAGE_CHN_TAG = "[Chinese]";

    /**
     * Status labels are wrapped in angle brackets inside the text itself, so code that shows them
     * needs no brackets of its own; there are five statuses, each in four languages.
     */
    public static final String STATUS_REQUIRED_KOR_LABEL = "<입금필요>";
    public static final String STATUS_REQUIRED_ENG_LABEL = "<Payment required>";
    public static final String STATUS_REQUIRED_JPN_LABEL = "<入金必要>";
    public static final String STATUS_REQUIRED_CHN_LABEL = "<等待结帐>";


    public static final String STATUS_PAYMENT_KOR_LABEL = "<결제완료>";
    public static final String STATUS_PAYMENT_ENG_LABEL = "<Payment complete>";
    public static final String STATUS_PAYMENT_JPN_LABEL = "<決済完了>";
    public static final String STATUS_PAYMENT_CHN_LABEL = "<结帐结束>";


    public static final String STATUS_CANCEL_KOR_LABEL = "<취소>";
    public static final String STATUS_CANCEL_ENG_LABEL = "<Cancel>";
    public static final String STATUS_CANCEL_JPN_LABEL = "<キャンセル>";
    public static final String STATUS_CANCEL_CHN_LABEL = "<取消>";

    public static final String STATUS_DOWNLOAD_KOR_LABEL = "<다운로드 완료>";
    public static final String STATUS_DOWNLOAD_ENG_LABEL = "<Download complete>";
    public static final String STATUS_DOWNLOAD_JPN_LABEL = "<ダウンロード完了>";
    public static final String STATUS_DOWNLOAD_CHN_LABEL = "<下载结束>";

    public static final String STATUS_DELETE_KOR_LABEL = "<삭제>";
    public static final String STATUS_DELETE_ENG_LABEL = "<Delete>";
    public static final String STATUS_DELETE_JPN_LABEL = "<削除>";
    public static final String STATUS_DELETE_CHN_LABEL = "<删除>";

    /**
     * These labels end in a separator so a value can follow straight after: LOCATION_LABEL_KOR
     * joined with "1층" gives "장소 : 1층". Korean, English and Chinese use an ASCII colon followed by
     * a space (Chinese has two spaces before it), while Japanese uses a full-width colon with no
     * trailing space.
     */
    public static final String PERIOD_LABEL_KOR = "기간 : ";
    public static final String PERIOD_LABEL_ENG = "When : ";
    public static final String PERIOD_LABEL_JPN = "期間 ：";
    public static final String PERIOD_LABEL_CHN = "时间  : ";

    public static final String LOCATION_LABEL_KOR = "장소 : ";
    public static final String LOCATION_LABEL_ENG = "Where : ";
    public static final String LOCATION_LABEL_JPN = "場所 ：";
    public static final String LOCATION_LABEL_CHN = "地点  : ";

    public static final String PROGRESS_LIST_KOR_TITLE = "진행중인 나의 가이드";
    public static final String PROGRESS_LIST_ENG_TITLE = "Ongoing My Guide";
    public static final String PROGRESS_LIST_JPN_TITLE = "進行中のマイガイド";
    public static final String PROGRESS_LIST_CHN_TITLE = "进行中的我的导游";

    public static final String COUPON_LIST_KOR_TITLE = "나의 쿠폰함";
    public static final String COUPON_LIST_ENG_TITLE = "My Coupon List";
    public static final String COUPON_LIST_JPN_TITLE = "クーポン";
    public static final String COUPON_LIST_CHN_TITLE = "礼品券";

    /**
     * PLAY_INFO and PLAY_TYPE hold identical values in every language; they are separate fields,
     * so changing one group does not change the other.
     */
    public static final String PLAY_INFO_KOR_TITLE = "오디오 가이드";
    public static final String PLAY_INFO_ENG_TITLE = "Audio Guide";
    public static final String PLAY_INFO_JPN_TITLE = "音声ガイド";
    public static final String PLAY_INFO_CHN_TITLE = "语音指南";

    public static final String PLAY_TYPE_KOR_TITLE = "오디오 가이드";
    public static final String PLAY_TYPE_ENG_TITLE = "Audio Guide";
    public static final String PLAY_TYPE_JPN_TITLE = "音声ガイド";
    public static final String PLAY_TYPE_CHN_TITLE = "语音指南";

    /**
     * Labels for the two play modes, number mode and list mode; each has four translations.
     */
    public static final String PLAY_TYPE_NUMBER_KOR = "번호모드";
    public static final String PLAY_TYPE_NUMBER_ENG = "Number Mode";
    public static final String PLAY_TYPE_NUMBER_JPN = "番号モード";
    public static final String PLAY_TYPE_NUMBER_CHN = "号码模式";

    public static final String PLAY_TYPE_LIST_KOR = "리스트모드";
    public static final String PLAY_TYPE_LIST_ENG = "List Mode";
    public static final String PLAY_TYPE_LIST_JPN = "リストモード";
    public static final String PLAY_TYPE_LIST_CHN = "列表模式";

    /**
     * Title for choosing how to pay; the three payment methods it leads to follow further down
     * under PAYMENT_.
     */
    public static final String EXHIBIT_PAYMENT_KOR_TITLE = "결제 방법 선택";
    public static final String EXHIBIT_PAYMENT_ENG_TITLE = "Mode of Payment";
    public static final String EXHIBIT_PAYMENT_JPN_TITLE = "決済方法の選択";
    public static final String EXHIBIT_PAYMENT_CHN_TITLE = "结帐方式选择";

    public static final String EXHIBIT_FREEDOWN_KOR_TITLE = "무료 다운로드";
    public static final String EXHIBIT_FREEDOWN_ENG_TITLE = "FREE DOWNLOAD";
    public static final String EXHIBIT_FREEDOWN_JPN_TITLE = "FREE DOWNLOAD";
    public static final String EXHIBIT_FREEDOWN_CHN_TITLE = "FREE DOWNLOAD";

    /**
     * The Chinese value here, and the Chinese close label below, end with a trailing space, so
     * equals() against the same text without the space returns false and the shown text is one
     * character wider.
     */
    public static final String EXHIBIT_ALRAM_KOR_TITLE = "알림";
    public static final String EXHIBIT_ALRAM_ENG_TITLE = "Notice";
    public static final String EXHIBIT_ALRAM_JPN_TITLE = "お知らせ";
    public static final String EXHIBIT_ALRAM_CHN_TITLE = "通知 ";

    public static final String EXHIBIT_ALRAM_CLOSE_KOR_TITLE = "닫기";
    public static final String EXHIBIT_ALRAM_CLOSE_ENG_TITLE = "Close";
    public static final String EXHIBIT_ALRAM_CLOSE_JPN_TITLE = "Close";
    public static final String EXHIBIT_ALRAM_CLOSE_CHN_TITLE = "Close ";

    public static final String EXHIBIT_DETAIL_KOR_TITLE = "전시 소개";
    public static final String EXHIBIT_DETAIL_ENG_TITLE = "About Exhibition";
    public static final String EXHIBIT_DETAIL_JPN_TITLE = "展示の紹介";
    public static final String EXHIBIT_DETAIL_CHN_TITLE = "展示介绍";

    /**
     * The Korean value is a separate word, while the English, Japanese and Chinese values repeat
     * the EXHIBIT_DETAIL texts.
     */
    public static final String EXHIBIT_DETAIL_MAP_KOR_TITLE = "지도";
    public static final String EXHIBIT_DETAIL_MAP_ENG_TITLE = "About Exhibition";
    public static final String EXHIBIT_DETAIL_MAP_JPN_TITLE = "展示の紹介";
    public static final String EXHIBIT_DETAIL_MAP_CHN_TITLE = "展示介绍";

    public static final String EXHIBIT_LIST_KOR_TITLE = "전시 목록";
    public static final String EXHIBIT_LIST_ENG_TITLE = "Exhibition List";
    public static final String EXHIBIT_LIST_JPN_TITLE = "展示目録";
    public static final String EXHIBIT_LIST_CHN_TITLE = "展示目录";

    /**
     * All four values name the same currency, so only the word changes with the language, not the
     * amount: 3000 joined with the Korean value gives "3000원". The English value has no leading
     * space, so spacing after the number must come from the joining code.
     */
    public static final String CURRENCY_KOR_SIMBOL = "원";
    public static final String CURRENCY_ENG_SIMBOL = "Won";
    public static final String CURRENCY_JPN_SIMBOL = "ウォン";
    public static final String CURRENCY_CHN_SIMBOL = "韩元";


    /**
     * Each of the three payment methods (card, bank transfer, mobile) has four translated titles.
     */
    public static final String PAYMENT_CARD_KOR_TITLE = "신용카드 결제";
    public static final String PAYMENT_CARD_ENG_TITLE = "Credit Payment";
    public static final String PAYMENT_CARD_JPN_TITLE = "クレジットカードの決済";
    public static final String PAYMENT_CARD_CHN_TITLE = "信用卡结帐";

    public static final String PAYMENT_ACCOUNT_KOR_TITLE = "무통장 결제";
    public static final String PAYMENT_ACCOUNT_ENG_TITLE = "Payment without Bankbook";
    public static final String PAYMENT_ACCOUNT_JPN_TITLE = "銀行振込決済";
    public static final String PAYMENT_ACCOUNT_CHN_TITLE = "无存折结帐";

    public static final String PAYMENT_MOBILE_KOR_TITLE = "휴대폰 결제";
    public static final String PAYMENT_MOBILE_ENG_TITLE = "Mobile Payment";
    public static final String PAYMENT_MOBILE_JPN_TITLE = "携帯電話決済";
    public static final String PAYMENT_MOBILE_CHN_TITLE = "手机结帐";

    /**
     * The SAEL groups keep that spelling in their names, which matters when searching for them.
     * Here and in the ticket group, only the Korean value is translated, and the other three share
     * the upper-case English text.
     */
    public static final String PAYMENT_SAEL_KOR_LABEL = "오디오 가이드 구매";
    public static final String PAYMENT_SAEL_ENG_LABEL = "VOICE GUIDE SALE";
    public static final String PAYMENT_SAEL_JPN_LABEL = "VOICE GUIDE SALE";
    public static final String PAYMENT_SAEL_CHN_LABEL = "VOICE GUIDE SALE";

    public static final String PAYMENT_TICKET_SAEL_KOR_LABEL = "티켓 구매";
    public static final String PAYMENT_TICKET_SAEL_ENG_LABEL = "TICKET SALE";
    public static final String PAYMENT_TICKET_SAEL_JPN_LABEL = "TICKET SALE";
    public static final String PAYMENT_TICKET_SAEL_CHN_LABEL = "TICKET SALE";

    public static final String PAYMENT_SAEL_HOMEPAGELINK_KOR_LABEL = "전시 정보 보기";
    public static final String PAYMENT_SAEL_HOMEPAGELINK_ENG_LABEL = "See Exhibition Information";
    public static final String PAYMENT_SAEL_HOMEPAGELINK_JPN_LABEL = "展示情報を見る";
    public static final String PAYMENT_SAEL_HOMEPAGELINK_CHN_LABEL = "有关展览的更多信息";

    /**
     * The Chinese sale-end values use traditional characters, while most other Chinese values in
     * this class use simplified ones.
     */
    public static final String PAYMENT_SAEL_END_KOR_LABEL = "판매 종료";
    public static final String PAYMENT_SAEL_END_ENG_LABEL = "END OF SALE";
    public static final String PAYMENT_SAEL_END_JPN_LABEL = "販売終了";
    public static final String PAYMENT_SAEL_END_CHN_LABEL = "停產";

    public static final String PAYMENT_SAEL_END_DESC_KOR_LABEL = "판매가 종료되었습니다";
    public static final String PAYMENT_SAEL_END_DESC_ENG_LABEL = "YOUR SALE HAS ENDED";
    public static final String PAYMENT_SAEL_END_DESC_JPN_LABEL = "販売終了しました";
    public static final String PAYMENT_SAEL_END_DESC_CHN_LABEL = "我們終止";

    /**
     * The Japanese and Chinese ticket sale-end values repeat the general sale-end texts above, so
     * the ticket wording shows only in Korean and English.
     */
    public static final String PAYMENT_TICKET_SAEL_END_KOR_LABEL = "티켓 판매 종료";
    public static final String PAYMENT_TICKET_SAEL_END_ENG_LABEL = "TICKET END OF SALE";
    public static final String PAYMENT_TICKET_SAEL_END_JPN_LABEL = "販売終了";
    public static final String PAYMENT_TICKET_SAEL_END_CHN_LABEL = "停產";

    /**
     * Text for the search input; the Chinese value splits the prompt at a full-width comma, and
     * each language value is one line.
     */
    public static final String SEARCH_EDITTEXT_KOR = "검색 할 전시명, 전시관을 입력세요.";
    public static final String SEARCH_EDITTEXT_ENG = "Enter exhibition name or hall to search";
    public static final String SEARCH_EDITTEXT_JPN = "検索する展示名、展示館を入力して下さい。";
    public static final String SEARCH_EDITTEXT_CHN = "您要检索的展示名称， 请输入展示馆名称";



    /**
     * Numbers the four languages from 1 to 4 in the KOR, ENG, JPN, CHN order that most string
     * groups above follow. Zero is not among the values, and as compile-time int constants they
     * can be used as case labels in a switch statement.
     */
    public static final int LANGUAGE_KOR_INDEX = 1;
    public static final int LANGUAGE_ENG_INDEX = 2;
    public static final int LANGUAGE_JPN_INDEX = 3;
    public static final int LANGUAGE_CHN_INDEX = 4;
}
