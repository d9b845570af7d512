/*
 * Checks that the column's item animator lets every view holder be recycled again after an insert.
 * A two-row list gets a new row at the top, and the main looper then runs past the add animation.
 * Each of the three children must then report that it is recyclable.
 */
package com.ralsadex.cyberui.autoreco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoRecoColumnItemAnimatorTest {

    /** A row added above others, and the rows that it moves down, can be recycled again once their animations end. */
    @Test
    public void theAddedRowAndTheRowsItMovesAreRecyclableWhenTheirAnimationsEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> rows = new ArrayList<>(Arrays.asList("b", "c"));
        // Minimal adapter over the mutable rows list. Each row is a 100 px tall TextView showing
        // its string, so all three rows fit in the 1080 px height and stay attached as children.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new LinearLayoutManager(activity));
        grid.setAdapter(adapter);
        grid.setItemAnimator(new AutoRecoColumnItemAnimator());
        // The fixed 1920x1080 size gives the list room to lay out. The idle that follows runs the
        // first layout pass, so the two starting rows exist before the insert.
        activity.setContentView(grid, new ViewGroup.LayoutParams(1920, 1080));
        shadowOf(Looper.getMainLooper()).idle();

        // The list is changed before the notify, since onBindViewHolder reads rows by position.
        // Inserting at 0 moves b and c down, so both an add and moves are animated.
        rows.add(0, "a");
        adapter.notifyItemInserted(0);
        // Gives the animations twice the add duration of virtual time to finish before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoRecoColumnItemAnimator.ANIM_ADD_DURATION * 2));

        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The row's text is the failure message, so a failing assert names the row that is
            // still held as not recyclable.
            assertTrue(((TextView) grid.getChildAt(i)).getText().toString(), grid.getChildViewHolder(grid.getChildAt(i)).isRecyclable());
        }
    }
}
