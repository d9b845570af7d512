package com.ralsadex.component.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component's api interface: its implementation, the name of its initiator task and the
 * initiator tasks it depends on. CA reads it at run time to collect a stage's tasks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
    String impl();

    String initiatorName();

    String[] initiatorDependsOn() default {};
}
