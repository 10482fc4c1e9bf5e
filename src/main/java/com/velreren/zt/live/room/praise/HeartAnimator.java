/*
 * Builds the random motion for floating heart views. A subclass implements show to place and
 * animate one view inside an anchor, and can call buildPath for a cubic Bezier curve that rises
 * from near the anchor's bottom and randomAngle for a tilt. All geometry comes from a
 * HeartAnimConfig, read from layout attributes with dimension-resource fallbacks, and one Random
 * instance feeds every random draw.
 */
package com.velreren.zt.live.room.praise;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.room.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeartAnimator {
    protected final HeartAnimConfig config;
    private final Random random;

    public HeartAnimator(HeartAnimConfig config) {
        this.config = config;
        this.random = new Random();
    }

    public abstract void show(View view, ViewGroup anchor, long stayPeriod, int width, int height);

    /**
     * Random angle in the range [-14.3, 14.3).
     */
    public float randomAngle() {
        return random.nextFloat() * 28.6F - 14.3F;
    }

    /**
     * The path starts at (config.initX, anchor height minus config.initY) and climbs by half of
     * animLength. The initX argument only scales that length and is not used as a coordinate.
     * xRand, animLengthRand and config.initX must be positive because each bounds Random.nextInt,
     * and bezierFactor must be nonzero because it is a divisor.
     */
    public Path buildPath(AtomicInteger offset, View anchor, int initX) {
        // Values 3 and 4 (two chances in five) put the first control point right of the start and
        // end the curve left of it; values 0 to 2 mirror this.
        int range = random.nextInt(5);
        int xRand = config.xRand;
        int randomX = random.nextInt(xRand);
        int initY = anchor.getHeight() - config.initY;

        // Example: offset 2, config.animLength 100, initX 1 and a random draw of 20 give 30 + 100
        // + 20 = 150. With bezierFactor 4, bezierX is then 37 and the end sits 75 px above the
        // start.
        int animLength = offset.intValue() * 15 + config.animLength * initX
            + random.nextInt(config.animLengthRand);
        int bezierX = animLength / config.bezierFactor;
        int xPoint = randomX + config.xPointFactor;
        int endY = initY - animLength / 2;
        Path path = new Path();

        int config_initX = config.initX;
        path.moveTo(config_initX, initY);
        int c1x = range > 2 ? xRand + config_initX : config_initX - xRand;
        int c1y = initY - bezierX;
        int c2x = range > 2 ? config_initX - xPoint : xPoint + config_initX;
        int c2y = endY + bezierX;
        // The horizontal drift at the end is at most a third of config.initX.
        int endX = random.nextInt(config_initX) / 3;
        path.cubicTo(c1x, c1y, c2x, c2y
            , range > 2 ? config_initX - endX
                : endX + config_initX, endY);
        return path;
    }

    public static class HeartAnimConfig {
        public int initX;
        public int initY;
        public int xRand;
        public int animLength;
        public int animLengthRand;
        public int bezierFactor;
        public int xPointFactor;
        public int animDuration;

        /**
         * Each dimension uses the attribute when it is set, else the pixel offset of a dimension
         * resource, truncated to int. bezierFactor defaults to 4 and animDuration to 3000.
         */
        static HeartAnimConfig fromArray(TypedArray typedArray) {
            HeartAnimConfig config = new HeartAnimConfig();
            Resources resources = typedArray.getResources();
            config.initX = (int) typedArray.getDimension(
                R.styleable.HeartLayout_initX,
                resources.getDimensionPixelOffset(R.dimen.heart_anim_init_x));
            config.initY = (int) typedArray.getDimension(
                R.styleable.HeartLayout_initY,
                resources.getDimensionPixelOffset(R.dimen.heart_anim_init_y));
            config.xRand = (int) typedArray.getDimension(
                R.styleable.HeartLayout_xRand, resources
                    .getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.animLength = (int) typedArray.getDimension(
                R.styleable.HeartLayout_animLength,
                resources.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.animLengthRand = (int) typedArray.getDimension(
                R.styleable.HeartLayout_animLengthRand, resources
                    .getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
            config.bezierFactor = typedArray.getInteger(
                R.styleable.HeartLayout_bezierFactor, 4);
            config.xPointFactor = (int) typedArray.getDimension(
                R.styleable.HeartLayout_xPointFactor, resources
                    .getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));
            typedArray.getDimension(R.styleable.HeartLayout_heart_width,
                resources.getDimensionPixelOffset(R.dimen.heart_size_width));
            typedArray.getDimension(R.styleable.HeartLayout_heart_height,
                resources.getDimensionPixelOffset(R.dimen.heart_size_height));
            config.animDuration = typedArray.getInteger(
                R.styleable.HeartLayout_anim_duration,
                3000);
            return config;
        }
    }
}
