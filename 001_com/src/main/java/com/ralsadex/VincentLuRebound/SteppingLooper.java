package com.ralsadex.VincentLuRebound;

/**
 * SteppingLooper uses the manual time stepping provided by the SpringSystem API to provide a custom
 * looper.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    // Each start() restarts the simulated clock at zero.
    mLastTime = 0;
  }

  /**
   * Step calls will only cause integration when the stepper is started. If there is no SpringSystem
   * or the SteppingLooper has not been started then step() will not trigger a SpringSystem.loop()
   * call and will simply return with a value of false. The step measure is in ms.
   */
  public boolean step(long step) {
    if (mSpringSystem != null && mStarted) {
      // Time is the sum of steps since start(); three 16 ms steps give 48.
      long time = mLastTime + step;
      mSpringSystem.loop(time);
      mLastTime = time;
      return mSpringSystem.getIsIdle();
    }
    return false;
  }

  @Override
  public void stop() {
    mStarted = false;
  }

}
