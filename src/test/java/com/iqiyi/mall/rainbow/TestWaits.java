package com.iqiyi.mall.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/** Waits for the app's background work: runs the main looper until the condition holds (about five seconds at most). */
public final class TestWaits {
    private TestWaits() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<ActivityController<?>> KEPT = new ArrayList<>();

    /** Keeps the started activity so that settle() closes it when the test ends. */
    public static <T extends ActivityController<?>> T kept(T controller) {
        KEPT.add(controller);
        return controller;
    }

    /**
     * Lets answers still on the way (about a second) land in this test, then closes the kept activities,
     * so that neither their answers nor their observers reach a later test's main looper.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<?> controller : KEPT) {
            controller.pause().stop().destroy();
        }
        KEPT.clear();
    }
}
