/*
 * Shows a small drop-down popup with three price options, inflated from the popup_menu layout at a
 * fixed 100dp width. showLocation anchors it under a view of the owning activity, and tapping an
 * option calls the matching priceClick method on MainActivity through the static
 * MainActivity.mainContext, then closes the popup. priceStatusUpdate reads shared state in
 * VariableHandler (the selected position and that position's price code) and sends the matching
 * label to MainActivity.listSortText. Both paths cast mainContext to MainActivity, so it must hold
 * one.
 */
package com.jallario.guideon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jallario.guideon.common.VariableHandler;

public class PopupMenu extends PopupWindow implements View.OnClickListener{

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String result);
    }

    public enum MENUITEM {
        ITEM1,ITEM2,ITEM3
    }


    private View popView;
    /**
     * The three option rows of the inflated layout. onClick tells them apart by reference, so
     * these must be the same instances that received this as their listener.
     */
    private View priceOrder_item1;
    private View priceOrder_item2;
    private View priceOrder_item3;
    private Activity activity;
    private OnItemClickListener onItemClickListener;


    public PopupMenu(Activity activity) {
        super(activity);

        this.activity=activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popup_menu, null);

        setContentView(popView);
        // The width is 100dp converted to pixels for this screen. The height follows the content.
        setWidth(dip2px(activity, 100));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // The popup gets a background drawable whose color is fully transparent.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        priceOrder_item1 = popView.findViewById(R.id.priceOrder_item1);
        priceOrder_item2 = popView.findViewById(R.id.priceOrder_item2);
        priceOrder_item3 = popView.findViewById(R.id.priceOrder_item3);

        priceOrder_item1.setOnClickListener(this);
        priceOrder_item2.setOnClickListener(this);
        priceOrder_item3.setOnClickListener(this);

    }

    /**
     * Drops the popup below the view with this id in the activity, shifted 8dp upward so it
     * overlaps the anchor slightly.
     */
    public void showLocation(int resourId) {
        this.showAsDropDown(activity.findViewById(resourId), dip2px(activity, 0),
                dip2px(activity, -8));
    }

    @Override
    public void onClick(View v) {
        // Only one of the three handlers runs, chosen by which row was tapped.
        if(v ==priceOrder_item1 ){
            ((MainActivity)MainActivity.mainContext).priceClick1();
        }
        else if(v == priceOrder_item2 ){
            ((MainActivity)MainActivity.mainContext).priceClick2();
        }
        else if(v ==priceOrder_item3 ){
            ((MainActivity)MainActivity.mainContext).priceClick3();
        }

        // Runs after every click routed here, including a view that matches none of the rows.
        dismiss();
    }

    /**
     * Rounds dp to pixels. For example, at density 2.0, 100dp gives 100 * 2.0 + 0.5 = 200.5, which
     * the cast truncates to 200.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void priceStatusUpdate(){
        // selectedPosition 0 to 3 picks prcieSelectCode1 to 4. Codes "0", "1" and "2" each map to
        // one label. Any other position or code leaves the text unchanged. The chosen code must be
        // non-null because equals is called on it.
        if(VariableHandler.selectedPosition==0){

            if(VariableHandler.prcieSelectCode1.equals("0") )
                ((MainActivity)MainActivity.mainContext).listSortText("유.무료");
            else if(VariableHandler.prcieSelectCode1.equals("1"))
                ((MainActivity)MainActivity.mainContext).listSortText("유료");
            else if(VariableHandler.prcieSelectCode1.equals("2"))
                ((MainActivity)MainActivity.mainContext).listSortText("무료");
        }
        else if(VariableHandler.selectedPosition==1){
            if(VariableHandler.prcieSelectCode2.equals("0") )
                ((MainActivity)MainActivity.mainContext).listSortText("유.무료");
            else if(VariableHandler.prcieSelectCode2.equals("1"))
                ((MainActivity)MainActivity.mainContext).listSortText("유료");
            else if(VariableHandler.prcieSelectCode2.equals("2"))
                ((MainActivity)MainActivity.mainContext).listSortText("무료");

        }
        else if(VariableHandler.selectedPosition==2){
            if(VariableHandler.prcieSelectCode3.equals("0") )
                ((MainActivity)MainActivity.mainContext).listSortText("유.무료");
            else if(VariableHandler.prcieSelectCode3.equals("1"))
                ((MainActivity)MainActivity.mainContext).listSortText("유료");
            else if(VariableHandler.prcieSelectCode3.equals("2"))
                ((MainActivity)MainActivity.mainContext).listSortText("무료");

        }
        else if(VariableHandler.selectedPosition==3){
            if(VariableHandler.prcieSelectCode4.equals("0") )
                ((MainActivity)MainActivity.mainContext).listSortText("유.무료");
            else if(VariableHandler.prcieSelectCode4.equals("1"))
                ((MainActivity)MainActivity.mainContext).listSortText("유료");
            else if(VariableHandler.prcieSelectCode4.equals("2"))
                ((MainActivity)MainActivity.mainContext).listSortText("무료");

        }




    }
}
