package com.jallario.guideon.payment.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.MessageHandler;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.MobilePaymentResult;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.SetMobileConfirmHandler;
import com.jallario.guideon.protocol.SetMobileResultHandler;

/**
 * Card payment for VariableHandler.PaymentExhibit, opened by ExhibitPaymentView with request code
 * 3. The app has no card approval call of its own, so it takes the same approval path as the phone
 * payment: the buyer picks the card company and enters name, phone number and birth date;
 * SetMobileConfirm asks the billing service for the card company's approval number, which it sends
 * by text message, and SetMobileResult then records the sale under payment code "CA" with the
 * number the buyer typed. Only a recorded sale ("0000") returns RESULT_OK; any other answer shows
 * the server's message and the screen stays.
 */
public class paymentINIPayCardActivity extends Activity implements View.OnClickListener {
	private TextView titleTextView;
	private ImageView previousImageView;
	private TextView productNameTextView;
	private TextView productAmountTextView;
	private RadioGroup cardCompanyRadioGroup;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText birthEditText;
	private TextView informationTextView;
	private Button requestButton;
	private LinearLayout approvalLayout;
	private EditText approvalEditText;
	private Button paymentButton;

	private Exhibit paymentExhibit;
	// The amount actually charged: the base fee, less the discount while a discount window is open.
	private long saleAmount;
	private long discountAmount;
	private String discountYn = "N";
	// The approval data from SetMobileConfirm, sent back with the approval number.
	private MobilePaymentResult mobilePaymentResult;
	// The card company goes where the phone payment sends the carrier.
	private String cardCompany = "";

	private ProgressView progressView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.payment_inipay_card_activity);

		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		previousImageView = (ImageView) this.findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		productNameTextView = (TextView) this.findViewById(R.id.productNameTextView);
		productAmountTextView = (TextView) this.findViewById(R.id.productAmountTextView);
		cardCompanyRadioGroup = (RadioGroup) this.findViewById(R.id.cardCompanyRadioGroup);
		nameEditText = (EditText) this.findViewById(R.id.nameEditText);
		phoneEditText = (EditText) this.findViewById(R.id.phoneEditText);
		birthEditText = (EditText) this.findViewById(R.id.birthEditText);
		informationTextView = (TextView) this.findViewById(R.id.informationTextView);
		requestButton = (Button) this.findViewById(R.id.requestButton);
		requestButton.setOnClickListener(this);
		approvalLayout = (LinearLayout) this.findViewById(R.id.approvalLayout);
		approvalLayout.setVisibility(View.GONE);
		approvalEditText = (EditText) this.findViewById(R.id.approvalEditText);
		paymentButton = (Button) this.findViewById(R.id.paymentButton);
		paymentButton.setOnClickListener(this);

		paymentExhibit = VariableHandler.PaymentExhibit;

		discountAmount = 0;
		try {
			// CheckDiscountTime reads the server time ExhibitMainView stored in the exhibit.
			if (FunctionHandler.CheckDiscountTime(paymentExhibit)) {
				discountYn = "Y";
				discountAmount = paymentExhibit.DiscountAmount;
			}
		} catch (Exception ex) {
			discountYn = "N";
			discountAmount = 0;
		}
		saleAmount = paymentExhibit.BaseCourseFee - discountAmount;

		productNameTextView.setText(paymentExhibit.ProductName);
		productAmountTextView.setText(FunctionHandler.CongertExhibitAmountString(paymentExhibit));
		phoneEditText.setText(VariableHandler.phoneNumber);

		LanguageChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.requestButton:
			requestApproval();
			break;
		case R.id.paymentButton:
			confirmPayment();
			break;
		}
	}

	/**
	 * Checks the entries, then asks for the approval number. On "0000" the number field is shown;
	 * otherwise the server's message.
	 */
	private void requestApproval() {
		switch (cardCompanyRadioGroup.getCheckedRadioButtonId()) {
		case R.id.cardBcRadioButton:
			cardCompany = "BC";
			break;
		case R.id.cardKbRadioButton:
			cardCompany = "KB";
			break;
		case R.id.cardShinhanRadioButton:
			cardCompany = "SH";
			break;
		case R.id.cardSamsungRadioButton:
			cardCompany = "SS";
			break;
		default:
			showMessage(select("카드사를 선택하세요.", "Please select a card company.", "カード会社を選択して下さい。", "请选择信用卡公司。"));
			return;
		}
		if (nameEditText.getText().toString().trim().length() == 0) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_NAME_KOR, MessageHandler.PAYMENT_COMMON_NAME_ENG,
					MessageHandler.PAYMENT_COMMON_NAME_JPN, MessageHandler.PAYMENT_COMMON_NAME_CHN));
			return;
		}
		if (phoneEditText.getText().toString().replace("-", "").trim().length() < 10) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_PHONE_NO_KOR, MessageHandler.PAYMENT_COMMON_PHONE_NO_ENG,
					MessageHandler.PAYMENT_COMMON_PHONE_NO_JPN, MessageHandler.PAYMENT_COMMON_PHONE_NO_CHN));
			return;
		}
		if (birthEditText.getText().toString().trim().length() != 6) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_SSN_KOR, MessageHandler.PAYMENT_COMMON_SSN_ENG,
					MessageHandler.PAYMENT_COMMON_SSN_JPN, MessageHandler.PAYMENT_COMMON_SSN_CHN));
			return;
		}

		progressView = new ProgressView(this);
		progressView.show();
		SetMobileConfirmHandler.instance.setMobileConfirmHandler(this, paymentExhibit.ProductName,
				nameEditText.getText().toString().trim(), saleAmount, cardCompany,
				phoneEditText.getText().toString().trim(), birthEditText.getText().toString().trim(),
				new SetMobileConfirmHandler.AsyncResult() {
			@Override
			public void downLoadComplete() {
				try {
					if (SetMobileConfirmHandler.instance.GetReturnCode().equals("0000")) {
						mobilePaymentResult = SetMobileConfirmHandler.instance.GetMobilePaymentResult();
						informationTextView.setText(Html.fromHtml(select(MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_KOR,
								MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_ENG, MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_JPN,
								MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_CHN)));
						approvalLayout.setVisibility(View.VISIBLE);
					} else {
						showMessage(SetMobileConfirmHandler.instance.GetReturnMessage());
					}
				} catch (Exception ex) {
					ex.getMessage();
				} finally {
					progressView.Unload();
				}
			}
		});
	}

	/**
	 * Sends the approval number with the approval data; "0000" means the sale is recorded.
	 */
	private void confirmPayment() {
		final String otp = approvalEditText.getText().toString().trim();
		if (mobilePaymentResult == null || otp.length() == 0) {
			showMessage(select(MessageHandler.PAYMENT_MOBILE_APPROVAL_KOR, MessageHandler.PAYMENT_MOBILE_APPROVAL_ENG,
					MessageHandler.PAYMENT_MOBILE_APPROVAL_JPN, MessageHandler.PAYMENT_MOBILE_APPROVAL_CHN));
			return;
		}

		progressView = new ProgressView(this);
		progressView.show();
		// ExhibitPaymentView copies the consent checkbox only for the phone payment, so none ("N")
		// goes out here.
		SetMobileResultHandler.instance.setMobileResultHandler(this, FunctionHandler.GetIMEI(this),
				paymentExhibit.CompanyCode, paymentExhibit.ProductId, "CA", mobilePaymentResult.TID, cardCompany,
				saleAmount, "N", birthEditText.getText().toString().trim(),
				nameEditText.getText().toString().trim(), phoneEditText.getText().toString().trim(), "M70002", otp,
				mobilePaymentResult, paymentExhibit.ProductName, discountYn, discountAmount,
				paymentExhibit.BaseCourseFee, mobilePaymentResult.USERIP, new SetMobileResultHandler.AsyncResult() {
			@Override
			public void downLoadComplete() {
				try {
					if (SetMobileResultHandler.instance.GetReturnCode().equals("0000")) {
						// setResult comes before finish so ExhibitPaymentView receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					} else {
						showMessage(SetMobileResultHandler.instance.GetReturnMessage());
					}
				} catch (Exception ex) {
					ex.getMessage();
				} finally {
					progressView.Unload();
				}
			}
		});
	}

	private void showMessage(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(message);
		alert.setPositiveButton(select("확인", "OK", "確認", "确认"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Picks the text for LanguageCode 1 to 4; any other code gets the Korean one.
	 */
	private String select(String kor, String eng, String jpn, String chn) {
		switch (VariableHandler.LanguageCode) {
		case 2:
			return eng;
		case 3:
			return jpn;
		case 4:
			return chn;
		default:
			return kor;
		}
	}

	public void LanguageChange() {
		titleTextView.setText(select(TitleHandler.PAYMENT_CARD_KOR_TITLE, TitleHandler.PAYMENT_CARD_ENG_TITLE,
				TitleHandler.PAYMENT_CARD_JPN_TITLE, TitleHandler.PAYMENT_CARD_CHN_TITLE));
		informationTextView.setText(Html.fromHtml(select("<font color=#e78800>확인</font> 버튼을 누르면 카드사 승인번호가 입력하신 휴대폰으로 전송됩니다.",
				"Press the <font color=#e78800>'OK'</font> button to have the card company send a confirmation number to the entered number.",
				"確認ボタンを押すとカード会社の承認番号が入力された携帯電話に送信されます。",
				"点击<font color=#e78800>“确认”</font>按钮后，信用卡公司的验证码将发送到您输入的手机上。")));
	}
}
