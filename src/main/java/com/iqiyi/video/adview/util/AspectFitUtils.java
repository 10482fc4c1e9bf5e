package com.iqiyi.video.adview.util;

/**
 * 等比例缩放适配
 */
public class AspectFitUtils {
    /**
     * 计算缩放比例
     * @param originalWidth 原始宽
     * @param originalHeight 原始高
     * @param parentWidth 目标宽
     * @param parentHeight 目标高
     * @return 缩放比例
     */
    public static double computeFitScale(int originalWidth, int originalHeight, int parentWidth, int parentHeight) {
        // Stays 1.0 whenever a width or height equals its target, except when the other side
        // exceeds its target; the other branches compare both axes strictly.
        double scale = 1.0;
        if (originalWidth <= parentWidth && originalHeight > parentHeight) {
            //如果原始宽小于或等于目标宽、原始高大于目标高，取高的比例
            scale = (double) parentHeight / (double) originalHeight;
        } else if (originalWidth > parentWidth && originalHeight <= parentHeight) {
            //如果原始宽大于目标宽、原始高小于或等于目标高，取宽的比例
            scale = (double) parentWidth / (double) originalWidth;
        } else if (originalWidth > parentWidth && originalHeight > parentHeight) {
            //如果原始宽高都大于目标宽高，取高与宽中小的那个比例
            scale = Math.min( (double) parentHeight / (double) originalHeight, (double) parentWidth / (double) originalWidth);
        } else if (originalWidth < parentWidth && originalHeight < parentHeight) {
            //如果原始宽高都小于目标宽高，取高与宽中小的那个比例
            scale = Math.min( (double) parentHeight / (double) originalHeight, (double) parentWidth / (double) originalWidth);
        }
        // Example: 200x100 into 400x400 takes the last branch, min(400/100, 400/200) = 2.0, so the
        // content doubles.
        return scale;
    }
}
