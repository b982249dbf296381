package com.zalsanix.luzhi

import java.util.Comparator
import kotlin.comparisons.compareValues

/** 按修改时间倒序排列 */
class NewestFileFirst : Comparator<Store.FileInfo> {
    /**
     * Swapping the arguments makes the newest file come first.
     */
    override fun compare(a: Store.FileInfo, b: Store.FileInfo): Int =
        compareValues(b.mtime, a.mtime)
}
