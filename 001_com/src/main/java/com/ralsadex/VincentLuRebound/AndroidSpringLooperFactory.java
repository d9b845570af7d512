/*
 * Supplies a SpringLooper that ticks a BaseSpringSystem from Choreographer frame callbacks. start
 * posts a callback; each frame passes the milliseconds since the previous tick to loop and then
 * posts itself again; stop removes it. Choreographer.getInstance belongs to the calling thread, so
 * createSpringLooper needs a Looper thread, and the frames run there.
 */
package com.ralsadex.VincentLuRebound;

import android.os.SystemClock;
import android.view.Choreographer;

/** Loopers that step the springs once a display frame, on the main thread. */
public abstract class AndroidSpringLooperFactory {

  public static SpringLooper createSpringLooper() {
    return new ChoreographerLooper(Choreographer.getInstance());
  }

  private static class ChoreographerLooper extends SpringLooper {
    private final Choreographer mChoreographer;
    private boolean mStarted;
    private long mLastTime;
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
      @Override
      public void doFrame(long frameTimeNanos) {
        // A callback already dispatched after stop returns without posting itself again, which
        // ends the cycle.
        if (!mStarted || mSpringSystem == null) {
          return;
        }
        long now = SystemClock.uptimeMillis();
        // Elapsed time comes from uptimeMillis, not from frameTimeNanos: 16 ms between frames
        // gives loop(16), which the system turns into 0.016 s.
        mSpringSystem.loop(now - mLastTime);
        mLastTime = now;
        mChoreographer.postFrameCallback(mFrameCallback);
      }
    };

    ChoreographerLooper(Choreographer choreographer) {
      mChoreographer = choreographer;
    }

    @Override
    public void start() {
      if (mStarted) {
        return;
      }
      mStarted = true;
      mLastTime = SystemClock.uptimeMillis();
      // Removing first makes sure at most one callback is pending after a stop followed by a
      // start.
      mChoreographer.removeFrameCallback(mFrameCallback);
      mChoreographer.postFrameCallback(mFrameCallback);
    }

    @Override
    public void stop() {
      mStarted = false;
      mChoreographer.removeFrameCallback(mFrameCallback);
    }
  }
}
