package com.ralsadex.VincentLuRebound;

/**
 * SpringSystemListener gets callbacks before and after the SpringSystem has been integrated.
 */
public interface SpringSystemListener {

  /**
   * Receives the system being integrated, so one listener can serve several systems.
   */
  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  public void onAfterIntegrate(BaseSpringSystem springSystem);

}
