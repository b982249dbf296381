package com.zalsanix.luzhi

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build

/** 前台服务：息屏时录像不中断 */
class RecorderService : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(ForegroundNotificationApi.newNotificationChannel("rec", "录像", NotificationManager.IMPORTANCE_LOW))
            ForegroundNotificationApi.newNotificationBuilder(this, "rec")
        } else @Suppress("DEPRECATION") Notification.Builder(this)
        val n = b.setContentTitle("无人值守录像中").setContentText("${Session.tournamentName} · ${Session.court} 号场")
            .setSmallIcon(android.R.drawable.presence_video_online).build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ForegroundNotificationApi.startForeground(this, 1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA)
        else startForeground(1, n)
        return START_STICKY
    }
}
