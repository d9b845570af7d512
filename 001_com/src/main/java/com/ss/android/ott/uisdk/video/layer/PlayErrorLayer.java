/*
 * Shows a full-size error view when playback fails and hides it as soon as playback resumes or
 * retries. handleVideoEvent sends event 113, which carries an Error payload, and event 119, which
 * carries an Integer internal code, to showPlayError. That method picks a generic or network
 * message, records the codes through KeyEventHelper and sends 10061. The other handled events call
 * hideError, which sends 10062.
 */
package com.ss.android.ott.uisdk.video.layer;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.Logger;
import com.ss.android.ott.ottplayersdk.network.KeyEventHelper;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.video.layout.PlayErrorLayout;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayErrorLayer extends BaseVideoLateInitLayer {
    private PlayErrorViewContract.PlayErrorView errorView;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Created once and reused when the framework asks for views again; the PlayErrorLayout is
        // cast to View to fill the pair.
        if (errorView == null) {
            errorView = new PlayErrorLayout(getContext());
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>((View) errorView, errorParams));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_PLAY_ERROR.ordinal();
    }

    /**
     * Of these types, 113 and 119 show the error and all the others hide it.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {
        {
            add(100);
            add(105);
            add(112);
            add(113);
            add(107);
            add(108);
            add(119);
        }
    };

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        switch (event.getType()) {
            case 100:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_TRY_PLAY");
                hideError();
                break;
            case 112:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_RENDER_START");
                hideError();
                break;
            case 105:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_PLAY_PLAYING");
                hideError();
                break;
            case 107:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_BUFFER_START");
                hideError();
                break;
            case 108:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_BUFFER_UPDATE");
                hideError();
                break;
            case 113:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_PLAY_ERROR");
                Object params = event.getParams();
                // Any other payload, including null, shows the generic message with both codes set
                // to 0.
                if (params instanceof Error) {
                    Error err = (Error) params;
                    showPlayError(err.code, err.internalCode);
                } else {
                    showPlayError(0, 0);
                }
                break;
            case 119:
                Logger.d("PlayErrorLayer", "VIDEO_LAYER_EVENT_VIDEO_STATUS_EXCEPTION");
                Object internalCode = event.getParams();
                // The payload becomes the internal code with code 0, so this path always shows the
                // generic message, since 0 is not a network code.
                if (internalCode instanceof Integer) {
                    int code = (int)internalCode;
                    showPlayError(0, code);
                } else {
                    showPlayError(0, 0);
                }
                break;

        }
        return super.handleVideoEvent(event);
    }

    private void showPlayError(int code, int internalCode) {
        Logger.d("PlayErrorLayer", "showLayer errorCode:" + code + " internalCode:" + internalCode);
        initLayer();//初始化View，避免空指针

        // The default message, replaced only when isNetworkError accepts the code.
        int errorDesc = R.string.play_error_desc;
        if (isNetworkError(code)) {
            //网络错误
            errorDesc = R.string.play_net_error_desc;
        }
        errorView.show(errorDesc, code, internalCode);

        // Recorded every time an error is shown, after the view has been updated.
        KeyEventHelper.recordVideoPlayEvent(code, internalCode);
        notifyEvent(new CommonLayerEvent(10061));
    }

    private void hideError() {
        // Skipped before the view exists, so 10062 is sent only after creation, and then on every
        // hide event even if no error is on screen.
        if (errorView != null) {
            errorView.hide();
            notifyEvent(new CommonLayerEvent(10062));
        }
    }

    @Override
    public boolean isShowing() {
        if (errorView != null) {
            return errorView.isErrorShowing();
        }
        return false;
    }

    /**
     * Matches five listed codes plus the inclusive range -499797 to -499792; for example, -499795
     * gives true, while -499791 and 0 give false.
     */
    private boolean isNetworkError(int errorCode) {
        switch (errorCode) {
            case -499975:
            case -59990:
            case -59989:
            case -59987:
            case -59983:
                return true;
            default:
                return errorCode >= -499797 && errorCode <= -499792;
        }

    }
}
