package com.zalsanix.luzhi

import android.util.Log

// 重拍：作废旧段，删除同 base 的 mp4+json
fun retakeSameMatchupDelete(base: String, fold: String) {
    // Deletes by name only; fold is used only in the log line.
    Store.deleteByName(App.ctx, "$base.mp4")
    Store.deleteByName(App.ctx, "$base.json")
    Log.i("luzhi-engine", "作废删除 $base (fold=$fold)")
}
