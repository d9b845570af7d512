/*
 * A Leanback presenter that shows each ColumnsTabBean as a text tab item. Binding sets the title,
 * a 36px text size, a 1-based index from the listener's getPosition, reporting parameters and a
 * colour generated from the bean's main key name. It also forwards clicks and focus changes to the
 * IListener. Items that are not beans are skipped, and unbinding removes the click listener.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;

public class ColumnPresenter extends Presenter {

    private static final String TAG = "ColumnPresenter";
    /**
     * A single listener shared by every bound item. It may be null, and each use checks for that.
     */
    private IListener iOnClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        TCLColumnTabItem tclColumnTabItem = new TCLColumnTabItem(viewGroup.getContext());
        return new ViewHolder(tclColumnTabItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        String title = null;
        // Stays 0 when no listener is set, so the displayed index becomes 1.
        int position = 0;
        if (o instanceof ColumnsTabBean) {
            ColumnsTabBean columnsTabBean = (ColumnsTabBean) o;
            if (columnsTabBean != null) {
                if (viewHolder.view instanceof TCLColumnTabItem) {
                    TCLColumnTabItem tclColumnTabItem = (TCLColumnTabItem) viewHolder.view;
                    title = ColumnsTabBeanUtil.getStringTitle(columnsTabBean);
                    setOnClickListener(viewHolder, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnClickListener != null) {
                                iOnClickListener.onClick(v);
                            }
                        }
                    });

                    // The title text comes from the bean, read through ColumnsTabBeanUtil.
                    tclColumnTabItem.setNeedBreath(true);
                    tclColumnTabItem.setTextContent(title);
                    if (iOnClickListener != null) {
                        position = iOnClickListener.getPosition(columnsTabBean);
                    }
                    // COMPLEX_UNIT_PX sets raw pixels, so the size is not scaled by screen density
                    // or the user's font scale.
                    tclColumnTabItem.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f);
                    // The index is 1-based. For example, getPosition returning 0 shows as index 1.
                    tclColumnTabItem.setIndex(position + 1);
                    tclColumnTabItem.initReportParams(columnsTabBean.getId(), title, title);
                    tclColumnTabItem.generateColor(columnsTabBean.getMainKeyName());
                    // A new focus listener is set on each bind, replacing any left from the
                    // previous bean on this recycled view.
                    tclColumnTabItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            Log.v(TAG, "onFocusChange: " + "v " + v + ",hasFocus " + hasFocus);
                            if (iOnClickListener != null) {
                                iOnClickListener.onFocusChange(v, hasFocus);
                            }
                        }
                    });
                }
            }
            // Logged only for bean items. Non-bean objects skip both binding and logging.
            Log.v(TAG, "getView title " + title + ",isSelected " + viewHolder.view.isSelected() + ",isActivated " + viewHolder.view.isActivated() + ",position " + position);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder != null) {
            // Removing the click listener keeps a recycled item from forwarding clicks for the
            // bean it showed before.
            setOnClickListener(viewHolder,null);
        }
    }

    public void setIOnClickListener(IListener iOnClickListener) {
        this.iOnClickListener = iOnClickListener;
    }

    public interface IListener {
        void onClick(View v);

        void onFocusChange(View v, boolean hasFocus);

        int getPosition(ColumnsTabBean bean);
    }

}
