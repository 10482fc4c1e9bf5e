/*
 * Declares a no-argument callback; the provider returns one for location permission.
 */
package webcontainer.lifecycle;

public abstract interface ActionCallback
{
  public abstract void callback();
}
