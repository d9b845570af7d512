package com.ixigua.storage.sp.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the ixigua settings description annotation. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface SettingsDesc {
    String value();
}
