/*
 * Filters the stored file list by name prefix, then deletes each matching file by name.
 */
package com.zalsanix.luzhi

// 重拍：删除文件名以该对阵 id 前 8 位开头的全部旧段文件
fun retakeSameMatchupFiles(m: MatchState) {
    val stale = Store.listFiles(App.ctx).filter { it.name.startsWith(Store.short8(m.id)) }
    stale.forEach { Store.deleteByName(App.ctx, it.name) }
}
