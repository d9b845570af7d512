/*
 * Runtime-retained marker for methods, so code can find annotated methods by reflection while the
 * app runs.
 */
package com.ralsadex.ff.component.download.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Download {
}
