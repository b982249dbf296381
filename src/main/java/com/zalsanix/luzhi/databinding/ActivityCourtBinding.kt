package com.zalsanix.luzhi.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zalsanix.luzhi.R

class ActivityCourtBinding(val root: LinearLayout) {
    val titleText: TextView = root.findViewById(R.id.titleText)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityCourtBinding(inflater.inflate(R.layout.activity_court, null, false) as LinearLayout)
    }
}
