/*
 * A menu bar inflated from layout_menu with two clickable entries, top and delete. Both entries
 * send their clicks to the view's own onClick, which forwards them to a single
 * OnMenuClickListener.
 */
package com.ralsadex.cyberui.application.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.application.R;

public class MenuView extends LinearLayout implements View.OnClickListener{
    private OnMenuClickListener mClickListener;

    public MenuView(Context context){
        this(context,null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_menu,this,true);

        // inflate with attachToRoot set returns this view itself, so the background and the
        // bottom, horizontally centred gravity below apply to the MenuView.
        rootLayout.setBackgroundResource(R.drawable.all_app_menu_bg);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        View acgTop = rootLayout.findViewById(R.id.acg_top);
        acgTop.setOnClickListener(this);
        View acgDelete = rootLayout.findViewById(R.id.acg_delete);
        acgDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. The acg_top id maps to onTopClick and
        // acg_delete maps to onUninstallClick.
        if(mClickListener != null){
            int id = v.getId();
            if (id == R.id.acg_top) {
                mClickListener.onTopClick();
            } else if (id == R.id.acg_delete) {
                mClickListener.onUninstallClick();
            }
        }
    }

    /**
     * Passing null turns click delivery off.
     */
    public void setOnMenuClickListener(OnMenuClickListener l){
        mClickListener=l;
    }
    public interface OnMenuClickListener{
        void onTopClick();
        void onUninstallClick();
    }
}
