/*
 * Leanback presenter for placeholder coming-soon cards: it creates a fixed-width
 * ModeItemComingSoonLayout and binds a BaseModeItem to it.
 */
package app.modechange.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.widget.ModeItemComingSoonLayout;

/**
 * 描述：处理Coming Soon选项展示
 */

public class ComingSoonPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ModeItemComingSoonLayout childLayout = new ModeItemComingSoonLayout(parent
                .getContext(), null);
        // Each card is 304 pixels wide, the same as ModeItemPresenter's cards, and fills the row's
        // height.
        childLayout.setLayoutParams(new ViewGroup.LayoutParams(304, ViewGroup.LayoutParams
               .MATCH_PARENT));
        return new ViewHolder(childLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item is cast without a type check, so anything but a BaseModeItem throws
        // ClassCastException; the selector routes only type-2 items here.
        if (viewHolder != null &&
                viewHolder.view instanceof ModeItemComingSoonLayout) {
            ((ModeItemComingSoonLayout) viewHolder.view).setData((BaseModeItem) item);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
