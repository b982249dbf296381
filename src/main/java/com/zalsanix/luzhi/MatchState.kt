/*
 * Holds a snapshot of one match and derives the court view from it. The left and right scores and
 * names follow leftTeam, and the status string maps to the active, done and pending flags.
 */
package com.zalsanix.luzhi

import org.json.JSONArray

data class MatchState(
    val id: String,
    val tournamentId: String,
    val tournamentName: String?,
    val accessCode: String?,
    val eventType: String?,
    val court: Int,
    val matchNo: Int?,
    val status: String,           // pending / coin / ongoing / done
    val targetScore: Int,
    val teamAName: String?,
    val teamBName: String?,
    val leftTeam: String,         // A / B
    val scoreA: Int,
    val scoreB: Int,
    val teamAPlayers: List<String>,
    val teamBPlayers: List<String>,
    val teamAMembers: List<Member>,
    val teamBMembers: List<Member>,
    val tossStartedAt: String?,
    val swapThreshold: Int,
    val scoreLog: JSONArray?
) {
    /**
     * Any leftTeam other than "A" counts as B. For example, leftTeam "B" with scoreA 11 and scoreB
     * 7 gives scoreLeft 7.
     */
    val scoreLeft: Int get() = if (leftTeam == "A") scoreA else scoreB
    val scoreRight: Int get() = if (leftTeam == "A") scoreB else scoreA
    val leftTeamName: String? get() = if (leftTeam == "A") teamAName else teamBName
    val rightTeamName: String? get() = if (leftTeam == "A") teamBName else teamAName
    /**
     * The coin stage counts as active. A status outside the four values makes all three flags
     * false.
     */
    val isActive get() = status == "ongoing" || status == "coin"
    val isDone get() = status == "done"
    val isPending get() = status == "pending"
}
