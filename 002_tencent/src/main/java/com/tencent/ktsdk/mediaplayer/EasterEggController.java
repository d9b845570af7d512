/*
 * Watches a stream of player operations and shows a long toast with the PT, channel, app package
 * and GUID once a fixed sequence is completed. Callers pass operations to setPlayOperation. The
 * singleton hands each one to its current BaseState, whose resolveState picks the next PlayState.
 * switchState then runs onLeave on the old state object, creates a new one and runs its onEnter.
 * The sequence is: a seek near the end of the video, six operations coded 0 or 1, a seek near the
 * start, then six more 0 or 1 operations, reaching Play14State, which fires the toast and drops
 * back to idle. Any other operation resets to idle, and the single shared stateEnterTime limits
 * the whole run to 40 seconds.
 */
package com.tencent.ktsdk.mediaplayer;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

/** 复活节彩蛋，播放内核 */
public class EasterEggController {
    /**
     * Set to the clock when SeekCompleted1State is entered and cleared to 0 when IdleState is
     * left; no other state changes it, so it times the whole sequence from the first seek, not
     * each step.
     */
    private long stateEnterTime;
    /**
     * Replaced with a new object on every switch; it is not null once the constructor has run.
     */
    private BaseState currentState;

    /**
     * currentState is still null here, so switchState skips onLeave and only enters the idle
     * state.
     */
    private EasterEggController() {
        switchState(PlayState.STATE_IDLE);
    }

    /**
     * Holder idiom: the single instance is built on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static EasterEggController instance = new EasterEggController();
    }

    public static EasterEggController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes duration and position as 0, so a seek sent this way can never leave IdleState, whose
     * check needs position > 0. It can still pass Play7State's check, where 0 lies inside
     * 0..180000.
     */
    void setPlayOperation(int operation) {
        currentState.handleOperation(operation, 0, 0);
    }

    /**
     * Entry point for player events; all decisions are made by the current state object.
     */
    public void setPlayOperation(int operation, long duration, long position) {
        currentState.handleOperation(operation, duration, position);
    }

    /**
     * Order matters: the old state's onLeave runs first, so IdleState.onLeave clears
     * stateEnterTime before SeekCompleted1State.onEnter sets it. The controller is attached before
     * onEnter because onEnter overrides use it. The lock is reentrant, which lets
     * Play14State.onEnter call back into switchState from inside this method.
     */
    synchronized void switchState(@NonNull PlayState state) {
        if (currentState != null) {
            currentState.onLeave();
        }
        currentState = createState(state);
        currentState.setController(this);
        currentState.onEnter();
    }

    private void setStateEnterTime(long stateEnterTime) {
        this.stateEnterTime = stateEnterTime;
    }

    private long getStateEnterTime() {
        return stateEnterTime;
    }

    /**
     * Maps each PlayState to a fresh state object. Every current enum value has a case. A value
     * without one would return null, and the setController call in switchState would then throw
     * NullPointerException. A null state also throws, since switching on a null enum fails.
     */
    private BaseState createState(@NonNull PlayState state) {
        BaseState s = null;
        switch (state) {
            case STATE_IDLE: {
                s = new IdleState();
                break;
            }
            case STATE_SEEK_COMPLETED_1: {
                s = new SeekCompleted1State();
                break;
            }
            case STATE_PAUSE_2: {
                s = new Pause2State();
                break;
            }
            case STATE_PLAY_3: {
                s = new Play3State();
                break;
            }
            case STATE_PAUSE_4: {
                s = new Pause4State();
                break;
            }
            case STATE_PLAY_5: {
                s = new Play5State();
                break;
            }
            case STATE_PAUSE_6: {
                s = new Pause6State();
                break;
            }
            case STATE_PLAY_7: {
                s = new Play7State();
                break;
            }
            case STATE_SEEK_COMPLETED_8: {
                s = new SeekCompleted8State();
                break;
            }
            case STATE_PAUSE_9: {
                s = new Pause9State();
                break;
            }
            case STATE_PLAY_10: {
                s = new Play10State();
                break;
            }
            case STATE_PAUSE_11: {
                s = new Pause11State();
                break;
            }
            case STATE_PLAY_12: {
                s = new Play12State();
                break;
            }
            case STATE_PAUSE_13: {
                s = new Pause13State();
                break;
            }
            case STATE_PLAY_14: {
                s = new Play14State();
                break;
            }
            default: {
            }
        }
        return s;
    }

    // 最后需要触发的彩蛋
    private void triggerEasterEgg() {
        // Posted to the common thread handler, so the toast is built and shown later on that
        // handler's thread, not inside the state switch; any exception there is caught and only
        // logged.
        ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder msg = new StringBuilder();
                    msg.append("PT=").append(UniSDKShell.getPt())
                            .append("|CHANNEL=").append(UniSDKShell.getChannel())
                            .append("|PACKAGE=").append(CommonSdkData.getAppPackageName())
                            .append("|GUID=").append(GuidManager.getInstance().getGuid());
                    Toast.makeText(UniSDKShell.getContext(), msg.toString(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    CommonLog.error("PlayEasterEggController", "triggerEasterEgg ex: " + ex.toString());
                }
            }
        });
    }

    /**
     * Ordinals follow the sequence order; handleOperation compares ordinals to decide whether a
     * switch is needed.
     */
    enum PlayState {
        STATE_IDLE,
        STATE_SEEK_COMPLETED_1,
        STATE_PAUSE_2,
        STATE_PLAY_3,
        STATE_PAUSE_4,
        STATE_PLAY_5,
        STATE_PAUSE_6,
        STATE_PLAY_7,
        STATE_SEEK_COMPLETED_8,
        STATE_PAUSE_9,
        STATE_PLAY_10,
        STATE_PAUSE_11,
        STATE_PLAY_12,
        STATE_PAUSE_13,
        STATE_PLAY_14
    }

    /**
     * Immutable bundle of one call's arguments, handed to resolveState.
     */
    private static class PlayOperation {
        private final int operation;
        private final long duration;
        private final long position;

        private PlayOperation(int operation, long duration, long position) {
            this.operation = operation;
            this.duration = duration;
            this.position = position;
        }
    }

    // 播放状态基类
    private static abstract class BaseState {
        EasterEggController controller;

        void setController(EasterEggController controller) {
            this.controller = controller;
        }

        void handleOperation(int operation, long duration, long position) {
            CommonLog.debug("PlayEasterEggController", "setPlayOperation operation: " + operation + ", duration: " + duration + ", position: " + position);
            // The time limit is checked before the operation is looked at. Example:
            // SeekCompleted1State entered at t = 1,000,000 ms; an operation at t = 1,041,000 gives
            // 41,000 > 40,000, so the controller goes idle and that operation is never resolved. A
            // stored time of 0 turns the check off.
            if (controller.getStateEnterTime() > 0 && (System.currentTimeMillis() - controller.getStateEnterTime() > 40 * 1000)) {
                CommonLog.info("PlayEasterEggController", "setPlayOperation timeout");
                // Even from IdleState this builds a new idle object, and the old one's onLeave
                // resets the time to 0, so later operations are no longer timed out.
                controller.switchState(PlayState.STATE_IDLE);
            } else {
                PlayState resolveState = resolveState(new PlayOperation(operation, duration, position));
                PlayState currentState = getState();
                // Only a different state causes a switch. IdleState resolving to itself keeps the
                // same object, so its onLeave, which clears the timer, does not run.
                if (resolveState.ordinal() != currentState.ordinal()) {
                    controller.switchState(resolveState);
                }
            }
        }

        void onEnter() {
            CommonLog.info("PlayEasterEggController", "###### enterState state: " + getState());
        }

        void onLeave() {
            CommonLog.info("PlayEasterEggController", "###### leaveState state: " + getState());
        }

        abstract PlayState resolveState(@NonNull PlayOperation operation);

        abstract PlayState getState();

    }

    // 空闲状态
    private static class IdleState extends BaseState {
        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Starts the sequence only for operation 2 with 0 < position < duration and less than
            // 300,000 remaining. Example: duration 3,600,000 and position 3,400,000 leave 200,000,
            // so the state moves to SeekCompleted1. Position 3,200,000 leaves 400,000 and stays
            // idle, and a position equal to duration fails the strict bound.
            boolean seekOp = 2 == operation.operation;
            boolean pos = false;
            if (operation.position > 0 && operation.position < operation.duration) {
                if ((operation.duration - operation.position) < 5 * 60 * 1000) {
                    pos = true;
                }
            }
            if (seekOp && pos) {
                return PlayState.STATE_SEEK_COMPLETED_1;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_IDLE;
        }

        @Override
        void onLeave() {
            // Runs before the next state's onEnter, so the timer is zero between attempts until
            // SeekCompleted1State sets it.
            super.onLeave();
            controller.setStateEnterTime(0);
        }
    }

    //  seek完成且距片尾不足5分钟
    private static class SeekCompleted1State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Operations 0 and 1 advance; any other code, including another seek, restarts from
            // idle. The same rule drives every following pause and play state up to Pause13State.
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_2;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_SEEK_COMPLETED_1;
        }

        @Override
        void onEnter() {
            super.onEnter();
            // Starts the 40-second window for the rest of the sequence; no later state resets it.
            controller.setStateEnterTime(System.currentTimeMillis());
        }
    }

    // 暂停状态
    private static class Pause2State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Second step; six 0 or 1 operations in a row are needed to get from
            // SeekCompleted1State to Play7State.
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_3;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_2;
        }
    }


    // 播放状态
    private static class Play3State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_4;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_3;
        }
    }

    // 暂停状态
    private static class Pause4State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_5;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_4;
        }
    }


    // 播放状态
    private static class Play5State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_6;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_5;
        }
    }


    // 暂停状态
    private static class Pause6State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_7;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_6;
        }
    }


    // 播放
    private static class Play7State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // The second seek must land at a position from 0 to 180,000 inclusive. For example,
            // 120,000 moves to SeekCompleted8, while 200,000 or a 0 or 1 operation returns to
            // idle. Duration is not checked here.
            boolean seekOp = 2 == operation.operation;
            boolean pos = false;
            if (operation.position < 0 || operation.position > 180 * 1000) {
                pos = false;
            } else {
                pos = true;
            }
            if (seekOp && pos) {
                return PlayState.STATE_SEEK_COMPLETED_8;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_7;
        }
    }


    // 出于seek completed状态
    private static class SeekCompleted8State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Unlike SeekCompleted1State, this state does not touch stateEnterTime, so the window
            // opened by the first seek still applies.
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_9;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_SEEK_COMPLETED_8;
        }
    }

    // 暂停状态
    private static class Pause9State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Start of the second run of six 0 or 1 operations, which ends at Play14State.
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_10;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_9;
        }
    }


    // 播放
    private static class Play10State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_11;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_10;
        }
    }


    // 暂停状态
    private static class Pause11State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_12;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_11;
        }
    }


    // 播放
    private static class Play12State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PAUSE_13;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_12;
        }
    }


    // 暂停状态
    private static class Pause13State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Last step: reaching Play14State fires the toast.
            if (1 == operation.operation
                    || 0 == operation.operation) {
                return PlayState.STATE_PLAY_14;
            } else {
                return PlayState.STATE_IDLE;
            }
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PAUSE_13;
        }
    }


    // 播放
    private static class Play14State extends BaseState {

        @Override
        PlayState resolveState(@NonNull PlayOperation operation) {
            // Any further operation returns to idle, though onEnter already does so at once.
            return PlayState.STATE_IDLE;
        }

        @Override
        PlayState getState() {
            return PlayState.STATE_PLAY_14;
        }

        @Override
        void onEnter() {
            // Runs inside switchState. After posting the toast it feeds operation -1 through
            // handleOperation, which resolves to idle (or times out to idle) and switches again
            // through the reentrant lock, so the controller never rests in this state.
            super.onEnter();
            controller.triggerEasterEgg();
            handleOperation(-1, 0, 0);
        }
    }


}
