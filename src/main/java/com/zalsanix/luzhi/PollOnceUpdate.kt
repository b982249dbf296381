/*
 * Copies a polled MatchState's status, team names and scores into the View, turning null names
 * into empty strings.
 */
package com.zalsanix.luzhi

class PollOnceUpdate(private val m: MatchState) : (RecorderEngine.View) -> RecorderEngine.View {
    override fun invoke(it: RecorderEngine.View) = it.copy(
        status = m.status, leftName = m.leftTeamName ?: "", rightName = m.rightTeamName ?: "",
        scoreLeft = m.scoreLeft, scoreRight = m.scoreRight,
    )
}
