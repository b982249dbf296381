package com.zalsanix.luzhi

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zalsanix.luzhi.databinding.ActivityCourtBinding

/** 选场：每个场地一个按钮，选中后绑定并进入监控页。 */
class CourtActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCourtBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleText.text = "${Session.tournamentName} · 选择本机拍摄的场地"
        for (c in intent.getIntArrayExtra("courts") ?: IntArray(0)) binding.root.addView(Button(this).apply {
            text = "$c 号场"
            setOnClickListener {
                Session.court = c
                startActivity(Intent(this@CourtActivity, MonitorActivity::class.java))
                finish()
            }
        })
    }
}
