/*
 * Turns logo configuration into on-screen placements and renders them. JSON text is parsed into
 * config objects, and selectLogoList picks the logo sources for the definition that matches the
 * view size. The calculate methods then map logo rectangles from video pixels into view pixels as
 * LogoItem values. Those items are either painted onto a Canvas by drawLogos or attached as
 * ImageViews by addLogoViews, which also starts a LogoFadeTask for each view. All methods are
 * static and keep no state, and both output paths treat an item's x as a distance from the right
 * edge.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.DefinitionInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.DynamicLogo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoConfig;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoEffect;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoFrame;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoScene;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoSource;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoUtils {

    /**
     * 计算动态台标时的item信息
     */
    public static LogoItem calculateDynamicLogo(TVKLogoInfo logoInfo, int type, int viewW, int viewH, int videoW, int videoH, int scale) {
        // The item is created before the argument check. A null logoInfo or a non-positive video
        // size returns null, so callers must handle null. The view size is not checked here.
        LogoItem item = new LogoItem();

        if (null == logoInfo || videoW <= 0 || videoH <= 0) {
            return null;
        }

        float ratioW = (float) viewW / videoW;
        float ratioH = (float) viewH / videoH;
        float logoW, logoH, startX, startY;
        // sw converts logo units into video pixels, because logo coordinates are expressed against
        // the shorter video side divided by scale. For a 1920x1080 video with scale 100, sw is
        // 10.8, so a logo width of 10 becomes 108 video pixels before view scaling.
        float sw;
        if (videoH > videoW) {
            sw = videoW / (float)scale;
        } else {
            sw = videoH / (float)scale;
        }
        // A view that is relatively wider than the video, with ratioW above ratioH beyond float
        // noise, takes the pillarbox branches. Otherwise the video fills the view width and the
        // leftover height is split above and below it.
        if (ratioW - ratioH > 0.0001) {
            if (type == 6) {
                // cropRato simplifies to videoH / videoW because viewH cancels, giving 0.5625 for
                // 1920x1080. Type 6 shrinks the height-fitted picture by that factor and centers
                // it horizontally.
                float cropRato = viewH / ((videoW / (float) videoH) * viewH);
                logoW = logoInfo.getWidth() * ratioH * sw * cropRato;
                logoH = logoInfo.getHeight() * ratioH * sw * cropRato;
                startX = logoInfo.getX() * ratioH * sw * cropRato + (viewW - videoW * ratioH * cropRato) / 2;
                startY = logoInfo.getY() * ratioH * sw * cropRato;
            } else if (type == 2) {
                logoW = logoInfo.getWidth() * ratioW * sw;
                logoH = logoInfo.getHeight() * ratioW * sw;
                startX = logoInfo.getX() * ratioW * sw;
                startY = logoInfo.getY() * ratioW * sw;
            } else {
                logoW = logoInfo.getWidth() * ratioH * sw;
                logoH = logoInfo.getHeight() * ratioH * sw;
                // For a height fit, half the unused width is added to x. A 2000x1000 view over a
                // 1000x1000 video gives ratioH 1 and an offset of (2000 - 1000) / 2 = 500.
                startX = logoInfo.getX() * ratioH * sw + (viewW - videoW * ratioH) / 2;
                startY = logoInfo.getY() * ratioH * sw;
            }
        } else {
            logoW = logoInfo.getWidth() * ratioW * sw;
            logoH = logoInfo.getHeight() * ratioW * sw;
            startX = logoInfo.getX() * ratioW * sw;
            // The width fills the view, so half the unused height is added to y as a letterbox
            // offset.
            startY = logoInfo.getY() * ratioW * sw + (viewH - videoH * ratioW) / 2;
        }
        // An alpha of 0 is treated as unset, which leaves LogoItem's own default in place.
        if (logoInfo.getAlpha() != 0)
            item.alpha = logoInfo.getAlpha();

        item.height = logoH;
        item.width = logoW;
        item.x = startX;
        item.y = startY;
        item.show = logoInfo.isShow();

        Logger2.info("TVKPlayer", "dynamic logo calculate, logoW=" + logoW + "::logoH" + logoH + "x=" + startX + "y="
                                + startY + ", mAlpha:" + logoInfo.getAlpha());

        return item;
    }

    /**
     * Folds every entry of the array into one TVKLogoInfo, where each present key overwrites the
     * value from earlier entries. For [{x:1},{x:5,y:2}] the result has x 5 and y 2. show is set to
     * true only when the array has at least one entry.
     */
    private static TVKLogoInfo parseLogoInfos(JSONArray wiArray) throws JSONException {
        TVKLogoInfo tvkLogoInfo = new TVKLogoInfo();
        for (int i = 0; i < wiArray.length(); i++) {
            if (wiArray.getJSONObject(i).has("id"))
                tvkLogoInfo.setId(wiArray.getJSONObject(i).optInt("id", 0));
            if (wiArray.getJSONObject(i).has("x"))
                tvkLogoInfo.setX(wiArray.getJSONObject(i).optInt("x", 0));
            if (wiArray.getJSONObject(i).has("y"))
                tvkLogoInfo.setY(wiArray.getJSONObject(i).optInt("y", 0));
            if (wiArray.getJSONObject(i).has("w"))
                tvkLogoInfo.setWidth(wiArray.getJSONObject(i).optInt("w", 0));
            if (wiArray.getJSONObject(i).has("h"))
                tvkLogoInfo.setHeight(wiArray.getJSONObject(i).optInt("h", 0));
            if (wiArray.getJSONObject(i).has("a"))
                tvkLogoInfo.setAlpha(wiArray.getJSONObject(i).optInt("a", 100));
            if (wiArray.getJSONObject(i).has("md5"))
                tvkLogoInfo.setMd5(wiArray.getJSONObject(i).getString("md5"));
            if (wiArray.getJSONObject(i).has("url"))
                tvkLogoInfo.setUrl(wiArray.getJSONObject(i).getString("url"));
            tvkLogoInfo.setShow(true);
        }

        return tvkLogoInfo;
    }

    /**
     * Builds one LogoScene per array element, in order. Fields whose keys are absent keep
     * LogoScene's defaults, and the nested "wi" list collapses into a single TVKLogoInfo through
     * parseLogoInfos.
     */
    private static ArrayList<LogoScene> parseSceneList(JSONArray scenesArray) throws JSONException {
        ArrayList<LogoScene> sceneInfoList = new ArrayList<LogoScene>();
        for (int i = 0; i < scenesArray.length(); i++) {
            LogoScene logoScene = new LogoScene();
            
            if (scenesArray.getJSONObject(i).has("in"))
                logoScene.inTime = scenesArray.getJSONObject(i).optInt("in", 0);
            if (scenesArray.getJSONObject(i).has("out"))
                logoScene.outTime = scenesArray.getJSONObject(i).optInt("out", 0);
            if (scenesArray.getJSONObject(i).has("start"))
                logoScene.start = scenesArray.getJSONObject(i).optInt("start");
            if (scenesArray.getJSONObject(i).has("end"))
                logoScene.end = scenesArray.getJSONObject(i).optInt("end");
            if (scenesArray.getJSONObject(i).has("wi")) {
                JSONArray wiArray = scenesArray.getJSONObject(i).getJSONArray("wi");
                logoScene.logoInfo = parseLogoInfos(wiArray);
            }
            sceneInfoList.add(logoScene);
        }

        return sceneInfoList;
    }

    /**
     * 解析动态台标信息
     */
    public static LogoConfig parseLogoConfig(String jsonString) throws Exception {
        // A null string gives null, but malformed JSON makes the JSONObject constructor throw.
        if (jsonString == null)
            return null;

        JSONObject logoObj = new JSONObject(jsonString);
        // getJSONArray throws JSONException when "scenes" is missing or is not an array, so a
        // config without scenes fails with an exception instead of returning null.
        JSONArray scenesArray = logoObj.getJSONArray("scenes");
        if (null == scenesArray)
            return null;

        LogoConfig logoConfig = new LogoConfig();
        // Only keys that are present overwrite LogoConfig's defaults; a present but non-numeric
        // value becomes 0.
        if (logoObj.has("runmod"))
            logoConfig.runMode = logoObj.optInt("runmod", 0);
        if (logoObj.has("duration"))
            logoConfig.duration = logoObj.optInt("duration", 0);
        if (logoObj.has("start"))
            logoConfig.start = logoObj.optInt("start", 0);
        if (logoObj.has("rw"))
            logoConfig.rw = logoObj.optInt("rw", 0);
        if (logoObj.has("repeat"))
            logoConfig.repeat = logoObj.optInt("repeat", 0);

        logoConfig.scenes = parseSceneList(scenesArray);

        return logoConfig;
    }

    /**
     * 计算静态台标时的item信息
     */
    public static ArrayList<LogoItem> calculateStaticLogos(int viewW, int viewH, int videoW, int videoH, int type,
            ArrayList<LogoSource> logoSourceList) {
        // An invalid size or a null list yields null, while an empty list yields an empty list.
        ArrayList<LogoItem> itemList = new ArrayList<LogoItem>();
        if (videoW <= 0 || videoH <= 0 || viewW <= 0 || viewH <= 0 || null == logoSourceList) {
            Logger2.error("TVKPlayer", "calculateStaticLogo,videow=" + videoW + "videoH=" + videoH);
            return null;
        }

        for (int i = 0; i < logoSourceList.size(); i++) {
            // Null sources and sources without logoInfo are skipped, so the result can be shorter
            // than the input and its indexes need not match the source list.
            TVKLogoInfo item = logoSourceList.get(i) == null ? null : logoSourceList.get(i).logoInfo;
            if (item == null) {
                continue;
            }
            // Uses the same placement rules as calculateDynamicLogo but without the sw factor, so
            // static logo coordinates are used directly as video pixels.
            float ratioW = (float) viewW / videoW;
            float ratioH = (float) viewH / videoH;
            float logoW, logoH, startX, startY;
            if (ratioW - ratioH > 0.0001) {
                if (type == 6) {
                    float cropRato = viewH / ((videoW / (float) videoH) * viewH);
                    logoW = item.getWidth() * ratioH * cropRato;
                    logoH = item.getHeight() * ratioH * cropRato;
                    startX = item.getX() * ratioH * cropRato + (viewW - videoW * ratioH * cropRato) / 2;
                    startY = item.getY() * ratioH * cropRato;
                } else if (type == 2) {
                    logoW = item.getWidth() * ratioW;
                    logoH = item.getHeight() * ratioW;
                    startX = item.getX() * ratioW;
                    startY = item.getY() * ratioW;
                } else {
                    logoW = item.getWidth() * ratioH;
                    logoH = item.getHeight() * ratioH;
                    startX = item.getX() * ratioH + (viewW - videoW * ratioH) / 2;
                    startY = item.getY() * ratioH;
                }
            } else {
                logoW = item.getWidth() * ratioW;
                logoH = item.getHeight() * ratioW;
                startX = item.getX() * ratioW;
                startY = item.getY() * ratioW + (viewH - videoH * ratioW) / 2;
            }
            LogoItem logoItem = new LogoItem();
            if (item.getAlpha() != 0)
                logoItem.alpha = item.getAlpha();
            Logger2.info("TVKPlayer", "calculateStaticLogo,videow=" + videoW + "videoH=" + videoH);
            Logger2.info("TVKPlayer", "calculateStaticLogo,viewW=" + viewW + "viewH=" + viewH);
            Logger2.info("TVKPlayer", "calculateStaticLogo,type=" + type);

            Logger2.info("TVKPlayer", "logoW=" + logoW + "::logoH" + logoH + "::x=" + startX + "::y=" + startY
                                    + "::isshow=" + item.isShow() + "::alpha=" + item.getAlpha());
            logoItem.height = logoH;
            logoItem.width = logoW;
            logoItem.x = startX;
            logoItem.y = startY;
            logoItem.show = item.isShow();
            // The image view is carried over from the source so that drawLogos and addLogoViews
            // can reach its bitmap.
            logoItem.imageView = logoSourceList.get(i).imageView;

            itemList.add(logoItem);
        }

        return itemList;
    }

    private static LogoFrame[] parseSceneFrames(JSONObject glObj) throws JSONException {

        // Returns null when the scene list is empty. The caller reaches this only after checking
        // has("scenes"), because getJSONArray throws on a missing key.
        JSONArray scenesArray = glObj.getJSONArray("scenes");
        if (scenesArray != null && scenesArray.length() > 0) {
            LogoFrame[] frames = new LogoFrame[scenesArray.length()];
            for (int i = 0; i < scenesArray.length(); i++) {
                LogoFrame frame = new LogoFrame();
                frames[i] = frame;
                JSONObject sceneObj = scenesArray.getJSONObject(i);
                // "in" and "out" fill showStart and showEnd, while "start" and "end" fill
                // startLoop and endLoop, each defaulting to 0 when the value is not numeric.
                if (sceneObj.has("in"))
                    frame.showStart = sceneObj.optInt("in", 0);
                if (sceneObj.has("out"))
                    frame.showEnd = sceneObj.optInt("out", 0);
                if (sceneObj.has("start"))
                    frame.startLoop = sceneObj.optInt("start", 0);
                if (sceneObj.has("end"))
                    frame.endLoop = sceneObj.optInt("end", 0);
                if (sceneObj.has("wi")) {
                    // Unlike parseSceneList, each "wi" entry stays a separate TVKLogoInfo here.
                    frame.logoInfos = parseLogoInfoArray(sceneObj);
                }
            }

            return frames;
        }

        return null;
    }

    /**
     * 获取当前输出的台标信息
     */
    public static ArrayList<LogoSource> selectLogoList(HashMap<String, DefinitionInfo> defnInfoList, int viewW,
            int viewH) {
        ArrayList<LogoSource> currentShowInfos = new ArrayList<LogoSource>();
        // A null or empty map returns null rather than an empty list.
        if (null == defnInfoList || defnInfoList.size() <= 0) {
            Logger2.error("TVKPlayer", "defnInfoList == null,or size =0");
            return null;
        }

        Collection<DefinitionInfo> defList = defnInfoList.values();
        String key = "";

        // 为防止宽高有错乱，宽高误差在25内
        int scopeScale = 25;

        // The first definition whose stored size is within 24 pixels of the view on both axes
        // wins, because the comparison is a strict < 25. A 1280x720 view matches a 1276x718
        // definition. Definitions with a non-positive size never match. HashMap value order is
        // unspecified, so when several definitions qualify, the pick is not fixed.
        for (DefinitionInfo df : defList) {
            if (df.width > 0 && df.height > 0 && Math.abs(viewW - df.width) < scopeScale
                    && Math.abs(viewH - df.height) < scopeScale) {
                key = df.defn;
                break;
            }
        }

        // 如果不存在，则按宽高推算清晰度
        if (TextUtils.isEmpty(key)) {
            // The fallback classifies the view by pixel area through getDefinitionKey.
            key = getDefinitionKey(viewW, viewH);

            // 处理低高档缺失问题
            if ("hd".equals(key) && !defnInfoList.containsKey("hd")) {
                key = "mp4";
            } else if ("fhd".equals(key) && !defnInfoList.containsKey("fhd")) {
                key = "dolby";
            } else if ("sd".equals(key) && !defnInfoList.containsKey("sd")) {
                key = "msd";
            }
        }

        if (TextUtils.isEmpty(key)) {
            Logger2.error("TVKPlayer", "currentShowInfos == null,key=" + key);
            return null;
        } else {
            if (defnInfoList.get(key) != null) {
                // The result is a new list holding the chosen definition's sources. Callers can
                // change the list without touching the map's list, but the LogoSource objects are
                // shared.
                currentShowInfos.addAll(defnInfoList.get(key).logoSources);
            } else {
                Logger2.error("TVKPlayer", "defnInfoList.get(key) == null,key=" + key);
                return null;
            }
        }

        return currentShowInfos;
    }

    /**
     * Parses the "wi" array of one scene object into one TVKLogoInfo per entry, in order, and
     * returns null for an empty array. Unlike parseLogoInfos, this does not set show.
     */
    private static TVKLogoInfo[] parseLogoInfoArray(JSONObject scenesArray) throws JSONException {
        JSONArray wiArray = scenesArray.getJSONArray("wi");
        if (wiArray != null && wiArray.length() > 0) {
            TVKLogoInfo[] tvkInfos = new TVKLogoInfo[wiArray.length()];
            for (int i = 0; i < wiArray.length(); i++) {
                TVKLogoInfo tvkLogoInfo = new TVKLogoInfo();
                tvkInfos[i] = tvkLogoInfo;
                JSONObject wiItem = wiArray.getJSONObject(i);
                if (wiItem.has("id"))
                    tvkLogoInfo.setId(wiItem.optInt("id", 0));
                if (wiItem.has("x"))
                    tvkLogoInfo.setX(wiItem.optInt("x", 0));
                if (wiItem.has("y"))
                    tvkLogoInfo.setY(wiItem.optInt("y", 0));
                if (wiItem.has("w"))
                    tvkLogoInfo.setWidth(wiItem.optInt("w", 0));
                if (wiItem.has("h"))
                    tvkLogoInfo.setHeight(wiItem.optInt("h", 0));
                // A present but non-numeric "a" falls back to 100 rather than 0.
                if (wiItem.has("a"))
                    tvkLogoInfo.setAlpha(wiItem.optInt("a", 100));
                if (wiItem.has("md5"))
                    tvkLogoInfo.setMd5(wiItem.getString("md5"));
                if (wiItem.has("url"))
                    tvkLogoInfo.setUrl(wiItem.getString("url"));
            }

            return tvkInfos;
        }

        return null;
    }

    private static LogoEffect[] parseLogoGroups(JSONArray jsonArray) throws JSONException {
        // An empty array gives null, not an empty array.
        if (jsonArray.length() <= 0) {
            return null;
        }

        LogoEffect[] logoEffects = new LogoEffect[jsonArray.length()];
        // Each element becomes the LogoEffect at the same index. Keys map to renamed fields:
        // "runmod" to startMode, "duration" to period, "rw" to scale, "repeat" to loopCount and
        // "type" to configType. Absent keys keep the defaults.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject glObj = jsonArray.getJSONObject(i);
            LogoEffect effect = new LogoEffect();
            logoEffects[i] = effect;
            if (glObj.has("runmod"))
                effect.startMode = glObj.optInt("runmod", 0);
            if (glObj.has("duration"))
                effect.period = glObj.optInt("duration", 0);
            if (glObj.has("start"))
                effect.start = glObj.optInt("start", 0);
            if (glObj.has("rw"))
                effect.scale = glObj.optInt("rw", 0);
            if (glObj.has("repeat"))
                effect.loopCount = glObj.optInt("repeat", 0);
            if (glObj.has("type"))
                effect.configType = glObj.optInt("type", 0);

            if (glObj.has("stream")) {
                // Stream ids are read as strings, in order, so an empty "stream" array gives an
                // empty but non-null streamIds.
                JSONArray streamArray = glObj.getJSONArray("stream");
                if (streamArray != null && streamArray.length() >= 0) {
                    String[] streamItems = new String[streamArray.length()];
                    for (int j = 0; j < streamArray.length(); j++) {
                        streamItems[j] = streamArray.getString(j);
                    }
                    effect.streamIds = streamItems;
                }
            }

            if (glObj.has("scenes")) {
                effect.frames = parseSceneFrames(glObj);
            }
        }

        return logoEffects;
    }

    public static DynamicLogo parseDynamicLogo(String jsonArrayContent) throws Exception {
        Logger2.info("TVKLogoUtils", "dynamic logo content:" + jsonArrayContent);
        // A null string returns null. Any parse failure is logged and then rethrown unchanged, so
        // callers still see the original exception.
        if (jsonArrayContent == null)
            return null;

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayContent);
            DynamicLogo dynamicLogo = new DynamicLogo();
            // effects is null when the top-level array is empty.
            dynamicLogo.effects = parseLogoGroups(jsonArray);
            return dynamicLogo;
        } catch (Exception e) {
            Logger2.info("TVKLogoUtils", "parse error:" + e.toString());
            throw e;
        }
    }

    public static boolean drawLogos(Canvas canvas, int width, int height, ArrayList<LogoItem> itemList) {
        boolean drawRet = true;
        try {
            // The canvas is cleared before the empty check, so a null or empty list still wipes
            // previously drawn logos while returning false.
            clearCanvas(canvas);
            if (itemList == null || itemList.size() <= 0) {
                Logger2.warn("TVKPlayer", "draw canvas,logo info is null or empty");
                return false;
            }

            for (int i = 0; i < itemList.size(); i++) {
                LogoItem item = itemList.get(i);
                Bitmap drawBitmap = item.imageView.getBitmap();
                // A skipped item makes the result false but does not stop the loop, so false can
                // mean a partial draw. Items are skipped when there is no bitmap, when they are
                // hidden, or on API 18 when the top edge is at or below the canvas height.
                if (null != drawBitmap && item.show && (android.os.Build.VERSION.SDK_INT != 18 || height > item.y)) {
                    Rect src = new Rect(0, 0, drawBitmap.getWidth(), drawBitmap.getHeight());
                    // x is measured from the right edge. With canvas width 1920, x 40 and item
                    // width 200, the destination spans 1680 to 1880 horizontally.
                    Rect dst = new Rect((int) (width - item.x - item.width), (int) item.y,
                            (int) (width - item.x), (int) (item.y + item.height));

                    Logger2.info("TVKPlayer",
                            "logoW=" + (int) (width - item.x - item.width) + "::logoH=" + (int) item.y + "HH="
                                    + (int) (width - item.x) + "ww=" + (int) (item.y + item.height) + "canvas="
                                    + canvas);

                    Paint paint = new Paint();
                    // item.alpha is a percentage mapped to Paint's 0–255 range by integer
                    // division, so 80 becomes 204.
                    paint.setAlpha((item.alpha * 255) / 100);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(item.imageView.getBitmap(), src, dst, paint);
                } else {
                    drawRet = false;
                }
            }

            return drawRet;
        } catch (Exception e) {
            Logger2.warn("TVKPlayer", "draw canvas,error!");
            // On an exception this returns false, because drawing stopped partway.
            return false;
        }
    }

    public static void clearCanvas(Canvas canvas) {
        // API 18 clears with drawColor in CLEAR mode, while other levels paint the whole canvas
        // with a CLEAR-transfer Paint. Both paths leave every pixel fully transparent.
        if (android.os.Build.VERSION.SDK_INT == 18) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    public static boolean addLogoViews(ArrayList<LogoItem> itemList, ViewGroup bg) {
        // A null or empty list returns false. Otherwise the result is true, even if every item is
        // skipped.
        if (itemList == null || itemList.size() <= 0) {
            Logger2.warn("TVKPlayer", "imageview,logo info is null or empty");
            return false;
        }

        for (int i = 0; i < itemList.size(); i++) {
            final LogoItem item = itemList.get(i);
            Bitmap drawBitmap = item.imageView.getBitmap();
            if (null == drawBitmap || !item.show) {
                continue;
            }

            // The margins place the view y from the top and x from the right under TOP|RIGHT
            // gravity, matching the right-anchored rectangle that drawLogos computes.
            FrameLayout.LayoutParams laceLayoutParams =
                    new FrameLayout.LayoutParams((int) item.width, (int) item.height);
            laceLayoutParams.setMargins(0, (int) item.y, (int) item.x, 0);
            laceLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

            // Each shown view gets its own fade, which runs immediately and then every 20 ms. The
            // future must be stored before the third run, about 40 ms after scheduling, for the
            // runnable's cancel check to fire.
            LogoFadeTask logoFadeTask = new LogoFadeTask(item.imageView, item.alpha);
            Future<?> future = TaskExecutor2.getScheduledExecutor().scheduleAtFixedRate(logoFadeTask, 0, 20,
                    TimeUnit.MILLISECONDS);
            logoFadeTask.setFuture(future);
            Logger2.info("TVKPlayer", "logoW=" + item.width + "::logoH" + item.height + "x=" + item.x + "y=" + item.y);

            // Android rejects adding a view that already has a parent, so the view is detached
            // first. This lets the same ImageView move between containers on repeated calls.
            if (item.imageView.getParent() != null) {
                ((ViewGroup) item.imageView.getParent()).removeView(item.imageView);
                bg.addView(item.imageView, laceLayoutParams);
            } else {
                bg.addView(item.imageView, laceLayoutParams);
            }
        }

        return true;
    }

    public static LogoInfo getLogoInfoFromVideoInfo(TVKNetVideoInfo videoInfo) {
        // On-demand info yields a LogoInfo when it has logos, or when it has none but carries an
        // action URL; otherwise the result is null. Live info always yields a non-null LogoInfo.
        // Any other type gives null.
        LogoInfo logoInfo = null;
        if(videoInfo instanceof TVKVideoInfo) {
            Logger2.info("TVKPlayer", "getLogoInfoFromVideoInfo 点播 TVKVideoInfo");
            TVKVideoInfo tvkVideoInfo = (TVKVideoInfo) videoInfo;
            if (tvkVideoInfo.getLogoList() == null || tvkVideoInfo.getLogoList().size() <= 0) {
                // With an empty logo list, the action URL alone justifies a LogoInfo, whose
                // logoList is then that empty or null list.
                if (!TextUtils.isEmpty(tvkVideoInfo.getActionUrl())) {
                    logoInfo = new LogoInfo();
                    logoInfo.defn = tvkVideoInfo.getCurDefinition() != null ?
                            tvkVideoInfo.getCurDefinition().getDefn() : null;
                    logoInfo.logoList = tvkVideoInfo.getLogoList();
                    logoInfo.width = tvkVideoInfo.getWidth();
                    logoInfo.height = tvkVideoInfo.getHeight();
                    logoInfo.vid = tvkVideoInfo.getVid();
                    logoInfo.actionUrl = tvkVideoInfo.getActionUrl();;
                }

            } else {
                logoInfo = new LogoInfo();
                logoInfo.defn = tvkVideoInfo.getCurDefinition() != null ?
                        tvkVideoInfo.getCurDefinition().getDefn() : null;
                logoInfo.logoList = tvkVideoInfo.getLogoList();
                logoInfo.width = tvkVideoInfo.getWidth();
                logoInfo.height = tvkVideoInfo.getHeight();
                logoInfo.vid = tvkVideoInfo.getVid();
                logoInfo.actionUrl = tvkVideoInfo.getActionUrl();;
            }
        } else if (videoInfo instanceof TVKLiveVideoInfo) {
            Logger2.info("TVKPlayer", "getLogoInfoFromVideoInfo 直播 TVKLiveVideoInfo");
            TVKLiveVideoInfo tvkLiveVideoInfo = (TVKLiveVideoInfo) videoInfo;
            logoInfo = new LogoInfo();
            // Live info fills defn, logoList and vid only when logos exist, and never sets width,
            // height or actionUrl.
            if (tvkLiveVideoInfo.getLogoList() != null && tvkLiveVideoInfo.getLogoList().size() > 0) {
                logoInfo.defn = tvkLiveVideoInfo.getCurDefinition() != null ?
                        tvkLiveVideoInfo.getCurDefinition().getDefn() : null;
                logoInfo.logoList = tvkLiveVideoInfo.getLogoList();
                logoInfo.vid = tvkLiveVideoInfo.getVid();
            }
            if (tvkLiveVideoInfo.getLogoExtraInfo() != null)
                logoInfo.extraInfo = tvkLiveVideoInfo.getLogoExtraInfo();
        } else {
            Logger2.info("TVKPlayer", "getLogoInfoFromVideoInfo nothing!");
        }
        return logoInfo;
    }

    /**
     * get definition type from width,height
     *
     * @return definition type
     */
    private static String getDefinitionKey(int videoW, int videoH) {
        // Classifies by pixel area, not by either side alone. 640x480 = 307200 gives "hd",
        // 1280x720 = 921600 gives "shd", and 1920x1080 = 2073600 gives "fhd". The two "hd" ranges
        // together cover every area above 172800 up to 518400. A zero or negative area returns an
        // empty string, which selectLogoList treats as no match.
        String definType = "";

        int videoSize = videoW * videoH;
        if (videoSize > 0 && videoSize <= 172800) {
            // 流畅 "320*240" or "320*176"
            definType = "sd";
        } else if (videoSize > 172800 && videoSize <= 419904 || videoSize > 419904 && videoSize <= 518400) {
            // 标清 "640*352" "640*480" "720*480"
            definType = "hd";
        } else if (videoSize > 518400 && videoSize <= 921600) {
            // 高清 "1280*720"
            definType = "shd";
        } else if (videoSize > 921600 && videoSize <= 2073600) {
            // 全高清 "1920*1080"
            definType = "fhd";
        } else if (videoSize > 2073600) {
            // 杜比原声码流
            definType = "dolby";
        } else {
            // 未识别码流
            definType = "";
        }

        return definType;
    }
}
