/*
 * Rect helpers for overlap tests and edge-touching tests.
 */
package com.iqiyi.mall.common.view.pull2refresh.spannedgridlayoutmanager

import android.graphics.Rect

fun Rect.intersects(rect: Rect): Boolean {
  return intersects(rect.left, rect.top, rect.right, rect.bottom)
}

fun Rect.isAdjacentTo(rect: Rect): Boolean {
  // True when any edge lies on the other rect's opposite edge; the extent along that edge is not
  // compared.
  return right == rect.left || top == rect.bottom || left == rect.right || bottom == rect.top
}
