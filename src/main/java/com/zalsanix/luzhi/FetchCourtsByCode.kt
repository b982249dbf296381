/*
 * Stores the code in Session, clears its password, then requests courts.
 */
package com.zalsanix.luzhi

import kotlinx.coroutines.CoroutineScope

internal class FetchCourtsByCode(private val code: String) : suspend (CoroutineScope) -> Result<Triple<String, String, List<Int>>> {
    /**
     * Any exception, including one from Api.courts, becomes a failed Result instead of being
     * thrown.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Triple<String, String, List<Int>>> = scope.runCatching { Session.code = code; Session.pwd = ""; Api.courts() }
}
