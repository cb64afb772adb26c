/*
 * Holds the user-facing texts of the guide app as public static final String constants, with no
 * methods and no instance state. Each message is a run of four constants sharing one stem and
 * ending in _KOR, _ENG, _JPN or _CHN, and callers pick a text by naming the constant with the
 * suffix for the user's language. Because each initializer is a string literal, every constant is
 * a compile-time constant that the Java compiler copies into the classes that read it, so a
 * changed text only reaches a caller once that caller is recompiled.
 */
package com.jallario.guideon.common;

/**
 * 공통 메세지 처리 클래스
 */
public class MessageHandler {

	//최신버전 업데이트 안내
	public static final String ALERT_UPDATE_KOR = "최신버전으로 업데이트 하셔야 합니다.";
	/**
	 * Nothing in this class maps a language or locale to a suffix, so each caller selects the
	 * _KOR, _ENG, _JPN or _CHN variant itself, and a message added here needs all four variants to
	 * serve every language.
	 */
	public static final String ALERT_UPDATE_ENG = "Please update to the latest version.";
	/**
	 * The Korean, Japanese and Chinese literals are non-ASCII, so the compiler must read this
	 * source in the encoding it was saved in (for example UTF-8 passed with -encoding); read in
	 * any other encoding these texts compile without error but come out garbled.
	 */
	public static final String ALERT_UPDATE_JPN = "最新バージョンにアップデートしなければなりません。";
	public static final String ALERT_UPDATE_CHN = "需要升级到最新版本";

	//이벤트 동의 확인
	public static final String EVENT_MSG_KOR = "본사이트의전시정보및무료초대이벤트에동의하십니까?";
	/**
	 * Besides the Korean, Japanese and Chinese variants, this English text also holds a non-ASCII
	 * character, the typographic apostrophe in "site’s", so the source encoding affects it too.
	 */
	public static final String EVENT_MSG_ENG = "Do you agree to this site’s exhibition information and free invitation event?";
	public static final String EVENT_MSG_JPN = "このサイトの展示情報及び無料招待イベントに同意しますか？";
	public static final String EVENT_MSG_CHN = "您同意本网站的展示信息及免费邀请活动吗？";

	//기기의 메모리 용량 부족
	public static final String MEMORY_CHECK_KOR = "내부 메모리가 부족합니다.";
	public static final String MEMORY_CHECK_ENG = "Insufficient internal memory.";
	public static final String MEMORY_CHECK_JPN = "内部メモリが足りません。";
	public static final String MEMORY_CHECK_CHN = "内存空间不足。";

	//통신에러
	public static final String COMMUNICATION_ERROR_KOR = "통신 에러";
	public static final String COMMUNICATION_ERROR_ENG = "Communication Error";
	public static final String COMMUNICATION_ERROR_JPN = "通信エラー";
	public static final String COMMUNICATION_ERROR_CHN = "通信错误";

	//루팅된 기기
	public static final String CHECK_ROOTING_KOR = "해당 프로그램은 정상적인 기기에서 동작합니다.";
	public static final String CHECK_ROOTING_ENG = "The program works in functional devices.";
	public static final String CHECK_ROOTING_JPN = "該当のプログラムは正常な機器で作動します。";
	public static final String CHECK_ROOTING_CHN = "相应项目正在正常机器上运行。";

	//지원하지 않는 OS 버전
	public static final String CHECK_VERSION_KOR = "해당 프로그램은 진저브레이드 이상 OS에서만 동작합니다.";
	/**
	 * The minimum OS version appears here only as text; nothing in this class compares it with the
	 * device, and the four variants phrase the requirement independently of each other.
	 */
	public static final String CHECK_VERSION_ENG = "The program be  demanding more than Android Gingerbread 2.3 OS.";
	public static final String CHECK_VERSION_JPN = "該当のプログラムは正常な機器で作動します。";
	public static final String CHECK_VERSION_CHN = "相应项目正在正常机器上运行。";

	//3G 접속 시 안내
	public static final String ALERT_3G_KOR = "3G 접속 시 가입하신 서비스에 따라 데이터 이용료가 부가될 수 있습니다.";
	public static final String ALERT_3G_ENG = "With 3G connection, you will be charged for service by your subscription plan";
	public static final String ALERT_3G_JPN = "3Gアクセス時に加入されたサービスによってデータ利用料が付加されます。";
	public static final String ALERT_3G_CHN = "用3G联网时，根据您所加入的服务种类，会发生附加数据使用费。";

	//네트워크 연결 안됨
	public static final String CHECK_NETWORK_KOR = "네트워크가 연결되어 있지 않습니다.";
	public static final String CHECK_NETWORK_ENG = "Network is disconnected.";
	public static final String CHECK_NETWORK_JPN = "ネットワークが連結されていません。";
	public static final String CHECK_NETWORK_CHN = "没有联网。";

	//서비스 점검중
	public static final String ALERT_SERVICE_KOR = "서비스 점검중입니다.";
	public static final String ALERT_SERVICE_ENG = "Service check-up";
	public static final String ALERT_SERVICE_JPN = "サービスの点検中です。";
	public static final String ALERT_SERVICE_CHN = "服务检查中.";

	//종료 확인
	public static final String ALERT_EXIT_KOR = "종료 하시겠습니까?";
	public static final String ALERT_EXIT_ENG = "Would you like to exit?";
	public static final String ALERT_EXIT_JPN = "終了されますか？";
	public static final String ALERT_EXIT_CHN = "您要结束吗？";

	//버튼 공통
	public static final String ALERT_OK_KOR = "확인";
	/**
	 * These OK and Cancel labels are generic button texts; the confirmation dialogs further down
	 * declare their own _POSITIVE and _NEGATIVE labels, which can differ from these.
	 */
	public static final String ALERT_OK_ENG = "OK";
	public static final String ALERT_OK_JPN = "確認";
	public static final String ALERT_OK_CHN = "确认";

	//버튼 공통
	public static final String ALERT_CANCEL_KOR = "취소";
	public static final String ALERT_CANCEL_ENG = "Cancel";
	public static final String ALERT_CANCEL_JPN = "キャンセル";
	public static final String ALERT_CANCEL_CHN = "取消";

	//조건에 맞는 전시회 없을때
	public static final String NO_SEARCH_KOR = "조건에 맞는 전시가 없습니다.";
	public static final String NO_SEARCH_ENG = "There is no exhibition for this specification.";
	public static final String NO_SEARCH_JPN = "条件に合った展示がありません。";
	public static final String NO_SEARCH_CHN = "没有满足条件的展示。";

	//전시물 삭제 확인
	public static final String DELETE_CONFIRM_NEGATIVE_KOR = "아니오";
	/**
	 * Each confirmation below follows one pattern under a shared stem: a _MESSAGE text plus
	 * _POSITIVE and _NEGATIVE button labels. The negative labels of the DELETE_, CANCEL_,
	 * DOWNLOAD_, TICKET_PAYMENT_ and MEMBEROUT_ sets hold the same texts but are separate
	 * constants, so editing one of them leaves the others unchanged.
	 */
	public static final String DELETE_CONFIRM_NEGATIVE_ENG = "No.";
	public static final String DELETE_CONFIRM_NEGATIVE_JPN = "いいえ.";
	public static final String DELETE_CONFIRM_NEGATIVE_CHN = "否.";
	//전시물 삭제 확인
	public static final String DELETE_CONFIRM_POSITIVE_KOR = "네. 삭제합니다.";
	public static final String DELETE_CONFIRM_POSITIVE_ENG = "Yes. It's deleted.";
	public static final String DELETE_CONFIRM_POSITIVE_JPN = "はい、削除します。";
	public static final String DELETE_CONFIRM_POSITIVE_CHN = "是，删除。";

	//전시물 삭제 확인 (문구)
	public static final String DELETE_CONFIRM_MESSAGE_KOR = "삭제 하시겠습니까? 삭제 후 재 다운로드가 가능합니다.";
	/**
	 * The three DELETE_CONFIRM_ sets, this message together with the positive and negative labels
	 * above, are meant to be read as one dialog; a change of meaning in the message text may also
	 * call for a change in the button labels.
	 */
	public static final String DELETE_CONFIRM_MESSAGE_ENG = "Would you like to delete? Delete it before downloading again.";
	public static final String DELETE_CONFIRM_MESSAGE_JPN = "削除されますか？削除後、再ダウンロードできます。";
	public static final String DELETE_CONFIRM_MESSAGE_CHN = "您要删除吗？删除后可以重新下载。";
	//취소 확인
	public static final String CANCEL_CONFIRM_NEGATIVE_KOR = "아니오";
	public static final String CANCEL_CONFIRM_NEGATIVE_ENG = "No.";
	public static final String CANCEL_CONFIRM_NEGATIVE_JPN = "いいえ.";
	public static final String CANCEL_CONFIRM_NEGATIVE_CHN = "否.";
	//취소 확인
	public static final String CANCEL_CONFIRM_POSITIVE_KOR = "네. 취소합니다.";
	public static final String CANCEL_CONFIRM_POSITIVE_ENG = "Yes. It's cancelled.";
	public static final String CANCEL_CONFIRM_POSITIVE_JPN = "はい、キャンセルします。";
	public static final String CANCEL_CONFIRM_POSITIVE_CHN = "是，取消。";
	//다운로드 확인
	public static final String DOWNLOAD_CONFIRM_MESSAGE_KOR = "다운로드 하시면 취소 하실 수 없습니다.\n다운로드 하시겠습니까?";
	/**
	 * The two sentences are split by a line break inside the literal; the Korean variant uses \n
	 * alone, while this one and the Japanese and Chinese variants use \n followed by \r, so code
	 * that splits or counts lines in these texts has to allow for both forms.
	 */
	public static final String DOWNLOAD_CONFIRM_MESSAGE_ENG = "Download process cannot be cancelled.\n\rWould you like to download?";
	public static final String DOWNLOAD_CONFIRM_MESSAGE_JPN = "ダウンロードするとキャンセルできません。\n\rダウンロードされますか?";
	public static final String DOWNLOAD_CONFIRM_MESSAGE_CHN = "选择下载后将无法取消。\n\r您还要下载吗?";

	//다운로드 확인
	public static final String DOWNLOAD_CONFIRM_NEGATIVE_KOR = "아니오";
	public static final String DOWNLOAD_CONFIRM_NEGATIVE_ENG = "No.";
	public static final String DOWNLOAD_CONFIRM_NEGATIVE_JPN = "いいえ.";
	public static final String DOWNLOAD_CONFIRM_NEGATIVE_CHN = "否.";
	//다운로드 확인
	public static final String DOWNLOAD_CONFIRM_POSITIVE_KOR = "네. 계속합니다.";
	public static final String DOWNLOAD_CONFIRM_POSITIVE_ENG = "Yes. Continue";
	public static final String DOWNLOAD_CONFIRM_POSITIVE_JPN = "はい、ダウンロードします。";
	public static final String DOWNLOAD_CONFIRM_POSITIVE_CHN = "是，继续。";

	//이미 구매한 오디오 가이드
	public static final String IS_SALED_MESSAGE_KOR = "이미 구매하신 오디오 가이드 안내 입니다.";
	public static final String IS_SALED_MESSAGE_ENG = "This audio guide has already been purchased.";
	public static final String IS_SALED_MESSAGE_JPN = "既に購入された音声ガイドです。";
	public static final String IS_SALED_MESSAGE_CHN = "This audio guide has already been purchased.";

	//신용카드 결제 취소
	public static final String INIPAYAYMENT_CANCEL_CONFIRM_MESSAGE_KOR = "신용카드 결제를 취소 하시겠습니까?";
	//핸드폰 결제 취소
	public static final String MCPAYMENT_CANCEL_CONFIRM_MESSAGE_KOR = "핸드폰 결제를 취소 하시겠습니까?";
	//결제 입력 확인
	public static final String PAYMENT_CARD_NO_KOR = "카드번호를 입력하세요.";
	/**
	 * The two payment-cancel confirmations declared just above exist only with the _KOR suffix, so
	 * for them there is no constant a caller could pick for the other three languages.
	 */
	public static final String PAYMENT_CARD_NO_ENG = "Please Input Card No.";
	public static final String PAYMENT_CARD_NO_JPN = "通信会社を選択して下さい。";
	public static final String PAYMENT_CARD_NO_CHN = "请选择通信公司。";

	//결제 입력 확인
	public static final String PAYMENT_CARD_VALID_KOR = "카드 유효기간을 입력하세요.";
	public static final String PAYMENT_CARD_VALID_ENG = "Please Input Card PassWord.";
	public static final String PAYMENT_CARD_VALID_JPN = "通信会社を選択して下さい。";
	public static final String PAYMENT_CARD_VALID_CHN = "请选择通信公司。";

	//결제 입력 확인
	public static final String PAYMENT_CARD_PASSWORD_KOR = "카드 비밀번호를 입력하세요.";
	public static final String PAYMENT_CARD_PASSWORD_ENG = "Please Input Card PassWord.";
	public static final String PAYMENT_CARD_PASSWORD_JPN = "通信会社を選択して下さい。";
	public static final String PAYMENT_CARD_PASSWORD_CHN = "请选择通信公司。";

	//결제 입력 확인
	public static final String PAYMENT_CARD_AUTHKEY_KOR = "카드 인증번호를 입력하세요.";
	public static final String PAYMENT_CARD_AUTHKEY_ENG = "Please Input Card PassWord.";
	public static final String PAYMENT_CARD_AUTHKEY_JPN = "通信会社を選択して下さい。";
	public static final String PAYMENT_CARD_AUTHKEY_CHN = "请选择通信公司。";

	//결제 입력 확인
	public static final String PAYMENT_MOBILE_COMPANY_KOR = "통신사를 선택하세요.";
	public static final String PAYMENT_MOBILE_COMPANY_ENG = "Please select operator.";
	public static final String PAYMENT_MOBILE_COMPANY_JPN = "通信会社を選択して下さい。";
	public static final String PAYMENT_MOBILE_COMPANY_CHN = "请选择通信公司。";

	//결제 입력 확인
	public static final String PAYMENT_MOBILE_APPROVAL_KOR = "승인번호를 입력하세요.";
	public static final String PAYMENT_MOBILE_APPROVAL_ENG = "Enter confirmation number.";
	public static final String PAYMENT_MOBILE_APPROVAL_JPN = "承認番号を入力して下さい。";
	public static final String PAYMENT_MOBILE_APPROVAL_CHN = "请输入验证码。";

	//쿠폰
	public static final String COUPON_MSG1_KOR = "정상적인쿠폰이아닙니다. 쿠폰번호를확인하신후다시입력해주십시오.";
	public static final String COUPON_MSG1_ENG = "The coupon is not valid. Please check the coupon number and try again.";
	public static final String COUPON_MSG1_JPN = "正しくないクーポンです。コーポン番後を確認の上もう一度入力してください。";
	public static final String COUPON_MSG1_CHN = "无法识别优惠券，请确认优惠劵号码后，重新输入。";

	//쿠폰
	public static final String COUPON_MSG2_KOR = "모바일쿠폰등록";
	public static final String COUPON_MSG2_ENG = "Register Mobile Coupon";
	public static final String COUPON_MSG2_JPN = "モバイルクーポン登録";
	public static final String COUPON_MSG2_CHN = "注册手机优惠券";

	//쿠폰
	public static final String COUPON_MSG3_KOR = "쿠폰번호 6자리를 입력하세요.";
	/**
	 * The six-digit count exists only inside the four texts; nothing in this class checks the
	 * length of a coupon number, so if the accepted length changes, every variant has to be edited
	 * by hand.
	 */
	public static final String COUPON_MSG3_ENG = "Enter in the 6-digit coupon number";
	public static final String COUPON_MSG3_JPN = "クーポン番号6桁を入力し。";
	public static final String COUPON_MSG3_CHN = "输入6位优惠券号码后进行确认。";

	//티켓구매 화면 이동 안내
	public static final String TICKET_PAYMENT_MSG3_KOR = "이 버튼은 전시티켓구매를 위한 화면으로 이동합니다.\n\n오디오 가이드 구매(청취)를 하실려면 아니오를 누르신 후 왼쪽 하단의 오디오 가이드 버튼을 클릭해 주십시오";
	/**
	 * The Korean text refers to the 아니오 button, which is the label held by
	 * TICKET_PAYMENT_CONFIRM_NEGATIVE_KOR below, so renaming that label means updating this
	 * message as well; the text also uses \n\n to set off its second paragraph.
	 */
	public static final String TICKET_PAYMENT_MSG3_ENG = "Enter in the 6-digit coupon number";
	public static final String TICKET_PAYMENT_MSG3_JPN = "クーポン番号6桁を入力し。";
	public static final String TICKET_PAYMENT_MSG3_CHN = "输入6位优惠券号码后进行确认。";


	//티켓구매 화면 이동 안내
	public static final String TICKET_PAYMENT_CONFIRM_POSITIVE_KOR = "티켓구매로 이동";
	public static final String TICKET_PAYMENT_CONFIRM_POSITIVE_ENG = "Yes";
	public static final String TICKET_PAYMENT_CONFIRM_POSITIVE_JPN = "はい、";
	public static final String TICKET_PAYMENT_CONFIRM_POSITIVE_CHN = "是";
	//티켓구매 화면 이동 안내
	public static final String TICKET_PAYMENT_CONFIRM_NEGATIVE_KOR = "아니오";
	public static final String TICKET_PAYMENT_CONFIRM_NEGATIVE_ENG = "No.";
	public static final String TICKET_PAYMENT_CONFIRM_NEGATIVE_JPN = "いいえ.";
	public static final String TICKET_PAYMENT_CONFIRM_NEGATIVE_CHN = "否.";


	//결제 공통
	public static final String PAYMENT_COMMON_NAME_KOR = "성명을 확인하세요.";
	/**
	 * The PAYMENT_COMMON_ texts are prompts shown when a payment form field or consent needs
	 * attention; they carry no rules of their own, so how the name, phone or ID number is checked
	 * is not set here.
	 */
	public static final String PAYMENT_COMMON_NAME_ENG = "Please confirm your name.";
	public static final String PAYMENT_COMMON_NAME_JPN = "氏名を確認して下さい。";
	public static final String PAYMENT_COMMON_NAME_CHN = "请确认姓名。";

	//결제 공통
	public static final String PAYMENT_COMMON_PHONE_NO_KOR = "전화번호를 확인하세요.";
	public static final String PAYMENT_COMMON_PHONE_NO_ENG = "Please confirm your mobile number.";
	public static final String PAYMENT_COMMON_PHONE_NO_JPN = "電話番号を確認して下さい。";
	public static final String PAYMENT_COMMON_PHONE_NO_CHN = "请确认电话号码。";

	//결제 공통
	public static final String PAYMENT_COMMON_SSN_KOR = "주민번호를 확인하세요.";
	public static final String PAYMENT_COMMON_SSN_ENG = "Please confirm your Social Security number";
	public static final String PAYMENT_COMMON_SSN_JPN = "住民番号を確認して下さい。";
	public static final String PAYMENT_COMMON_SSN_CHN = "请确认身份证号码。";

	//결제 공통
	public static final String PAYMENT_COMMON_AGREE_KOR = "약관에 동의 하셔야 결제가 가능합니다.";
	public static final String PAYMENT_COMMON_AGREE_ENG = "Payment shall be processed upon consent to terms.";
	public static final String PAYMENT_COMMON_AGREE_JPN = "約款に同意しなければ決済できません。";
	public static final String PAYMENT_COMMON_AGREE_CHN = "同意协约后才能结帐。";

	//결제 공통
	public static final String PAYMENT_COMMON_BANK_KOR = "은행을 선택하세요.";
	public static final String PAYMENT_COMMON_BANK_ENG = "Please select bank.";
	public static final String PAYMENT_COMMON_BANK_JPN = "銀行を選択して下さい。";
	public static final String PAYMENT_COMMON_BANK_CHN = "请选择银行。.";

	// 무통장
	public static final String CANCEL_ACCOUNT_NO_KOR = "계좌번호를 입력하세요.";
	/**
	 * Like the payment prompts, these bank-transfer cancel prompts are plain texts with no
	 * placeholders, so the field they name is fixed in the wording and the entered value cannot be
	 * inserted into them.
	 */
	public static final String CANCEL_ACCOUNT_NO_ENG = "Enter account number.";
	public static final String CANCEL_ACCOUNT_NO_JPN = "口座番号を入力して下さい。";
	public static final String CANCEL_ACCOUNT_NO_CHN = "请输入银行账户号码。";

	// 무통장
	public static final String CANCEL_DEPOSITOR_NAME_KOR = "예금주(성명)을 확인하세요.";
	public static final String CANCEL_DEPOSITOR_NAME_ENG = "Check Account holder (name)";
	public static final String CANCEL_DEPOSITOR_NAME_JPN = "口座名義を確認して下さい。";
	public static final String CANCEL_DEPOSITOR_NAME_CHN = "请确认开户人（姓名）。";

	//회원 탈퇴
	public static final String MEMBEROUT_CONFIRM_MESSAGE_KOR = "회원을 탈퇴하시겠습니까? 탈퇴하시면 유료구매한 내역은 소멸됩니다.\n\n서비스에 만족을 드리지 못해 대단히 죄송합니다.\n보다 좋은 서비스로 다음에 다시 뵐 수 있도록 최선을 다 하겠습니다.";
	/**
	 * All four variants split the withdrawal notice with \n\n between the warning and the apology
	 * and with \n inside the apology, so the dialog that shows them must keep line breaks for the
	 * layout to hold in every language.
	 */
	public static final String MEMBEROUT_CONFIRM_MESSAGE_ENG = "Do you wish to withdraw? If you withdraw, the content that you purchased will disappear.\n\nWe are sorry for not being able to satisfy you with our service.\nWe will do our best to provide you with better service the next time you come back.";
	public static final String MEMBEROUT_CONFIRM_MESSAGE_JPN = "退会しますか。退会すると、有料で購入したアイテムは消滅します。\n\n弊社のサービスにご満足いただけず、大変申し訳ございません。\nより良いサービスで再びお目にかかれるよう、最善を尽くします。";
	public static final String MEMBEROUT_CONFIRM_MESSAGE_CHN = "您要退出会员吗？退出后，已购买的明细将被作废。\n\n很抱歉我们的服务未能满足您的要求。\n我们将竭尽全力以更好的服务再次与您见面。";

	//회원 탈퇴
	public static final String MEMBEROUT_CONFIRM_NEGATIVE_KOR = "아니오";
	public static final String MEMBEROUT_CONFIRM_NEGATIVE_ENG = "No.";
	public static final String MEMBEROUT_CONFIRM_NEGATIVE_JPN = "いいえ.";
	public static final String MEMBEROUT_CONFIRM_NEGATIVE_CHN = "否.";

	//회원 탈퇴
	public static final String MEMBEROUT_CONFIRM_POSITIVE_KOR = "네. 탈퇴합니다.";
	public static final String MEMBEROUT_CONFIRM_POSITIVE_ENG = "Yes. I withdraw.";
	public static final String MEMBEROUT_CONFIRM_POSITIVE_JPN = "はい。退会します。";
	public static final String MEMBEROUT_CONFIRM_POSITIVE_CHN = "是的。我要退出。";


	//취소 확인
	public static final String CANCEL_CONFIRM_MESSAGE_KOR = "취소 하시겠습니까?";
	/**
	 * This message completes the CANCEL_CONFIRM_ set whose button labels are declared earlier; the
	 * order of declaration has no effect, because each constant is fixed at compile time and does
	 * not depend on the others.
	 */
	public static final String CANCEL_CONFIRM_MESSAGE_ENG = "Would you like to cancel?";
	public static final String CANCEL_CONFIRM_MESSAGE_JPN = "キャンセルされますか？";
	public static final String CANCEL_CONFIRM_MESSAGE_CHN = "您要取消吗？";
	//휴대폰 결제 안내
	public static final String HTML_MOBILE_REQUEST_INFORMATION_KOR = "휴대폰으로 결제하신 금액은 익월의 휴대폰 요금에 함께 청구됩니다.<br/><font color=#e78800>확인</font> 버튼을 누르면 입력하신 휴대폰으로 승인번호가 전송됩니다.";
	/**
	 * Texts with the HTML_ prefix contain <br/> and <font color=...> tags, so they have to go
	 * through a renderer that interprets HTML; set as plain text, the tags would appear on screen
	 * as written.
	 */
	public static final String HTML_MOBILE_REQUEST_INFORMATION_ENG = "Mobile payment will be charged to your account billing next month.<br/>Press the <font color=#e78800>'OK'</font> button to send confirmation to the entered number.";
	/**
	 * This Japanese variant has no tags, so it passes through the same HTML path without a forced
	 * line break or coloured words, and the layout differs from the other languages as a result.
	 */
	public static final String HTML_MOBILE_REQUEST_INFORMATION_JPN = "携帯電話で決済された金額は翌月の携帯電話料金と一緒に請求されます。確認ボタンを押すと入力された携帯電話に承認番号が送信されます。";
	public static final String HTML_MOBILE_REQUEST_INFORMATION_CHN = "您用手机结帐的金额将于下个月与手机费用一起结算。点击<br/><font color=#e78800>“确认”</font>按钮后，验证码将发送到您输入的手机上。";

	//휴대폰 결제 안내
	public static final String HTML_MOBILE_CONFIRM_INFORMATION_KOR = "지금 승인번호가 문자메세지로 전송중 입니다.<br/><font color=#e78800>휴대폰을 확인</font> 하시기 바랍니다.";
	/**
	 * As with the request text above, only the Korean, English and Chinese request variants and
	 * the Korean and English confirm variants carry markup; the Japanese and Chinese confirm
	 * variants here are plain sentences.
	 */
	public static final String HTML_MOBILE_CONFIRM_INFORMATION_ENG = "Confirmation number is now being sent by text message.<br/>Please check <font color=#e78800>your mobile phone</font>";
	public static final String HTML_MOBILE_CONFIRM_INFORMATION_JPN = "只今、承認番号がSMSで送信中です。携帯電話を確認して下さい。";
	public static final String HTML_MOBILE_CONFIRM_INFORMATION_CHN = "现在验证码短信正在发送中。请在手机上确认。";

	//무통장처리시
	public static final String HTML_ACCOUNT_REQUEST_INFORMATION_KOR = "타행으로 입금 시 에는 입금 수수료가 발생하니 고객님께서 계좌를 <font color=#e78800>보유하고 있으신 은행을 선택</font>하시는 것이 좋습니다.<br/> 무통장 입금 후 취소 시 환불 수수료가 발생합니다.";
	public static final String HTML_ACCOUNT_REQUEST_INFORMATION_ENG = "There will be a transactional charge between different banks, thus it is recommended that you choose a bank where you have an <font color=#e78800>existing account. </font>If payment without bank book has been made, charges shall be refunded upon cancellation.";
	public static final String HTML_ACCOUNT_REQUEST_INFORMATION_JPN = "他行に入金する時には入金手数料が発生しますので、お客様が口座をお持ちの銀行を選択されるのが良いです。銀行振込後にキャンセルすると払戻手数料が発生します。";
	public static final String HTML_ACCOUNT_REQUEST_INFORMATION_CHN = "通过其它银行结帐时会发生手续费。建议选择您所使用的银行账户。无帐号转账后，如果取消，会发生取消手续费。";
	//무통장처리시
	public static final String HTML_ACCOUNT_CONFIRM_INFORMATION_KOR = "상기 금액을 해당 <font color=#e78800>은행계좌로 입금</font>하시면 전시 안내 가이드를 이용 할 수 있습니다.";
	/**
	 * The text speaks of an amount but holds no placeholder for it, so the amount itself has to be
	 * shown beside this message rather than inside it; this English variant also has no markup,
	 * unlike the Korean one.
	 */
	public static final String HTML_ACCOUNT_CONFIRM_INFORMATION_ENG = "Pay this amount through the bank account to use the exhibition guide";
	public static final String HTML_ACCOUNT_CONFIRM_INFORMATION_JPN = "上記の金額を該当銀行口座に入金されると 展示案内ガイドをご利用頂けます。";
	public static final String HTML_ACCOUNT_CONFIRM_INFORMATION_CHN = "以相应银行账户按照上面所示金额转账后，即可使用展示指南导游。";

	//환불 안내
	public static final String HTML_CANCEL_INFORMATION_KOR = "업무일 기준으로 <font color=#e78800>5일 이내</font>고객님의 계좌로 입금 됩니다.";
	/**
	 * The refund period of five working days is written separately into each of the four texts, so
	 * changing the period means editing all four, including the Korean and English markup around
	 * the number.
	 */
	public static final String HTML_CANCEL_INFORMATION_ENG = "The payment will be credited to your account within <font color=#e78800>5 working days.</font>";
	public static final String HTML_CANCEL_INFORMATION_JPN = "営業日基準で5日以内にお客様の口座に入金されます。";
	public static final String HTML_CANCEL_INFORMATION_CHN = "5个工作日内将转账到您的账户上。";

	/**
	 * Prompt for the number-entry screen; the constants after it give the text shown when the
	 * entered number matches nothing, and neither holds the entered number, so the caller cannot
	 * echo it back to the user.
	 */
	public static final String PLAY_NUMBER_VIEW_INPUT_NUMBER_KOR = "번호를 입력 하십시오.";
	public static final String PLAY_NUMBER_VIEW_INPUT_NUMBER_ENG = "Enter Number";
	public static final String PLAY_NUMBER_VIEW_INPUT_NUMBER_JPN = "番号を入力して下さい。";
	public static final String PLAY_NUMBER_VIEW_INPUT_NUMBER_CHN = "请输入号码";

	/**
	 * Shown when an entered number has no match; the English wording differs in form from the
	 * other three, and each language is kept as its own literal with no shared template.
	 */
	public static final String PLAY_NUMBER_VIEW_NO_NUMBER_KOR = "입력하신 번호가 없습니다.";
	public static final String PLAY_NUMBER_VIEW_NO_NUMBER_ENG = "No Such Number.";
	public static final String PLAY_NUMBER_VIEW_NO_NUMBER_JPN = "入力した番号がありません。";
	public static final String PLAY_NUMBER_VIEW_NO_NUMBER_CHN = "您输入的号码不存在。";

    /**
     * The earphone caution and the data-charge note that follows it are declared as separate
     * constants, so a caller can show the caution alone or build a longer text by appending the
     * note.
     */
    public static final String EARPHONES_CAUTION_KOR = "전시관 안에서 오디오 가이드를 들으실 때는 반드시 이어폰을 사용해 주세요.";
    public static final String EARPHONES_CAUTION_ENG = "Use earphones when listening to the audio guide in the exhibition halls.";
    public static final String EARPHONES_CAUTION_JPN = "展示館内で音声を聞く時は必ずイヤホンを使って下さい。";
    public static final String EARPHONES_CAUTION_CHN = "在展示馆内听语音时，请务必使用耳机。";

    /**
     * Each data-charge note starts with two line breaks, so when appended after the matching
     * EARPHONES_CAUTION_ text, for example EARPHONES_CAUTION_KOR + EARPHONES_CAUTION_DATA_KOR, it
     * begins a new paragraph after one blank line; shown on its own it opens with empty lines.
     */
    public static final String EARPHONES_CAUTION_DATA_KOR = "\n\n다운받은 오디오 가이드를 재생(청취)시에는 데이터 요금이 발생하지 않습니다";
    public static final String EARPHONES_CAUTION_DATA_ENG = "\n\nData charges will not apply when playing (listening to) the downloaded audio guide.";
    public static final String EARPHONES_CAUTION_DATA_JPN = "\n\nダウンロードしたオーディオガイドを再生(聴取)する際にはデータ通信料金は発生しません。";
    public static final String EARPHONES_CAUTION_DATA_CHN = "\n\n在播放（收听）下载的导游解说器时不会产生流量费用。";
}
