/*
 * Fetches match detail and score events, exports the recording, writes JSON metadata built by
 * SegmentMeta, then sets the View to saved and notifies the listener.
 */
package com.zalsanix.luzhi

import java.io.File

// 保存一段：导出 mp4、写 json 元数据，导出成功才删临时文件，并通知监听者
fun saveFinishedSegment(mid: String, file: File, base: String, fold: String,
                                started: Long, endMs: Long) {
    // A failed detail fetch or parse gives null instead of throwing.
    var m = runCatching { parseMatchState(Api.matchupDetail(mid)) }.getOrNull()
    var scoresOk = false
    // scoresOk becomes true only if both the fetch and the parse succeed; otherwise both score
    // lists are empty.
    val scores = try {
        parseScoreEvents(Api.scoreEvents(mid)).also { scoresOk = true }
    } catch (e: Exception) {
        emptyList<ScoreRow>() to emptyList()
    }
    // 网络 detail 取不到时，用轮询缓存的同场终态兜底
    m = m ?: RecorderEngine.lastCur?.takeIf { it.id == mid }
    val size = file.length()
    val mp4 = Store.exportMp4(App.ctx, file, "$base.mp4", fold)
    val named = SegmentMeta.FileStamp(
        base, fold, RecorderEngine.fmt(started), RecorderEngine.fmt(endMs), started, endMs, endMs - started,
        RecorderEngine.tailActualSec, size, 0, 0, 0, 0,
    )
    val meta = SegmentMeta.build(m, scores.first, scores.second, named, scoresOk)
    val jsonOk = Store.writeJson(App.ctx, "$base.json", fold, meta.toString(2))
    // 导出成功才删除临时文件，失败时留下唯一的录像
    if (mp4) runCatching { file.delete() }
    RecorderEngine.updateView(OnSegmentSavedUpdate)
    // Success is reported only when both the mp4 export and the JSON write return true.
    RecorderEngine.listener?.onSegmentDone(base, mp4 && jsonOk,
        if (mp4 && jsonOk) "已保存 mp4+json" else "部分写入失败")
}
