package com.ralsadex.cyber.common;

/**
 * The base of the home screens' key dispatchers: consumes nothing until a subclass overrides a
 * dispatch method, so each event goes on to the activity's own handling.
 */
public class DefaultKEDispatcher implements KEDispatcher {
}
