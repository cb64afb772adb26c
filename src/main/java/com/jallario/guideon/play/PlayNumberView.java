/*
 * Provides a numeric keypad that builds a number string in a text view and, on play, looks that
 * number up among the loaded articles. Digit buttons append the digit stored in their tag, the
 * clear button drops the last character, and the play button runs the lookup in playMP3. A match
 * hands the article and its index to the activity's info view, advances the activity's flipper
 * through PlayTypeView, starts playback for the current guide and article, then empties the input.
 * No match, or empty input, shows a dialog in the current language. The article list, guide and
 * language code all come from static fields of VariableHandler.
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

public class PlayNumberView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Owning activity; once a number matches, playMP3 reaches its PlayInfoView, PlayTypeView and
	 * PlayMP3 through it.
	 */
	private PlayActivity playActivity;

	/**
	 * Holds the digits typed so far and is the only store of the entered number, read back and
	 * rewritten on every key press.
	 */
	private TextView IRNoTextView;

	private ImageView number1ImageView;
	private ImageView number2ImageView;
	private ImageView number3ImageView;
	private ImageView number4ImageView;
	private ImageView number5ImageView;
	private ImageView number6ImageView;
	private ImageView number7ImageView;
	private ImageView number8ImageView;
	private ImageView number9ImageView;
	private ImageView number0ImageView;

	private ImageView backNumberImageView;
	private ImageView playImageView;

	public PlayNumberView(PlayActivity activity)
	{
		super(activity);

		// Inflated without a parent and then added as this view's child, so the findViewById calls
		// below search the inflated tree.
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.play_number_view, null);
		addView(view);

		playActivity = activity;

		IRNoTextView = (TextView)findViewById(R.id.IRNoTextView);

		number1ImageView = (ImageView)findViewById(R.id.number1ImageView);
		number1ImageView.setOnClickListener(this);
		// Each digit key carries its digit as a string tag, which onClick appends, so all ten keys
		// share one case branch.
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

		// Button art is chosen once, at construction, from the language code; a code outside the
		// four cases keeps the layout's own backgrounds.
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX :
			playImageView.setBackgroundResource(R.xml.btn_play);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear);
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX :
			playImageView.setBackgroundResource(R.xml.btn_play_eng);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_en);
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX :
			playImageView.setBackgroundResource(R.xml.btn_play_jpn);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_jp);
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX :
			playImageView.setBackgroundResource(R.xml.btn_play_chn);
			backNumberImageView.setBackgroundResource(R.xml.btn_clear_ch);
			break;
		}

		IRNoTextView.setText("");
	}

	@Override
	public void onClick(View v)
	{
		// Dispatch is by view id; any other id has no effect.
		switch (v.getId())
		{
		case R.id.number1ImageView :
		case R.id.number2ImageView :
		case R.id.number3ImageView :
		case R.id.number4ImageView :
		case R.id.number5ImageView :
		case R.id.number6ImageView :
		case R.id.number7ImageView :
		case R.id.number8ImageView :
		case R.id.number9ImageView :
		case R.id.number0ImageView :
			ImageView numberImageView = (ImageView)v;
			// The tag set in the constructor supplies the digit text, e.g. pressing keys 4 then 2
			// leaves "42" in the field.
			setText(numberImageView.getTag().toString());
			break;
		case R.id.backNumberImageView :
			removeText();
			break;
		case R.id.playImageView :
			playMP3();
			break;
		}
	}

	/**
	 * Appends one digit to the current text; nothing caps the length.
	 */
	private void setText(String pNumber)
	{
		String IRNo = IRNoTextView.getText().toString();
		IRNo += pNumber;

		IRNoTextView.setText(IRNo);
	}

	private void removeText()
	{
		// Deletes the last character, e.g. "123" becomes "12"; the length check makes a press on
		// empty input do nothing instead of calling substring with an end index of -1.
		if(IRNoTextView.getText().length() != 0)
		{
			String IRNo = IRNoTextView.getText().toString();
			IRNo = IRNo.substring(0, IRNo.length() - 1);
			IRNoTextView.setText(IRNo);
		}
	}

	/**
	 * Looks up the entered number and either starts playback or shows a dialog explaining why it
	 * did not.
	 */
	private void playMP3()
	{
		// Empty input skips the lookup and falls through to the "enter a number" dialog at the end
		// of the method.
		if(IRNoTextView.getText().length() != 0)
		{
			String IRNo = IRNoTextView.getText().toString();

			Article article = null;

			int articleIndex = 0;
			boolean find = false;
			// Linear scan in list order, so if several articles share a number the first one wins;
			// an empty list leaves find false and leads to the not-found dialog.
			for(int i = 0; i < VariableHandler.PlayArticleList.size(); i++)
			{
				article = VariableHandler.PlayArticleList.get(i);
				// Both sides are compared as numbers, so leading zeros do not matter: "007" matches
				// an IRNo of "7". BigInteger throws if an IRNo is not numeric. Input of any length,
				// e.g. eleven digits, simply finds no match, because the keypad does not limit
				// length.
				if(new BigInteger(article.IRNo).equals(new BigInteger(IRNo)))
				{
					find = true;
					articleIndex = i;
					break;
				}
			}

			// article still refers to the matched entry here because the loop broke right after
			// assigning it.
			if (find)
			{
				// The info view is filled before the flipper moves to it, then playback starts
				// with the guide's product id and the article id; the input is cleared so the next
				// lookup starts empty.
				playActivity.PlayInfoView.SetData(VariableHandler.PlayArticleList.get(articleIndex), articleIndex, true, true);
				playActivity.PlayTypeView.NextFlipper();
				playActivity.PlayMP3(VariableHandler.PlayGuide.ProductId, article.ArticleId);

				IRNoTextView.setText("");
				return;
			}
			else
			{
				// Not found: a one-button dialog in the current language reports it, and its
				// button also clears the input.
				switch (VariableHandler.LanguageCode)
				{
					case TitleHandler.LANGUAGE_KOR_INDEX :
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
						alert.setMessage("입력하신 번호가 없습니다.");

						alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								IRNoTextView.setText("");
							}
						});

						alert.show();
						break;
					}
					case TitleHandler.LANGUAGE_ENG_INDEX :
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
						alert.setMessage("No Such Number.");

						alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								IRNoTextView.setText("");
							}
						});

						alert.show();
						break;
					}
					case TitleHandler.LANGUAGE_JPN_INDEX :
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
						alert.setMessage("入力した番号がありません。");

						alert.setPositiveButton("確認", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								IRNoTextView.setText("");
							}
						});

						alert.show();
						break;
					}
					case TitleHandler.LANGUAGE_CHN_INDEX :
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
						alert.setMessage("您输入的号码不存在。");

						alert.setPositiveButton("确认", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
								IRNoTextView.setText("");
							}
						});

						alert.show();
						break;
					}
				}
				// The input is emptied right away, without waiting for the dialog, and also when
				// the language code matches no case and no dialog appears.
				IRNoTextView.setText("");
				return;
			}
		}

		// Reached only with empty input, since both lookup branches return; asks for a number and
		// leaves the field unchanged.
		switch (VariableHandler.LanguageCode)
		{
		case TitleHandler.LANGUAGE_KOR_INDEX :
			AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());
			alert.setMessage("번호를 입력 하십시오.");

			alert.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});

			alert.show();
			break;
		case TitleHandler.LANGUAGE_ENG_INDEX :
			AlertDialog.Builder alert2 = new AlertDialog.Builder(this.getContext());
			alert2.setMessage("Enter Number");

			alert2.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});

			alert2.show();
			break;
		case TitleHandler.LANGUAGE_JPN_INDEX :
			AlertDialog.Builder alert3 = new AlertDialog.Builder(this.getContext());
			alert3.setMessage("番号を入力して下さい。");

			alert3.setPositiveButton("確認", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});

			alert3.show();
			break;
		case TitleHandler.LANGUAGE_CHN_INDEX :
			AlertDialog.Builder alert4 = new AlertDialog.Builder(this.getContext());
			alert4.setMessage("请输入号码");

			alert4.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});

			alert4.show();
			break;
		}
	}
}
