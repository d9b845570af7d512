/*
 * Keeps the wrapper's play, inner and flag state, and every setter and test, whatever its name,
 * goes through set, matches or matchesAny. set files the value by its range, logs it and then
 * calls the listener on the caller's thread. So the listener always reads the already-updated
 * state, and clearing a flag notifies it the same way.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * The player wrapper's state, in three parts that a value's range tells apart: the play state
 * (below 100), the inner state (100 to 999, 100 being normal) and flags (1000 and above). Setting a
 * value changes only its own part, and each change is told to the listener. A test of several
 * values holds when any of them matches its part.
 */
public class PlayerStateMachine implements PlayerCallback {

    /** Hears every change of the state. */
    public interface FrameListener {
        /**
         * Called synchronously with this machine after the new value has been stored and logged,
         * so reads made inside it see the change.
         */
        void onVideoFrameOutput(PlayerStateMachine state);
    }

    /**
     * May be null; notifyChange then does nothing.
     */
    private final FrameListener listener;
    private final Set<Integer> flags = new HashSet<>();
    private int state;
    /**
     * Moves only when a play-state value below 100 is set: with state 5, set(6) gives previous 5
     * and state 6. Setting the same value again makes previous equal to current.
     */
    private int previousState;
    private int innerState = 100;
    private String logTag = "TVKPlayer[TVKPlayerStateMachine]";

    public PlayerStateMachine(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void logContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    /**
     * Example: set(1003) adds a flag, set(104) replaces the inner state, and set(6) moves the play
     * state. Flags accumulate, and adding one already present changes nothing but still notifies.
     * Negative values land in the play-state branch.
     */
    private void set(int value) {
        if (value >= 1000) {
            flags.add(value);
        } else if (value >= 100) {
            innerState = value;
        } else {
            previousState = state;
            state = value;
        }
        Logger2.info(logTag, "state change to " + value + ", " + getStateText());
        notifyChange();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onVideoFrameOutput(this);
        }
    }

    /**
     * Uses the same ranges as set, so a value is compared only with its own part: matches(7) looks
     * at the play state, never at the inner state.
     */
    private boolean matches(int value) {
        if (value >= 1000) {
            return flags.contains(value);
        }
        return value >= 100 ? innerState == value : state == value;
    }

    /**
     * Both a null array and an empty one give false.
     */
    private boolean matchesAny(int... values) {
        if (values == null) {
            return false;
        }
        for (int value : values) {
            if (matches(value)) {
                return true;
            }
        }
        return false;
    }

    public void setState(int value) {
        set(value);
    }

    public void changeState(int value) {
        set(value);
    }

    /** Tells the listener the current state again. */
    public void changeState() {
        notifyChange();
    }

    public void changeInnerState(int value) {
        set(value);
    }

    public void setInnerState(int value) {
        set(value);
    }

    public void moveToState(int value) {
        set(value);
    }

    public void transitionTo(int value) {
        set(value);
    }

    public void updateState(int value) {
        set(value);
    }

    public void setSubState(int value) {
        set(value);
    }

    /** Ends a switch or retry: the inner state goes back to normal. */
    public void finishTransition() {
        set(100);
    }

    /**
     * Removing a flag that is not present still notifies the listener.
     */
    public void clearFlag(int flag) {
        flags.remove(flag);
        notifyChange();
    }

    public void clearSubState(int flag) {
        flags.remove(flag);
        notifyChange();
    }

    public int getState() {
        return state;
    }

    public int state() {
        return state;
    }

    public int getPreviousState() {
        return previousState;
    }

    public int getInnerState() {
        return innerState;
    }

    public String getStateText() {
        return "state:" + state + ", previous:" + previousState + ", inner:" + innerState + ", flags:" + flags;
    }

    @Override
    public String toString() {
        return getStateText();
    }

    /**
     * Looks only at the flags, which set fills with values of 1000 and above only, so any smaller
     * value gives false here.
     */
    public boolean hasCapability(int flag) {
        return flags.contains(flag);
    }

    public boolean isState(int value) {
        return matches(value);
    }

    public boolean stateIs(int value) {
        return matches(value);
    }

    public boolean isInState(int... values) {
        return matchesAny(values);
    }

    public boolean isStateIn(int[] values) {
        return matchesAny(values);
    }

    public boolean stateIn(int[] values) {
        return matchesAny(values);
    }

    public boolean inStates(int... values) {
        return matchesAny(values);
    }

    /**
     * True if either value matches its own part: while playing in state 6, statesMatch(6, 1001)
     * holds even without flag 1001.
     */
    public boolean statesMatch(int first, int second) {
        return matchesAny(first, second);
    }

    public boolean isPlayState(int... values) {
        return matchesAny(values);
    }

    public boolean isPlayStateIn(int[] values) {
        return matchesAny(values);
    }

    public boolean isInnerState(int... values) {
        return matchesAny(values);
    }

    public boolean isInnerStateIn(int[] values) {
        return matchesAny(values);
    }

    public boolean isSubStateIn(int[] values) {
        return matchesAny(values);
    }
}
