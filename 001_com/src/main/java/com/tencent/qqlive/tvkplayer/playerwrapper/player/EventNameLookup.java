package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Names an event id for the log by the constant that holds it in a class of event ids. */
public class EventNameLookup {

    /** Marks a class whose int constants are event ids. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface EventNameAnnotation {
    }

    /** The name of the static int constant of idClass equal to id, or the id itself when none is. */
    public static String nameOf(Class<?> idClass, int id) {
        for (Field field : idClass.getDeclaredFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    if (field.getInt(null) == id) {
                        return field.getName();
                    }
                } catch (IllegalAccessException ignored) {
                    // a constant that cannot be read names nothing
                }
            }
        }
        return String.valueOf(id);
    }
}
