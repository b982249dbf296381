package com.zalsanix.luzhi

// Orders rows newest first by modification time.
class NewestRowFirst : Comparator<FilesActivity.Row> {
    /**
     * Arguments are swapped, so larger mtime sorts first; equal times compare as zero.
     */
    override fun compare(a: FilesActivity.Row, b: FilesActivity.Row): Int =
        compareValues(b.mtime, a.mtime)
}
