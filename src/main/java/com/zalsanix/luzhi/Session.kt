/*
 * Keeps this device's binding to a tournament and court, plus a cached device id, in one private
 * SharedPreferences file. init must run before any property or method, because every accessor
 * reads the lateinit preferences. Setters save asynchronously with apply.
 */
package com.zalsanix.luzhi

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings

object Session {
    private const val PREF = "luzhi_pref"
    private lateinit var sp: SharedPreferences

    /**
     * Only the first call takes effect; later contexts are ignored.
     */
    fun init(ctx: Context) { if (!::sp.isInitialized) sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE) }

    const val KEY_CODE = "code"
    const val KEY_PWD  = "pwd"
    const val KEY_TID  = "tournament_id"
    const val KEY_TNAME = "tournament_name"
    const val KEY_COURT = "court"

    var code: String    get() = sp.getString(KEY_CODE, "") ?: ""      ; set(v) { sp.edit().putString(KEY_CODE, v).apply() }
    var pwd: String     get() = sp.getString(KEY_PWD, "") ?: ""       ; set(v) { sp.edit().putString(KEY_PWD, v).apply() }
    var tournamentId: String get() = sp.getString(KEY_TID, "") ?: ""  ; set(v) { sp.edit().putString(KEY_TID, v).apply() }
    var tournamentName: String get() = sp.getString(KEY_TNAME, "") ?: "" ; set(v) { sp.edit().putString(KEY_TNAME, v).apply() }
    var court: Int      get() = sp.getInt(KEY_COURT, 0)               ; set(v) { sp.edit().putInt(KEY_COURT, v).apply() }

    /**
     * Bound means code and tournament id are non-blank and court is positive; pwd and tournament
     * name are not checked.
     */
    fun hasBind(): Boolean = code.isNotBlank() && tournamentId.isNotBlank() && court > 0
    fun clearBind() { sp.edit().remove(KEY_CODE).remove(KEY_PWD).remove(KEY_TID).remove(KEY_TNAME).remove(KEY_COURT).apply() }

    /** 本机 device_id（前 8 位） */
    fun deviceId(ctx: Context): String {
        // Once stored, the saved value is returned on every later call.
        val saved = sp.getString("device_id", "")
        if (!saved.isNullOrBlank()) return saved
        val aid = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: "dev"
        // IDs of eight or more characters are cut to eight; shorter ones, including the "dev"
        // fallback, are stored whole.
        val short = if (aid.length >= 8) aid.take(8) else aid
        sp.edit().putString("device_id", short).apply()
        return short
    }
}
