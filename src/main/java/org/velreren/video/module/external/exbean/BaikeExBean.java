/*
 * Baike module bean with a synchronized pool that holds at most ten spare instances for reuse.
 */
package org.velreren.video.module.external.exbean;

import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class BaikeExBean extends ModuleBean {
    private final static Pools.SynchronizedPool<BaikeExBean> pool = new Pools.SynchronizedPool<>(10);
}
