/*
 * Draws a two-line subtitle overlay over a player container: it builds a FrameLayout tree with two
 * stroke text views, attaches it, and scales text and margins from the video and view sizes.
 * Subtitle strings enter through onSubtitleData and handleSubtitleText, which post ClearTextTask
 * or ShowTextTask. displaySubtitle then splits the text into a top and a bottom line, with
 * per-language length limits. All view work runs in small Runnable tasks queued with
 * TaskExecutor2, which read and write this class's package-private fields. initialize must post
 * InitViewTask before any line exists, and release posts RemoveViewTask, so a later initialize
 * builds fresh views.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.SubtitleConfig;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.config.SubtitleConfigFactory;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost.SurfaceCallback;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.thumbplayer.api.TPSubtitleData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleView {
    private static final String TAG = "MediaPlayerMgr[TVKSubtitle.java]";
    /**
     * Used for screen metrics, dp conversion and view creation; InitViewTask passes it to
     * createViews.
     */
    Context context = null;

    /**
     * Both lines stay null until createViews runs, and updateLayout, displaySubtitle and the tasks
     * check this before they use them; firstLine is the top line and secondLine the bottom.
     */
    TVKStrokeTextView firstLine;
    TVKStrokeTextView secondLine;
    /**
     * Root of the overlay tree: null before createViews and again after RemoveViewTask, and that
     * null lets createViews rebuild.
     */
    FrameLayout rootLayout;
    /**
     * Holds the vertical stack of lines; adjustTextSize rewrites its margins through its
     * FrameLayout.LayoutParams.
     */
    private FrameLayout contentLayout;
    /**
     * Must be a TVKPlayerVideoView and an ITVKVideoViewBase, because listener registration and
     * attachment cast it to both.
     */
    ViewGroup playerContainer;
    /**
     * Set by setVideoSize; zero until then, which makes updateLayout return without scaling.
     */
    private int videoWidth;
    private int videoHeight;

    private TVKNetVideoInfo.SubTitle subtitle;
    /**
     * An empty language maps to code 0, the default branch in displaySubtitle and adjustTextSize.
     */
    private String language = "";
    private SubtitleConfig config = null;


    /**
     * Replaces the config's referenceWidth with the screen width when that width is positive, so
     * adjustTextSize scales relative to the screen. The listener fields declared below are already
     * set here, because Java runs field initializers before the constructor body.
     */
    public SubtitleView(Context context, ViewGroup container) {
        this.context = context;
        this.playerContainer = container;
        int screenWidth = CpuUtils.getScreenWidth(context);

        config = SubtitleConfigFactory.createConfig();
        if (screenWidth > 0) {
            config.referenceWidth = screenWidth;
        }

        if (playerContainer != null) {
            playerContainer.addOnLayoutChangeListener(layoutChangeListener);

            ((TVKPlayerVideoView) playerContainer).addSurfaceCallBack(surfaceListener);
        }
    }

    /**
     * One shared instance, so that release, setContainer and initialize add and remove the same
     * callback.
     */
    private SurfaceCallback surfaceListener = new SurfaceListener(this);

    /**
     * Written by CheckScreenFullTask from isScreenFull.
     */
    boolean screenFull = false;

    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);

    private void postRemoveView() {
        TaskExecutor2.post(new RemoveViewTask(this));
    }

    /**
     * Scales only when both lines exist, a container is set, and the container and video sizes are
     * all positive; otherwise it returns until setVideoSize, createViews or ShowSubtitleTask calls
     * it again.
     */
    final void updateLayout() {
        if (firstLine == null || secondLine == null) {
            return;
        }

        if (playerContainer == null) {
            return;
        }

        int dispW = playerContainer.getWidth();
        int dispH = playerContainer.getHeight();
        int videoW = videoWidth;
        int videoH = videoHeight;
        if (dispW <= 0 || dispH <= 0 || videoW <= 0 || videoH <= 0) {
            return;
        }

        adjustTextSize(videoW, videoH, dispW, dispH);
    }

    private void handleSubtitleText(String text) {

        // ASS "Dialogue:" lines carry the text in the fifth comma-separated field
        if (text.startsWith("Dialogue:")) {
            // A limit of 5 keeps commas inside the text: for "Dialogue: 0,a,b,c,Hello, world"
            // element 4 is "Hello, world".
            String[] infoArray = text.split(",", 5);
            if (null != infoArray && infoArray.length == 5) {
                // An empty fifth field keeps the whole line as it arrived.
                if (!TextUtils.isEmpty(infoArray[4])) {
                    text = infoArray[4];
                }
            }
        }

        // Text caught by these checks posts ClearTextTask, which blanks both lines; all other text
        // goes to ShowTextTask, so either view change happens in a queued task.
        if (text.startsWith("") || isTextMatched(text) || TextUtils.isEmpty(text)) {
            TaskExecutor2.post(new ClearTextTask(this));
        } else {
            TaskExecutor2.post(new ShowTextTask(this, text));
        }
    }

    /**
     * Returns at once on empty text, so the previous lines stay shown; otherwise it fills the top
     * and bottom views within per-language character limits.
     */
    final void displaySubtitle(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String editText = text.replace("", "\n");

        String[] strSubData = editText.split("\n");

        String topLineText = "";
        String bottomLineText = "";

        // Codes 1 to 3 use one limit for both lines; codes 0, 4 and any other value use
        // lang1MaxChars on top and lang3MaxChars below.
        int lang = getLanguageCode(language);
        int langTopMaxChars;
        int langBottomMaxChars;
        switch (lang) {
            case 1:
                langTopMaxChars = config.lang1MaxChars;
                langBottomMaxChars = langTopMaxChars;
                break;
            case 2:
                langTopMaxChars = config.lang2MaxChars;
                langBottomMaxChars = langTopMaxChars;
                break;
            case 3:
                langTopMaxChars = config.lang3MaxChars;
                langBottomMaxChars = langTopMaxChars;
                break;
            case 0:
            default:
                langTopMaxChars = config.lang1MaxChars;
                langBottomMaxChars = config.lang3MaxChars;
                break;
        }

        // With three or more pieces, the first two join into the top line, which alone is stripped
        // of HTML. The bottom line is the rest of editText, where +2 skips the newline after each
        // of the first two pieces: for "A\nB\nC\nD" the bottom line is "C\nD".
        if (strSubData.length > 2) {
            topLineText = strSubData[0] + "" + strSubData[1];
            topLineText = stripHtml(topLineText);
            bottomLineText = editText.substring(strSubData[0].length() + strSubData[1].length() + 2);
        } else if (strSubData.length > 1) {
            topLineText = strSubData[0];
            bottomLineText = strSubData[1];
        } else {
            topLineText = "";
            bottomLineText = strSubData[0];
        }

        if (firstLine != null) {
            // An empty top line hides the first view but still sets its text, so old text does not
            // remain.
            if (TextUtils.isEmpty(topLineText)) {
                firstLine.setVisibility(View.INVISIBLE);
            } else {
                // Over the limit, the character at index langTopMaxChars - 1 is replaced and the
                // view gets two lines; with a limit of 20 that is index 19. A limit below 1 would
                // make replaceCharAt throw.
                if (topLineText.length() > langTopMaxChars) {
                    topLineText = replaceCharAt(topLineText, "", langTopMaxChars - 1);
                    firstLine.setLines(2);
                } else {
                    firstLine.setLines(1);
                }
                firstLine.setVisibility(View.VISIBLE);
            }

            firstLine.setViewText(topLineText);
        }

        if (secondLine != null) {
            // The bottom view is never hidden here; it only switches between one and two lines by
            // the same length rule as the top.
            if (TextUtils.isEmpty(bottomLineText) || bottomLineText.length() <= langBottomMaxChars) {
                secondLine.setLines(1);
            } else {
                secondLine.setLines(2);
                bottomLineText = replaceCharAt(bottomLineText, "", langBottomMaxChars - 1);
            }

            secondLine.setViewText(bottomLineText);
        }
    }

    /**
     * Stores the size at once but applies it in RefreshLayoutTask. Before createViews that task
     * finds no lines and does nothing, and createViews later uses the stored size.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;

        TaskExecutor2.post(new RefreshLayoutTask(this));
    }

    /**
     * Returns true when the pattern finds a match anywhere in buffer; an exception while compiling
     * or matching is logged and counts as no match.
     */
    private boolean isTextMatched(String buffer) {
        try {
            Pattern patternUrl = Pattern.compile("");
            Matcher matcher = patternUrl.matcher(buffer);
            if (matcher.find()) {
                return true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return false;
    }

    /**
     * Unregisters both listeners from the current container and queues RemoveViewTask. The
     * container reference stays, so initialize can register again and rebuild the views.
     */
    public void release() {
        if (playerContainer != null) {
            playerContainer.removeOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) playerContainer).removeSurfaceCallBack(surfaceListener);
        }
        postRemoveView();
    }

    /**
     * Compares the view's longer and shorter sides with the screen's, so orientation doesn't
     * matter, and reports full when each side falls short by at most 10%. A 1800x1000 view on a
     * 1920x1080 screen gives 120/1920 = 0.0625 and 80/1080 ≈ 0.074, so true. A view larger than
     * the screen on either side, or a non-positive screen size, gives false.
     */
    boolean isScreenFull(int viewW, int viewH) {
        int screenH = CpuUtils.getScreenHeight(context);
        int screenW = CpuUtils.getScreenWidth(context);

        Logger2.debug(TAG, "caluIsScreenFull, viewW:" + viewW + ", " + "viewH:" + viewH + ", screenH:" + screenH + ", screenW:" + screenW);

        int viewMax;
        int viewMin;
        int screenMax;
        int screenMin;

        viewMax = viewW > viewH ? viewW : viewH;
        viewMin = viewW > viewH ? viewH : viewW;

        screenMax = screenW > screenH ? screenW : screenH;
        screenMin = screenW > screenH ? screenH : screenW;

        int differMax = screenMax - viewMax;
        int differMin = screenMin - viewMin;

        if (differMax >= 0 && differMin >= 0 && screenMax > 0 && screenMin > 0) {
            float fMax = (float) differMax / screenMax;
            float fMin = (float) differMin / screenMin;
            if (fMax <= 0.1F && fMin <= 0.1F) {
                return true;
            }
            return false;
        } else {
            Logger2.debug(TAG, "what happened");
            return false;
        }
    }

    /**
     * Converts HTML markup to plain text; from API 24 it uses the flags overload with 0, the
     * legacy mode, since the one-argument form is deprecated there.
     */
    public String stripHtml(String content) {
        String text = "";
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(content, 0).toString();
        } else {
            text = Html.fromHtml(content).toString();
        }
        return text;
    }

    /**
     * Matches names ignoring case; an empty or unrecognized name gives 0 and "thai" gives 2. Code
     * 4 has no branch of its own in this class's switches.
     */
    private int getLanguageCode(String lang) {
        int langVal = 0;

        if (TextUtils.isEmpty(lang)) {
            return langVal;
        }

        if ("".equalsIgnoreCase(lang)) {
            langVal = 1;
        } else if ("".equalsIgnoreCase(lang)) {
            langVal = 3;
        } else if ("thai".equalsIgnoreCase(lang)) {
            langVal = 2;
        } else if ("".equalsIgnoreCase(lang)) {
            langVal = 4;
        }

        return langVal;
    }

    public void initialize() {
        // A start after a stop shows the released view again, so it follows the container again.
        if (playerContainer != null) {
            playerContainer.addOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) playerContainer).addSurfaceCallBack(surfaceListener);
        }
        TaskExecutor2.post(new InitViewTask(this));
    }

    /**
     * Moves both listeners from the old container to the new one, then posts AttachViewTask to
     * move the existing root layout over. A null container only unregisters, and the attach then
     * fails inside that task's catch.
     */
    public void setContainer(ViewGroup container) {
        if (playerContainer != null) {
            playerContainer.removeOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) playerContainer).removeSurfaceCallBack(surfaceListener);
        }

        playerContainer = container;
        if (playerContainer != null) {
            playerContainer.addOnLayoutChangeListener(layoutChangeListener);
            ((TVKPlayerVideoView) playerContainer).addSurfaceCallBack(surfaceListener);
        }
        TaskExecutor2.post(new AttachViewTask(this));
    }

    /**
     * Passes the raw string from the player's subtitle data to handleSubtitleText.
     */
    public void onSubtitleData(TPSubtitleData subtitleData) {
        String text = subtitleData.subtitleData;
        handleSubtitleText(text);
    }

    /**
     * Overrides any value from setLanguage; the language is read at display and layout time, so it
     * takes effect from the next subtitle and the next layout.
     */
    public void setSubtitle(TVKNetVideoInfo.SubTitle subtitle) {
        language = subtitle.getmLang();
        this.subtitle = subtitle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Builds root layout, content layout, a vertical LinearLayout and the two lines (top 14sp,
     * bottom 13sp), then attaches the root to the container's mid layout or to the container. It
     * returns early when a root already exists, so repeated InitViewTask runs add no duplicate
     * views.
     */
    void createViews(Context context) {

        if (rootLayout != null) {
            return;
        }

        rootLayout = new FrameLayout(context);
        contentLayout = new FrameLayout(context);
        LinearLayout subContentLayout = new LinearLayout(context);
        firstLine = new TVKStrokeTextView(context);
        firstLine.setLines(1);
        firstLine.setEllipsize(TextUtils.TruncateAt.END);
        firstLine.setGravity(Gravity.CENTER);
        firstLine.setTextColor(Color.WHITE);
        firstLine.setStroke(5, 0x01);
        firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        firstLine.setViewText("");

        secondLine = new TVKStrokeTextView(context);
        secondLine.setLines(1);
        secondLine.setGravity(Gravity.CENTER);
        secondLine.setTextColor(Color.WHITE);
        secondLine.setStroke(5, 0x01);
        secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        secondLine.setViewText("");

        subContentLayout.setOrientation(LinearLayout.VERTICAL);
        subContentLayout.addView(firstLine);
        subContentLayout.addView(secondLine);

        contentLayout.addView(subContentLayout);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The starting margins, the dpToPx factor times 100 at each side and times 19 at the
        // bottom, last until adjustTextSize replaces them.
        contentLayoutParams.setMargins((int) (FileUtils2.dpToPx(context) * 100), 0, (int) (FileUtils2.dpToPx(context) * 100),
                (int) (FileUtils2.dpToPx(context) * 19));
        contentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        rootLayout.addView(contentLayout, contentLayoutParams);

        if (((ITVKVideoViewBase) playerContainer).getMidLayout() != null) {
            ((ITVKVideoViewBase) playerContainer).getMidLayout().addView(rootLayout);
        } else {
            playerContainer.addView(rootLayout);
        }

        // Applies scaling right away if the video and container sizes are already known.
        updateLayout();

        // The screen-full check runs in a later task, which skips it while the container still has
        // a layout pending.
        TaskExecutor2.post(new CheckScreenFullTask(this, playerContainer));

    }

    /**
     * Returns strSrc with the single character at charIndex replaced by seqCharReplace: ("abcde",
     * "X", 2) gives "abXde". charIndex must lie from 0 to length - 1, or substring throws.
     */
    public String replaceCharAt(String strSrc, String seqCharReplace, int charIndex) {
        return strSrc.substring(0, charIndex) + seqCharReplace + strSrc.substring(charIndex + 1, strSrc.length());
    }

    /**
     * Scales text and margins to the width the video takes in the view, against
     * config.referenceWidth. The cross-multiplied products compare the two aspect ratios without
     * division. Before scaling, the bottom line is always one unit smaller than the top.
     */
    private void adjustTextSize(int videoWidth, int videoHeight, int viewWidth, int viewHeight) {
        int textSize;

        int lang = getLanguageCode(language);
        switch (lang) {
            case 1:
                textSize = config.lang1TextSize;
                break;
            case 2:
                textSize = config.lang2TextSize;
                break;
            case 3:
                textSize = config.lang3TextSize;
                break;
            case 0:
            default:
                textSize = config.lang1TextSize;
                break;
        }

        int width = viewWidth * videoHeight;
        int height = viewHeight * videoWidth;

        // view is relatively wider than the video
        if (width > height) {
            // viewWidth * ratio is the displayed video width: a 2000x1000 view with 1600x900 video
            // gives 1,600,000 / 1,800,000 ≈ 0.889, so about 1778 pixels.
            float ratio = (float) height / width;

            float scaleFactor = (float) viewWidth / config.referenceWidth * ratio;

            float bottomMargin = scaleFactor * config.bottomMarginFactor;
            float sideMargin = scaleFactor * config.sideMarginFactor;

            firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * scaleFactor);
            secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSize - 1) * scaleFactor);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();

            params.setMargins((int) (sideMargin * FileUtils2.dpToPx(context)), 0, (int) (sideMargin * FileUtils2.dpToPx(context)),
                    (int) (bottomMargin * FileUtils2.dpToPx(context)));
            contentLayout.setLayoutParams(params);
        } else {
            // the video fills the view's width
            float scaleFactor = (float) viewWidth / config.referenceWidth;

            // vertical space left around the video inside the view
            float surplus = viewHeight - (float) viewWidth / videoWidth * videoHeight;

            // Half the surplus raises the text above the bottom bar: a 1000x1000 view with
            // 1600x900 video shows the video 562.5 tall, leaving 437.5 and adding 218.75. Equal
            // aspect ratios also land here, with a surplus of 0.
            float bottomMargin = scaleFactor * config.bottomMarginFactor + surplus / 2;

            firstLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * scaleFactor);
            secondLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSize - 1) * scaleFactor);

            float sideMargin = scaleFactor * config.sideMarginFactor;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();

            params.setMargins((int) (sideMargin * FileUtils2.dpToPx(context)), 0, (int) (sideMargin * FileUtils2.dpToPx(context)),
                    (int) (bottomMargin * FileUtils2.dpToPx(context)));
            contentLayout.setLayoutParams(params);
        }
    }
}
