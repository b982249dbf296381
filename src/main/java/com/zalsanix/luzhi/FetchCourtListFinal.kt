/*
 * Copies a fetched court list into the View, taking courtTotal from the list size and courtLoaded
 * from allDoneNow.
 */
package com.zalsanix.luzhi

class FetchCourtListFinal(
    private val list: List<CourtMatch>,
    private val done: Int,
    private val allDoneNow: Boolean,
) : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        courtList = list, courtDone = done, courtTotal = list.size, courtLoaded = allDoneNow,
    )
}
