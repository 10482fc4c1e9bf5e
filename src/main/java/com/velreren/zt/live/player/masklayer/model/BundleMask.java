/*
 * Mask item that carries arbitrary extras in an Android Bundle; it reports type code 264 and
 * priority 0.
 */
package com.velreren.zt.live.player.masklayer.model;

import android.os.Bundle;

import java.io.Serializable;

public class BundleMask implements MaskItem {

    private Bundle data = null;

    /**
     * Builds a fresh Bundle that holds only this one serializable entry under the given key.
     */
    public BundleMask(String key, Serializable value) {
        this.data = new Bundle();
        this.data.putSerializable(key, value);
    }

    /**
     * Keeps the given Bundle reference as it is, and getData returns that same reference.
     */
    public BundleMask(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int getType() {
        return 264;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
