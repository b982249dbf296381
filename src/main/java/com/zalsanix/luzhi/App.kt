package com.zalsanix.luzhi

import android.app.Application
import android.content.Context
import android.util.Log

class App : Application() {
    companion object { lateinit var ctx: Context }

    override fun onCreate() {
        super.onCreate()
        ctx = this
        Session.init(this)
        // 闪退时写崩溃日志，下次启动由入口页弹出
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val now = System.currentTimeMillis()
            runCatching { Store.writeJson(this, "crash_$now.txt", "crash", "${RecorderEngine.fmt(now)} [${t.name}]\n${Log.getStackTraceString(e)}") }
            prev?.uncaughtException(t, e)
        }
    }
}
