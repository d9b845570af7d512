/*
 * A grid cell that adds wrap-around D-pad navigation to the glowing cell layout. Each item sits in
 * its own wrapper, and the wrappers are children of a line layout, so the wrapper's index in the
 * line is the item's column. Left from column 0 or Right from the last column looks for an item in
 * the line above or below. It then focuses that line's last or first wrapper, plays the key sound
 * and consumes the key. When focus would leave the grid downward to a non-item view, the key is
 * swallowed. Every other case returns false, so default focus handling applies.
 */
package com.ralsadex.mlauncher.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;

public class NormalItemView extends AllCellsGlowLayout {

    private static final String TAG = "NormalItemView";


    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
       setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Two parent hops: the item's wrapper, then the line that holds the wrappers.
                    ViewGroup currenLineParent = (ViewGroup) v.getParent();
                    ViewGroup lineLayout = (ViewGroup) currenLineParent.getParent();
                    // Column of this item within its line, used to detect the first and last
                    // columns.
                    int childIndex = lineLayout.indexOfChild(currenLineParent);
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // wrap to the last item of the previous line
                        if (childIndex == 0) {
                            // The search starts from the wrapper. It wraps only when it finds a
                            // different view that is itself a NormalItemView; otherwise Left falls
                            // through to default handling.
                            View view = currenLineParent.focusSearch(FOCUS_UP);
                            if(view != v){
                                if(view instanceof NormalItemView){
                                    ViewGroup linparent = (ViewGroup) ((ViewGroup) view.getParent()).getParent();
                                    // Example: with four wrappers per line, Left in column 0
                                    // focuses column 3 of the line found above.
                                    linparent.getChildAt(linparent.getChildCount() - 1).requestFocus();
                                    TCLSoundUtils.playKeyEventSound(getContext(), event);
                                    return true;
                                }
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // wrap to the first item of the next line
                        if (childIndex == lineLayout.getChildCount() - 1) {
                            // Right in the last column searches downward and, if it finds another
                            // item, focuses column 0 of that item's line.
                            View view = currenLineParent.focusSearch(FOCUS_DOWN);
                            if(view != v){
                                if(view instanceof NormalItemView){
                                    ViewGroup linparent = (ViewGroup) view.getParent().getParent();
                                    linparent.getChildAt(0).requestFocus();
                                    TCLSoundUtils.playKeyEventSound(getContext(), event);
                                    return true;
                                }
                            }
                        }

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        View view = currenLineParent.focusSearch(FOCUS_DOWN);
                        // A down search that finds something other than a grid item is blocked by
                        // consuming the key. A null result or another item is left to default
                        // handling.
                        if(null != view && !(view instanceof NormalItemView)){
                            return true;
                        }
                    }


                }
                return false;
            }
        });
    }



}
