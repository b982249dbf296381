/*
 * Data record for one match on a numbered court, where the match number, status and team names may
 * be null.
 */
package com.zalsanix.luzhi

data class CourtMatch(
    val id: String,
    val matchNo: Int?,
    val court: Int,
    val status: String?,
    val scoreLeft: Int,
    val scoreRight: Int,
    val leftTeamName: String?,
    val rightTeamName: String?,
    val players: List<String>
)
