/*
 * Cleanup hook held by WebContainerManager; onDestroy clears it after teardown.
 */
package webcontainer.lifecycle;

public interface CleanupListener {
    
    void onCleanup();
}
