/*
 * Gives the remote-play screen a numeric keypad that builds a number in a text field and, when
 * play is pressed, looks that number up in the shared play-article list to start playback. The ten
 * digit buttons add their tag to the field, the clear button drops the last character, and the
 * play button searches VariableHandler.PlayArticleList for an article whose IRNo equals the typed
 * number. On a match it hands the article and its index to the activity's info view, advances the
 * type view's flipper and asks the activity to play; otherwise it shows an alert in the current
 * language. The typed number lives only in IRNoTextView, so that text is the keypad's whole input
 * state.
 */
package com.jallario.guideon.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigInteger;

import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;

public class RemotePlayNumberView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * The owning activity; playMP3 reaches the activity's RemotePlayInfoView, its
	 * RemotePlayTypeView and its PlayMP3 method through it, so the keypad only works inside that
	 * activity.
	 */
	private RemotePlayActivity remoteplayActivity;
	
	/**
	 * Holds the digits typed so far. It starts empty and is cleared after each successful play or
	 * failed lookup.
	 */
	private TextView IRNoTextView;
	private ImageView number1ImageView, number2ImageView, number3ImageView, number4ImageView, number5ImageView;
	private ImageView number6ImageView, number7ImageView, number8ImageView, number9ImageView, number0ImageView;
	private ImageView backNumberImageView;
	private ImageView playImageView;
	
	@SuppressWarnings("deprecation")
	public RemotePlayNumberView(RemotePlayActivity remoteplayActivity) {
		super(remoteplayActivity);
		
		// The layout is inflated with a null parent, so the root's layout params are not applied.
		// The root is then added to this LinearLayout, which is the tree that findViewById
		// searches below.
		View contentView = (RelativeLayout) LayoutInflater.from(remoteplayActivity).inflate(R.layout.play_number_view, null);
		
		addView(contentView);
		
		this.remoteplayActivity = remoteplayActivity;
		
		IRNoTextView = (TextView)findViewById(R.id.IRNoTextView);
		
		number1ImageView = (ImageView)findViewById(R.id.number1ImageView);
		number1ImageView.setOnClickListener(this);
		// Each digit button carries its digit as a string tag. onClick adds that tag to the field,
		// so the tag, not the view id, decides which character is entered.
		number1ImageView.setTag("1");
		number2ImageView = (ImageView)findViewById(R.id.number2ImageView);
		number2ImageView.setOnClickListener(this);
		number2ImageView.setTag("2");
		number3ImageView = (ImageView)findViewById(R.id.number3ImageView);
		number3ImageView.setOnClickListener(this);
		number3ImageView.setTag("3");
		number4ImageView = (ImageView)findViewById(R.id.number4ImageView);
		number4ImageView.setOnClickListener(this);
		number4ImageView.setTag("4");
		number5ImageView = (ImageView)findViewById(R.id.number5ImageView);
		number5ImageView.setOnClickListener(this);
		number5ImageView.setTag("5");
		number6ImageView = (ImageView)findViewById(R.id.number6ImageView);
		number6ImageView.setOnClickListener(this);
		number6ImageView.setTag("6");
		number7ImageView = (ImageView)findViewById(R.id.number7ImageView);
		number7ImageView.setOnClickListener(this);
		number7ImageView.setTag("7");
		number8ImageView = (ImageView)findViewById(R.id.number8ImageView);
		number8ImageView.setOnClickListener(this);
		number8ImageView.setTag("8");
		number9ImageView = (ImageView)findViewById(R.id.number9ImageView);
		number9ImageView.setOnClickListener(this);
		number9ImageView.setTag("9");
		number0ImageView = (ImageView)findViewById(R.id.number0ImageView);
		number0ImageView.setOnClickListener(this);
		number0ImageView.setTag("0");
		
		backNumberImageView = (ImageView)findViewById(R.id.backNumberImageView);
		backNumberImageView.setOnClickListener(this);
		
		playImageView = (ImageView)findViewById(R.id.playImageView);
		playImageView.setOnClickListener(this);
		
		// Picks localized artwork for the play and clear buttons. A language code that matches
		// none of the four cases leaves the backgrounds set in the layout.
		switch (VariableHandler.LanguageCode) {
		case TitleHandler.LANGUAGE_KOR_INDEX: //Korean
			playImageView.setBackgroundResource(R.xml.btn_play);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear);
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX: //English
			playImageView.setBackgroundResource(R.xml.btn_play_eng);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_en);
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese
			playImageView.setBackgroundResource(R.xml.btn_play_jpn);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_jp);
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
			playImageView.setBackgroundResource(R.xml.btn_play_chn);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_ch);
			break;
		}
		
		IRNoTextView.setText("");
		
	}
	
	@Override
	public void onClick(View v) {
		// All ten digit ids share one branch, which depends on the tags set in the constructor.
		switch(v.getId()) {
		case R.id.number1ImageView:
		case R.id.number2ImageView:
		case R.id.number3ImageView:
		case R.id.number4ImageView:
		case R.id.number5ImageView:
		case R.id.number6ImageView:
		case R.id.number7ImageView:
		case R.id.number8ImageView:
		case R.id.number9ImageView:
		case R.id.number0ImageView:
			ImageView numberImageView = (ImageView)v;
			setText(numberImageView.getTag().toString());
			break;
		case R.id.backNumberImageView:
			removeText();
			break;
		case R.id.playImageView:
			playMP3();
			break;
		}
	}
	
	/**
	 * Adds one digit to the end: with "12" shown, pressing the button tagged "3" gives "123".
	 * There is no length limit.
	 */
	private void setText(String number) {
		String IRNo = IRNoTextView.getText().toString();
		IRNo += number;
		IRNoTextView.setText(IRNo);
	}
	
	/**
	 * Deletes the last character, so "123" becomes "12". On an empty field nothing happens, which
	 * keeps substring from being called with an end of -1.
	 */
	private void removeText() {
		String IRNo = "";
		if (IRNoTextView.getText().length() != 0) {
			IRNo = IRNoTextView.getText().toString();
			IRNo = IRNo.substring(0, IRNo.length() - 1);
			
			IRNoTextView.setText(IRNo);
		}
	}
	
	private void playMP3() {
		
		// Only digit tags can reach this private field, so a non-empty IRNo always parses as a
		// BigInteger. The loop stops at the first match in list order, and the break leaves both
		// article and articleIndex pointing at that match.
		if (IRNoTextView.getText().length() != 0) {
			String IRNo = IRNoTextView.getText().toString();
			Article article = null;
			boolean find = false;
			int articleIndex = 0;
			for (int i=0; i < VariableHandler.PlayArticleList.size(); i++) {
				article = VariableHandler.PlayArticleList.get(i);
				// Both are compared as numbers of any length, so leading zeros do not matter:
				// "007" matches "7", and an entry above 2147483647 simply matches nothing. A
				// non-digit article IRNo throws NumberFormatException.
				if (new BigInteger(article.IRNo).equals(new BigInteger(IRNo))) {
					find = true;
					articleIndex = i;
					break;
				}
			}
			
			if (find) {
				// The steps run in this order: fill the info view with the found article, move the
				// flipper to the next page (nothing happens if it is already changing), then have
				// the activity start playback for the guide's ProductId and the article's
				// ArticleId.
				remoteplayActivity.RemotePlayInfoView.SetData(VariableHandler.PlayArticleList.get(articleIndex), articleIndex, true, true);
				remoteplayActivity.RemotePlayTypeView.NextFlipper();
				remoteplayActivity.PlayMP3(VariableHandler.PlayGuide.ProductId, article.ArticleId, articleIndex);
				
				IRNoTextView.setText("");
				
			} else {
				// No article matched, so an alert in the current language reports it. With an
				// unknown language code no alert appears.
				switch (VariableHandler.LanguageCode) {
				case TitleHandler.LANGUAGE_KOR_INDEX: //Korean
					AlertDialog.Builder alert1 = new AlertDialog.Builder(getContext());
					alert1.setMessage("입력하신 번호가 없습니다.");
					alert1.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							IRNoTextView.setText("");
						} 
					});
					alert1.show();
					break;
				case TitleHandler.LANGUAGE_ENG_INDEX: //English
					AlertDialog.Builder alert2 = new AlertDialog.Builder(getContext());
					alert2.setMessage("No Such Number.");
					alert2.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							IRNoTextView.setText("");
						} 
					});
					alert2.show();
					break;
				case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese
					AlertDialog.Builder alert3 = new AlertDialog.Builder(getContext());
					alert3.setMessage("入力した番号がありません。");
					alert3.setPositiveButton("確認", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							IRNoTextView.setText("");
						} 
					});
					alert3.show();
					break;
				case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
					AlertDialog.Builder alert4 = new AlertDialog.Builder(getContext());
					alert4.setMessage("您输入的号码不存在。");
					alert4.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							IRNoTextView.setText("");
						} 
					});
					alert4.show();
					break;
				}
				// The field is cleared right away, while the alert is still open, so the OK
				// handler's clear runs on a field that is already empty.
				IRNoTextView.setText("");
			}
			
		} else {
			// Play was pressed with nothing typed. This alert only asks for a number and leaves
			// the field as it is.
			switch (VariableHandler.LanguageCode) {
			case TitleHandler.LANGUAGE_KOR_INDEX: //Korean
				AlertDialog.Builder alert1 = new AlertDialog.Builder(getContext());
				alert1.setMessage("번호를 입력 하십시오.");
				alert1.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				alert1.show();
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX: //English
				AlertDialog.Builder alert2 = new AlertDialog.Builder(getContext());
				alert2.setMessage("Enter Number");
				alert2.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				alert2.show();
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX: //Japanese
				AlertDialog.Builder alert3 = new AlertDialog.Builder(getContext());
				alert3.setMessage("番号を入力して下さい。");
				alert3.setPositiveButton("確認", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				alert3.show();
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX: //Chinese
				AlertDialog.Builder alert4 = new AlertDialog.Builder(getContext());
				alert4.setMessage("请输入号码");
				alert4.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				alert4.show();
				break;
			}
		}
	}
}
