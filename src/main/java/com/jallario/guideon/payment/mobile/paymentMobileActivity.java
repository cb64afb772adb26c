/*
 * onCreate finds the views, takes the exhibit from the shared VariableHandler.PaymentExhibit,
 * fixes the charged amount and discount once, and applies the language texts. Two steps then have
 * to come in order. requestApproval checks the entries and gets mobilePaymentResult; only after
 * that can confirmPayment send the typed approval number with it. Both server calls go through
 * singleton handlers with callbacks, and a ProgressView shows from each call until the finally
 * block of its callback. The protected hooks are the points a subclass changes.
 */
package com.jallario.guideon.payment.mobile;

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
 * Phone payment for VariableHandler.PaymentExhibit, opened by ExhibitPaymentView with request code
 * 3. The buyer picks the carrier and enters name, phone number and birth date; SetMobileConfirm
 * asks the billing service to send an approval number by text message, and SetMobileResult then
 * records the sale with the number the buyer typed. Only a recorded sale ("0000") returns
 * RESULT_OK; any other answer shows the server's message and the screen stays. The card payment
 * (paymentINIPayCardActivity) takes the same path with its own layout, companies and texts.
 */
public class paymentMobileActivity extends Activity implements View.OnClickListener {
	/**
	 * Protected so a subclass's LanguageChange can set it.
	 */
	protected TextView titleTextView;
	private ImageView previousImageView;
	private TextView productNameTextView;
	private TextView productAmountTextView;
	private RadioGroup companyRadioGroup;
	private EditText nameEditText;
	private EditText phoneEditText;
	private EditText birthEditText;
	protected TextView informationTextView;
	private Button requestButton;
	private LinearLayout approvalLayout;
	private EditText approvalEditText;
	private Button paymentButton;

	private Exhibit paymentExhibit;
	// The amount actually charged: the base fee, less the discount while a discount window is open.
	private long saleAmount;
	/**
	 * 0 unless a discount window is open; sent with the sale next to BaseCourseFee.
	 */
	private long discountAmount;
	private String discountYn = "N";
	// The approval data from SetMobileConfirm, sent back with the approval number.
	private MobilePaymentResult mobilePaymentResult;
	// The carrier (or card company) the buyer picked.
	private String carrier = "";

	/**
	 * A new one is made for each server call and hidden in that callback's finally block.
	 */
	private ProgressView progressView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The layout comes from contentLayout so a subclass can swap it; the casts below need the
		// same view ids in it.
		this.setContentView(contentLayout());

		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		previousImageView = (ImageView) this.findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		productNameTextView = (TextView) this.findViewById(R.id.productNameTextView);
		productAmountTextView = (TextView) this.findViewById(R.id.productAmountTextView);
		companyRadioGroup = (RadioGroup) this.findViewById(R.id.companyRadioGroup);
		nameEditText = (EditText) this.findViewById(R.id.nameEditText);
		phoneEditText = (EditText) this.findViewById(R.id.phoneEditText);
		birthEditText = (EditText) this.findViewById(R.id.birthEditText);
		informationTextView = (TextView) this.findViewById(R.id.informationTextView);
		requestButton = (Button) this.findViewById(R.id.requestButton);
		requestButton.setOnClickListener(this);
		approvalLayout = (LinearLayout) this.findViewById(R.id.approvalLayout);
		// Stays hidden until an approval request returns "0000".
		approvalLayout.setVisibility(View.GONE);
		approvalEditText = (EditText) this.findViewById(R.id.approvalEditText);
		paymentButton = (Button) this.findViewById(R.id.paymentButton);
		paymentButton.setOnClickListener(this);

		// Must be set before this screen starts; every name and amount below is read from it.
		paymentExhibit = VariableHandler.PaymentExhibit;

		discountAmount = 0;
		// Example: BaseCourseFee 5000 and DiscountAmount 1000 inside the window give saleAmount
		// 4000 with "Y". Outside the window, or if the check throws, the result is 5000 with "N".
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
		// Prefilled with the stored phone number; the buyer can edit it.
		phoneEditText.setText(VariableHandler.phoneNumber);

		// Runs last, because it writes into views found above.
		LanguageChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previousImageView:
			finish();
			// The slide animation applies to the closing of this screen.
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
		// Stored in the field so confirmPayment sends the same company.
		carrier = company(companyRadioGroup.getCheckedRadioButtonId());
		if (carrier == null) {
			showMessage(companyMessage());
			return;
		}
		if (nameEditText.getText().toString().trim().length() == 0) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_NAME_KOR, MessageHandler.PAYMENT_COMMON_NAME_ENG,
					MessageHandler.PAYMENT_COMMON_NAME_JPN, MessageHandler.PAYMENT_COMMON_NAME_CHN));
			return;
		}
		// Dashes are removed before counting. Example: "010-1234-5678" has 11 digits and passes,
		// while "02-123-456" has 8 and fails.
		if (phoneEditText.getText().toString().replace("-", "").trim().length() < 10) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_PHONE_NO_KOR, MessageHandler.PAYMENT_COMMON_PHONE_NO_ENG,
					MessageHandler.PAYMENT_COMMON_PHONE_NO_JPN, MessageHandler.PAYMENT_COMMON_PHONE_NO_CHN));
			return;
		}
		// Only the length is checked: exactly six characters after trimming.
		if (birthEditText.getText().toString().trim().length() != 6) {
			showMessage(select(MessageHandler.PAYMENT_COMMON_SSN_KOR, MessageHandler.PAYMENT_COMMON_SSN_ENG,
					MessageHandler.PAYMENT_COMMON_SSN_JPN, MessageHandler.PAYMENT_COMMON_SSN_CHN));
			return;
		}

		progressView = new ProgressView(this);
		progressView.show();
		// The entries are read at call time and the reply arrives in the callback, so the button
		// can be pressed again while a request is out.
		SetMobileConfirmHandler.instance.setMobileConfirmHandler(this, paymentExhibit.ProductName,
				nameEditText.getText().toString().trim(), saleAmount, carrier,
				phoneEditText.getText().toString().trim(), birthEditText.getText().toString().trim(),
				new SetMobileConfirmHandler.AsyncResult() {
			@Override
			public void downLoadComplete() {
				try {
					if (SetMobileConfirmHandler.instance.GetReturnCode().equals("0000")) {
						// Kept for confirmPayment, which refuses to send while this is null.
						mobilePaymentResult = SetMobileConfirmHandler.instance.GetMobilePaymentResult();
						informationTextView.setText(Html.fromHtml(select(MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_KOR,
								MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_ENG, MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_JPN,
								MessageHandler.HTML_MOBILE_CONFIRM_INFORMATION_CHN)));
						// Only now can the buyer type the approval number.
						approvalLayout.setVisibility(View.VISIBLE);
					} else {
						showMessage(SetMobileConfirmHandler.instance.GetReturnMessage());
					}
				} catch (Exception ex) {
					ex.getMessage();
				} finally {
					// The spinner is hidden whatever the code, even when the callback throws.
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
		// Both are needed. Pressing pay before a successful request, or with an empty number,
		// shows the approval prompt and sends nothing.
		if (mobilePaymentResult == null || otp.length() == 0) {
			showMessage(select(MessageHandler.PAYMENT_MOBILE_APPROVAL_KOR, MessageHandler.PAYMENT_MOBILE_APPROVAL_ENG,
					MessageHandler.PAYMENT_MOBILE_APPROVAL_JPN, MessageHandler.PAYMENT_MOBILE_APPROVAL_CHN));
			return;
		}

		progressView = new ProgressView(this);
		progressView.show();
		// Name, phone and birth date are read again from the fields now, while carrier and
		// saleAmount are the values fixed earlier. TID and USERIP come from the approval data.
		SetMobileResultHandler.instance.setMobileResultHandler(this, FunctionHandler.GetIMEI(this),
				paymentExhibit.CompanyCode, paymentExhibit.ProductId, paymentCode(), mobilePaymentResult.TID, carrier,
				saleAmount, infoAgree(), birthEditText.getText().toString().trim(),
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
						// On failure the approval data is kept, so the buyer can retype the number
						// and try again.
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

	/**
	 * This and the four hooks below are what paymentINIPayCardActivity overrides.
	 */
	protected int contentLayout() {
		return R.layout.payment_mobile_activity;
	}

	/**
	 * The code sent for the checked carrier, or null when none is checked.
	 */
	protected String company(int checkedId) {
		// With nothing checked, getCheckedRadioButtonId gives -1, which falls to the default and
		// returns null.
		switch (checkedId) {
		case R.id.carrierSktRadioButton:
			return "SKT";
		case R.id.carrierKtRadioButton:
			return "KTF";
		case R.id.carrierLgtRadioButton:
			return "LGT";
		default:
			return null;
		}
	}

	protected String companyMessage() {
		return select(MessageHandler.PAYMENT_MOBILE_COMPANY_KOR, MessageHandler.PAYMENT_MOBILE_COMPANY_ENG,
				MessageHandler.PAYMENT_MOBILE_COMPANY_JPN, MessageHandler.PAYMENT_MOBILE_COMPANY_CHN);
	}

	protected String paymentCode() {
		return "MB";
	}

	/**
	 * The consent ExhibitPaymentView copied in ("Y"/"N"); it goes out as email_Yn.
	 */
	protected String infoAgree() {
		// Read from the exhibit.
		return paymentExhibit.infoAgree;
	}

	/**
	 * A single-button dialog with a localised OK that just closes it.
	 */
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
	protected String select(String kor, String eng, String jpn, String chn) {
		switch (VariableHandler.LanguageCode) {
		case TitleHandler.LANGUAGE_ENG_INDEX:
			return eng;
		case TitleHandler.LANGUAGE_JPN_INDEX:
			return jpn;
		case TitleHandler.LANGUAGE_CHN_INDEX:
			return chn;
		default:
			return kor;
		}
	}

	/**
	 * onCreate calls this once; it sets the title and the starting information text, which a
	 * successful approval request later replaces.
	 */
	public void LanguageChange() {
		titleTextView.setText(select(TitleHandler.PAYMENT_MOBILE_KOR_TITLE, TitleHandler.PAYMENT_MOBILE_ENG_TITLE,
				TitleHandler.PAYMENT_MOBILE_JPN_TITLE, TitleHandler.PAYMENT_MOBILE_CHN_TITLE));
		informationTextView.setText(Html.fromHtml(select(MessageHandler.HTML_MOBILE_REQUEST_INFORMATION_KOR,
				MessageHandler.HTML_MOBILE_REQUEST_INFORMATION_ENG, MessageHandler.HTML_MOBILE_REQUEST_INFORMATION_JPN,
				MessageHandler.HTML_MOBILE_REQUEST_INFORMATION_CHN)));
	}
}
