/*
 * Copies a partial court list into the View, with courtTotal set to its size and courtLoaded
 * always true.
 */
package com.zalsanix.luzhi

class FetchCourtListProgress(
    private val list: List<CourtMatch>,
    private val done: Int,
) : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        courtList = list, courtDone = done, courtTotal = list.size, courtLoaded = true,
    )
}
