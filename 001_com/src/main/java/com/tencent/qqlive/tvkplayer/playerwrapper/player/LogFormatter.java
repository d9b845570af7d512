package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * The parts of a log tag: which player, which task, which model, which class. Components that
 * receive one through PlayerCallback.logContext tag their lines with it, so that the lines of one
 * player can be told from another's.
 */
public class LogFormatter {
    private final String playerTag;
    private final String taskTag;
    private final String modelTag;
    private final String classTag;

    public LogFormatter(String playerTag, String taskTag, String modelTag, String classTag) {
        this.playerTag = playerTag;
        this.taskTag = taskTag;
        this.modelTag = modelTag;
        this.classTag = classTag;
    }

    public LogFormatter(String playerTag, String taskTag, String modelTag) {
        this(playerTag, taskTag, modelTag, "");
    }

    public String getPlayerTag() {
        return playerTag;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public String getModelTag() {
        return modelTag;
    }

    /** "TVKPlayer[player][task][model][class]"; an empty part is left out. */
    public static String buildTag(String playerTag, String taskTag, String modelTag, String classTag) {
        StringBuilder sb = new StringBuilder("TVKPlayer");
        for (String part : new String[] {playerTag, taskTag, modelTag, classTag}) {
            if (part != null && !part.isEmpty()) {
                sb.append('[').append(part).append(']');
            }
        }
        return sb.toString();
    }

    /** The tag of the given formatter, or the bare "TVKPlayer" when there is none. */
    public static String format(LogFormatter formatter) {
        return formatter == null ? "TVKPlayer"
                : buildTag(formatter.playerTag, formatter.taskTag, formatter.modelTag, formatter.classTag);
    }

    public static String getTag(LogFormatter formatter) {
        return format(formatter);
    }
}
