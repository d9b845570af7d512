/*
 * Grid RecyclerView that plays a one-time entry animation on its first layout: items in the first
 * rows start shifted down and spring back into place row by row. Each grid row gets its own
 * SpringChain, and the rows start 100ms apart. Focus is disabled while the animation runs and is
 * re-enabled when the item at position 0 settles at zero.
 */
package com.ralsadex.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.VincentLuRebound.SimpleSpringListener;
import com.ralsadex.VincentLuRebound.Spring;
import com.ralsadex.VincentLuRebound.SpringChain;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;

import java.util.List;

public class TclRightRecyclerView extends TclRecyclerView {

    private static final String TAG = "subject.label.recycler";
    /**
     * Last adapter position that is animated; positions 0 to 9 take part, which sets both the item
     * loop bound and the chain count.
     */
    private static final int END_ANIM_POS = 9;
    /**
     * Starting downward offset in pixels, taken once as 9/10 of the first measured item height, so
     * a 200px item gives 180. It stays 0 while the measured height is 0.
     */
    private int mTranslationY;
    /**
     * One chain per grid row of animated items, indexed by position / span count.
     */
    private SpringChain[] mSpringChains;

    public TclRightRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TclRightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TclRightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener removes itself on its first call, so the entry animation runs only after
        // the initial global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posted, so focus is turned off after the current layout pass; any later posted
                // setFocusable(true) runs after this one.
                TclRightRecyclerView.this.post(()-> TclRightRecyclerView.this.setFocusable(false));
                TclRightRecyclerView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                GridLayoutManager layoutManager = ((GridLayoutManager) TclRightRecyclerView.this.getLayoutManager());
                int cloumCount = 0;
                if (layoutManager != null) {
                    cloumCount = layoutManager.getSpanCount();
                }
                TclRightRecyclerView.this.setSelectedAdapterPosition(0);
                Log.e(TAG, " onGlobalLayout ");
                // A null layout manager returns here, before the division by cloumCount further
                // down can be reached.
                if (!(TclRightRecyclerView.this.getLayoutManager() instanceof GridLayoutManager)) {
                    Log.e(TAG, " LinearLayoutManager ");
                    return;
                }
                // With a span count of 3 this is 9 / 3 + 1 = 4 chains, so positions 0 to 9 map to
                // rows 0,0,0,1,1,1,2,2,2,3.
                mSpringChains = new SpringChain[END_ANIM_POS / cloumCount + 1];

                for (int i = 0; i < mSpringChains.length; i++) {
                    mSpringChains[i] = SpringChain.create(90, 11, 90, 11);
                }

                Log.e(TAG, "cloumCount == " + cloumCount);

                for (int i = 0; i < 10; i++) {
                    RecyclerView.ViewHolder viewHolder = TclRightRecyclerView.this.findViewHolderForLayoutPosition(i);
                    // The loop stops at the first position with no attached holder; if position 0
                    // is missing, no spring will restore focus, so it is re-enabled here.
                    if(viewHolder == null){
                       if (i == 0) {
                           TclRightRecyclerView.this.post(() -> TclRightRecyclerView.this.setFocusable(true));
                       }
                       break;
                    }
                    View view = viewHolder.itemView;
                    Log.e(TAG, "transY ,position :" + i);
                    if (mTranslationY == 0) {
                        mTranslationY = view.getHeight() * 9 / 10;
                    }
                    view.setTranslationY(mTranslationY);
                    long time = System.currentTimeMillis();
                    mSpringChains[i / cloumCount].addSpring(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            super.onSpringUpdate(spring);
                            float value = (float) spring.getCurrentValue();
                            Log.d(TAG, " onSpringUpdate value == " + value);
                            // Focus comes back only when the holder bound to adapter position 0
                            // reaches exactly 0.
                            if (value == 0 && viewHolder.getBindingAdapterPosition() == 0) {
                                Log.d(TAG, " time == " + (System.currentTimeMillis() - time));
                                TclRightRecyclerView.this.setFocusable(true);
                            }
                            view.setTranslationY(value);
                        }
                    });
                }

                for (SpringChain springChain :
                        mSpringChains) {
                    List<Spring> allSprings = springChain.getAllSprings();
                    for (int i = 0; i < allSprings.size(); i++) {
                        // Springs start at the same offset already applied as translation, so the
                        // views do not jump when the animation begins.
                        allSprings.get(i).setCurrentValue(mTranslationY);
                    }

                }

                // start each row's chain 100ms after the previous one
                for (int i = 0; i < mSpringChains.length; i++) {
                    SpringChain springChain = mSpringChains[i];
                    TclRightRecyclerView.this.postDelayed(() ->{
                         // Chains for rows with no attached items have no springs and are skipped;
                         // in a filled chain, spring 0 leads and the rest follow it to 0.
                         if(springChain.getAllSprings().size()!=0){
                             springChain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
                         }
                    }, i * 100);
                }

            }
        });
    }

    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        // A null argument also fails this check, because null is never an instance of
        // GridLayoutManager, so only a grid manager can be set.
        if (!(layout instanceof GridLayoutManager)){
            throw new ClassCastException(
                    "You should only use a GridLayoutManager with GridRecyclerView." );
        }
        super.setLayoutManager(layout);
    }
}
