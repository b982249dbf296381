package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope

internal class FilesActivityLoadListAllClosure1x1(
    private val activity: FilesActivity
) : suspend (CoroutineScope) -> List<Store.FileInfo> {
    /**
     * Suspend wrapper returning the full file list from Store for the activity.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Store.FileInfo> = Store.listFiles(activity)
}
