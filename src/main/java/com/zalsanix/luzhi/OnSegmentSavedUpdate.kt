/*
 * Returns an idle View copy with a saved status, which saveFinishedSegment applies after writing.
 */
package com.zalsanix.luzhi

// 段保存流程结束 → idle
object OnSegmentSavedUpdate : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        stage = "idle", statusText = "本局已保存",
    )
}
