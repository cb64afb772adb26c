/*
 * Builds a Toast from the view_toast layout, vertically centred, with the body placed in the view
 * found by the design-support message id. The toast is returned unshown, so callers must call
 * show().
 */
package com.kakao.sdk.sample.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.guideon.R;

public class KakaoToast {

  public static Toast makeToast(Context context, String body, int duration) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    View v = inflater.inflate(R.layout.view_toast, null);
    TextView text = (TextView) v.findViewById(android.support.design.R.id.message);

    text.setText(body);
    Toast toast = new Toast(context);
    // Zero x and y offsets keep the toast exactly at the vertical centre of the screen.
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setView(v);
    toast.setDuration(duration);

    return toast;
  }

}
