/*
 * Shows a dimmed exit-confirmation dialog with an advertising image, loaded by Universal Image
 * Loader from the adImage string, and two buttons. Cancel only closes the dialog. Exit closes it,
 * sets the return code to "0000" and then calls the listener given to setOnDismissListener. That
 * listener is kept in a field and never handed to the base Dialog, so it fires only on the exit
 * path, and callers tell exit from cancel by reading GetReturnCode.
 */
package com.jallario.guideon.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jallario.guideon.MainActivity;
import com.jallario.guideon.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppExitDialogProc extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    protected ImageLoader imageLoader;
    private ImageView appExitAdImageView;
    private Button BtnAppExit;
    private Button BtnAppCancel;
    private String adImage = "";
    private MainActivity mainActivity;
    private String returnCode = "";
    private String returnName = "";
    private DialogInterface.OnDismissListener onDismissListener;
    private ImageView popup_btn_ok;

    public AppExitDialogProc(Context context,  MainActivity activity, String ADImage) {
        // requestWindowFeature must run before setContentView, because Android rejects window
        // feature requests once content has been added.
        super(context, R.style.transparentView);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.mainActivity = activity;

        this.adImage = ADImage;
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // A fresh LayoutParams replaces the window's attributes, and dimAmount 0.3 darkens the
        // screen behind the dialog by 30% on the 0 to 1 scale.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.3f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.appexit_dialog);

        appExitAdImageView = (ImageView) findViewById(R.id.appExitAdImageView);
        appExitAdImageView.setOnClickListener(this);

        BtnAppCancel = (Button) findViewById(R.id.BtnAppCancel);
        BtnAppCancel.setOnClickListener(this);

        BtnAppExit = (Button)findViewById(R.id.BtnAppExit);
        BtnAppExit.setOnClickListener(this);

        // The loader is a process-wide singleton and has to be initialised before displayImage is
        // called below.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mainActivity));

        imageLoader.displayImage(adImage, appExitAdImageView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.BtnAppCancel:
                dismiss();
                break;
            // Clicks on the ad image fall through to the default branch and do nothing.
            case R.id.BtnAppExit:
                dismiss();
                returnCode = "0000";
                if (onDismissListener != null)
                    onDismissListener.onDismiss(this);
                break ;
            default:
                break;

        }
    }

    /**
     * Returns "" until Exit is pressed and "0000" afterwards.
     */
    public String GetReturnCode() { return returnCode; }

    public  String GetReturnName(){ return returnName; }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Returning false leaves every key event unconsumed.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
