package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralsadex.cyberui.middleware.util.KeyEventUtil;

/**
 * subscriber recycler view in edit mode
 * interface IDataChangedListener is a callback for add subscriber
 */
public class EditSubscriberRecyclerView extends BaseSubscriberRecyclerView {

    private static final String TAG = "EditSubscriberView";

    private boolean canEdit = true;

    private long touchTime = System.currentTimeMillis();

    private IDataChangedListener listener;

    public EditSubscriberRecyclerView(Context context) {
        super(context);
    }

    public EditSubscriberRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG,"dispatchKeyEvent event.getKeyCode() " + event.getKeyCode()+" event.getAction() "+event.getAction()+"repeatCount"+event.getRepeatCount());
        // Only the first ACTION_DOWN of a press is handled here; held-key repeats are dealt with
        // below.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() < 1) {// first key event
            long currentTime = System.currentTimeMillis();
            // When editing is disabled, every key goes straight to the default handling.
            if(canEdit){//if can edit then deal the key event
                // checkTime is evaluated last, so the debounce clock only advances when the key is
                // menu or confirm and edit mode is off.
                if((event.getKeyCode() == KeyEvent.KEYCODE_MENU || KeyEventUtil.isConfirmKey(event.getKeyCode()))
                        && !isEdit() && checkTime(currentTime)){// menu key or confirm key will open the edit mode
                    openEdit();
                    return true;
                }
                // A confirm that just opened edit mode returned above, so the same press never
                // also adds.
                if(isEdit()){//if in edit mode,then deal the key event
                    Log.v(TAG,"dispatchKeyEvent isEdit() "+isEdit());
                    if(KeyEventUtil.isConfirmKey(event.getKeyCode())){//if confirm key ,will add a subscriber or un add
                        // Confirm is consumed even if debounced or no listener is set.
                        // getSelectPosition may give -1, which the listener treats as no add.
                        if(checkTime(currentTime) && listener != null){
                            int position = getSelectPosition();
                            listener.add(position);
                        }
                        return true;
                    }
                    // Back is always consumed in edit mode; a back pressed within 400 ms of the
                    // last accepted key is swallowed without closing.
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){//if back, close edit mode
                        if(checkTime(currentTime)){
                            closeEdit();
                        }
                        return true;
                    }
                    if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){// direction key, check the target view before moving
                        if(getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null){
                            Log.v(TAG,"getAdapter() == null || getAdapter().getItemCount() == 0 || getLayoutManager() == null");
                            return super.dispatchKeyEvent(event);
                        }
                        int selectPosition = getSelectPosition();// current focus view position
                        Log.v(TAG,"selectPosition "+selectPosition);
                        // needFocused is false, so row edges do not block: with span 4, left from
                        // position 4 targets 3.
                        int nextViewPosition = findNextPosition(selectPosition,event,false);// next view position
                        Log.v(TAG,"nextViewPosition "+nextViewPosition);
                        // The key is consumed when there is no target or the target holds nothing
                        // focusable; otherwise the default dispatch moves focus.
                        if(nextViewPosition == -1 || (getLayoutManager().findViewByPosition(nextViewPosition) != null && !getLayoutManager().findViewByPosition(nextViewPosition).hasFocusable())){// no focusable target, consume the key
                            return true;
                        }
                    }
                }
            }
        }
        // Held keys are swallowed while editing, so a long press cannot run through the grid.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0 && isEdit()){//repeated key in edit mode takes no action
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * find next position by key event
     * @param selectPosition current focus position
     * @param event key event
     * @param needFocused need the target position is focused
     * @return position
     */
    private int findNextPosition(int selectPosition,KeyEvent event,boolean needFocused){
        // Returns -1 for a non-grid layout manager, a non-direction key, or a target above the
        // first row or past the last item.
        int nextViewPosition = -1;
        if(getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            int grid = gridLayoutManager.getSpanCount();
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:{// next position = selectPosition - 1
                    // With needFocused, left is blocked in the first column; with span 4 that is
                    // positions 0, 4 and 8.
                    if ((selectPosition % grid == 0 || selectPosition == 0) && needFocused) {
                        //nothing to do
                    }else{
                        nextViewPosition = selectPosition - 1;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{// next position = selectPosition + 1
                    // With needFocused, right is blocked in the last column; with span 4 that is
                    // positions 3, 7 and 11.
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
                    // With span 4 and 10 items, down from 7 targets 11, which is out of range and
                    // gives -1.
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
     * set If you can edit the mode
     * @param canEdit If you can edit the mode
     */
    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
        updateFocus(canEdit);
    }

    /**
     * set data change listener
     * @param listener data change listener
     */
    public void setListener(IDataChangedListener listener){
        this.listener = listener;
    }

    public interface IDataChangedListener{
        /**
         * if position is not -1,add a subscriber;if position is -1,that do not add a subscriber
         * @param position target position
         */
        void add(int position);
    }
}
