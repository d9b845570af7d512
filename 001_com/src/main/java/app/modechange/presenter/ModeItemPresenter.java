/*
 * Leanback presenter for selectable mode cards: each card is a ModeItemLayout given the shared
 * PageEventHandlerWrapper, and a click asks that wrapper to switch to the card's mode, passing the
 * card's position, then reports the outcome to the focus listener.
 */
package app.modechange.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.widget.ModeChangeGridView;
import com.ralsadex.multimode.changeui.widget.ModeItemLayout;

/**
 * 描述：处理Mode选项展示
 */

public class ModeItemPresenter extends Presenter {
    public final ModeChangeGridView.OnItemFocusListener listener;

    public final PageEventHandlerWrapper wrapper;

    public ModeItemPresenter(PageEventHandlerWrapper wrapper, ModeChangeGridView.OnItemFocusListener
            listener) {
        super();

        this.listener = listener;
        this.wrapper = wrapper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ModeItemLayout modeItemView = new ModeItemLayout(parent.getContext(), null);
        modeItemView.setLayoutParams(new ViewGroup.LayoutParams(304,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Set once per view at creation; binding only changes the data.
        modeItemView.setPageEventHandlerWrapper(wrapper);
        return new ViewHolder(modeItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder != null &&
                viewHolder.view instanceof ModeItemLayout && item instanceof
                BaseModeItem) {
            ((ModeItemLayout) viewHolder.view).setData((BaseModeItem) item);
            // The listener is replaced on every bind, so a reused view always reports its current
            // item.
            setOnClickListener(viewHolder, v -> onItemClicked(item, viewHolder, v));
        }
    }

    private void onItemClicked(Object item, ViewHolder viewHolder,View v) {
        // With no listener the click does nothing at all, not even the wrapper call.
        if (listener != null) {
            // The position is the view's index among its parent's children, e.g. the third child
            // gives 2, which need not match its adapter index.
            ViewGroup parent = (ViewGroup) v.getParent();
            boolean success = wrapper.onModeItemClicked((BaseModeItem) item,
                    parent.indexOfChild(v));
            listener.onItemFocusChanged(viewHolder.view,
                    (BaseModeItem) item,success);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
