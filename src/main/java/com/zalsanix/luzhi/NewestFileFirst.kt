package com.zalsanix.luzhi

import java.util.Comparator
import kotlin.comparisons.compareValues

/** 按修改时间倒序排列 */
class NewestFileFirst<T> : Comparator<T> {
    /**
     * Swapping the arguments makes the newest file come first. Non-FileInfo elements throw
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((b as Store.FileInfo).mtime, (a as Store.FileInfo).mtime)
}
