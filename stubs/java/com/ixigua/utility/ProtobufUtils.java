package com.ixigua.utility;

import android.util.Base64;

/**
 * Stand-in for the ixigua utility ProtobufUtils: decodes the base64 and hands back the message;
 * the player's protobuf play info isn't parsed here (no player runs).
 */
public final class ProtobufUtils {
    private ProtobufUtils() {
    }

    public static <T> T parseFrom(String base64, T message) {
        Base64.decode(base64, Base64.DEFAULT);
        return message;
    }
}
