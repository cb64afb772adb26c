/*
 * Provides a keypad screen where the user types a number digit by digit and then starts playback
 * of the article whose IRNo equals it. The constructor inflates the layout, wires every key to
 * onClick and tags each digit key with its digit. onClick then routes digit keys to setText, the
 * clear key to removeText and the play key to playMP3. The entered number lives only in
 * IRNoTextView, which all three helpers read and write. A match is handed to the owning activity's
 * info view, its type view's flipper and its PlayMP3, while a miss or an empty entry shows a
 * dialog in the current language.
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

public class MediaSessionPlayNumberView extends LinearLayout implements View.OnClickListener {
    private MediaSessionPlayActivity mediaSessionplayActivity;
    /**
     * Holds the digits typed so far and is the only store of the entry, so setting it to "" resets
     * the keypad.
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

    /**
     * Must be given the play activity itself, because playMP3 later calls into its
     * MediaSessionPlayInfoView, its MediaSessionPlayTypeView and its PlayMP3.
     */
    public MediaSessionPlayNumberView(MediaSessionPlayActivity mediaSessionplayActivity) {
        super(mediaSessionplayActivity);


        // layout xml inflate
        LayoutInflater inflater = LayoutInflater.from(mediaSessionplayActivity);
        // Inflated with no parent and then added to this view, so that the findViewById calls
        // below, which search this view's children, can reach the keys.
        RelativeLayout myLayout = (RelativeLayout) inflater.inflate(R.layout.play_number_view, null);
        this.addView(myLayout);
        this.mediaSessionplayActivity = mediaSessionplayActivity;

        IRNoTextView = (TextView) findViewById(R.id.IRNoTextView);

        number1ImageView = (ImageView) findViewById(R.id.number1ImageView);
        number1ImageView.setOnClickListener(this);
        // The tag holds the digit that onClick appends, so a key's digit comes from this string
        // and not from its id; changing a tag changes what that key types.
        number1ImageView.setTag("1");
        number2ImageView = (ImageView) findViewById(R.id.number2ImageView);
        number2ImageView.setOnClickListener(this);
        number2ImageView.setTag("2");
        number3ImageView = (ImageView) findViewById(R.id.number3ImageView);
        number3ImageView.setOnClickListener(this);
        number3ImageView.setTag("3");
        number4ImageView = (ImageView) findViewById(R.id.number4ImageView);
        number4ImageView.setOnClickListener(this);
        number4ImageView.setTag("4");
        number5ImageView = (ImageView) findViewById(R.id.number5ImageView);
        number5ImageView.setOnClickListener(this);
        number5ImageView.setTag("5");
        number6ImageView = (ImageView) findViewById(R.id.number6ImageView);
        number6ImageView.setOnClickListener(this);
        number6ImageView.setTag("6");
        number7ImageView = (ImageView) findViewById(R.id.number7ImageView);
        number7ImageView.setOnClickListener(this);
        number7ImageView.setTag("7");
        number8ImageView = (ImageView) findViewById(R.id.number8ImageView);
        number8ImageView.setOnClickListener(this);
        number8ImageView.setTag("8");
        number9ImageView = (ImageView) findViewById(R.id.number9ImageView);
        number9ImageView.setOnClickListener(this);
        number9ImageView.setTag("9");
        number0ImageView = (ImageView) findViewById(R.id.number0ImageView);
        number0ImageView.setOnClickListener(this);
        number0ImageView.setTag("0");
        // The clear and play keys get no tag, and onClick never reads one for them.
        backNumberImageView = (ImageView) findViewById(R.id.backNumberImageView);
        backNumberImageView.setOnClickListener(this);
        playImageView = (ImageView) findViewById(R.id.playImageView);
        playImageView.setOnClickListener(this);


        // Picks the play and clear button images for the current language; a language code other
        // than the four listed leaves the backgrounds from the layout in place.
        switch (VariableHandler.LanguageCode) {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                playImageView.setBackgroundResource(R.xml.btn_play);
                backNumberImageView.setBackgroundResource(R.xml.btn_clear);
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                playImageView.setBackgroundResource(R.xml.btn_play_eng);
                backNumberImageView.setBackgroundResource(R.xml.btn_clear_en);
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                playImageView.setBackgroundResource(R.xml.btn_play_jpn);
                backNumberImageView.setBackgroundResource(R.xml.btn_clear_jp);
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                playImageView.setBackgroundResource(R.xml.btn_play_chn);
                backNumberImageView.setBackgroundResource(R.xml.btn_clear_ch);
                break;
        }

        // Starts with an empty entry, so the first digit pressed begins a new number.
        IRNoTextView.setText("");
    }

    @Override
    public void onClick(View v) {
        // All ten digit ids share one branch that reads the pressed key's tag, so adding a digit
        // key needs only a case here and a tag in the constructor.
        switch (v.getId()) {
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
                ImageView numberImageView = (ImageView) v;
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
     * Appends one digit to the entry on screen: pressing 4 and then 2 gives "42". No length limit
     * is applied here.
     */
    private void setText(String number) {
        String IRNo = IRNoTextView.getText().toString();
        IRNo = IRNo + number;
        IRNoTextView.setText(IRNo);
    }

    /**
     * Drops the last digit, so "427" becomes "42". On an empty entry it does nothing, which keeps
     * substring from being given an end index of -1.
     */
    private void removeText() {
        if (IRNoTextView.getText().length() != 0) {
            String IRNo = IRNoTextView.getText().toString();
            IRNo = IRNo.substring(0, IRNo.length() - 1);
            IRNoTextView.setText(IRNo);
        }
    }

    /**
     * An empty entry only shows the localized prompt. Otherwise the entry is compared with each
     * article's IRNo as a number of any length, so a long entry simply finds no match.
     */
    private void playMP3() {
        if (IRNoTextView.getText().length() != 0) {
            String IRNo = IRNoTextView.getText().toString();
            boolean find = false;
            // articleIndex and article keep the matched position and object after the loop breaks,
            // and they are read only when find is true.
            int articleIndex = 0;
            Article article = null;

            // Find the article whose remote number matches the entered number
            for (int i = 0; i < VariableHandler.PlayArticleList.size(); i++) {
                article = VariableHandler.PlayArticleList.get(i);

                // Both sides are compared as numbers, so leading zeros don't matter: "042" matches an
                // IRNo of "42". Only the first match in list order is used.
                if (new BigInteger(article.IRNo).equals(new BigInteger(IRNo))) {
                    find = true;
                    articleIndex = i;
                    break;
                }
            }

            // On a match, the info view gets the article and its index first, then the type view
            // flips forward, then the activity plays it. article still refers to the matched entry
            // because the loop broke on it.
            if (find) {
                mediaSessionplayActivity.MediaSessionPlayInfoView.SetData(VariableHandler.PlayArticleList.get(articleIndex),
                        articleIndex, true, true);
                // NextFlipper moves the flipper only while its FlipperChanging flag is false, so a
                // second match made before that flag is cleared leaves the flipper where it is.
                mediaSessionplayActivity.MediaSessionPlayTypeView.NextFlipper();

                // The article to play is identified by the current guide's ProductId together with
                // the matched article's ArticleId and its position in PlayArticleList.
                mediaSessionplayActivity.PlayMP3(
                        VariableHandler.PlayGuide.ProductId,
                        article.ArticleId,
                        articleIndex);

                // Emptying the entry after playback starts leaves the keypad ready for the next
                // number.
                IRNoTextView.setText("");
            } else {
                // No match: a dialog in the current language reports it. With a language code
                // outside the four cases no dialog appears, although the entry is still emptied
                // below.
                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        alert.setMessage("입력하신 번호가 없습니다.");
                        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                IRNoTextView.setText("");
                            }
                        });
                        alert.show();
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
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
                    case TitleHandler.LANGUAGE_JPN_INDEX:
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
                    case TitleHandler.LANGUAGE_CHN_INDEX:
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
                // AlertDialog.show does not wait for the user, so the entry is emptied as soon as
                // the dialog appears and is empty however the dialog is closed.
                IRNoTextView.setText("");
            }
        } else {
            // Empty entry: only a prompt to type a number is shown. The entry is already empty, so
            // these OK handlers just dismiss the dialog.
            switch (VariableHandler.LanguageCode) {
                case TitleHandler.LANGUAGE_KOR_INDEX:
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setMessage("번호를 입력 하십시오.");
                    alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alert.show();
                    break;
                case TitleHandler.LANGUAGE_ENG_INDEX:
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
                case TitleHandler.LANGUAGE_JPN_INDEX:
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
                case TitleHandler.LANGUAGE_CHN_INDEX:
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
