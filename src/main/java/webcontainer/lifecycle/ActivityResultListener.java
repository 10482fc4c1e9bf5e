/*
 * Receives activity results and permission results; WebContainerManager holds one in
 * activityListener.
 */
package webcontainer.lifecycle;

import android.content.Intent;

@Deprecated
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
