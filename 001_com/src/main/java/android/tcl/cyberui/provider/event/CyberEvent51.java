/*
 * Adds one action, under its own V51 prefix, that asks for a top view to be shown or hidden; every
 * CyberEvent50 constant and helper is inherited.
 */
package android.tcl.cyberui.provider.event;

public class CyberEvent51 extends CyberEvent50 {

    private static final String ACTION_PREFIX = PACKAGE_NAME + ".action.V51.";

    public static final String ACTION_REQUEST_TOP_VIEW_VISIBLE = ACTION_PREFIX + "REQUEST_TOP_VIEW_VISIBLE";

    public static final String KEY_VISIBLE = "KEY_VISIBLE";

    public static void requestTopViewVisible(EventPublisher publisher, boolean visible) {
        Event event = Event.alloc(CyberEvent51.ACTION_REQUEST_TOP_VIEW_VISIBLE, true);
        event.getBundle().putBoolean(KEY_VISIBLE, visible);
        publisher.postEvent(event);
    }

}
