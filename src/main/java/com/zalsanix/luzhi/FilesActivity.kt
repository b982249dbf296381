package com.zalsanix.luzhi

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zalsanix.luzhi.databinding.ActivityFilesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 本机录像：按段列出，点开看 json，确认后删除。 */
class FilesActivity : AppCompatActivity() {
    data class Row(val base: String, val fold: String, val mtime: Long, val mp4: String?, val json: String?, val size: Long)

    private lateinit var binding: ActivityFilesBinding
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadList()
    }

    override fun onDestroy() { scope.cancel(); super.onDestroy() }

    fun loadList() {
        scope.launch { render(withContext(Dispatchers.IO, LoadFileList(this@FilesActivity))) }
    }

    private fun render(files: List<Store.FileInfo>) {
        val rows = files.groupBy { it.fold + "/" + it.name.substringBeforeLast('.') }.values.map { fs ->
            Row(fs[0].name.substringBeforeLast('.'), fs[0].fold, fs.maxOf { it.mtime },
                fs.firstOrNull { it.name.endsWith(".mp4") }?.name, fs.firstOrNull { it.name.endsWith(".json") }?.name,
                fs.sumOf { it.size })
        }.sortedWith(NewestRowFirst())
        binding.list.removeViews(1, binding.list.childCount - 1)
        binding.emptyText.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        for (r in rows) {
            binding.list.addView(TextView(this).apply {
                text = "${r.base}\n${r.fold} · ${RecorderEngine.fmt(r.mtime)} · ${r.size / 1024} KB\n" +
                    listOfNotNull(r.mp4, r.json).joinToString(" + ")
                setOnClickListener { showDetail(r) }
            })
            binding.list.addView(Button(this).apply { text = "删除"; setOnClickListener { confirmDelete(r) } })
        }
    }

    private fun showDetail(r: Row) {
        scope.launch {
            val txt = r.json?.let { withContext(Dispatchers.IO, ReadDetailText(this@FilesActivity, it)) }
            AlertDialog.Builder(this@FilesActivity).setTitle(r.base).setMessage(txt ?: "无 json")
                .setPositiveButton("关闭", null).show()
        }
    }

    private fun confirmDelete(r: Row) {
        AlertDialog.Builder(this).setTitle("删除录像").setMessage("确定删除 ${r.base} 的 mp4 和 json？")
            .setPositiveButton("删除") { _, _ ->
                scope.launch(block = DeleteSegmentFiles(this, listOfNotNull(r.mp4, r.json)))
            }
            .setNegativeButton("取消", null).show()
    }
}
