/*
 * An action string plus an optional Bundle that can be passed through a Parcel. Instances are
 * normally obtained and returned through one shared Allocator, created lazily from a replaceable
 * Factory that defaults to EventAllocatorImpl, so events and bundles can be reused.
 */
package android.tcl.cyberui.provider.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * <p>An event carry message info and data through actions and bundles.</p>
 */
public class Event implements Serializable, Parcelable {
    private String action;
    private Bundle bundle;
    /**
     * Built on the first allocator() call and kept from then on; a factory set after that point is
     * never used.
     */
    private static Allocator sAllocator;
    private static Factory sFactory = new Factory() {
        @Override
        public Allocator create() {
            return new EventAllocatorImpl();
        }
    };

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Reads in the same order writeToParcel writes, action first and then bundle. The class loader
     * lets the bundle rebuild Parcelable values of this code's own types.
     */
    protected Event(Parcel in) {
        this.action = in.readString();
        this.bundle = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "Event{" +
                "action='" + action + '\'' +
                ", bundle=" + bundle +
                '}';
    }

    /**
     * A null factory is ignored and the previous one is kept. Only a factory set before the first
     * allocator() call takes effect.
     */
    public static void setFactory(Factory factory) {
        if (factory != null) {
            Event.sFactory = factory;
        }
    }

    public static Allocator allocator() {
        if (sAllocator == null) {
            sAllocator = sFactory.create();
        }
        return sAllocator;
    }

    public static Event alloc(String action) {
        return Event.allocator().alloc(action, false);
    }

    public static Event alloc(String action, boolean withBundle) {
        return Event.allocator().alloc(action, withBundle);
    }

    /**
     * Hands the event back for reuse; with EventAllocatorImpl its bundle is also recycled, so the
     * caller must drop both references.
     */
    public static void free(Event event) {
        Event.allocator().free(event);
    }

    public static abstract class Factory {
        public abstract Allocator create();
    }

    /**
     * Subclasses pool events and bundles. The two counts bound how many idle ones are kept, and
     * each setter clamps to at least 1, so setMaxBundleCount(0) stores 1.
     */
    public static abstract class Allocator {
        public static final int MAX_EVENT_COUNT = 10;
        public static final int MAX_BUNDLE_COUNT = 10;

        private int mMaxEventCount = MAX_EVENT_COUNT;
        private int mMaxBundleCount = MAX_BUNDLE_COUNT;

        public void setsMaxEventCount(int count) {
            mMaxEventCount = Math.max(1, count);
        }

        public int getMaxBundleCount() {
            return mMaxBundleCount;
        }

        public void setMaxBundleCount(int count) {
            mMaxBundleCount = Math.max(1, count);
        }

        public int getMaxEventCount() {
            return mMaxEventCount;
        }

        public Event alloc(String action) {
            return alloc(action, false);
        }

        public abstract Event alloc(String action, boolean withBundle);

        public abstract void free(Event event);

        protected abstract Bundle allocBundle();

        protected abstract void free(Bundle bundle);
    }


}
