package com.zalsanix.luzhi

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 本机文件：外部文件目录下按日期分文件夹，另有 crash 文件夹 */
object Store {
    data class FileInfo(val name: String, val mtime: Long, val fold: String, val size: Long)

    private fun root(ctx: Context): File = ctx.getExternalFilesDir(null) ?: ctx.filesDir
    private fun dir(ctx: Context, fold: String) = File(root(ctx), fold).apply { mkdirs() }
    private fun find(ctx: Context, name: String, fold: String?): File? =
        (if (fold != null) listOf(File(root(ctx), fold)) else root(ctx).listFiles().orEmpty().toList())
            .map { File(it, name) }.firstOrNull { it.isFile }

    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    fun relFolder(fold: String) = "Android/data/${App.ctx.packageName}/files/$fold"
    fun short8(id: String) = id.replace("-", "").take(8)
    fun baseName(matchId: String, matchupId: String, court: Int) =
        "${short8(matchupId)}_${short8(matchId)}_c${court}_" + SimpleDateFormat("HHmmss", Locale.US).format(Date()) +
            "_" + (1..4).map { "abcdefghjkmnpqrstuvwxyz23456789".random() }.joinToString("")

    fun listFiles(ctx: Context): List<FileInfo> = root(ctx).listFiles().orEmpty()
        .filter { it.isDirectory && it.name != "crash" }
        .flatMap { d -> d.listFiles().orEmpty().map { FileInfo(it.name, it.lastModified(), d.name, it.length()) } }
        .sortedWith(NewestFileFirst())

    fun readText(ctx: Context, name: String, fold: String? = null): String = find(ctx, name, fold)?.readText() ?: ""
    fun deleteByName(ctx: Context, name: String): Boolean = find(ctx, name, null)?.delete() ?: false
    fun latestCrashName(ctx: Context): String? =
        File(root(ctx), "crash").listFiles().orEmpty().maxByOrNull { it.lastModified() }?.name
    fun writeJson(ctx: Context, name: String, fold: String, text: String): Boolean =
        runCatching { File(dir(ctx, fold), name).writeText(text) }.isSuccess

    /** 把录好的临时文件移到（跨分区时复制到）日期文件夹 */
    fun exportMp4(ctx: Context, file: File, name: String, fold: String): Boolean = runCatching {
        val out = File(dir(ctx, fold), name)
        if (!file.renameTo(out)) file.copyTo(out, true)
        out.length() > 0
    }.getOrDefault(false)
}
