package com.zalsanix.luzhi.databinding

import android.view.LayoutInflater
import android.view.TextureView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zalsanix.luzhi.R

class ActivityMonitorBinding(val root: LinearLayout) {
    /**
     * Each lookup runs once, when the binding is built. A layout without the id fails there, not
     * on first use.
     */
    val preview: TextureView = root.findViewById(R.id.preview)!!
    val titleText: TextView = root.findViewById(R.id.titleText)!!
    val statusText: TextView = root.findViewById(R.id.statusText)!!
    val teamsText: TextView = root.findViewById(R.id.teamsText)!!
    val netText: TextView = root.findViewById(R.id.netText)!!
    val btnFiles: Button = root.findViewById(R.id.btnFiles)!!
    val btnShutdown: Button = root.findViewById(R.id.btnShutdown)!!
    val btnUnbind: Button = root.findViewById(R.id.btnUnbind)!!
    val courtsText: TextView = root.findViewById(R.id.courtsText)!!

    companion object {
        /**
         * The cast fails unless activity_monitor has a LinearLayout root.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityMonitorBinding(inflater.inflate(R.layout.activity_monitor, null, false) as LinearLayout)
    }
}
