/*
 * Orders media items by ascending selectedIndex; an element that is not a LocalMediaInfo throws
 * ClassCastException.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo

class SelectedIndexComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T) = compareValues(
        (first as LocalMediaInfo).selectedIndex,
        (second as LocalMediaInfo).selectedIndex
    )
}
