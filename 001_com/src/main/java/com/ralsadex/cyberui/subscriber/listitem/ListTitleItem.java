/*
 * Draws the header row that toggles intellect sort on click and reports each new state through
 * IChangedListener. The three icon drawables are loaded on the first bind and reused after that.
 * The icon reflects both the toggle and focus: when the toggle is on it always shows the
 * sure-focus icon, and when it is off it shows the focused or the normal icon. While the row is
 * focused, the title is selected, the tips are visible and the IScrollListener is told with a zero
 * offset.
 */
package com.ralsadex.cyberui.subscriber.listitem;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.subscriber.R;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberRecyclerView;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.uicompat.TCLTextView;

public class ListTitleItem implements ListItem<ListTitleItem.TitleViewHolder> {

    private static final String TAG  = "ListTitleItem";

    private Drawable sureFocusDrawable;
    private Drawable normalFocusDrawable;
    private Drawable normalDrawable;
    /**
     * Flipped by each click and read by the focus handler to pick the icon.
     */
    private boolean openIntellectSort;
    private IChangedListener listener;
    private SubscriberRecyclerView.IScrollListener iScrollListener;

    /**
     * Receives the new intellect-sort state after each click.
     */
    public interface IChangedListener {
        void changedState(boolean isSelect);
    }
    public ListTitleItem(boolean openIntellectSort) {
        this.openIntellectSort = openIntellectSort;
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriber_sort_title_item, parent, false);
        return new TitleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder viewHolder, int position) {
     // Tips start visible on bind and are hidden once the row loses focus.
     viewHolder.tipsView.setVisibility(View.VISIBLE);
        // Each drawable is fetched from ResourceManager only while still null, so later binds
        // reuse the cached ones.
        if (sureFocusDrawable == null) {
            sureFocusDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_sure_focus);
        }
        if (normalFocusDrawable == null) {
            normalFocusDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_no_sure_focus);
        }
        if (normalDrawable == null) {
            normalDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subscriber_sure_normal);
        }

        viewHolder.subscriberItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntellectSort = !openIntellectSort;
                Log.i(TAG, "viewHolder.subscriberItemLayout onClick openIntellectSort " + openIntellectSort);
                // A click arrives while the row is focused, so the off state uses the focused icon
                // here rather than the normal one.
                Drawable background = openIntellectSort ? sureFocusDrawable : normalFocusDrawable;
                viewHolder.iconImageView.setBackground(background);
                if (listener != null) {
                    // The listener is called after the icon is updated and receives the state that
                    // was just toggled.
                    listener.changedState(openIntellectSort);
                }
                TCLSoundUtils.playSound(v.getContext(), 15);
            }
        });
        viewHolder.subscriberItemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                Log.i(TAG, "viewHolder.subscriberItemLayout onFocusChange " + hasFocus);
                Log.i(TAG, "viewHolder.subscriberItemLayout openIntellectSort " + openIntellectSort);
                // Selection state on the title follows focus.
                viewHolder.titleView.setSelected(hasFocus);
                viewHolder.tipsView.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
                if (hasFocus) {
                    // The on state shows the sure-focus icon whether focused or not; only the off
                    // state switches between the focused and normal icons.
                    Drawable background = openIntellectSort ? sureFocusDrawable : normalFocusDrawable;
                    viewHolder.iconImageView.setBackground(background);
                } else {
                    Drawable background = openIntellectSort ? sureFocusDrawable : normalDrawable;
                    viewHolder.iconImageView.setBackground(background);
                }

                // Only gaining focus is reported, always with offset 0 and true.
                if (hasFocus&& iScrollListener != null){
                    iScrollListener.onFocusChanged(ListTitleItem.this,0,true);
                }
            }
        });
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once when the holder is created.
         */
        AllCellsGlowLayout subscriberItemLayout;
        TCLTextView tipsView;
        TCLTextView titleView;
        ImageView iconImageView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            subscriberItemLayout = itemView.findViewById(R.id.tv_subscriber_title);
            tipsView = itemView.findViewById(R.id.tv_subscribe_tips);
            titleView = itemView.findViewById(R.id.tv_title);
            iconImageView = itemView.findViewById(R.id.img_sort_icon);
        }
        public AllCellsGlowLayout getAllCellsGlowLayout() {
            return subscriberItemLayout;
        }
    }

    public void setListener(IChangedListener listener) {
        this.listener = listener;
    }

    public void setScrollListener(SubscriberRecyclerView.IScrollListener iScrollListener) {
        this.iScrollListener = iScrollListener;
    }

}
