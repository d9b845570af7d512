/*
 * Contract for an object that can validate itself and describe its errors as text.
 */
package com.ralsadex.cyberui.middleware;

public interface Checkable {

    boolean check();

    String dumperrinfo();

}
