/*
 * Holds the layout resources that skin the three player screens: portrait, landscape and portrait
 * full. SkinConfigBuilder gathers one ScreenLayouts per screen and build() copies them into a
 * SkinConfig; ScreenLayoutsBuilder does the same for the left, top, right, bottom and custom
 * layout ids of one screen. Neither built type has public setters, and values never set stay null
 * for screens and 0 for layout ids.
 */
package com.velreren.zt.live.player.ui;

import androidx.annotation.LayoutRes;

public class SkinConfig {

    ScreenLayouts portraitSkin;
    ScreenLayouts landscapeSkin;
    ScreenLayouts portFullSkin;

    public ScreenLayouts getLandscapeSkin() {
        return landscapeSkin;
    }

    public ScreenLayouts getPortraitSkin() {
        return portraitSkin;
    }

    public ScreenLayouts getPortFullSkin() {
        return portFullSkin;
    }

    /**
     * Copies the builder's references, so later builder calls do not change this config.
     */
    public SkinConfig(SkinConfigBuilder builder) {
        this.portraitSkin = builder.portraitSkin;
        this.landscapeSkin = builder.landscapeSkin;
        this.portFullSkin = builder.portFullSkin;
    }

    public static class SkinConfigBuilder {

        ScreenLayouts portraitSkin;
        ScreenLayouts landscapeSkin;
        ScreenLayouts portFullSkin;

        public SkinConfigBuilder setLandscapeSkin(ScreenLayouts landscapeSkin) {
            this.landscapeSkin = landscapeSkin;
            return this;
        }

        public SkinConfigBuilder setPortraitSkin(ScreenLayouts portraitSkin) {
            this.portraitSkin = portraitSkin;
            return this;
        }

        public SkinConfigBuilder setPortFullSkin(ScreenLayouts portFullSkin) {
            this.portFullSkin = portFullSkin;
            return this;
        }

        /**
         * Each call returns a new config with the builder's current values, so one builder can
         * produce several configs.
         */
        public SkinConfig build() {
            return new SkinConfig(this);
        }
    }

    /**
     * Layout resource ids for the areas of one screen; any id not set on the builder is 0.
     */
    public static class ScreenLayouts {

        @LayoutRes
        int left;
        @LayoutRes
        int top;
        @LayoutRes
        int right;

        @LayoutRes
        int bottom;
        @LayoutRes
        int custom;



        public ScreenLayouts(ScreenLayoutsBuilder builder) {
            left = builder.left;
            top = builder.top;
            right = builder.right;
            bottom = builder.bottom;
            int reserved = builder.reserved;
            custom = builder.custom;
        }

        @LayoutRes
        public int getBottom() {
            return bottom;
        }

        @LayoutRes
        public int getCustom() {
            return custom;
        }

        @LayoutRes
        public int getLeft() {
            return left;
        }

        @LayoutRes
        public int getRight() {
            return right;
        }

        @LayoutRes
        public int getTop() {
            return top;
        }



        /**
         * Setters return the builder for chaining; build() may be called repeatedly, each time
         * giving a new ScreenLayouts with the current values.
         */
        public static class ScreenLayoutsBuilder {

            @LayoutRes
            int left;
            @LayoutRes
            int top;
            @LayoutRes
            int right;

            @LayoutRes
            int bottom;
            @LayoutRes
            int reserved;

            @LayoutRes
            int custom;

            public ScreenLayoutsBuilder setBottom(@LayoutRes int bottom) {
                this.bottom = bottom;
                return this;
            }

            public ScreenLayoutsBuilder setReserved(@LayoutRes int reserved) {
                this.reserved = reserved;
                return this;
            }

            public ScreenLayoutsBuilder setCustom(@LayoutRes int custom) {
                this.custom = custom;
                return this;
            }

            public ScreenLayoutsBuilder setLeft(@LayoutRes int left) {
                this.left = left;
                return this;
            }

            public ScreenLayoutsBuilder setRight(@LayoutRes int right) {
                this.right = right;
                return this;
            }

            public ScreenLayoutsBuilder setTop(@LayoutRes int top) {
                this.top = top;
                return this;
            }

            public ScreenLayouts build() {
                return new ScreenLayouts(this);
            }
        }
    }
}
