/*
 * A suspending function object that returns Store.readText for jsonName, on the caller's
 * dispatcher.
 */
package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope

internal class ReadDetailText(
    private val activity: FilesActivity,
    private val jsonName: String
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Store.readText(activity, jsonName)
}
