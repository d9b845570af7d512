package com.ralsadex.VincentLuRebound;

/**
 * The physics of a spring of unit mass: tension is its stiffness (force per unit of
 * displacement), friction its damping (force per unit of velocity).
 */
public class SpringConfig {

  public double tension;
  public double friction;

  public SpringConfig(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }
}
