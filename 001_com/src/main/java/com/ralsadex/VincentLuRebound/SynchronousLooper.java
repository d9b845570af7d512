package com.ralsadex.VincentLuRebound;

/**
 * SynchronousLooper is a SpringLooper that keeps the stepping in lock step with the SpringSystem,
 * looping until the system is idle or the looper is stopped.
 */
public class SynchronousLooper extends SpringLooper {

  private boolean mRunning;
  private double mTimeStep = SIXTY_FPS;
  public static final double SIXTY_FPS = 16.6667;

  public double getTimeStep() {
    return mTimeStep;
  }

  public void setTimeStep(double timeStep) {
    mTimeStep = timeStep;
  }

  @Override
  public void start() {
    mRunning = true;
    // Blocks the caller, passing mTimeStep on every pass, until the system goes idle or stop()
    // clears mRunning.
    while (!mSpringSystem.getIsIdle() && mRunning) {
      mSpringSystem.loop(mTimeStep);
    }
  }

  @Override
  public void stop() {
    mRunning = false;
  }

}
