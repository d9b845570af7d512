/*
 * Two Robolectric checks of the feed UI. The first builds a FeedHost with no channel argument,
 * waits until its view tree shows "Series", and then requires all four expected titles at once.
 * The second skips the feed. It wires a DefaultPresenter into a FourImageViewTypeFactory, makes
 * one holder, and binds it to a block that has fewer cells than the row has tiles.
 */
package com.ss.android.ott.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.ott.uisdk.bean.Album;
import com.ss.android.ott.uisdk.bean.Block;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.longvideo.base.DefaultPresenter;
import com.ss.android.ott.uisdk.longvideo.base.PresenterArgs;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.base.item.four.FourImageViewHolder;
import com.ss.android.ott.uisdk.longvideo.base.item.four.FourImageViewTypeFactory;
import com.ss.android.ott.uisdkadapter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The feed tab, loaded as the launcher loads a cyber_fragment tab, shows the channel from the feed server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTabTest {

    @Test
    public void feedTabShowsTheChannelsVideosAndBlocks() {
        FeedHost host = new FeedHost();
        // waitFor only gates on one title. The assertion then needs every title, and its message
        // is the full text list, so a partly drawn feed shows what did render. containsAll
        // compares whole strings, so "A morning at the lake " must keep its trailing space.
        FeedHost.waitFor(() -> FeedHost.texts(host.view).contains("Series"));
        assertTrue(FeedHost.texts(host.view).toString(), FeedHost.texts(host.view).containsAll(
                java.util.Arrays.asList("A morning at the lake ", "Series", "River Town", "Movies")));
    }

    @Test
    public void aFourImageRowWithTwoCellsShowsTwoTiles() {
        FeedHost host = new FeedHost();
        // The presenter is attached to args that carry the host activity as context and a callback
        // stub with fixed answers. Binding therefore sees the same presenter state on every run.
        PresenterArgs args = new PresenterArgs();
        args.context = host.activity;
        args.callback = new ItemPresenter() {
            public boolean isLoading() {
                return false;
            }

            public ChannelUiConf getUiConf() {
                return null;
            }

            public String getTitle() {
                return "";
            }

            public int getViewType() {
                return 29;
            }
        };
        // attach gets null as its second argument. The factory is given this presenter before
        // createHolder is called.
        DefaultPresenter presenter = new DefaultPresenter();
        presenter.attach(args, null);
        FourImageViewTypeFactory factory = new FourImageViewTypeFactory();
        factory.setPresenter(presenter);
        // The holder is inflated against a fresh FrameLayout that is never attached to a window,
        // so the test checks visibility only, not measured layout.
        FourImageViewHolder holder = factory.createHolder(LayoutInflater.from(host.activity), new FrameLayout(host.activity), 0);
        // The same cell object fills both list entries, because the check depends only on there
        // being two of them.
        LVideoCell cell = new LVideoCell();
        cell.cell_type = 1;
        cell.album = new Album();
        cell.album.title = "River Town";
        // A block of two cells: the holder hands the two other tiles no cell.
        factory.bindHolder(holder, new CellRef(101, new Block(), Arrays.asList(cell, cell)), 0);
        // The third tile is expected INVISIBLE, not GONE, so the empty slot still keeps its space
        // in the row.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.second_element).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.third_element).getVisibility());
    }
}
