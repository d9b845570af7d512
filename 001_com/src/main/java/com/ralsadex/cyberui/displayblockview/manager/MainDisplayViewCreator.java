/*
 * Maps each block's display type to the BlockView subclass that renders it, acting as the
 * ICreateBlockView for the main display. createBlockView reads the type from the BlockBean; if
 * that read throws, the exception is logged and the invalid type is used instead. A switch then
 * builds one view per call. Several types share a class, one type takes its view from a wrapper,
 * one type chooses its view by the tab's layout type, and one group also sets a static flag. Every
 * type without a case, the invalid one included, gets a BackGroundBlockView.
 */
package com.ralsadex.cyberui.displayblockview.manager;

import android.content.Context;

import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.desc.ICreateBlockView;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.block.ADJarBlockView;
import com.ralsadex.cyberui.displayblockview.block.AppRecommendBlockView;
import com.ralsadex.cyberui.displayblockview.block.BackForeGroundFixedBlockView;
import com.ralsadex.cyberui.displayblockview.block.BackGroundBarrageBlockView;
import com.ralsadex.cyberui.displayblockview.block.BackGroundBlockView;
import com.ralsadex.cyberui.displayblockview.block.CircleBlockView;
import com.ralsadex.cyberui.displayblockview.block.ColumnsHorizontalTabImageLayout;
import com.ralsadex.cyberui.displayblockview.block.ColumnsHorizontalTabLayout;
import com.ralsadex.cyberui.displayblockview.block.EmptyContentBlockView;
import com.ralsadex.cyberui.displayblockview.block.FullMemberCardBlockView;
import com.ralsadex.cyberui.displayblockview.block.GIFBlockView;
import com.ralsadex.cyberui.displayblockview.block.ImageVideoBlockView;
import com.ralsadex.cyberui.displayblockview.block.JingDongHomeDeviceBlockView;
import com.ralsadex.cyberui.displayblockview.block.JingDongLoginBlockView;
import com.ralsadex.cyberui.displayblockview.block.LocalAppBlockView;
import com.ralsadex.cyberui.displayblockview.block.LocalSourceBlockView;
import com.ralsadex.cyberui.displayblockview.block.NewRecentWatchBlockView;
import com.ralsadex.cyberui.displayblockview.block.RecentFavoriteBlockView;
import com.ralsadex.cyberui.displayblockview.block.RecentHistoryBlockView;
import com.ralsadex.cyberui.displayblockview.block.RestlessAnimationBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideNewsImageBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideNewsTextBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideShowBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideShowChannelPIPVideoAndTextBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideShowImageAndTextBlockView;
import com.ralsadex.cyberui.displayblockview.block.SlideShowPIPVideoAndTextBlockView;
import com.ralsadex.cyberui.displayblockview.block.SubjectMemberAlertBlockView;
import com.ralsadex.cyberui.displayblockview.block.TCLPosterBlockView;
import com.ralsadex.cyberui.displayblockview.block.TVChannelBlockView;
import com.ralsadex.cyberui.displayblockview.block.UserCenterBlockView;
import com.ralsadex.cyberui.displayblockview.block.VIPInfoBlockView;
import com.ralsadex.cyberui.displayblockview.block.expend.ExpendBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.ImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.immmersion.VipImmersionBlockView;
import com.ralsadex.cyberui.displayblockview.block.member.MembershipBlockView;
import com.ralsadex.cyberui.displayblockview.block.member.MembershipPosterBlockView;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.PulldownADBlockView;
import com.ralsadex.cyberui.displayblockview.block.rechangeblock.ReChangeBlockView;
import com.ralsadex.cyberui.displayblockview.block.rotatevideo.RotatePIPBlockView;
import com.ralsadex.cyberui.displayblockview.block.searchtab.SearchBlockView;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public class MainDisplayViewCreator implements ICreateBlockView {
    private static String TAG = "MainDisplayViewCreator";

    private static short sUseCustomPoster;


    @Override
    public BlockView createBlockView(Context context, BlockBean tBlockBean) {
        int displayType;
        // Any exception from reading the type is caught, so a faulty bean still produces a view.
        try {
            displayType = tBlockBean.getDisplayType();
        } catch (Exception e) {
            Logger.w(TAG,Logger.getStackTraceString(e));
            // unknown type, falls through to the default block view
            displayType = BlockConfig.DISPLAY_TYPE_IVALID;
        }

        BlockView blockView;
        // A new display type needs its own case here; without one it falls to the default
        // background view and nothing reports it.
        switch (displayType) {

            case BlockConfig.DISPLAY_TYPE_GIF:
                blockView = new GIFBlockView(context, tBlockBean);
                break;

            // The five types in this group share one poster view, so a change to that class
            // affects all five; if they must look different, the view has to read the type from
            // the bean itself.
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT:
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT:
            case BlockConfig.DISPLAY_TYPE_COL_YONGDAO:
            case BlockConfig.DISPLAY_TYPE_VENUS_WHITE_BAR:
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM:
                blockView = new TCLPosterBlockView(context, tBlockBean);
                break;

            // These five foreground and background text types share RestlessAnimationBlockView, so
            // any difference between them is left to that view.
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT:
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS:
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_TWOTEXT:
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS_LEFT:
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_LEFT:
                blockView = new RestlessAnimationBlockView(context, tBlockBean);
                break;

            case BlockConfig.DISPLAY_TYPE_SLIDESHOW_SHOWTEXT:
                blockView = new SlideShowBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_AD:
                blockView = new ADJarBlockView(context, tBlockBean);
                break;
            // The local, fixed foreground, barrage and local app types each map to their own view.
            case BlockConfig.DISPLAY_TYPE_LOCAL:
                blockView = new LocalSourceBlockView(context, tBlockBean);
                break;
            // Both video slideshow types, with and without focus, share ImageVideoBlockView.
            case BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOWVIDEO:
            case BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOWVIDEO_NOFOCUS:
                blockView = new ImageVideoBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_FIXED:
                blockView = new BackForeGroundFixedBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_BARRAGE_SHOWTEXT:
                blockView = new BackGroundBarrageBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOWVIDEOS:
                // The view comes from a controller wrapper instead of a constructor and is cast to
                // BlockView; if the wrapper's view is not a BlockView, the cast throws
                // ClassCastException.
                blockView = (BlockView) PIPVideoControllerWrapper.create(context, tBlockBean).getView();
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_LOCALAPP:
                blockView = new LocalAppBlockView(context, tBlockBean);
                break;
            // The recent play, circle photo, image and text slideshow, recent history and recent
            // favourite types each map to one view.
            case BlockConfig.DISPLAY_TYPE_RECENT_PLAY:
                blockView = new NewRecentWatchBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_CIRCLE_PHOTO:
                blockView = new CircleBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOW_IMAGE_AND_TEXT:
                blockView = new SlideShowImageAndTextBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_MY_RECENT_HISTORY:
                blockView = new RecentHistoryBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_MY_RECENT_FAVOURITE:
                blockView = new RecentFavoriteBlockView(context, tBlockBean);
                break;
            // The three TV window types share TVChannelBlockView, and they are the only types here
            // that also set the static flag.
            case BlockConfig.DISPLAY_TYPE_TV_WINDOW:
            case BlockConfig.DISPLAY_TYPE_TV_WINDOW_TLIVE:
            case BlockConfig.DISPLAY_TYPE_TV_WINDOW_BUSINESS:
                blockView = new TVChannelBlockView(context, tBlockBean);
                // The static flag is set each time one of these types is built; nothing in this
                // class clears it, so it stays true for later calls.
                CyberDisplayViewCreator.hasPIPBlockFlag = true;
                break;
            case BlockConfig.DISPLAY_TYPE_SLIDSHOW_SHOW_VIDEO_AND_TEXT:
                blockView = new SlideShowPIPVideoAndTextBlockView(context, tBlockBean);
                break;
            // The user center, VIP status, channel slideshow and member alert types each map to
            // one view.
            case BlockConfig.DISPLAY_TYPE_USERCENTER_INFO:
                blockView = new UserCenterBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_VIPSTATUS_INFO:
                blockView = new VIPInfoBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_CHANNEL_SLIDSHOW_SHOW_VIDEO_AND_TEXT:
                blockView = new SlideShowChannelPIPVideoAndTextBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_SUBJECT_VIP_MEMBER_ALERT:
                blockView = new SubjectMemberAlertBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_APP_RECOMMEND:
                blockView = new AppRecommendBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_EMPTYCONTENT:
                blockView = new EmptyContentBlockView(context,tBlockBean);
                break;
            // The view depends on the tab's layout type: 3 gives VipImmersionBlockView, 2 gives
            // ImmersionBlockView, and any other value gives the background view. The tab is
            // dereferenced directly, so a bean of this type must carry one.
            case BlockConfig.DISPLAY_TYPE_IMMERSION_HORIZONTAL:
                //根据 tab 布局类型区分
                if(tBlockBean.getmTab().getLayoutType() == 3){
                    //vip 沉浸式
                    blockView = new VipImmersionBlockView(context,tBlockBean);
                }else if(tBlockBean.getmTab().getLayoutType() == 2){
                    //全局沉浸式
                    blockView = new ImmersionBlockView(context,tBlockBean);
                }else {
                    // Reached for layout types other than 2 and 3, such as 0 or 1, and builds the
                    // same view as the default branch.
                    blockView = new BackGroundBlockView(context,tBlockBean);
                }
                break;
            // The login, smart device, search bar, full membership card and RECHANGE types each
            // map to one view.
            case BlockConfig.DISPLAY_TYPE_JINGDONG_LOGIN:
                blockView = new JingDongLoginBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_JINGDONG_SMARTDEVICE:
                blockView = new JingDongHomeDeviceBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_SEARCH_BAR:
                blockView = new SearchBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_FULL_MEMBERSHIP_VIP_CARD:
                blockView = new FullMemberCardBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_RECHANGE:
                blockView = new ReChangeBlockView(context, tBlockBean);
                break;
            // Both rotating video types, text and poster, share RotatePIPBlockView.
            case BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_TEXT:
            case BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_POSTER:
                blockView = new RotatePIPBlockView(context, tBlockBean);
                break;
            // The text-only and text-with-image news types get separate slide views.
            case BlockConfig.DISPLAY_TYPE_NEWS_TEXT:
                blockView = new SlideNewsTextBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_NEWS_TEXT_AND_IMAGE:
                blockView = new SlideNewsImageBlockView(context, tBlockBean);
                break;
            // The poster membership type has its own view, while the one-line and two-line types
            // below share MembershipBlockView.
            case BlockConfig.DISPLAY_TYPE_MEMBER_STATE_POSTER:
                blockView = new MembershipPosterBlockView(context,tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_MEMBER_STATE_ONE_LINE:
            case BlockConfig.DISPLAY_TYPE_MEMBER_STATE_TWO_LINE:
                blockView = new MembershipBlockView(context,tBlockBean);
                break;
            // The video and poster expand types share ExpendBlockView.
            case BlockConfig.DISPLAY_TYPE_VIDEO_EXPEND_VIEW:
            case BlockConfig.DISPLAY_TYPE_POSTER_EXPEND_VIEW:
                blockView = new ExpendBlockView(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_PULLDOWNAD:
                blockView = new PulldownADBlockView(context, tBlockBean);
                break;
            // The two column tab types use separate horizontal tab layouts, one plain and one with
            // images.
            case BlockConfig.DISPLAY_TYPE_COLUMN_TAB:
                blockView = new ColumnsHorizontalTabLayout(context, tBlockBean);
                break;
            case BlockConfig.DISPLAY_TYPE_COLUMN_IMAGE_TAB:
                blockView = new ColumnsHorizontalTabImageLayout(context, tBlockBean);
                break;
            // Every display type without a case lands here, so this background view must handle
            // any bean it receives.
            default:
                blockView = new BackGroundBlockView(context, tBlockBean);
        }
        return blockView;
    }

}
