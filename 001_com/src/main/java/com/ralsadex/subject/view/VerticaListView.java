/*
 * Extends ListView so that D-pad down and up presses scroll the list by one row when the selected
 * row is near the bottom or the top. One row is the selected view's measured height plus the
 * divider height, scrolled over 1000 ms. After that, the event always goes to the normal ListView
 * handling, so the selection still moves. An inner Handler can scroll by the same amount over 1500
 * ms for MESSAGE_UP and MESSAGE_DOWN messages.
 */
package com.ralsadex.subject.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class VerticaListView extends ListView {

    private final int MESSAGE_UP = 0;
    private final int MESSAGE_DOWN = 1;
    private Context mContext;
    /**
     * Only the single-argument constructor sets this field and mContext.
     */
    private Handler mHandler;

    public VerticaListView(Context context) {
        super(context);
        mContext = context;
        mHandler =  new MainHandler();
    }
    public VerticaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerticaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // With a row height of 100 and a divider of 2, this scrolls down by 102 once the selected
        // row's Y is at least 201.
        if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            if(getSelectedView() != null && getSelectedView().getY() >= (getSelectedView().getHeight() * 2 + getDividerHeight() * 2 - 3)){
                smoothScrollBy(getSelectedView().getMeasuredHeight() + getDividerHeight(), 1000);
            }
        }
        // With the same sizes, this scrolls up by 102 when the selected row's Y is at most 104.
        if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP){
            if(getSelectedView() != null && getSelectedView().getY() <= (getSelectedView().getHeight() + getDividerHeight() * 2)){
                smoothScrollBy(0 - getSelectedView().getMeasuredHeight() - getDividerHeight(), 1000);
            }
        }
        // The scroll is added on top of the default key handling and does not replace it, so the
        // event is never consumed here.
        return super.dispatchKeyEvent(event);
    }

    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // msg.what chooses the direction. Any other value causes no scroll.
            switch (msg.what) {
                case MESSAGE_UP:
                    smoothScrollBy(0 - getSelectedView().getMeasuredHeight() - getDividerHeight(), 1500);
                    break;
                case MESSAGE_DOWN:
                    smoothScrollBy(getSelectedView().getMeasuredHeight() + getDividerHeight(), 1500);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
