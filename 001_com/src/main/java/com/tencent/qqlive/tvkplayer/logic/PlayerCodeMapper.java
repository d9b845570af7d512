/*
 * Translates player codes into wrapper codes through a fixed table, and writes a video info's
 * parameter maps and report properties to the log. Everything here is static. The only state is
 * the table, which the static initializer fills once when the class loads.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public class PlayerCodeMapper {
    /**
     * Each stored value is distinct, but code 0 maps to 20. That is the same value mapPlayerCode
     * returns for an unknown code, so a caller cannot tell the two apart.
     */
    private static HashMap<Integer, Integer> codeMap = new HashMap<>();

    static {
        codeMap.put(0, 20);
        codeMap.put(112, 21);
        codeMap.put(113, 22);
        codeMap.put(501, 27);
        codeMap.put(200, 29);
        codeMap.put(124, 31);
        codeMap.put(502, 33);
        codeMap.put(503, 34);
        codeMap.put(504, 35);
        codeMap.put(505, 36);
        codeMap.put(506, 38);
        codeMap.put(209, 39);
        codeMap.put(517, 42);
        codeMap.put(508, 47);
        codeMap.put(123, 53);
        codeMap.put(509, 54);
        codeMap.put(108, 55);
        codeMap.put(107, 56);
        codeMap.put(510, 58);
        codeMap.put(524, 59);
        codeMap.put(126, 60);
        codeMap.put(105, 62);
        codeMap.put(104, 63);
        codeMap.put(128, 64);
        codeMap.put(129, 65);
        codeMap.put(511, 66);
        codeMap.put(512, 67);
        codeMap.put(513, 68);
        codeMap.put(514, 69);
        codeMap.put(515, 70);
        codeMap.put(516, 72);
        codeMap.put(528, 76);
        codeMap.put(529, 77);
        codeMap.put(530, 40);
        codeMap.put(531, 41);
        codeMap.put(532, 81);
    }

    /**
     * Example: 530 gives 40 and 517 gives 42. A code with no entry, such as 999, is logged as a
     * warning and gives 20.
     */
    public static int mapPlayerCode(int playerCode) {
        if (!codeMap.containsKey(playerCode)) {
            Logger2.warn("TVKPlayer[TVKPlayerManagerHelper.java]",
                    "wrapper player msg: " + playerCode + "is unknown, return unknown");
            return 20;
        }
        // containsKey was checked just above and every stored value is non-null, so unboxing here
        // cannot throw.
        return codeMap.get(playerCode);
    }

    /**
     * A null video info logs nothing. Otherwise five string maps are logged under their own tags,
     * then the report properties.
     */
    public static void logVideoInfo(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        logMapParams("### ConfigMap:", videoInfo.getConfigMap());
        logMapParams("### ExtraRequestParamsMap:", videoInfo.getExtraRequestParamsMap());
        logMapParams("### AdReportInfo:", videoInfo.getAdReportInfoMap());
        logMapParams("### ProxyExtra:", videoInfo.getProxyExtraMap());
        logMapParams("### AdRequestParamMap:", videoInfo.getAdRequestParamMap());

        logProperties("### ReportInfoProperties:", videoInfo.getReportInfoProperties());
    }

    /**
     * Writes each pair as [key]=[value]& inside parentheses, so {a=1} gives "tag([a]=[1]&)". An
     * empty map gives "tag()" and a null map gives "tag(null)".
     */
    private static void logMapParams(String tag, Map<String, String> map) {
        StringBuilder sb = new StringBuilder(tag);
        sb.append("(");
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("[");
                sb.append(entry.getKey());
                sb.append("]");
                sb.append("=");
                sb.append("[");
                sb.append(entry.getValue());
                sb.append("]");
                sb.append("&");
            }
        } else {
            sb.append("null");
        }
        sb.append(")");
        int length = sb.length();
        // Log the text in pieces of at most 1024 characters
        for(int i = 0; i<length/1024 + 1; i++) {
            // Clamps the last piece to the text length. With 2500 characters the loop logs ranges
            // 0–1024, 1024–2048 and 2048–2500.
            int end = (i + 1) * 1024 > length ? length : (i + 1) * 1024;
            Logger2.info("TVKPlayer[TVKPlayerManagerHelper.java]", sb.substring(i * 1024, end));
        }
    }

    /**
     * Logs the properties' toString output at debug level, appended directly after the tag.
     */
    private static void logProperties(String tag, TVKProperties properties) {
        Logger2.debug("TVKPlayer[TVKPlayerManagerHelper.java]", tag + properties.toString());
    }
}
