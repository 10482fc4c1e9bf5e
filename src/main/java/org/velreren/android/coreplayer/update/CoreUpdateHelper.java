package org.velreren.android.coreplayer.update;

import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * Run once the kernel has loaded: looks (silently) for a newer kernel to download, then applies
 * the kernel in use, telling the app which core plays.
 */
public class CoreUpdateHelper {
    public void prepareUpdate() {
        DLController.getInstance().tryToDownloadDLUpdate(true);
    }

    public void applyUpdate() {
        DLController.getInstance().applyPlayCore();
    }
}
