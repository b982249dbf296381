/*
 * Resets the View to idle with a not-generated status and leaves other fields untouched.
 */
package com.zalsanix.luzhi

// 本段未生成：回到 idle，等待下一局
object OnSegmentNotSavedUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "idle", statusText = "本段未生成，等待下一局",
    )
}
