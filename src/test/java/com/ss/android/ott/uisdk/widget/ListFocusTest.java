/*
 * Checks remote-key focus in three lists: a TvGridLayoutManager grid, a CommonRecyclerView and an
 * LVFeedRecyclerView. Each list is built by shown(), which gives it five focusable 100 px rows,
 * makes it the activity's content and idles the main looper so rows are laid out. Each test then
 * calls focusSearch or requestFocus and compares adapter positions.
 */
package com.ss.android.ott.uisdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ott.uisdk.longvideo.base.view.LVFeedRecyclerView;
import com.ss.android.ott.uisdk.widget.recyclerview.CommonRecyclerView;
import com.ss.android.ott.uisdk.widget.recyclerview.TvGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Remote-key focus moves in the video SDK's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListFocusTest {

    @Test
    public void downFromARowWithNothingBelowReachesThePartialLastRow() {
        Activity activity = activity();
        // Three spans and five items lay out as rows [0, 1, 2] and [3, 4]. Nothing sits below
        // position 2, where position 5 would be, so the test expects focus to land on 4, the last
        // item of the partial row.
        TvGridLayoutManager grid = new TvGridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        grid.setBorderFocus(false, true);
        RecyclerView list = shown(new RecyclerView(activity), grid, 5);
        View next = list.focusSearch(grid.findViewByPosition(2), View.FOCUS_DOWN);
        assertEquals(4, list.getChildAdapterPosition(next));
    }

    @Test
    public void rightInAVerticalListDoesNotMoveToTheNextItem() {
        Activity activity = activity();
        // The default LinearLayoutManager is vertical. Pressing right from row 0 must not reach
        // row 1, which a plain "next item" search would return.
        RecyclerView list = shown(new CommonRecyclerView(activity), new LinearLayoutManager(activity), 5);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertNotEquals(list.getLayoutManager().findViewByPosition(1), list.focusSearch(first, View.FOCUS_RIGHT));
    }

    @Test
    public void focusReturningToTheLongVideoListGoesToTheItemItLeft() {
        Activity activity = activity();
        // Row 3 takes focus, then focus leaves for a sibling view. requestFocus on the list itself
        // must hand focus back to row 3, not to the first row.
        RecyclerView list = shown(new LVFeedRecyclerView(activity), new LinearLayoutManager(activity), 5);
        View outside = new View(activity);
        outside.setFocusable(true);
        ((ViewGroup) list.getParent()).addView(outside, 100, 100);
        list.getLayoutManager().findViewByPosition(3).requestFocus();
        outside.requestFocus();
        list.requestFocus();
        assertEquals(3, list.getChildAdapterPosition(list.getFocusedChild()));
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so views set as
     * content are attached to a window.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The list with count focusable rows of 100 px, shown as the activity's content. */
    private static RecyclerView shown(RecyclerView list, RecyclerView.LayoutManager layout, int count) {
        // count must be final or effectively final for the anonymous adapter to capture it.
        // getItemCount returns it unchanged.
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setFocusable(true);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Video " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        ((Activity) list.getContext()).setContentView(list);
        // Idling the paused main looper runs the layout pass. Without it, findViewByPosition would
        // return null before any row exists.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
