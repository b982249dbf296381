/*
 * Deletes one named crash report through Store, as a suspend function value that a coroutine can
 * run on the IO dispatcher.
 */
package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteCrashReport(private val activity: EntryActivity, private val name: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { withContext(Dispatchers.IO) { Store.deleteByName(activity, name) } }
}
