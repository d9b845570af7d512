package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralsadex.cyberui.middleware.util.KeyEventUtil;
import com.ralsadex.cyberui.subscriber.R;

/**
 * subscriber view in sort mode
 * needs a data manager to remove,update,add and show
 */
public class SortSubscriberRecyclerView extends BaseSubscriberRecyclerView{

    private static final String TAG = "SortSubscriberView";

    /**
     * If in sort mode
     */
    public boolean openSort = false;

    private IDataChangeListener listener;

    private IArrowDownShowListener downShowListener;

    public SortSubscriberRecyclerView(Context context) {
        super(context);
    }

    public SortSubscriberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG,"dispatchKeyEvent event.getKeyCode() " + event.getKeyCode()+" event.getAction() "+event.getAction()+"repeatCount"+event.getRepeatCount());
        // Only the first ACTION_DOWN of a press enters this block.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() < 1) {// first key event
            long currentTime = System.currentTimeMillis();
            // Direction keys in sort mode are not consumed here. They continue to the edit block
            // and the default dispatch, where focusSearch keeps focus in place.
            if(openSort){// sort mode
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){//if direction key will change the data
                    if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
                        Log.v(TAG,"getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null");
                        return super.dispatchKeyEvent(event);
                    }
                    // Debounced direction presses are consumed before any callback runs.
                    if(!checkTime(currentTime)){
                        return true;
                    }
                    // The arrow listener hears every accepted direction press, including ones that
                    // end in the failure toast.
                    if(downShowListener != null){
                        downShowListener.onDownShow(event.getKeyCode());
                    }
                    int selectPosition = getSelectPosition();
                    Log.v(TAG,"selectPosition "+selectPosition);
                    // needFocused is true, so horizontal moves stay within a row; with span 4,
                    // right from 3 or left from 4 is refused.
                    int nextViewPosition = findNextPosition(selectPosition,event,true);// find next view's position
                    if(nextViewPosition != -1 && getLayoutManager().findViewByPosition(nextViewPosition) != null
                            && getLayoutManager().findViewByPosition(nextViewPosition).hasFocusable()){
                        changeData(selectPosition,nextViewPosition);
                    }else{
                        // Every refused move, vertical ones included, shows the same toast.
                        Toast failToast = Toast.makeText(getContext().getApplicationContext(), R.string.subscribe_left_right_not_move, Toast.LENGTH_SHORT);
                        failToast.show();
                    }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){ //reset the data which move just now
                    if(listener != null){
                        listener.reset(getSelectPosition());
                    }
                    return true;
                }
            }
            // This also runs in sort mode for keys not consumed above, so a direction key there
            // passes through both checks.
            if(isEdit()){//if in edit mode, then deal key event
                // Unlike the edit view, back closes edit mode here without the debounce.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){//back will close edit
                    closeEdit();
                    return true;
                }
                // The confirm key is not consumed after removing and goes on to the default
                // dispatch.
                if(KeyEventUtil.isConfirmKey(event.getKeyCode()) && checkTime(currentTime)){//confirm will only remove the item
                    int selectPosition = getSelectPosition();
                    if(listener != null) {
                        listener.removeItem(selectPosition);
                    }
                }
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){ //if in edit mode, direction key without a focusable target takes no action
                    if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
                        Log.v(TAG,"getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null");
                        return super.dispatchKeyEvent(event);
                    }
                    int selectPosition = getSelectPosition();
                    Log.v(TAG,"selectPosition "+selectPosition);
                    // needFocused is false here, so edit mode may cross row edges while sort mode
                    // may not.
                    int nextViewPosition = findNextPosition(selectPosition,event,false);
                    Log.v(TAG,"nextViewPosition "+nextViewPosition);
                    // The key is consumed when the target is missing, unattached or not focusable.
                    if(nextViewPosition == -1 || getLayoutManager().findViewByPosition(nextViewPosition) == null
                            || !getLayoutManager().findViewByPosition(nextViewPosition).hasFocusable()){
                        return true;
                    }
                }
            }
        }
        // Held keys are swallowed while sorting or editing.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0 && (openSort || isEdit())){//repeated key in sort or edit mode takes no action
            return true;
        }
        // Every release of a direction key while sorting reaches onUpShow, even when its press was
        // debounced.
        if(openSort && event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)){
            if(downShowListener != null){
                downShowListener.onUpShow(event.getKeyCode());
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Keeping focus on the current view means sorting moves only the data, through
        // notifyChange.
        if(openSort){// in sort mode focus not change
            return focused;
        }else{
            return super.focusSearch(focused, direction);
        }
    }

    /**
     * find next position via key event
     * @param selectPosition current focus position
     * @param event key event
     * @param needFocused if need the next view is focus
     * @return next position
     */
    private int findNextPosition(int selectPosition,KeyEvent event,boolean needFocused){
        int nextViewPosition = -1;
        if(getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            int grid = gridLayoutManager.getSpanCount();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:{// next position = selectPosition - 1
                    if ((selectPosition % grid == 0 || selectPosition == 0) && needFocused) {
                        //nothing to do
                    }else{
                        nextViewPosition = selectPosition - 1;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{// next position = selectPosition + 1
                    if ((selectPosition + 1) % grid == 0 && needFocused) {
                        //nothing to do
                    }else{
                        nextViewPosition = selectPosition + 1;
                    }
                    if(nextViewPosition >= gridLayoutManager.getItemCount()){
                        nextViewPosition = -1;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP:{// next position = selectPosition - grid
                    if(selectPosition < grid){
                        //nothing to do
                    }else{
                        nextViewPosition = selectPosition - grid;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:{// next position = selectPosition + grid
                    nextViewPosition = selectPosition + grid;
                    if(nextViewPosition >= gridLayoutManager.getItemCount()){
                        nextViewPosition = -1;
                    }
                    break;
                }
            }
        }
        return nextViewPosition;
    }

    /**
     * change data after direction key press
     * @param selectPosition current focus position
     * @param nextViewPosition next focus position
     */
    private void changeData(int selectPosition,int nextViewPosition){
        Log.v(TAG,"nextViewPosition "+nextViewPosition);
        View nextView = getLayoutManager().findViewByPosition(nextViewPosition);
        if(nextView != null){
            if(nextView.hasFocusable()){
                if(listener != null){
                    listener.notifyChange(selectPosition,nextViewPosition);
                }
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG,"requestFocus direction "+direction);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setListener(IDataChangeListener listener) {
        this.listener = listener;
    }

    public void setOpenSort(boolean openSort) {
        this.openSort = openSort;
    }

    public void setDownShowListener(IArrowDownShowListener downShowListener) {
        this.downShowListener = downShowListener;
    }

    /**
     * onDownShow fires on accepted direction presses in sort mode, and onUpShow on each direction
     * release.
     */
    public interface IArrowDownShowListener{
        void onDownShow(int keyCode);

        void onUpShow(int keyCode);
    }

    public interface IDataChangeListener{
        /**
         * notify the data change after key press
         * @param oldPosition old focus position
         * @param currentPosition current focus position
         */
        void notifyChange(int oldPosition,int currentPosition);

        /**
         * the position to remove the item
         * @param position the position need to remove
         */
        void removeItem(int position);

        /**
         * reset the moved data
         * @param position current focus position
         */
        void reset(int position);

        /**
         * commit the data,it will update or add or show toast
         */
        void commit();
    }
}
