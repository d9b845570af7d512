/*
 * Grid of subscriber cells driven by remote keys, used as the base of the edit and sort lists.
 * focusSearch steps left and right by adapter position among attached items, and getSelectPosition
 * reports which visible item holds focus. Both cast the layout manager to GridLayoutManager, so
 * one must be set. openEdit and closeEdit flip the edit flag, tell the state listener, then push
 * the mode to the content of each attached SubscriberGlowLayout. checkTime keeps one shared
 * timestamp that subclasses use to drop presses that come too fast.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * subscriber recyclerView
 * interface IStateChangedListener provide notify view to handle edit panel
 */
public class BaseSubscriberRecyclerView extends RecyclerView {

    private static final String TAG = "SubscriberRecyclerView";
    /**
     * view edit
     */
    protected boolean edit;

    /**
     *  last key touch mills
     */
    protected long lastTouchTime;

    /**
     * Receives a call from requestChildFocus only when focus is gained; loss is never reported
     * through it.
     */
    private OnFocusChangeListener listener;

    /**
     * Told of every edit flag change, from both openEdit and closeEdit, even when there are no
     * items.
     */
    protected IStateChangedListener stateChangedListener;

    public BaseSubscriberRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public BaseSubscriberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Starts the press clock at construction time, so a checkTime call within 400 ms of creating
     * the view returns false.
     */
    private void init(final Context context){
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * update focus of the child item views
     * @param canFocus whether the items can take focus
     */
    public void updateFocus(boolean canFocus){
        Log.i(TAG,"updateFocus "+canFocus);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null){
            Log.i(TAG,"layoutManager "+layoutManager.getClass().getSimpleName());
            // Only attached children are updated; items bound after this call get nothing from
            // here.
            int count = layoutManager.getChildCount();
            for(int i = 0;i < count;i++){
                View childView = layoutManager.getChildAt(i);
                // Children of other types are skipped, unlike openEdit and closeEdit, which cast
                // every child.
                if(childView instanceof SubscriberGlowLayout){
                    ((SubscriberGlowLayout)childView).contentView.updateFocus(canFocus);
                }
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Log.i(TAG,"focusSearch focused direction "+direction);
        if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
            return super.focusSearch(focused,direction);
        }
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        View actualView = focused;
        // Focus normally sits on the item's content view, one level below the cell, so the parent
        // is taken. A view nested deeper still fails the check below and falls to the default
        // search.
        if(!(focused.getLayoutParams() instanceof RecyclerView.LayoutParams)){//if is child view,find parent
            actualView = (View) focused.getParent();
        }
        if(actualView.getLayoutParams() instanceof RecyclerView.LayoutParams){
            int currentPosition = layoutManager.getPosition(actualView);
            Log.i(TAG,"focusSearch current position " + currentPosition);
            // Right from the item whose adapter position equals the attached child count minus one
            // keeps focus in place. For example, with 6 attached children, pressing right on
            // position 5 returns the same view.
            if(currentPosition == this.getChildCount() - 1 && direction == View.FOCUS_RIGHT){
                return focused;
            }
            View nextView = null;
            int nextPosition;
            // getPosition gives -1 when the view has no adapter position, and then the default
            // search decides.
            if(currentPosition == -1){
                return super.focusSearch(focused,direction);
            }else{
                // Up and down are not handled here, so nextView stays null and the default search
                // picks the target.
                if(direction == View.FOCUS_RIGHT){
                    nextPosition = currentPosition + 1;
                    Log.i(TAG,"focusSearch FOCUS_RIGHT nextPosition " + nextPosition);
                    if(nextPosition < getAdapter().getItemCount()){
                        // findViewByPosition returns null when the item is not attached, which
                        // falls back to the default search.
                        nextView = layoutManager.findViewByPosition(nextPosition);
                    }
                }else if(direction == View.FOCUS_LEFT){
                    nextPosition = currentPosition - 1;
                    Log.i(TAG,"focusSearch FOCUS_LEFT nextPosition " + nextPosition);
                    if(nextPosition >= 0){
                        // Left from position 0 gives -1, which skips the lookup and falls back to
                        // the default search.
                        nextView = layoutManager.findViewByPosition(nextPosition);
                    }
                }
            }
            if(nextView != null){
                Log.i(TAG,"nextView != null "+layoutManager.getPosition(nextView));
                return nextView;
            }
        }
        return super.focusSearch(focused,direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Log.i(TAG,"requestChildFocus focused " + focused + " child " + child);
        super.requestChildFocus(child, focused);
        Log.i(TAG,"requestChildFocus hasFocus " + hasFocus());
        // Only gains are forwarded, and child is the direct cell, not the focused descendant.
        if(hasFocus()){
            if(listener != null){
                listener.onFocusChange(child,true);
            }
        }
    }

    public void setFocusListener(OnFocusChangeListener listener){
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
        Log.i(TAG,"onFocusChanged focused " + gainFocus);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.i(TAG,"requestFocus direction " + direction);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Returns the position of the visible item whose view holds focus. Returns -1 when nothing
     * visible has focus, or when there is no adapter, no item or no layout manager. Looks items
     * up by adapter position, as focusSearch does.
     */
    public int getSelectPosition(){
        if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
            return -1;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
        // Both bounds are -1 when nothing is visible; the loop then checks only position -1, finds
        // no view and returns -1.
        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        Log.i(TAG,"firstVisibleItemPosition "+firstVisibleItemPosition);
        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        Log.i(TAG,"lastVisibleItemPosition "+lastVisibleItemPosition);
        for(int i = firstVisibleItemPosition;i<=lastVisibleItemPosition;i++){
            View itemView = gridLayoutManager.findViewByPosition(i);
            // hasFocus is true when the cell or any of its descendants holds focus, which matches
            // the content view taking focus inside each cell.
            if(itemView != null && itemView.hasFocus()){
                Log.i(TAG,"select position "+i);
                return i;
            }
        }
        return -1;
    }

    public boolean isEdit() {
        return edit;
    }

    protected void openEdit(){
        Log.i(TAG,"openEdit");
        // The flag is set and the listener told before the empty checks, so both happen even with
        // no items.
        edit = true;
        if(stateChangedListener != null){
            stateChangedListener.stateChanged(edit);
        }
        if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
            return;
        }
        int count = getLayoutManager().getChildCount();
        for(int i = 0,length = count;i < length;i++){
            // Every attached child must be a SubscriberGlowLayout, since this cast is not checked.
            SubscriberGlowLayout subscriberGlowLayout = (SubscriberGlowLayout) getLayoutManager().getChildAt(i);
            subscriberGlowLayout.contentView.openEdit();
        }
    }

    public void closeEdit(){
        Log.i(TAG,"closeEdit");
        edit = false;
        if(stateChangedListener != null){
            stateChangedListener.stateChanged(edit);
        }
        if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
            return;
        }
        // Same walk as openEdit, turning the mode off on each attached cell's content.
        int count = getLayoutManager().getChildCount();
        for(int i = 0,length = count;i < length;i++){
            SubscriberGlowLayout subscriberGlowLayout = (SubscriberGlowLayout) getLayoutManager().getChildAt(i);
            subscriberGlowLayout.contentView.closeEdit();
        }
    }

    protected boolean checkTime(long touchTime){
        // fast press,the event will not handle
        Log.i(TAG,"lastTouchTime "+lastTouchTime+",currentTime "+touchTime);
        // Accepts a press only when more than 400 ms have passed since the last accepted one, and
        // a rejected press does not move the timestamp. Example: with the last press at 1000, a
        // press at 1300 gives 300 and false; a press at 1450 gives 450, returns true, and the last
        // press becomes 1450.
        if(touchTime - lastTouchTime > 400){
            lastTouchTime = touchTime;
            return true;
        }else{
            return false;
        }
    }

    /**
     * set a listener for edit panel to be closed
     * @param stateChangedListener listener to notify
     */
    public void setStateChangedListener(IStateChangedListener stateChangedListener){
        this.stateChangedListener = stateChangedListener;
    }

    public interface IStateChangedListener{
        void stateChanged(boolean isEdit);
    }

}
