/*
 * Chooses a numeric recovery action after a playback error and supplies two inputs a retry may
 * need: the next lower definition, and a DRM capability mask with the current DRM type's bit
 * cleared. Callers use the outer static methods, which delegate to RetryPolicy2. decideAction
 * first applies guards that return action 1 when data is missing or the play type is unsupported.
 * It then derives an action from the asset's state, and finally replaces action 6, the
 * lower-definition action, with 1 when findNextDefinition finds nothing lower. All three methods
 * read the same param and model and keep no state between calls.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RetryDecision {
    /**
     * Holds the rules; every method is static and reads only its arguments and one player config
     * flag.
     */
    static class RetryPolicy2 {
        /**
         * Checks in a fixed order, and the first match wins: "3d" gives 1; a last status other
         * than -1 (DRM) gives 4; isHdr10 gives 6; hd or sd with HEVC gives 2; hd without HEVC
         * gives 1; everything else gives 6. For example, sd without HEVC, DRM or HDR falls through
         * to 6, while hd with HEVC returns 2.
         */
        static int decideByState(com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
            if(TextUtils.equals(model.getNetVideoInfo().getCurDefinition().getDefn(), "3d")) {
                return 1;
            }

            boolean isHevc = model.getNetVideoInfo().isHevc();
            boolean hasDrm = model.getLastStatus() != -1;
            boolean isHdr = model.isHdr10();
            boolean isHd = model.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean isSd = model.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
            model.getPlaybackConfig().isHevcAllowed();
            // DRM is checked before HDR, so an HDR10 asset with DRM returns 4, not 6.
            if(hasDrm) {
                return 4;
            }

            if(isHdr) {
                return 6;
            }

            if(isHd || isSd) {
                if(isHevc) {
                    return 2;
                }
            }

            // hd with HEVC has already returned 2 above, so this covers only hd without HEVC.
            if(isHd) {
                return 1;
            }

            return 6;
        }

        /**
         * Returns the DRM capability mask for the retry. It is 0 when the video info, playback
         * config or net info is missing; otherwise it is the "drm" extra request value with the
         * bit for the current definition's DRM type cleared.
         */
        static int decreaseDrmCap(TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
            int newDrmCap;
            if(param.videoInfo() == null) {
                newDrmCap = 0;
            }
            else if(model.getPlaybackConfig() == null) {
                newDrmCap = 0;
            }
            else if(model.getNetVideoInfo() == null) {
                newDrmCap = 0;
            }
            else {
                // A missing or unparsable "drm" value becomes 0 through the defaults of both
                // calls.
                int drmCap = FileUtils2.parseInt(param.videoInfo().getExtraRequestParamValue("drm", "0"), 0);
                int drmType = model.getNetVideoInfo().getCurDefinition().getDrm();
                String serverDrmName = ActionReport.ErrorCodes.describeDrmType(drmType);
                String thumbDrmName = ActionReport.ErrorCodes.describeDrmType(model.getLastStatus());
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm cap" + drmCap);
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm type - server :" + serverDrmName);
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : current drm type - thumb  :" + thumbDrmName);
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable : " + serverDrmName + " retry ");
                // 清除当前 drm 类型对应的能力位
                if(drmType == 0) {
                    // Types 0 and 1 have no bit to clear and reset the whole mask to 0, as does
                    // any type other than 2, 3, 5 and 6.
                    newDrmCap = 0;
                }
                else if(drmType == 1) {
                    newDrmCap = 0;
                }
                else if(drmType == 2) {
                    // In two's complement -5 is ~4, so this clears only bit value 4; the later
                    // branches clear 8, 32 and 64 the same way.
                    newDrmCap = drmCap & -5;
                    Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable TAIHE , new drmCap : " + newDrmCap);
                }
                else {
                    if(drmType == 3) {
                        newDrmCap = drmCap & -9;
                        Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable hls_enc , new drmCap : " + newDrmCap);
                    }
                    else if(drmType == 5) {
                        // For example, drmCap 108 (64+32+8+4) with type 5 gives 108 & ~32 = 76.
                        newDrmCap = drmCap & -33;
                        Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable widevine , new drmCap : " + newDrmCap);
                    }
                    else if(drmType == 6) {
                        newDrmCap = drmCap & -65;
                        Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : drm decrease retry : disable china_drm , new drmCap : " + newDrmCap);
                    }
                    else {
                        newDrmCap = 0;
                    }
                }
            }

            return newDrmCap;
        }

        /**
         * Every branch, including default, calls decideByState with the same model, so the action
         * never depends on errorType or errorCode; those two are only described in the log line.
         */
        static int decideByErrorCode(int errorType, int errorCode, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
            int action;
            if(errorType == 1001) {
                action = decideByState(model);
            }
            else if(errorType == 1200) {
                action = decideByState(model);
            }
            else if(errorType == 1300 || errorType == 1500 || errorType == 1600 || errorType == 3000) {
                action = decideByState(model);
            }
            else if(errorType == 1210 || errorType == 1211 || errorType == 1220 || errorType == 1221
                    || errorType == 1230 || errorType == 1231) {
                action = decideByState(model);
            }
            else if(errorType == 2000 || errorType == 2001) {
                action = decideByState(model);
            }
            else {
                switch(errorType) {
                    case 1100: 
                    case 1101: 
                    case 1102: 
                    case 1103: {
                        action = decideByState(model);
                        break;
                    }
                    default: {
                        action = decideByState(model);
                        break;
                    }
                }
            }

            Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : error params : " + ActionReport.ErrorCodes.describeError(errorType, errorCode));
            return action;
        }

        /**
         * Returns 1 without consulting the rules when param, model or video info is missing, when
         * the play type is neither 1 nor 2, or when the net video info or its current definition
         * is absent. These guards come first so that decideByState can dereference them.
         */
        static int decideAction(int errorType, int errorCode, TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
            int result;
            if(param == null) {
                result = 1;
            }
            else if(model == null) {
                result = 1;
            }
            else if(param.videoInfo() == null) {
                result = 1;
            }
            else if(param.videoInfo().getPlayType() != 2 && param.videoInfo().getPlayType() != 1) {
                result = 1;
            }
            else if(model.getNetVideoInfo() == null || model.getNetVideoInfo().getCurDefinition() == null) {
                result = 1;
            }
            else {
                int action = RetryPolicy2.decideByErrorCode(errorType, errorCode, model);
                // These flags are recomputed only for the log lines below; the returned result is
                // the action from decideByErrorCode.
                boolean isHevc = model.getNetVideoInfo().isHevc();
                boolean hasDrm = model.getLastStatus() != -1;
                boolean isHdr = model.isHdr10();
                boolean isHd = model.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
                boolean isSd = model.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
                boolean forceH264 = !model.getPlaybackConfig().isHevcAllowed();
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "********************************************************************");
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : asset params : h265 : " + isHevc + ", drm :" + hasDrm + " , hdr :" + isHdr);
                Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : asset params : hd : " + isHd + ", sd :" + isSd + " , forceH264 :" + forceH264);
                result = action;
            }

            return result;
        }

        /**
         * Returns the next lower definition name available for this asset. It returns null when
         * any input is missing, when the play type is neither 1 nor 2, or when the config flag
         * is_allow_decreases_definition is off.
         */
        static String findNextDefinition(TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
            String nextDefinition;
            if(param == null) {
                nextDefinition = null;
            }
            else if(model == null) {
                nextDefinition = null;
            }
            else if(param.videoInfo() == null) {
                nextDefinition = null;
            }
            else if(model.getNetVideoInfo() == null) {
                nextDefinition = null;
            }
            else if(model.getNetVideoInfo().getDefinitionList() == null) {
                nextDefinition = null;
            }
            else if(model.getNetVideoInfo().getCurDefinition() == null) {
                nextDefinition = null;
            }
            else if(param.videoInfo().getPlayType() != 2 && param.videoInfo().getPlayType() != 1) {
                nextDefinition = null;
            }
            else if(!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue().booleanValue()) {
                nextDefinition = null;
            }
            else {
                TVKNetVideoInfo.DefnInfo curDefinition = model.getNetVideoInfo().getCurDefinition();
                List<TVKNetVideoInfo.DefnInfo> definitionList = model.getNetVideoInfo().getDefinitionList();
                // Only the names are collected, so the sort and the lookup below work on strings.
                List<String> definitions = new ArrayList<>();
                int index;
                for(index = 0; index < definitionList.size(); ++index) {
                    definitions.add(definitionList.get(index).getDefn());
                }

                // After sorting, index 0 holds the highest definition and later entries are lower,
                // so the entry after the current one is the next step down.
                Collections.sort(definitions, new DefinitionOrderComparator());
                index = definitions.indexOf(curDefinition.getDefn());
                // A current name that is not in the list (index -1), or that is already the
                // lowest, returns null.
                if(index >= 0 && index < definitions.size() - 1) {
                    // uhd 与 dolby 相邻时跳过一档
                    if(curDefinition.getDefn().equalsIgnoreCase("uhd") && definitions.get(index + 1).equalsIgnoreCase("dolby") ||
                            curDefinition.getDefn().equalsIgnoreCase("dolby") && definitions.get(index + 1).equalsIgnoreCase("uhd")) {
                        // Example: with sorted [dolby, uhd, fhd, hd] and current dolby, index
                        // moves to 1 and fhd is returned; with only [dolby, uhd], index becomes
                        // the last position and the result is null.
                        ++index;
                    }

                    // Needed because the skip above may have moved index onto the last entry.
                    if(index >= definitions.size() - 1) {
                        nextDefinition = null;
                    }
                    else {
                        nextDefinition = definitions.get(index + 1);
                    }
                }
                else {
                    nextDefinition = null;
                }
            }

            return nextDefinition;
        }
    }

    /**
     * Runs the rules, then confirms that a lower definition exists before returning 6, so for an
     * unchanged param, model and config a caller that gets 6 also gets a non-null name from
     * findNextDefinition.
     */
    static int decideAction(int errorType, int errorCode, TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
        int action = RetryPolicy2.decideAction(errorType, errorCode, param, model);
        // 需要降清晰度但没有更低的清晰度时，改用动作 1
        if(action == 6 && RetryDecision.findNextDefinition(param, model) == null) {
            Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : decision process : action is decrease definition , but no next definition");
            action = 1;
        }

        Logger2.info("TVKPlayer[TVKPlayerWrapper]", "player error retry model : final decision action : " + ActionReport.ErrorCodes.describeAction(action));
        Logger2.info("TVKPlayer[TVKPlayerWrapper]", "********************************************************************");
        return action;
    }

    /**
     * Thin delegate to RetryPolicy2.decreaseDrmCap with the same arguments.
     */
    static int decreaseDrmCap(TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
        return RetryPolicy2.decreaseDrmCap(param, model);
    }

    /**
     * Thin delegate, also used by decideAction above to test whether action 6 is possible.
     */
    static String findNextDefinition(TVKPlayerWrapperParam param, com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerWrapperModels model) {
        return RetryPolicy2.findNextDefinition(param, model);
    }
}
