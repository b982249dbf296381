/*
 * A suspending function object that returns Store.listFiles for the activity, on the caller's
 * dispatcher.
 */
package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope

internal class LoadFileList(
    private val activity: FilesActivity
) : suspend (CoroutineScope) -> List<Store.FileInfo> {
    override suspend fun invoke(scope: CoroutineScope): List<Store.FileInfo> = Store.listFiles(activity)
}
