/*
 * A field annotation kept at run time so reflection can read it. It carries a required flag
 * (default true) and one flag per encryption or digest algorithm, each default false. HttpCore's
 * parameter parser receives an ApiParam together with a String.
 */
package com.ralsadex.ff.component.core.http.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParam {

    // Defaults to true, so a field marked with a bare @ApiParam counts as required.
    boolean required() default true;

    boolean encryptRSA() default false;

    boolean encryptAES() default false;

    boolean encryptDES() default false;

    boolean encryptMD2() default false;

    boolean encryptMD5() default false;

    boolean encryptSHA1() default false;

    boolean encryptSHA224() default false;

    boolean encryptSHA256() default false;

    boolean encryptSHA384() default false;

    boolean encryptSHA512() default false;

}
