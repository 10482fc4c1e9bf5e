/*
 * Data holder for a button element, reusing text fields plus clickArea.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

public class ButtonElement extends TextElement {
    String[] clickArea;

    @Override
    public String toString() {
        return "Button=[id=" + id + ", text=" + text + "]";
    }
}
