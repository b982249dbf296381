package com.zalsanix.luzhi

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** 比赛服务器：GET 返回 JSON，地址取自 R.string.api_base */
object Api {
    private fun get(path: String, vararg q: Pair<String, Any>): JSONObject {
        val qs = q.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val c = URL(App.ctx.getString(R.string.api_base) + path + "?" + qs).openConnection() as HttpURLConnection
        c.connectTimeout = 5000; c.readTimeout = 8000
        try {
            if (c.responseCode != HttpURLConnection.HTTP_OK) throw IOException("服务器返回 ${c.responseCode}")
            return JSONObject(c.inputStream.bufferedReader().readText())
        } catch (e: IOException) {
            throw IOException("网络异常，请检查网络（${e.message}）", e)
        } finally { c.disconnect() }
    }

    /** (比赛 id, 比赛名, 场地号)；比赛码不对时 id 为空 */
    fun courts(): Triple<String, String, List<Int>> {
        val t = get("tournament", "code" to Session.code, "pwd" to Session.pwd).optJSONObject("tournament") ?: JSONObject()
        val a = t.optJSONArray("courts")
        return Triple(t.optString("id"), t.optString("name"), (0 until (a?.length() ?: 0)).map { a!!.getInt(it) })
    }

    fun courtMatches(court: Int): JSONObject = get("court", "code" to Session.code, "court" to court)
    fun matchupDetail(mid: String): JSONObject = get("matchup", "id" to mid)
    fun scoreEvents(mid: String): JSONObject = get("events", "id" to mid)
}
