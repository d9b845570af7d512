package com.ralsadex.VincentLuRebound;

/** Drives a spring system's {@link BaseSpringSystem#loop(double)} while it has moving springs. */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public abstract void start();

  public abstract void stop();
}
