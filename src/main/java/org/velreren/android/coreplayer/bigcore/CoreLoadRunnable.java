/*
 * Package-private abstract Runnable adding no members; subclasses supply run().
 */
package org.velreren.android.coreplayer.bigcore;

abstract class CoreLoadRunnable implements Runnable {
}
