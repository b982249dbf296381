package com.zalsanix.luzhi

import android.util.Log

// 重拍：作废旧段，删除同 base 的 mp4+json
fun retakeSameMatchupDelete(b: String, f: String) {
    // Deletes by name only; f is used only in the log line.
    Store.deleteByName(App.ctx, "$b.mp4")
    Store.deleteByName(App.ctx, "$b.json")
    Log.i("luzhi-engine", "作废删除 $b (fold=$f)")
}
