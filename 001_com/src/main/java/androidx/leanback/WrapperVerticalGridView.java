/*
 * Extends the leanback vertical grid so that key repeats, mouse-wheel scrolls and touch swipes
 * move the selection in fixed steps instead of scrolling freely. Key repeats and wheel events are
 * rate-limited by elapsed-realtime stamps kept in fields. Touch input records the point at
 * ACTION_DOWN and acts on the distance at ACTION_UP. Wheel and swipe moves go through
 * setSelectedPositionSmooth, with the target position clamped to the last adapter index and zero.
 */
package androidx.leanback;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.leanback.widget.VerticalGridView;

public class WrapperVerticalGridView extends VerticalGridView {
    public static final int CACHE_SIZE = 13;
    public static final int EXTRA_LAYOUT_SPACE_HALF_SCREEN = 540;
    public static final int EXTRA_LAYOUT_SPACE_DEFAULT = 0;
    public static final int EXTRA_LAYOUT_SPACE_QUARTER_SCREEN = 270;
    private final int MOTION_LIMIT_TIME = 60;
    private long genericmotionlasttime = SystemClock.elapsedRealtime();

    private long keydownlasttime = SystemClock.elapsedRealtime();
    private  final int LIMIT_TIME=120;
    private PointF lastpoint = new PointF();
    private PointF newpoint = new PointF();
    DecelerateInterpolator mInterpolator = null;

    public WrapperVerticalGridView(Context context) {
        super(context);
        init();
    }

    public WrapperVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapperVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Turns off child layout animation, the item animator and any view animation, so selection
     * jumps are not accompanied by item move animations.
     */
    private void init() {
        setAnimateChildLayout(false);
        setItemAnimator(null);
        setAnimation(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int repeatcount = event.getRepeatCount();
        long ev_downtime=SystemClock.elapsedRealtime();
        if (action == KeyEvent.ACTION_DOWN) {
            // The first press and its first repeat only record the time and pass through, so the
            // window for later repeats starts from them.
            if(repeatcount==0 ||repeatcount==1){
                keydownlasttime=ev_downtime;
            }
            else{
                // Throttle repeated key presses: swallow a repeat once the limit time has passed
                if(repeatcount!=0&&ev_downtime-keydownlasttime>LIMIT_TIME){
                    keydownlasttime=ev_downtime;
                    return true;
                }
            }
        }

        // Repeats within 120 ms of the recorded time, key-up events and all other actions reach
        // the grid unchanged.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(android.view.MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            long currenttime = SystemClock.elapsedRealtime();
            // A wheel event less than 60 ms after the last accepted one is consumed without
            // moving; for example, events at 0, 30 and 70 ms move the selection at 0 and 70 only.
            if (currenttime - genericmotionlasttime < MOTION_LIMIT_TIME)
                return true;
            genericmotionlasttime = currenttime;
            float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (getAdapter() == null) {
                return super.dispatchTouchEvent(event);
            }
            int size = getAdapter().getItemCount();
            int current_position = getSelectedPosition();
            // A positive vertical axis value moves the selection one row up, and anything else
            // moves it one row down.
            if (vscroll > 0) {
                if (--current_position < 0)
                    current_position = 0;
            } else {
                if (++current_position > size - 1)
                    current_position = size - 1;
            }
            setSelectedPositionSmooth(current_position);
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastpoint.x = event.getX();
            lastpoint.y = event.getY();
        } else if (MotionEvent.ACTION_UP == action) {
            newpoint.x = event.getX();
            newpoint.y = event.getY();
            // This value is positive when the finger moved down the screen, which moves the
            // selection up. A distance of 500 px or more moves two rows, so a down at y=100 and an
            // up at y=700 give 600 and the position minus 2.
            float vscroll = newpoint.y - lastpoint.y;
            if (getAdapter() == null) {
                return super.dispatchTouchEvent(event);
            }
            int size = getAdapter().getItemCount();
            int current_position = getSelectedPosition();
            if (vscroll > 0) {
                if (Math.abs(vscroll) < 500)
                    current_position--;
                else
                    current_position -= 2;
                if (current_position < 0)
                    current_position = 0;
            } else if (vscroll < 0) {
                if (Math.abs(vscroll) < 500)
                    current_position++;
                else
                    current_position += 2;
                if (current_position > size - 1)
                    current_position = size - 1;
            }
            Log.v("VerticalGridView","action_up = vscroll111:"+vscroll+",,position:"+current_position);
            // This is reached even when the distance is zero, which reselects the current
            // position.
            setSelectedPositionSmooth(current_position);
        } else if (MotionEvent.ACTION_MOVE == action) {
            // Move events are consumed so the grid never drag-scrolls; only down and up events
            // reach the base class.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean freeze=false;
    public void setFrozen(boolean freeze){
        this.freeze=freeze;
    }
    public boolean isFrozen(){
        return freeze;
    }

}
