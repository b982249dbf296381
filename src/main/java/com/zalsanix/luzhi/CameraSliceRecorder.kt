package com.zalsanix.luzhi

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.Image
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/** Camera2 → ImageReader(YUV) → MediaCodec(H.264) → MediaMuxer；混流器启动前的编码输出先缓存为 PendingSample */
class CameraSliceRecorder(private val cb: Callback) : SliceRecorder() {
    private val worker = HandlerThread("luzhi-rec").apply { start() }
    private val h = Handler(worker.looper)
    private var camera: CameraDevice? = null
    private var reader: ImageReader? = null
    private var width = 0
    private var height = 0
    private var codec: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var track = -1
    private var file: File? = null
    private var seg = 0
    private var startMs = 0L
    private val pending = ArrayList<PendingSample>()

    override fun prepare(context: Context, surface: Surface, width: Int, height: Int) {
        this.width = width; this.height = height
        val r = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 3).also { reader = it }
        r.setOnImageAvailableListener({ it.acquireLatestImage()?.use(::encode) }, h)
        val cm = context.getSystemService(CameraManager::class.java)!!
        cm.openCamera(cm.cameraIdList.firstOrNull() ?: throw IOException("没有相机"), object : CameraDevice.StateCallback() {
            override fun onOpened(c: CameraDevice) {
                camera = c
                @Suppress("DEPRECATION")
                c.createCaptureSession(listOf(surface, r.surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(s: CameraCaptureSession) {
                        val req = c.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply { addTarget(surface); addTarget(r.surface) }
                        s.setRepeatingRequest(req.build(), null, h)
                    }
                    override fun onConfigureFailed(s: CameraCaptureSession) = cb.onError(IOException("相机会话配置失败"))
                }, h)
            }
            override fun onDisconnected(c: CameraDevice) = c.close()
            override fun onError(c: CameraDevice, error: Int) { c.close(); cb.onError(IOException("相机错误 $error")) }
        }, h)
    }

    override fun start(fileName: String, outDir: File) {
        h.post {
            file = File(outDir, fileName); seg++; startMs = System.currentTimeMillis(); track = -1; pending.clear()
            try {
                muxer = MediaMuxer(file!!.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                val fmt = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                    setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
                    setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                }
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                    configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE); start()
                }
            } catch (e: Exception) { cb.onError(e) }
        }
    }

    /** 一帧 YUV_420_888 按 I420 排列送入编码器 */
    private fun encode(img: Image) {
        val c = codec ?: return
        val i = c.dequeueInputBuffer(0)
        if (i >= 0) {
            val buf = c.getInputBuffer(i)!!.apply { clear() }
            img.planes.forEachIndexed { k, p ->
                val sh = if (k == 0) 0 else 1
                for (y in 0 until (img.height shr sh)) for (x in 0 until (img.width shr sh))
                    buf.put(p.buffer.get(y * p.rowStride + x * p.pixelStride))
            }
            c.queueInputBuffer(i, 0, buf.position(), (System.currentTimeMillis() - startMs) * 1000, 0)
        }
        drain(c)
    }

    private fun drain(c: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        while (true) {
            val o = c.dequeueOutputBuffer(info, 0)
            if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer!!.addTrack(c.outputFormat); muxer!!.start()
                pending.forEach { muxer!!.writeSampleData(track, ByteBuffer.wrap(it.data), it.info) }
                pending.clear()
            } else if (o >= 0) {
                val out = c.getOutputBuffer(o)!!
                if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    if (track < 0) pending += PendingSample(out, info) else muxer!!.writeSampleData(track, out, info)
                }
                c.releaseOutputBuffer(o, false)
            } else return
        }
    }

    override fun stop(isLast: Boolean) {
        h.post {
            val f = file ?: return@post
            try {
                codec?.let { drain(it); it.stop(); it.release() }
                if (track >= 0) muxer?.stop()
                muxer?.release()
            } catch (e: Exception) { cb.onError(e) }
            codec = null; muxer = null; file = null
            cb.onSlice(f, seg, isLast, startMs, System.currentTimeMillis())
        }
    }

    override fun release() {
        h.post { camera?.close(); reader?.close(); camera = null; cb.onFinished() }
        worker.quitSafely()
    }
}
