/*
 * Views and fragments that adapt to the rounded screen aspect ratio.
 */
package com.velreren.mixui.transform;

/**
 * 可缩放的控件接口
 */
public interface Scalable {

    void setScale(float scale);
}
