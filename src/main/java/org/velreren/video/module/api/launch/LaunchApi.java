/*
 * Declares launching from a Bundle and a Context, reading a launch action, and building a
 * raw-typed HashMap from a list of keys.
 */
package org.velreren.video.module.api.launch;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

public interface LaunchApi
{
    void launchWithBundle(Bundle bundle, Context context);

    String getLaunchAction();

    HashMap buildParamMap(List<String> keys);

}
