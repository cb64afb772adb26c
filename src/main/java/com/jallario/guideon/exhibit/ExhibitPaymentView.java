/*
 * Shows the exhibit chosen for purchase, read from the shared VariableHandler.PaymentExhibit, and
 * lists the payment options held in VariableHandler.PaymentList, so both must be set, for example
 * through SetData, before this activity starts. Tapping an option with code MB or CA starts a
 * payment activity with request code 3, and onActivityResult closes this screen with RESULT_OK
 * when that activity reports success. Code SC opens a six-digit coupon prompt instead; its value
 * goes to saleFreeProduct, which sends a request through GetCouponInfoHandler and, on return code
 * 0000, finishes and opens MyGuideActivity. The agreement checkbox keeps its checked state as a
 * Boolean in the image view's tag.
 */
package com.jallario.guideon.exhibit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.FunctionHandler;
import com.jallario.guideon.common.PaymentItemAdapter;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.data.Payment;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.guide.MyGuideActivity;
import com.jallario.guideon.payment.card.paymentINIPayCardActivity;
import com.jallario.guideon.payment.mobile.paymentMobileActivity;
import com.jallario.guideon.protocol.GetCouponInfoHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The activity is its own click and item-click listener, so the back button, the agreement
 * checkbox and the payment list all report to the two callbacks below.
 */
public class ExhibitPaymentView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView titleTextView;
	private ImageView previousImageView;
	private ImageView loadSmallimageView;
	protected ImageLoader imageLoader;
	private TextView productNameTextView;
	private TextView productSpotTextView;
	private TextView productPeriodTextView;
	private TextView productAmountTextView;
	private ImageView checkAgreeImageView;
	private TextView agreeTextView;
	private ListView paymentListView;
	private PaymentItemAdapter paymentItemAdapter;
	private Exhibit SelectedExhibit;
	private String checkAgree="N";
	//progressDialog
	private ProgressView progressView;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.exhibit_payment_view);
		//action bar
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		previousImageView = (ImageView) this.findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);
		loadSmallimageView = (ImageView) this.findViewById(R.id.loadSmallimageView);
		productNameTextView = (TextView) this.findViewById(R.id.productNameTextView);
		productSpotTextView = (TextView) this.findViewById(R.id.productSpotTextView);
		productPeriodTextView = (TextView) this.findViewById(R.id.productPeriodTextView);
		productAmountTextView = (TextView) this.findViewById(R.id.productAmountTextView);
		checkAgreeImageView = (ImageView) this.findViewById(R.id.checkAgreeImageView);
		checkAgreeImageView.setImageResource(R.drawable.checkbox_off);
		checkAgreeImageView.setOnClickListener(this);
		// The tag is read back through toString and parseBoolean in onClick and onItemClick, so it
		// must hold a Boolean before any tap can arrive.
		checkAgreeImageView.setTag(false);
		agreeTextView = (TextView) this.findViewById(R.id.agreeTextView);
		paymentListView = (ListView) this.findViewById(R.id.paymentListView);
		paymentListView.setOnItemClickListener(this);
		//set imageloader configuration
		imageLoader = ImageLoader.getInstance();
		// Configures the shared loader with default settings for this context before displayImage
		// uses it on the next line.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
    	// load image in background
    	imageLoader.displayImage(VariableHandler.PaymentExhibit.ProductListImg, loadSmallimageView);
    	//set view item
    	productNameTextView.setText(VariableHandler.PaymentExhibit.ProductName);
    	// All product text comes from VariableHandler.PaymentExhibit, so that exhibit must be set
    	// before this screen is created.
    	productSpotTextView.setText(FunctionHandler.CongertExhibitSpotString(VariableHandler.PaymentExhibit));
    	// The period label is followed directly by the start-to-end date string, with no separator
    	// added here.
    	productPeriodTextView.setText(FunctionHandler.ConvertPeriodString(VariableHandler.PaymentExhibit)+ FunctionHandler.ConvertPeriodDateString(VariableHandler.PaymentExhibit.DisplayStartDate, VariableHandler.PaymentExhibit.DisplayEndDate));
    	productAmountTextView.setText(FunctionHandler.CongertExhibitAmountString(VariableHandler.PaymentExhibit));
    	// Sets the checkbox to unchecked a second time, so the screen always opens with agreement
    	// off.
    	checkAgreeImageView.setImageResource(R.drawable.checkbox_off);
		checkAgreeImageView.setTag(false);
    	// LanguageChange runs only after the views are bound, because it writes into the title,
    	// the agreement text and the back image.
    	LanguageChange();
    	loadPaymentList();
	}
	
	/**
	 * Writes the static shared fields rather than instance fields, so what onCreate later reads is
	 * whatever the most recent call stored, and each call replaces the previous exhibit and list.
	 */
	public void SetData(Exhibit Iexhibit, List<Payment> IpaymentList){
		VariableHandler.PaymentExhibit = Iexhibit;
		VariableHandler.PaymentList = IpaymentList;
	}
	
	/**
	 * The adapter is built from the shared list, so a row position in onItemClick indexes the same
	 * list the rows came from.
	 */
	private void loadPaymentList(){
		paymentItemAdapter = new PaymentItemAdapter(this, VariableHandler.PaymentList);
		paymentListView.setAdapter(paymentItemAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.previousImageView:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);  
			break;
		case R.id.checkAgreeImageView:
			// Flips the Boolean in the tag and swaps the drawable to match: a tag of false shows
			// checkbox_off, and one tap makes it true with checkbox_on.
			if(Boolean.parseBoolean(checkAgreeImageView.getTag().toString())){
				checkAgreeImageView.setImageResource(R.drawable.checkbox_off);
				checkAgreeImageView.setTag(false);
			}else{
				checkAgreeImageView.setImageResource(R.drawable.checkbox_on);
				checkAgreeImageView.setTag(true);
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "AudioGuidanceActivity onDestroy");
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is looked up in the shared list by position; a payment code other than
		// MB, CA or SC does nothing.
		if(VariableHandler.PaymentList.get(position).PaymentCode.equals("MB")){
			// Only the MB path copies the checkbox state into infoAgree, as Y or N, before the
			// payment screen starts; the CA path leaves infoAgree as it was.
			if(Boolean.parseBoolean(checkAgreeImageView.getTag().toString())){
				VariableHandler.PaymentExhibit.infoAgree = "Y";
			}else{
				VariableHandler.PaymentExhibit.infoAgree = "N";
			}
			Intent intent = new Intent(this, paymentMobileActivity.class);
			// Request code 3 is the value onActivityResult checks before closing this screen after
			// a successful payment.
			startActivityForResult(intent, 3);
		}else if(VariableHandler.PaymentList.get(position).PaymentCode.equals("CA")){
			Intent intent = new Intent(this, paymentINIPayCardActivity.class);
			startActivityForResult(intent, 3);
		}else if(VariableHandler.PaymentList.get(position).PaymentCode.equals("SC")){
			String OkMsg = "";
			String CancelMsg = "";
			// For a LanguageCode outside the four language indexes, no button labels are chosen
			// here.
			switch (VariableHandler.LanguageCode) {
				case TitleHandler.LANGUAGE_KOR_INDEX:
					OkMsg = "확인";
					CancelMsg = "취소";
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					OkMsg = "OK";
					CancelMsg = "Cancel";
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					OkMsg = "確認";
					CancelMsg = "キャンセル";
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					OkMsg = "确认";
					CancelMsg = "取消";
					break;
			}
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The title and message are set only for the four known language codes.
			switch (VariableHandler.LanguageCode) {
				case TitleHandler.LANGUAGE_KOR_INDEX:
					alert.setTitle("모바일쿠폰등록");
					alert.setMessage("쿠폰번호 6자리를 입력하세요.");
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX:
					alert.setTitle("Register Mobile Coupon");
					alert.setMessage("Enter in the 6-digit coupon number");
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX:
					alert.setTitle("モバイルクーポン登録");
					alert.setMessage("クーポン番号6桁を入力し。");
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX:
					alert.setTitle("注册手机优惠券");
					alert.setMessage("输入6位优惠券号码后进行确认。");
					break;
			}
			
			final EditText input = new EditText(this);
			
			// The field takes digits, masks them like a password and is capped at six characters
			// by the length filter; shorter entries are not blocked.
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			PasswordTransformationMethod pt = new PasswordTransformationMethod();
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			final int couponNumberLength = 6;
			InputFilter[] filter = new InputFilter[]{
			        new InputFilter.LengthFilter(couponNumberLength)
			};
			input.setFilters(filter);
			input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			
			
			alert.setView(input);
			
			// Pressing OK passes whatever was typed, even fewer than six digits, straight to
			// saleFreeProduct.
			alert.setPositiveButton(OkMsg, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
			    String value = input.getText().toString() ;
			    value.toString();
			    //확인을 누르면 동작함.
			    saleFreeProduct(value.toString());
			  }
			});

			// Cancel only lets the dialog close; no request is sent.
			alert.setNegativeButton(CancelMsg, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  //취소를 누르면 동작함.
			  }
			});

			alert.show();
		}
	}
	
	/**
	 * Shows a progress view, then sends a coupon request with payment code SC, the device IMEI,
	 * the exhibit's company code and product id and the entered coupon number, all other arguments
	 * being fixed values.
	 */
	private void saleFreeProduct(String couponNo){
		progressView = new ProgressView(this);
		progressView.show();
		GetCouponInfoHandler.instance.getCouponInfoHandler(this, FunctionHandler.GetIMEI(this), VariableHandler.PaymentExhibit.CompanyCode, 
				VariableHandler.PaymentExhibit.ProductId, "SC", "", "", (long)0, "", "", "", "", "M70002", "N", (long)(0), couponNo, new GetCouponInfoHandler.AsyncResult() {
			@Override
			public void downLoadComplete() {
				try{
					// Return code 0000 counts as success: the result is set to RESULT_OK, this
					// screen finishes and MyGuideActivity opens; any other code shows a localized
					// invalid-coupon alert whose button only dismisses it.
					if (GetCouponInfoHandler.instance.GetReturnCode().equals("0000")) {
						setResult(RESULT_OK);
						finish();
						Intent intent = new Intent(ExhibitPaymentView.this, MyGuideActivity.class);
				        startActivity(intent);
					}else{
						
						AlertDialog.Builder alert = new AlertDialog.Builder(ExhibitPaymentView.this);
						// No alert appears for a language code outside the four handled ones.
						switch (VariableHandler.LanguageCode) {
							case TitleHandler.LANGUAGE_KOR_INDEX:
								alert.setMessage("정상적인쿠폰이아닙니다. 쿠폰번호를확인하신후다시입력해주십시오.");
								alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									  public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									  }
								});
								alert.show();
								break;
							case TitleHandler.LANGUAGE_ENG_INDEX:
								alert.setMessage("The coupon is not valid. Please check the coupon number and try again.");
								alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									  public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									  }
								});
								alert.show();
								break;
							case TitleHandler.LANGUAGE_JPN_INDEX:
								alert.setMessage("正しくないクーポンです。コーポン番後を確認の上もう一度入力してください。");
								alert.setPositiveButton("確認", new DialogInterface.OnClickListener() {
									  public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									  }
								});
								alert.show();
								break;
							case TitleHandler.LANGUAGE_CHN_INDEX:
								alert.setMessage("无法识别优惠券，请确认优惠劵号码后，重新输入。");
								alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									  public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									  }
								});
								alert.show();
								break;
						}
					}
				} catch (Exception ex) {
	                ex.getMessage();
	            }finally{
	                // Runs after success, rejection or an exception alike, so the progress view
	                // shown in saleFreeProduct is closed on every path through this callback.
	                progressView.Unload();
	            }
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result from a request-code-3 payment screen closes this one and passes
		// RESULT_OK back to its caller; a cancelled payment leaves this screen open for another
		// choice.
		if(requestCode == 3 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Sets the back image plus the localized title and agreement text; with any other LanguageCode
	 * the views keep their layout contents.
	 */
	public void LanguageChange(){
		switch (VariableHandler.LanguageCode) {
			case TitleHandler.LANGUAGE_KOR_INDEX:
				previousImageView.setImageResource(R.xml.btn_previous);
				titleTextView.setText("결제 방법 선택");
				agreeTextView.setText("본사이트의전시정보및무료초대이벤트에동의하십니까?");
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX:
				previousImageView.setImageResource(R.xml.btn_previous);
				titleTextView.setText("Mode of Payment");
				agreeTextView.setText("Do you agree to this site’s exhibition information and free invitation event?");
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX:
				previousImageView.setImageResource(R.xml.btn_previous);
				titleTextView.setText("決済方法の選択");
				agreeTextView.setText("このサイトの展示情報及び無料招待イベントに同意しますか？");
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX:
				previousImageView.setImageResource(R.xml.btn_previous);
				titleTextView.setText("结帐方式选择");
				agreeTextView.setText("您同意本网站的展示信息及免费邀请活动吗？");
				break;
		}
	}

}
