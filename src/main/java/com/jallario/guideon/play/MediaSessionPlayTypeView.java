/*
 * Builds the header and content area of the play screen and switches between a list mode and a
 * number mode. The constructor inflates the layout, hides the QR button unless the guide's Qr flag
 * is "Y", and stacks a MediaSessionPlayListView and a MediaSessionPlayNumberView in one container,
 * with the list shown and the keypad hidden. onClick then swaps which of the two is visible and
 * restyles the two mode tabs, closes the activity, or starts a QR scan. It also exposes
 * NextFlipper, which the keypad calls after a match, and LanguageChange for the tab labels.
 */
package com.jallario.guideon.play;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.jallario.guideon.R;
import com.jallario.guideon.common.TitleHandler;
import com.jallario.guideon.common.VariableHandler;

import java.util.List;

public class MediaSessionPlayTypeView extends LinearLayout implements View.OnClickListener {
    private MediaSessionPlayActivity mediaSessionplayActivity;
    /**
     * Flipper passed in by the activity; NextFlipper advances it to its next child.
     */
    private ViewFlipper playFlipper;
    private ImageView previousImageView;
    private ImageView qrImageView;

    private RelativeLayout contentLayout;
    private ImageView btn_play_type_number;
    private ImageView btn_play_type_list;
    private TextView play_type_list_Text;
    private TextView play_type_number_Text;

    private MediaSessionPlayListView mediaSessionplayListView;
    private MediaSessionPlayNumberView mediaSessionplayNumberView;

    private Typeface mTypeface;

    /**
     * Becomes true once NextFlipper has advanced the flipper, and while it is true further
     * NextFlipper calls do nothing. Nothing in this class sets it back to false.
     */
    public boolean FlipperChanging = false;

    /**
     * Tab label colours as hex strings, parsed with Color.parseColor each time the tabs are
     * restyled: the label of the selected mode gets strOnColor and the other gets strOffColor.
     */
    private String strOnColor = "#FFA043";
    private String strOffColor = "#FFFFFF";

    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;

    @SuppressWarnings("deprecation")
    public MediaSessionPlayTypeView(MediaSessionPlayActivity mediaSessionplayActivity, ViewFlipper playFlipper) {
        super(mediaSessionplayActivity);


        // layout xml inflate
        LayoutInflater inflater = LayoutInflater.from(mediaSessionplayActivity);
        RelativeLayout myLayout = (RelativeLayout) inflater.inflate(R.layout.play_type_view, null);
        this.addView(myLayout);

        this.mediaSessionplayActivity = mediaSessionplayActivity;
        this.playFlipper = playFlipper;

        previousImageView = (ImageView) findViewById(R.id.previousImageView);
        previousImageView.setOnClickListener(this);

        qrImageView = (ImageView) findViewById(R.id.qrImageView);
        qrImageView.setOnClickListener(this);

        // Only an exact "Y" keeps the QR button. Any other value, "y" included, hides it with
        // GONE, so it also takes no space in the layout.
        if (!VariableHandler.PlayGuide.Qr.equals("Y")) {
            qrImageView.setVisibility(View.GONE);
        }

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        btn_play_type_number = (ImageView) findViewById(R.id.btn_play_type_number);
        btn_play_type_number.setOnClickListener(this);
        btn_play_type_list = (ImageView) findViewById(R.id.btn_play_type_list);
        btn_play_type_list.setOnClickListener(this);

        play_type_list_Text = (TextView) findViewById(R.id.play_type_list_Text);
        play_type_number_Text = (TextView) findViewById(R.id.play_type_number_Text);

        // Both mode views are built once and kept. Switching modes only toggles their visibility,
        // so digits typed on the keypad are still there after switching to the list and back.
        mediaSessionplayListView = new MediaSessionPlayListView(this.mediaSessionplayActivity);
        mediaSessionplayListView.setVisibility(View.VISIBLE);

        mediaSessionplayNumberView = new MediaSessionPlayNumberView(this.mediaSessionplayActivity);
        mediaSessionplayNumberView.setVisibility(View.GONE);

        // Both children go into the same container and overlap. The one set to GONE is neither
        // drawn nor clickable, which is what lets the visibility toggle act as a tab switch.
        contentLayout.addView(mediaSessionplayNumberView);
        contentLayout.addView(mediaSessionplayListView);

        // init styles the tabs for the starting state, list on and number off, and must stay in
        // step with the visibilities set above.
        init();
    }

    private void init() {
        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);

        play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
        play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previousImageView:
                // Closes the play activity and replaces the default transition with a slide to the
                // right; overridePendingTransition applies to this close because it is called
                // right after finish.
                mediaSessionplayActivity.finish();
                mediaSessionplayActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.qrImageView:
                try {
                    // The shared QRView field gets the same value on both paths, before the
                    // scanner or the market search is started.
                    VariableHandler.QRView = "QRView";
                    IntentIntegrator integrator = new IntentIntegrator(mediaSessionplayActivity);
                    // Uses AnyOrientationCaptureActivity as the scanner screen and unlocks its
                    // orientation. initiateScan starts the scan from the play activity, so the
                    // scan result comes back through that activity.
                    integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.initiateScan();

                } catch (Exception e) {
                    // Scanner could not be started: open the market search for the scanner app
                    VariableHandler.QRView = "QRView";
                    Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mediaSessionplayActivity.startActivity(intent);
                }
                break;


            // All four language cases set the same images and colours, so the look of the tabs
            // does not depend on LanguageCode. Only a code outside the four cases skips the
            // restyle, and the views are still switched.
            case R.id.btn_play_type_list:
                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);

                        play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);

                        play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
                        break;
                    case TitleHandler.LANGUAGE_JPN_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);

                        play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
                        break;
                    case TitleHandler.LANGUAGE_CHN_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_off);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_on);

                        play_type_list_Text.setTextColor(Color.parseColor(strOnColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOffColor));
                        break;
                }

                // Hides the keypad and shows the list; the digits already typed on the keypad are
                // left as they were.
                mediaSessionplayNumberView.setVisibility(View.GONE);
                mediaSessionplayListView.setVisibility(View.VISIBLE);
                break;
            // Mirrors the list case: the number tab is styled as selected, the list tab as not
            // selected, and the keypad is shown in place of the list.
            case R.id.btn_play_type_number:
                switch (VariableHandler.LanguageCode) {
                    case TitleHandler.LANGUAGE_KOR_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);

                        play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
                        break;
                    case TitleHandler.LANGUAGE_ENG_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);

                        play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
                        break;
                    case TitleHandler.LANGUAGE_JPN_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);

                        play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
                        break;
                    case TitleHandler.LANGUAGE_CHN_INDEX:
                        btn_play_type_number.setImageResource(R.drawable.btn_subtop_num_on);
                        btn_play_type_list.setImageResource(R.drawable.btn_subtop_list_off);

                        play_type_list_Text.setTextColor(Color.parseColor(strOffColor));
                        play_type_number_Text.setTextColor(Color.parseColor(strOnColor));
                        break;
                }
                mediaSessionplayNumberView.setVisibility(View.VISIBLE);
                mediaSessionplayListView.setVisibility(View.GONE);
                break;
        }
    }


    private boolean isCallable(Intent intent1) {
        List<ResolveInfo> list = mediaSessionplayActivity.getPackageManager().queryIntentActivities(
                intent1, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * Slides the flipper to its next child with a push-left animation, once. Example: the first
     * call moves from child 0 to child 1 and sets FlipperChanging, and a second call before the
     * flag is cleared changes nothing. The animations are set before showNext so they apply to
     * this change.
     */
    public void NextFlipper() {
        if (!FlipperChanging) {
            playFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
            playFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
            playFlipper.showNext();
            FlipperChanging = true;
        }
    }

    /**
     * Sets the two tab labels for the current language. The constructor does not call it, so the
     * labels keep their layout text until something does. A language code outside the four cases
     * leaves them unchanged.
     */
    public void LanguageChange() {
        switch (VariableHandler.LanguageCode) {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                play_type_list_Text.setText("리스트모드");
                play_type_number_Text.setText("번호모드");
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                play_type_list_Text.setText("List Mode");
                play_type_number_Text.setText("Number Mode");
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                play_type_list_Text.setText("リストモード");
                play_type_number_Text.setText("番号モード");
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                play_type_list_Text.setText("列表模式");
                play_type_number_Text.setText("号码模式");
                break;
        }
    }

    void setGlobalFont(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTypeface(mTypeface);
            else if (child instanceof ViewGroup)
                setGlobalFont((ViewGroup) child);
        }
    }
}
