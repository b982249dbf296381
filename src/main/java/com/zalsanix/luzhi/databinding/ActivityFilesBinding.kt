package com.zalsanix.luzhi.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.zalsanix.luzhi.R

class ActivityFilesBinding(val root: ScrollView) {
    val list: LinearLayout = root.findViewById(R.id.list)!!
    val emptyText: TextView = root.findViewById(R.id.emptyText)!!

    companion object {
        /**
         * The cast fails unless activity_files has a ScrollView root. A missing id throws in the
         * constructor.
         */
        fun inflate(inflater: LayoutInflater) =
            ActivityFilesBinding(inflater.inflate(R.layout.activity_files, null, false) as ScrollView)
    }
}
