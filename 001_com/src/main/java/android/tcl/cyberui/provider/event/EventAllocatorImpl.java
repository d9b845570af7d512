/*
 * Pools Events and Bundles in idle lists so that freed ones are reused. Each alloc takes the
 * oldest idle object or creates a new one, then records it in an allocated list capped at 20
 * entries. free accepts only objects found in that list, moves them to the idle list, and trims
 * the idle list to the configured maximum by dropping the oldest.
 */
package android.tcl.cyberui.provider.event;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * <p>allocator base impl</p>
 */
class EventAllocatorImpl extends Event.Allocator {
    private LinkedList<Event> mIdleEvents;
    private LinkedList<Event> mAllocatedEvents;

    private LinkedList<Bundle> mIdleBundles;
    private LinkedList<Bundle> mAllocatedBundles;

    public static final int MAX_ALLOCATED_COUNT = 20;

    @Override
    public Event alloc(String action, boolean withBundle) {
        if (mIdleEvents == null) {
            mIdleEvents = new LinkedList<>();
        }
        if (mAllocatedEvents == null) {
            mAllocatedEvents = new LinkedList<>();
        }
        Event e = mIdleEvents.pollFirst();
        if (e == null) {
            e = new Event(action);
        }
        // Once 20 events are outstanding, a new one is still returned but not recorded, so a later
        // free of it does nothing and it is simply left to the garbage collector.
        if (mAllocatedEvents.size() < MAX_ALLOCATED_COUNT) {
            mAllocatedEvents.offerLast(e);
        }
        e.setAction(action);
        // A reused event's old bundle is replaced here, and is set to null when no bundle is
        // requested.
        e.setBundle(withBundle ? allocBundle() : null);
        return e;
    }

    @Override
    public void free(Event event) {
        if (event == null || mIdleEvents == null || mAllocatedEvents == null
                || !mAllocatedEvents.contains(event)) {
            return;
        }
        mAllocatedEvents.remove(event);
        // The event's bundle is returned with it, so neither may be used after free.
        free(event.getBundle());
        mIdleEvents.offerLast(event);
        while (mIdleEvents.size() > getMaxEventCount()) {
            mIdleEvents.removeFirst();
        }
    }


    @Override
    protected Bundle allocBundle() {
        if (mIdleBundles == null) {
            mIdleBundles = new LinkedList<>();
        }
        if (mAllocatedBundles == null) {
            mAllocatedBundles = new LinkedList<>();
        }
        Bundle bundle = mIdleBundles.pollFirst();
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            // An idle bundle is cleared so that, when reused, it carries no keys from its previous
            // event.
            bundle.clear();
        }
        if (mAllocatedBundles.size() < MAX_ALLOCATED_COUNT) {
            mAllocatedBundles.offerLast(bundle);
        }
        return bundle;
    }

    @Override
    protected void free(Bundle bundle) {
        if (bundle == null || mIdleBundles == null || mAllocatedBundles == null
                || !mAllocatedBundles.contains(bundle)) {
            return;
        }
        mAllocatedBundles.remove(bundle);
        mIdleBundles.offerLast(bundle);
        while (mIdleBundles.size() > getMaxBundleCount()) {
            mIdleBundles.removeFirst();
        }
    }
}
