/*
 * Builds the ordered list of player type ids (1, 2 or 3) to try for a video from its play info,
 * its network video info and global config. getPlayerCandidates goes through getSelectedPlayers,
 * which takes the first non-null list from a fixed chain of rules in getDefaultPlayers
 * (tool-forced encode, DRM, Dolby, HDR10, UHD, app-forced type, configured type). It then strips a
 * globally forbidden type and refills the list if too little is left. Several rules repeat the
 * primary id, and some append a backup from getSecondaryPlayer. Two further entry points read
 * capability flags from a PlayerStateMachine, and no state is kept between calls.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.VideoFormatUtils;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器选择策略：根据播放信息、网络视频信息和配置生成候选播放器列表。
 */
class PlayerStrategy {

    private final static String            TAG = "TVKPlayer[TVPlayerStrategy]";
    /**
     * Fallback id: the whole list when ThumbPlayer is disabled, the first entry of the final
     * default list, and what parsePlayerName gives for any name other than "self" or "self_soft",
     * so "system", "" and null all map to 1.
     */
    private static final int DEFAULT_PLAYER_ID = 1;

    /**
     * Each helper produces one candidate list or returns null to let getDefaultPlayers try the
     * next rule. Every list returned is a fresh ArrayList, so removeForbiddenPlayer may change it
     * in place.
     */
    static class PlayerSelector {

        /**
         * Case-insensitive and only two names are recognised, so "SELF" gives 2 while "system"
         * falls through to 1.
         */
        private static int parsePlayerName(String playerName) {
            if ("self".equalsIgnoreCase(playerName)) {
                return 2;
            } else if ("self_soft".equalsIgnoreCase(playerName)) {
                return 3;
            } else {
                return DEFAULT_PLAYER_ID;
            }
        }

        /**
         * DRM definitions yield the single-entry list [2], with no repeat of the id; null inputs
         * or a non-DRM definition return null so the next rule is tried.
         */
        static List<Integer> getDrmPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo videoInfo) {
            if (null == vodInfo || null == videoInfo) {
                return null;
            }
            if (!isDrmDefinition(videoInfo)) {
                return null;
            } else {
                ArrayList<Integer> playerTypeList = new ArrayList<>();
                playerTypeList.add(2);
                return playerTypeList;
            }
        }

        static boolean isDrmDefinition(TVKNetVideoInfo videoInfo) {
            // A missing current definition counts as not DRM, so getDrmPlayers returns null
            // instead of throwing.
            if (null == videoInfo.getCurDefinition()) {
                return false;
            }

            int drm = videoInfo.getCurDefinition().getDrm();
            return 2 == drm
                    || 5 == drm
                    || 6 == drm;
        }

        /**
         * Precondition: the current definition is non-null, which getUhdPlayers checks before
         * calling. The match ignores case, so "UHD" also counts.
         */
        static boolean isUhdDefinition(TVKNetVideoInfo videoInfo) {
            return videoInfo.getCurDefinition().getDefn().equalsIgnoreCase("uhd");
        }

        static String getUhdPlayerConfig(TVKPlayerVideoInfo videoInfo) {
            String value = TVKMediaPlayerConfig.PlayerConfig.uhd_player.getValue();

            Logger2.info(TAG, "getUhdPlayerConfig:[" + value.toString() + "]");
            return value;
        }

        static List<Integer> getUhdPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            if (null == vodInfo || null == netVideoInfo) {
                return null;
            }
            // Logs and returns null before isUhdDefinition would dereference the missing
            // definition.
            if (null == netVideoInfo.getCurDefinition()) {
                Logger2.error(TAG, "getUhdPlayer failed, getCurDefinition is null.");
                return null;
            } else if (!isUhdDefinition(netVideoInfo)) {
                return null;
            } else {
                String playerName = getUhdPlayerConfig(vodInfo);
                // Only "system" and "self" are honoured, giving [1, 1] and [2, 2] through
                // parsePlayerName. Any other value, such as "self_soft", returns null and leaves
                // the choice to the app-forced and configured rules.
                if ("system".equalsIgnoreCase(playerName) || "self".equalsIgnoreCase(playerName)) {
                    int playerId = parsePlayerName(playerName);
                    ArrayList<Integer> playerTypeList = new ArrayList<>();
                    playerTypeList.add(playerId);
                    playerTypeList.add(playerId);
                    return playerTypeList;
                } else {
                    return null;
                }
            }
        }

        /**
         * Play type 2 or 3 reads dolby_player, 1 reads live_dolby_player, and any other type
         * returns "", which parsePlayerName turns into 1. getHdr10Players uses this to name its
         * player.
         */
        static String getDolbyPlayerConfig(TVKPlayerVideoInfo videoInfo) {
            int type = videoInfo.getPlayType();
            boolean isVod = type == 2
                    || type == 3;
            boolean islive = type == 1;
            if (isVod) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (islive) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            } else {
                return "";
            }
        }

        /**
         * Returns [id, id] when either the video or the audio codec is in the listed set for the
         * play type, with the id from getDolbyPlayerName. Example: play type 2, audio codec 3,
         * dolby_player "self" gives [2, 2].
         */
        static List<Integer> getDolbyPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            if (null == vodInfo || null == netVideoInfo) {
                return null;
            }
            boolean dolbyVideo = isDolbyVideo(vodInfo, netVideoInfo);
            boolean dolbyAudio = isDolbyAudio(vodInfo, netVideoInfo);
            String dolbyPlayerName = getDolbyPlayerName(vodInfo, netVideoInfo);
            if (dolbyAudio || dolbyVideo) {
                int playerId = parsePlayerName(dolbyPlayerName);
                ArrayList<Integer> playerTypeList = new ArrayList<>();
                playerTypeList.add(playerId);
                playerTypeList.add(playerId);
                return playerTypeList;
            } else {
                return null;
            }
        }

        /**
         * Codec sets differ by play type: 2 or 3 accept video codec 4, 6 or 7, and 1 accepts 22,
         * 23 or 4. Other types return false, and a null definition is logged and gives false.
         */
        static boolean isDolbyVideo(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            if (null == netVideoInfo.getCurDefinition()) {
                Logger2.error(TAG, "isDolbyVideo, unknwon err.");
                return false;
            }
            int type = vodInfo.getPlayType();
            boolean isVod =
                    (type == 2) || (type == 3);
            boolean isLive = (type == 1);
            if (isVod) {
                return (netVideoInfo.getCurDefinition().getVideoCodec() == 4)
                        || (netVideoInfo.getCurDefinition().getVideoCodec() == 6)
                        || (netVideoInfo.getCurDefinition().getVideoCodec() == 7);
            } else if (isLive) {
                return netVideoInfo.getCurDefinition().getVideoCodec() == 22
                        || netVideoInfo.getCurDefinition().getVideoCodec() == 23
                        || netVideoInfo.getCurDefinition().getVideoCodec() == 4;
            } else {
                return false;
            }
        }

        /**
         * Play type 2 or 3 accepts audio codec 3 or 2, and play type 1 accepts only 2. Other types
         * return false, and a null definition is logged and gives false.
         */
        static boolean isDolbyAudio(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            if (null == netVideoInfo.getCurDefinition()) {
                Logger2.error(TAG, "isDolbyAudio, unknwon err.");
                return false;
            }
            int type = vodInfo.getPlayType();
            boolean isVod =
                    (type == 2) || (type == 3);
            boolean isLive = (type == 1);

            if (isVod) {
                return (netVideoInfo.getCurDefinition().getAudioCodec() == 3)
                        || (netVideoInfo.getCurDefinition().getAudioCodec() == 2);
            } else if (isLive) {
                return (netVideoInfo.getCurDefinition().getAudioCodec() == 2);
            } else {
                return false;
            }
        }

        /**
         * When VideoFormatUtils.isHdr holds, returns [id, id] with the id from the same
         * play-type-dependent config as the Dolby rule. Example: a VOD HDR stream with
         * dolby_player "self_soft" gets [3, 3].
         */
        static List<Integer> getHdr10Players(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            if (null == vodInfo || null == netVideoInfo) {
                return null;
            }
            if (null == netVideoInfo.getCurDefinition()) {
                Logger2.error(TAG, "getHDR10Player, unknwon err.");
                return null;
            }
            else if (!VideoFormatUtils.isHdr(netVideoInfo)) {
                return null;
            } else {
                String playerName = getDolbyPlayerConfig(vodInfo);
                int playerId = parsePlayerName(playerName);
                ArrayList<Integer> playerTypeList = new ArrayList<>();
                playerTypeList.add(playerId);
                playerTypeList.add(playerId);
                return playerTypeList;
            }
        }

        /**
         * 获取App强制指定的播放器
         */
        private static List<Integer> getForcedPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            // player_forcetype defaults to "0", which toPlayerCode rejects along with anything
            // outside 1..3, making this return null. Example: "2" on a non-HEVC stream with soft
            // switching off gives [2, 2, 1]; on HEVC the backup is 0 and the list stays [2, 2].
            String playerConfig = vodInfo.getConfigMapValue("player_forcetype",
                    String.valueOf(0));
            int iPlayerCode = FileUtils2.parseInt(playerConfig, 0);
            int playerType = toPlayerCode(iPlayerCode);
            if (playerType < 0) {
                return null;
            }
            ArrayList<Integer> playerTypeList = new ArrayList<>();

            // 直接使App设置的playerCode
            playerTypeList.add(playerType);
            playerTypeList.add(playerType);

            int backupPlayer = getSecondaryPlayer(playerType, netVideoInfo);
            if (backupPlayer != 0) {
                playerTypeList.add(backupPlayer);
            }
            return playerTypeList;
        }

        /**
         * 获取配置中心下发的播放器类型
         */
        private static List<Integer> getConfiguredPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            // Unlike the forced rule, the configured id appears once, followed by the fixed player
            // 1 and then any backup. Example: VOD, non-HEVC, vod_player "self", soft switching off
            // gives [2, 1, 1]; on HEVC it gives [2, 1]. This list is never null.
            String playerConfig = getPlayerConfigKey(vodInfo, netVideoInfo);
            int playerId = parsePlayerName(playerConfig);
            ArrayList<Integer> playerTypeList = new ArrayList<>();
            playerTypeList.add(playerId);
            int fixedPlayer = getFixedPlayer();
            if (fixedPlayer != 0) {
                playerTypeList.add(fixedPlayer);
            }
            int backupPlayer = getSecondaryPlayer(playerId, netVideoInfo);
            if (backupPlayer != 0) {
                playerTypeList.add(backupPlayer);
            }
            return playerTypeList;
        }

        static String getPlayerConfigKey(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            // Returns the configured player name itself: play type 1 reads live_hevc_player or
            // live_player, 8 reads loop_player, and every other type reads hevc_player or
            // vod_player, chosen by whether the stream is HEVC.
            boolean isHevc = netVideoInfo.isHevc();
            boolean isLive = (vodInfo.getPlayType() == 1);
            boolean isLoop = (vodInfo.getPlayType() == 8);
            String playerName;
            if (isLive) {
                playerName = isHevc ? TVKMediaPlayerConfig.PlayerConfig.live_hevc_player
                        .getValue() : TVKMediaPlayerConfig.PlayerConfig.live_player.getValue();
            } else if (isLoop) {
                playerName = TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue();
            } else {
                playerName = isHevc ? TVKMediaPlayerConfig.PlayerConfig.hevc_player
                        .getValue() : TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue();
            }
            return playerName;
        }

        static List<Integer> removeForbiddenPlayer(List<Integer> players,
                int forbiddenPlayer) {
            // A null or empty list is returned as is, without the refill below.
            if (null == players || players.size() == 0) {
                return players;
            }
            // 移除被强制禁用的播放器
            Iterator<Integer> iterator = players.iterator();
            while (iterator.hasNext()) {
                Integer integer = iterator.next();
                if (integer == forbiddenPlayer) {
                    iterator.remove();
                }
            }
            // If nothing is left, or only 3 is left, one id is appended: 2 when 1 was forbidden,
            // otherwise 1. Examples: [1, 1, 2] minus 1 gives [2]; [2, 2] minus 2 gives [] and then
            // [1]; [3, 1] minus 1 gives [3] and then [3, 2].
            if (players.isEmpty() || (players.size() == 1 && players.get(0).intValue() == 3)) {
                if (forbiddenPlayer == 1) {
                    players.add(2);
                } else {
                    players.add(1);
                }
            }
            return players;
        }

        static List<Integer> getSelectedPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            List<Integer> players = PlayerSelector.getDefaultPlayers(vodInfo, netVideoInfo);
            // Only 1, 2 and 3 name a player; any other forbidden value, such as 0, leaves the list
            // untouched.
            int forbiddenType = TVKMediaPlayerConfig.PlayerConfig.player_forbidden_type.getValue();
            if (forbiddenType == 1
                    || forbiddenType == 2
                    || forbiddenType == 3) {
                // 移除被强制禁用的播放器
                players = removeForbiddenPlayer(players, forbiddenType);
            }
            return players;
        }

        private static List<Integer> getDefaultPlayers(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            List<Integer> playerTypeList = new ArrayList<>();
            // With ThumbPlayer disabled, every rule below is skipped and the list is [1, 1].
            if (!TPPlayerMgr.isThumbPlayerEnable()) {
                Logger2.info(TAG, "isThumbPlayerEnable false");
                playerTypeList.add(DEFAULT_PLAYER_ID);
                playerTypeList.add(DEFAULT_PLAYER_ID);
                return playerTypeList;
            }
            ArrayList<Integer> preLoadPlayers = null;
            List<Integer> drmPlayers = null;
            List<Integer> dolbyPlayers;
            List<Integer> hdr10Players = null;
            List<Integer> uhdPlayers = null;
            List<Integer> forcedPlayers = null;
            List<Integer> configuredPlayers = null;


            // The order of these checks sets priority: the first rule returning a non-null list
            // wins, so tool-forced settings beat DRM, DRM beats Dolby, and so on down to the
            // configured player.
            preLoadPlayers = getConfigPlayers(vodInfo);
            if (preLoadPlayers != null) {
                Logger2.info(TAG, "Detect tool player:" + preLoadPlayers.toString());
                return preLoadPlayers;
            }

            drmPlayers = getDrmPlayers(vodInfo, netVideoInfo);
            if (null != drmPlayers) {
                Logger2.info(TAG, "Drm player:" + drmPlayers);
                return drmPlayers;
            }

            dolbyPlayers = getDolbyPlayers(vodInfo, netVideoInfo);
            if (dolbyPlayers != null) {
                Logger2.info(TAG, "Dolby player:" + dolbyPlayers.toString());
                return dolbyPlayers;
            }

            hdr10Players = getHdr10Players(vodInfo, netVideoInfo);
            if (null != hdr10Players) {
                Logger2.info(TAG, "HDR10 player:" + hdr10Players);
                return hdr10Players;
            }

            uhdPlayers = getUhdPlayers(vodInfo, netVideoInfo);
            if (null != uhdPlayers) {
                Logger2.info(TAG, "Uhd player:" + uhdPlayers);
                return uhdPlayers;
            }

            // App强制设置播放器类型
            forcedPlayers = getForcedPlayers(vodInfo, netVideoInfo);
            if (forcedPlayers != null) {
                Logger2.info(TAG, "App force player:" + forcedPlayers);
                return forcedPlayers;
            }

            // 配置中心下发播放器类型
            configuredPlayers = getConfiguredPlayers(vodInfo, netVideoInfo);
            if (configuredPlayers != null) {
                Logger2.info(TAG, "Config player:" + configuredPlayers);
                return configuredPlayers;
            }

            playerTypeList.add(DEFAULT_PLAYER_ID);
            playerTypeList.add(2);

            Logger2.debug(TAG, "Default player:" + playerTypeList);

            return playerTypeList;
        }

        /**
         * Applies only when encode_forcetype is "0" or "1" (its default "100" matches neither) and
         * player_forcetype is 1, 2 or 3.
         */
        private static ArrayList<Integer> getConfigPlayers(TVKPlayerVideoInfo vodInfo) {
            if (null == vodInfo) {
                return null;
            }
            // switch_player defaults to "true"; only "false" in any case drops the repeated entry,
            // while an empty or other value keeps it.
            String backupPlayer = vodInfo.getConfigMapValue("switch_player", "true");
            boolean isBackUpPlayer = !(!TextUtils.isEmpty(backupPlayer) && backupPlayer.equalsIgnoreCase("false"));
            String encodeForceTypeStr = vodInfo.getConfigMapValue("encode_forcetype", "100");
            int encodeForceType = -1;
            if (!TextUtils.isEmpty(encodeForceTypeStr)) {
                if (encodeForceTypeStr.equalsIgnoreCase("1")) {
                    encodeForceType = 1;
                }
                else if (encodeForceTypeStr.equalsIgnoreCase("0")) {
                    encodeForceType = 0;
                }
            }
            String playerForceType = vodInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            int forceType = 0;
            if (!TextUtils.isEmpty(playerForceType)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric, non-empty
                // player_forcetype, and that leaves this method.
                forceType = Integer.parseInt(playerForceType);
            }

            if (encodeForceType == -1 || forceType == 0) {
                return null;
            }
            ArrayList<Integer> backupPlayers = new ArrayList<Integer>();
            int playerForceEncoderType = toPlayerCode(forceType);
            if (playerForceEncoderType < 0) {
                return null;
            }
            // Example: encode_forcetype "1", player_forcetype "3", switch_player "false" gives
            // [3]; with switching left on it gives [3, 3]. The encode type only gates this rule
            // and picks the log label.
            backupPlayers.add(playerForceEncoderType);
            if (isBackUpPlayer) {
                backupPlayers.add(playerForceEncoderType);
            }
            Logger2.info(TAG, "player list:" + backupPlayers.toString() + ", " + "switch player:" + isBackUpPlayer + ", "
                    + "force encode type:" + (encodeForceType == 1 ? "HEVC" : "H264"));
            return backupPlayers;
        }

        /**
         * Always 1; getConfiguredPlayers puts it right after the configured id.
         */
        private static int getFixedPlayer() {
            return 1;
        }

        /**
         * Backup id: 0 (none) for HEVC streams or primary 3; primary 1 gets 3 when soft switching
         * is allowed, else 2; primary 2 gets 3, else 1. A null netVideoInfo skips the HEVC check
         * and disallows soft switching, so 1 gives 2 and 2 gives 1.
         */
        private static int getSecondaryPlayer(int playerType, TVKNetVideoInfo netVideoInfo) {
            if (netVideoInfo != null && netVideoInfo.isHevc()) {
                return 0;
            }
            switch (playerType) {
                case 1:
                    return isSwitchToSoftAllowed(netVideoInfo) ? 3 : 2;
                case 2:
                    return isSwitchToSoftAllowed(netVideoInfo) ? 3 : 1;
                default:
                    return 0;
            }
        }


        /**
         * Every condition must hold: the is_allow_switch_2_soft_in_mgr flag, a current definition
         * for which compareDefinition("hd", definition) is at least 0, a non-HEVC stream and a CPU
         * level of at least 4; any failing one keeps getSecondaryPlayer off id 3.
         */
        private static boolean isSwitchToSoftAllowed(TVKNetVideoInfo videoInfo) {
            return TVKMediaPlayerConfig.PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
                    && videoInfo != null
                    && videoInfo.getCurDefinition() != null
                    && FileUtils2.compareDefinition("hd", videoInfo.getCurDefinition().getDefn()) >= 0
                    && !videoInfo.isHevc()
                    && CpuUtils.getCpuLevel() >= 4;
        }

        /**
         * Same play-type switch as getDolbyPlayerConfig; getDolbyPlayers calls it before knowing
         * whether the stream qualifies.
         */
        static String getDolbyPlayerName(TVKPlayerVideoInfo vodInfo,
                TVKNetVideoInfo netVideoInfo) {
            int type = vodInfo.getPlayType();
            boolean isVod =
                    (type == 2) || (type == 3);
            boolean isLive = (type == 1);

            if (isVod) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (isLive) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            } else {
                return "";
            }
        }

        /**
         * Checked in order: state 1002 gives 2, otherwise inner state 107 gives 1, otherwise 0.
         */
        static int getDefaultPlayerFlag(PlayerStateMachine stateMachine) {
            if (stateMachine.isStateIn(new int[]{1002})) {
                return 2;
            }
            if (stateMachine.isInnerStateIn(new int[]{107})) {
                return 1;
            }
            stateMachine.hasCapability(4);
            return 0;
        }

        /**
         * Returns 0 when the state machine reports capability 4, else 1.
         */
        static int getCapabilityPlayer(PlayerStateMachine stateMachine) {
            if (stateMachine.hasCapability(4)) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Returns 2, 1 or 0 from getDefaultPlayerFlag.
     */
    static int getCapabilityFlag(PlayerStateMachine stateMachine) {
        return PlayerSelector.getDefaultPlayerFlag(stateMachine);
    }

    /**
     * 获取播放器候选列表
     *
     * @return 尝试播放器类型列表
     * @param: vodInfo  播放信息
     * @param: netVideoInfo   网络视频信息
     */
    static List<Integer> getPlayerCandidates(TVKPlayerVideoInfo vodInfo,
                                             TVKNetVideoInfo netVideoInfo) {
        // The result is never null or empty: every rule that returns builds a non-empty list, and
        // removeForbiddenPlayer refills one it empties.
        return PlayerSelector.getSelectedPlayers(vodInfo, netVideoInfo);
    }

    /**
     * 获取能力默认播放器
     *
     * @return 播放器类型
     */
    static int getCapabilityPlayerType(PlayerStateMachine stateMachine) {
        return PlayerSelector.getCapabilityPlayer(stateMachine);
    }

    // 只有 1~3 是有效的播放器类型，其余返回 -1
    private static int toPlayerCode(int apiPlayerType) {
        switch (apiPlayerType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }
}
