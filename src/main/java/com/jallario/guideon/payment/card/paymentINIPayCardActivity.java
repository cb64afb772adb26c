/*
 * Card payment as a subclass of the phone payment screen. It overrides only the hooks the base
 * class calls (layout, company codes, company prompt, payment code, consent value) and the
 * language texts, and inherits the whole request and confirm flow.
 */
package com.jallario.guideon.payment.card;

import android.text.Html;

import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.payment.mobile.paymentMobileActivity;

/**
 * Card payment for VariableHandler.PaymentExhibit, opened by ExhibitPaymentView with request code
 * 3. The app has no card approval call of its own, so it takes the same approval path as the phone
 * payment: the buyer picks the card company and enters name, phone number and birth date;
 * SetMobileConfirm asks the billing service for the card company's approval number, which it sends
 * by text message, and SetMobileResult then records the sale under payment code "CA" with the
 * number the buyer typed. Only a recorded sale ("0000") returns RESULT_OK; any other answer shows
 * the server's message and the screen stays.
 */
public class paymentINIPayCardActivity extends paymentMobileActivity {
	@Override
	protected int contentLayout() {
		return R.layout.payment_inipay_card_activity;
	}

	/**
	 * The card company goes where the phone payment sends the carrier.
	 */
	@Override
	protected String company(int checkedId) {
		// Returns null when no button is checked, and requestApproval then shows companyMessage.
		// This layout must still use the base class's view ids, because onCreate looks them up by
		// id.
		switch (checkedId) {
		case R.id.cardBcRadioButton:
			return "BC";
		case R.id.cardKbRadioButton:
			return "KB";
		case R.id.cardShinhanRadioButton:
			return "SH";
		case R.id.cardSamsungRadioButton:
			return "SS";
		default:
			return null;
		}
	}

	@Override
	protected String companyMessage() {
		return select("카드사를 선택하세요.", "Please select a card company.", "カード会社を選択して下さい。", "请选择信用卡公司。");
	}

	@Override
	protected String paymentCode() {
		// Sent to SetMobileResult in place of the phone payment's "MB".
		return "CA";
	}

	/**
	 * ExhibitPaymentView copies the consent checkbox only for the phone payment, so none ("N") goes
	 * out here.
	 */
	@Override
	protected String infoAgree() {
		return "N";
	}

	@Override
	public void LanguageChange() {
		titleTextView.setText(select(TitleHandler.PAYMENT_CARD_KOR_TITLE, TitleHandler.PAYMENT_CARD_ENG_TITLE,
				TitleHandler.PAYMENT_CARD_JPN_TITLE, TitleHandler.PAYMENT_CARD_CHN_TITLE));
		informationTextView.setText(Html.fromHtml(select("<font color=#e78800>확인</font> 버튼을 누르면 카드사 승인번호가 입력하신 휴대폰으로 전송됩니다.",
				"Press the <font color=#e78800>'OK'</font> button to have the card company send a confirmation number to the entered number.",
				"確認ボタンを押すとカード会社の承認番号が入力された携帯電話に送信されます。",
				"点击<font color=#e78800>“确认”</font>按钮后，信用卡公司的验证码将发送到您输入的手机上。")));
	}
}
