/*
 * Deletes each named file through Store on the IO dispatcher, then asks the activity to reload its
 * list.
 */
package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteSegmentFiles(
    private val activity: FilesActivity,
    private val names: List<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            for (name in names) Store.deleteByName(activity, name)
        }
        // This runs only after withContext returns, so the reload sees every deletion.
        activity.loadList()
    }
}
