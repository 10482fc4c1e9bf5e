/*
 * Unchecked error reporting a rejected layout span count; its message requires at least one.
 */
package com.iqiyi.mall.common.view.pull2refresh.spannedgridlayoutmanager

class InvalidMaxSpansException internal constructor(spans: Int) : RuntimeException("Invalid layout spans: $spans. Span size must be at least 1.")
