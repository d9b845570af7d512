package com.ralsadex.ff.monitors.plugin;

/** A monitor that Monitors starts, stops and destroys with the others. */
public interface Plugin {
}
