package android.tcl.cyberui.provider.util;

/** Accepts or rejects a value; AnimatorRequest uses it to keep only some relation types. */
public interface Filter<T> {
    boolean accept(T value);
}
