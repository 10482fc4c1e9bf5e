/*
 * Contract between a player host and each control button. Each button supplies an id bit checked
 * against config masks and a LayoutInfo giving gravity, margin params, order and mode. It also
 * provides visibility hooks, a default flag, and attach and release calls bounding its time with a
 * host.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IPlayerBtn {
    enum Gravity {
        TOP, BOTTOM, LEFT, RIGHT, CENTER, CUSTOM
    }

    class LayoutInfo {
        private Gravity gravity;
        private ViewGroup.MarginLayoutParams params;
        private int order;
        /**
         * Defaults to 1. The base classes use it to pick the portrait (1), landscape (2) or
         * full-screen (3) mask.
         */
        private int mode = 1;


        /**
         * Leaves gravity and params null, so code reading getParams needs another constructor or
         * setParams first.
         */
        public LayoutInfo() {

        }

        public void setOrder(int order) {
            this.order = order;
        }

        public ViewGroup.MarginLayoutParams getParams() {
            return params;
        }

        public int getOrder() {
            return order;
        }

        public int getMode() {
            return mode;
        }

        public Gravity getGravity() {
            return gravity;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public LayoutInfo(Gravity gravity, @NonNull ViewGroup.MarginLayoutParams params) {
            this.gravity = gravity;
            this.params = params;
        }

        public void setGravity(Gravity gravity) {
            this.gravity = gravity;
        }

        public void setParams(ViewGroup.MarginLayoutParams params) {
            this.params = params;
        }

        public LayoutInfo(int mode, Gravity gravity, @NonNull ViewGroup.MarginLayoutParams params) {
            this.mode = mode;
            this.gravity = gravity;
            this.params = params;
        }
    }

    /**
     * A single bit, or 0 for a button that is always supported.
     */
    long getBtnId();

    boolean isSupported();

    @NonNull
    LayoutInfo getLayoutInfo();

    @NonNull
    View getView();

    void onHide();

    void setHidden(boolean hidden);

    boolean isDefault();

    void setDefault(boolean flag);

    void release();

    void attach(@NonNull Context context, @NonNull PlayerBtnHost host);
}
