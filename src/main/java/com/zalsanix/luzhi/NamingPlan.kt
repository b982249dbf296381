/*
 * Builds one recording's output file names from the match ids and court through Store.baseName.
 */
package com.zalsanix.luzhi

data class NamingPlan(val matchId: String, val matchupId: String, val court: Int, val rand: String) {
    fun sliceFile(seg: Int, ext: String = "mp4"): String = Store.baseName(matchId, matchupId, court) + "." + ext
    fun jsonFile(ext: String = "json"): String = Store.baseName(matchId, matchupId, court) + "." + ext
}
