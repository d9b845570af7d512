/*
 * Parses resource beans from JSON with Gson and checks that MediaResourceBean takes the video URL
 * from play_url.online_video_url. One resource has no action_url and the other is a
 * FlowResourceBean with one; both are built at index 0.
 */
package com.ralsadex.cyberui.widget.block.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowResourceBean;
import com.ralsadex.cyberui.widget.block.media.tencent.TencentVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video block's resource with an online video URL, as the template gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaResourceBeanTest {
    /**
     * The play_url member is written without braces, so each test can wrap it alone or add an
     * action_url after it. extra_map is an empty array.
     */
    private static final String PLAY = "\"play_url\":{\"online_video_url\":\"http://video.example/a.m3u8\",\"extra_map\":[]}";

    @Test
    public void aResourceWithoutAnActionStillGetsItsVideo() {
        // The JSON holds only play_url, so the video bean must be filled even though no action is
        // present.
        BlockResourceBean resource = new Gson().fromJson("{" + PLAY + "}", BlockResourceBean.class);
        MediaResourceBean media = new MediaResourceBean(resource, 0);
        assertEquals("http://video.example/a.m3u8", ((TencentVideoBean) media.getVideoBean()).getVideourl());
    }

    @Test
    public void aFlowResourcePlaysItsOnlineVideoUrl() {
        // The same play_url is given here with an action_url whose behavior is "nothing", on the
        // flow resource type.
        FlowResourceBean resource = new Gson().fromJson("{" + PLAY + ",\"action_url\":{\"behavior\":\"nothing\"}}", FlowResourceBean.class);
        MediaResourceBean media = new MediaResourceBean(resource, 0);
        assertEquals("http://video.example/a.m3u8", ((TencentVideoBean) media.getVideoBean()).getVideourl());
    }
}
