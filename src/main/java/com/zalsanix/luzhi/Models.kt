/*
 * Turns JSON objects into the app's match models: MatchState for one match, CourtMatch rows for a
 * court listing and ScoreRow events for a score log. The private helpers turn missing keys, JSON
 * null, empty text and the literal "null" into Kotlin null, and callers then substitute defaults.
 * Array elements that are not objects are skipped, so a malformed entry shortens a list instead of
 * failing the parse.
 */
package com.zalsanix.luzhi

import org.json.JSONArray
import org.json.JSONObject

/** JSONObject 安全提取：缺失、null、空串或 "null" 都返回 null */
private fun optStr(o: JSONObject, k: String): String? = if (o.has(k) && !o.isNull(k)) o.optString(k, "").takeIf { it.isNotEmpty() && it != "null" } else null
/**
 * Unlike optStr, non-string values are kept through toString, so a numeric id 42 becomes "42";
 * only string values are checked for empty or "null".
 */
private fun strId(o: JSONObject, k: String): String? = if (o.has(k) && !o.isNull(k)) o.opt(k)?.let { if (it is String) it.ifEmpty { null }?.takeIf { s -> s != "null" } else it.toString() } else null

/**
 * A missing id becomes an empty string; the name tries player_name, then name, then falls back to
 * "—".
 */
private fun parseMember(o: JSONObject) = Member(strId(o, "id") ?: "", optStr(o, "player_name") ?: optStr(o, "name") ?: "—", optStr(o, "avatar_url"))

private fun parseMemberList(a: JSONArray?): List<Member> = if (a == null) emptyList() else (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let { parseMember(it) } }

/**
 * optString converts non-string elements and blank names are dropped, so ["Li", "", " "] yields
 * ["Li"].
 */
private fun nameArr(a: JSONArray?): List<String> = if (a == null) emptyList() else (0 until a.length()).map { a.optString(it, "").ifBlank { "" } }.filter { it.isNotBlank() }

/** 把一行比赛 JSONObject 解析成 MatchState */
fun parseMatchState(o: JSONObject) = MatchState(
    id = strId(o, "id") ?: "",
    tournamentId = strId(o, "tournament_id") ?: "",
    tournamentName = optStr(o, "tournament_name"),
    accessCode = optStr(o, "access_code"),
    eventType = optStr(o, "event_type"),
    court = o.optInt("court", 0),
    matchNo = if (o.isNull("match_no")) null else o.optInt("match_no"),
    status = optStr(o, "status") ?: "pending",
    targetScore = o.optInt("target_score", 21),
    teamAName = optStr(o, "team_a_name"),
    teamBName = optStr(o, "team_b_name"),
    leftTeam = optStr(o, "left_team") ?: "A",
    scoreA = o.optInt("score_a", 0),
    scoreB = o.optInt("score_b", 0),
    teamAPlayers = nameArr(o.optJSONArray("team_a_players")),
    teamBPlayers = nameArr(o.optJSONArray("team_b_players")),
    teamAMembers = parseMemberList(o.optJSONArray("team_a_members")),
    teamBMembers = parseMemberList(o.optJSONArray("team_b_members")),
    tossStartedAt = optStr(o, "toss_started_at"),
    swapThreshold = o.optInt("swap_threshold", 0),
    scoreLog = o.optJSONArray("score_log"),
)

/** 返回 (tournament 信息, matchups 列表) */
fun parseCourtMatches(jo: JSONObject): Pair<JSONObject, List<CourtMatch>> {
    // A missing tournament or matchups key yields an empty object or list rather than an
    // exception.
    val t = jo.optJSONObject("tournament") ?: JSONObject()
    val arr = jo.optJSONArray("matchups") ?: JSONArray()
    val rows = (0 until arr.length()).mapNotNull { i ->
        val o = arr.optJSONObject(i) ?: return@mapNotNull null
        CourtMatch(
            strId(o, "id") ?: "", if (o.isNull("match_no")) null else o.optInt("match_no"), o.optInt("court", 0),
            optStr(o, "status"), o.optInt("score_left", 0), o.optInt("score_right", 0),
            optStr(o, "left_team_name"), optStr(o, "right_team_name"), nameArr(o.optJSONArray("players")))
    }
    return t to rows
}

/**
 * 返回 (events → ScoreRow 列表, games 原样)。
 * 得分方按 scorer_position 位号定：1-2 为 A，3-4 为 B，其它为 null。
 */
fun parseScoreEvents(jo: JSONObject): Pair<List<ScoreRow>, List<JSONObject>> {
    val evs = jo.optJSONArray("events") ?: JSONArray()
    val events = (0 until evs.length()).mapNotNull { i ->
        val o = evs.optJSONObject(i) ?: return@mapNotNull null
        val pos = o.optInt("scorer_position", 0)
        val side = optStr(o, "scoring_side")
        // The side comes from the position number, not from scoring_side: position 3 gives "B",
        // while 0 (missing) or 5 gives null.
        val resolvedSide = when { pos in 1..2 -> "A"; pos in 3..4 -> "B"; else -> null }
        // The raw scoring_side and the derived side are both kept; the seventh argument is always
        // null here.
        ScoreRow(
            o.optInt("seq", 0), side, optStr(o, "left_team"), o.optInt("score_a", 0), o.optInt("score_b", 0),
            pos, null, resolvedSide,
            strId(o, "server_member_id"), optStr(o, "server_side"), optStr(o, "recorded_at"))
    }
    val gm = jo.optJSONArray("games") ?: JSONArray()
    val games = (0 until gm.length()).mapNotNull { gm.optJSONObject(it) }
    return events to games
}

/**
 * Unknown codes are returned unchanged and null becomes an empty string.
 */
fun stText(s: String?): String = when (s) {
    "pending" -> "未开始"; "coin" -> "挑边中"; "ongoing" -> "进行中"; "paused" -> "暂停"; "end_prompt" -> "待确认结束"; "done" -> "已结束"
    else -> s ?: ""
}
