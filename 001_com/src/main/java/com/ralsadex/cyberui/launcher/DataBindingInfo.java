/*
 * Declares an empty marker class with no fields or methods.
 */
package com.ralsadex.cyberui.launcher;

public class DataBindingInfo {
}
