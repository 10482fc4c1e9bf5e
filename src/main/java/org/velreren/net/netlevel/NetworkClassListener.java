package org.velreren.net.netlevel;

/**
 * Told when the network class (level) changes.
 */
public interface NetworkClassListener {
}
