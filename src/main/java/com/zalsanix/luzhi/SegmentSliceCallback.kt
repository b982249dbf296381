/*
 * Adapts SliceRecorder events to MonitorActivity; earlier slices and onFinished produce no action.
 */
package com.zalsanix.luzhi

import java.io.File

/** 录制切片回调：最后一片交给 RecorderEngine，出错时提示 */
class SegmentSliceCallback(private val activity: MonitorActivity) : SliceRecorder.Callback {
    override fun onSlice(file: File, seg: Int, isLast: Boolean, startMs: Long, endMs: Long) {
        if (isLast) RecorderEngine.onSegmentFinished(file, endMs)
    }
    override fun onError(e: Exception) {
        // Posted to the UI thread so the toast runs there whichever thread reports the error.
        activity.runOnUiThread { activity.toast("录制错误：" + e.message) }
    }
    override fun onFinished() {}
}
