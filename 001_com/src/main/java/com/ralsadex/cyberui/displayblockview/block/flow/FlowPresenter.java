/*
 * Builds one FlowRowView for each row of a Leanback HorizontalGridView. Its FlowViewHolder passes
 * binding, unbinding, voice corner, exposure, visibility and network calls from the holder to that
 * row through the IFLowRowView interface. setHomeMainActivity has to be called before rows are
 * created, because the activity is handed to each row only once, in onCreateViewHolder. Each bind
 * resets the row's layout params and then passes the FlowGroup to the row.
 */
package com.ralsadex.cyberui.displayblockview.block.flow;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.weight.flow.IFLowRowView;
import com.ralsadex.cyberui.block.weight.flow.IFlowViewHolder;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;

import java.util.List;

public class FlowPresenter extends Presenter {
    private static final String TAG = "FlowPresenter";
    /**
     * Given to every row created after it is set; a later call to setHomeMainActivity does not
     * reach rows that already exist.
     */
    private IHomeMainActivity mHomeMainActivity;

    /**
     * The parent is cast to HorizontalGridView, so this presenter throws ClassCastException under
     * any other parent. Horizontal spacing is set to zero so that rows sit edge to edge.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        ((HorizontalGridView) viewGroup).setHorizontalSpacing(0);

        FlowRowView flowRowView = new FlowRowView(viewGroup.getContext());
        flowRowView.setHomeMainActivity(mHomeMainActivity);
        return new FlowViewHolder(flowRowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Layout params are rebuilt on every bind at a fixed 1920 by 462 pixels, replacing
        // whatever params the recycled view had before.
        FlowViewHolder flowViewHolder = (FlowViewHolder) viewHolder;
        // negative top margin lets the row overlap the one above it
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(1920, 462);
        lp.topMargin = -40;
        flowViewHolder.view.setLayoutParams(lp);
        // Any item that is not a FlowGroup throws ClassCastException here. A null item passes the
        // cast and is then dropped inside bind.
        flowViewHolder.bind((FlowListBean.FlowGroup) item);
    }

    public void setHomeMainActivity(IHomeMainActivity mHomeMainActivity) {
        this.mHomeMainActivity = mHomeMainActivity;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        FlowViewHolder flowViewHolder = (FlowViewHolder) viewHolder;
        flowViewHolder.unBind();
    }

    /**
     * Holds the row as IFLowRowView and delegates nearly every call to it. The constructor's cast
     * fails unless the view implements that interface.
     */
    static public class FlowViewHolder extends ViewHolder implements IFlowViewHolder {
        private final IFLowRowView rowView;

        public FlowViewHolder(View view) {
            super(view);
            rowView = (IFLowRowView) view;
        }

        public void bind(FlowListBean.FlowGroup item) {
            Log.v(TAG, "item = " + item);
            // On a null item the row keeps whatever content it showed last.
            if (item == null)
                return;
            rowView.bind(item);
        }

        public void unBind() {
            rowView.unBind();
        }

        /**
         * Casts the row to ViewGroup and removes all its children without calling unBind.
         */
        @Override
        public void releaseSelf() {
            ((ViewGroup)rowView).removeAllViews();
        }

        @Override
        public boolean isFullVisible() {
            return rowView.isFullVisible();
        }

        @Override
        public List<IVoiceCornerView> getFullVisibleViews() {
            return rowView.getAllCornerViews();
        }

        @Override
        public void showVoiceCorner(boolean show) {
            rowView.showVoiceCorner(show);
        }
        /**
         * Only the two exact key strings change the corner. Any other message, including null, is
         * ignored, because equals is called on the literal.
         */
        @Override
        public void onVoiceMessage(String message) {
            if("voiceKeyDown".equals(message)) {
                showVoiceCorner(true);
            } else if("voiceKeyUp".equals(message)) {
                showVoiceCorner(false);
            }
        }
        /**
         * Same as calling removeExposedRunnable(false).
         */
        @Override
        public void removeExposedRunnable() {
            Log.v(TAG, "removeExposedRunnable");
            rowView.removeExposed(false);
        }

        @Override
        public void removeExposedRunnable(boolean clearPrint) {
            Log.v(TAG, "removeExposedRunnable");
            rowView.removeExposed(clearPrint);
        }

        @Override
        public void startExposedRunnable() {
            Log.v(TAG, "startExposedRunnable");
            rowView.reportFlowExposed();
        }

        public void onActivityVisible(boolean visible) {
            rowView.onActivityVisible(visible);
        }

        public void onNetworkChanged(boolean connect) {
            rowView.onNetworkChanged(connect);
        }

        /**
         * Casts to the concrete FlowRowView, so this works only for rows built by this presenter.
         */
        public void getVisableDescribableViews(List<Describable> visableViews) {
            FlowRowView flowRowView = (FlowRowView) rowView;
            flowRowView.getVisableDescribableViews(visableViews);
        }

    }
}
