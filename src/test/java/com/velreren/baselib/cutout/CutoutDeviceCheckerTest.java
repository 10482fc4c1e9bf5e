package com.velreren.baselib.cutout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** A phone model on the notch list counts as notched; a plain phone without the flag does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CutoutDeviceCheckerTest {

    @Test
    public void listedModelHasCutoutOthersDoNot() {
        View view = new View(RuntimeEnvironment.getApplication());
        ShadowBuild.setModel("Plain Phone 1");
        assertFalse(CutoutDeviceChecker.hasCutout(view));
        ShadowBuild.setModel("SM-F9000");
        assertTrue(CutoutDeviceChecker.hasCutout(view));
    }
}
