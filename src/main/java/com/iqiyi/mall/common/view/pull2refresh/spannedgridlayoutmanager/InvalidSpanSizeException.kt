/*
 * Unchecked error naming an item span size and the allowed range of 1 to the given maximum.
 */
package com.iqiyi.mall.common.view.pull2refresh.spannedgridlayoutmanager

class InvalidSpanSizeException internal constructor(spanSize: Int, maxSpanSize: Int) : RuntimeException(
  "Invalid item span size: $spanSize. Span size must be in the range: (1...$maxSpanSize)"
)
