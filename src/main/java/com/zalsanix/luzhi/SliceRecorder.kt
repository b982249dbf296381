/*
 * Abstract contract for a recorder that writes its output in segments. Through Callback it reports
 * each written file with its segment number, last flag and time range, and also reports completion
 * and errors. prepare may throw camera-access or I/O exceptions.
 */
package com.zalsanix.luzhi

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.view.Surface
import java.io.File
import java.io.IOException

/** 分段录制器：逐段写出文件并通过 Callback 回报 */
abstract class SliceRecorder {
    interface Callback {
        fun onSlice(file: File, seg: Int, isLast: Boolean, startMs: Long, endMs: Long)
        fun onFinished()
        fun onError(e: Exception)
    }
    @Throws(CameraAccessException::class, IOException::class)
    abstract fun prepare(context: Context, surface: Surface, width: Int, height: Int)
    abstract fun start(fileName: String, outDir: File)
    abstract fun stop(isLast: Boolean)
    abstract fun release()
}
