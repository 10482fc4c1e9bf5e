/*
 * Callbacks for host pause, resume and stop events.
 */
package webcontainer.lifecycle;

public interface LifecycleListener {
    
    void onPause();
    
    void onResume();
    
    void onStop();
}
