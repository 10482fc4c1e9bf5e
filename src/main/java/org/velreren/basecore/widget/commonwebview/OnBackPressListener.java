package org.velreren.basecore.widget.commonwebview;

/**
 * Lets a page's owner take the back press of a web container first.
 */
public interface OnBackPressListener {
    /** True when the press was handled and the container does nothing more. */
    boolean onBackPressed(boolean goFinish);
}
