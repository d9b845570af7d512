/*
 * Chooses a presenter by BaseModeItem.getItemType: type 1 gets the shared ModeItemPresenter, type
 * 2 the ComingSoonPresenter, and anything else is rejected.
 */
package app.modechange.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.multimode.changeui.surface.PageEventHandlerWrapper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.widget.ModeChangeGridView;

/**
 * 描述：选择当前展示选择Presenter
 */

public class ModeItemPresenterSelector extends PresenterSelector {
    public final ModeItemPresenter modePresenter;
    public final ComingSoonPresenter comingSoonPresenter;

    public ModeItemPresenterSelector(PageEventHandlerWrapper wrapper, ModeChangeGridView
            .OnItemFocusListener listener) {
        super();

        // One presenter of each kind is created per selector and reused for every item.
        modePresenter = new ModeItemPresenter(wrapper, listener);
        comingSoonPresenter = new ComingSoonPresenter();
    }


    @Override
    public Presenter getPresenter(Object item) {
        // -1 marks a non-BaseModeItem, which falls through to the exception below.
        int type = -1;
        if (item instanceof BaseModeItem) {
            type = ((BaseModeItem) item).getItemType();
        }

        // 1: mode item, 2: coming soon item
        if (type == 1) {
            return modePresenter;
        } else if (type == 2) {
            return comingSoonPresenter;
        } else {
            // Also thrown for a BaseModeItem whose type is neither 1 nor 2, e.g. 0, despite the
            // message.
            throw new IllegalArgumentException("only BaseModeItem allow here");
        }
    }
}
