// Stand-in for the phone's camera and hardware H.264 encoder under Robolectric (not a real device):
// one camera "0" whose capture session draws on its target surfaces five times a second, YUV images
// with three planes, and an encoder that passes each frame through unchanged.
package com.zalsanix.luzhi

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.view.Surface
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.ShadowMediaCodec

object StubDevice {
    val shadows = arrayOf(StubCaptureSession::class, StubSurfaceImage::class)

    fun install(ctx: Context, width: Int, height: Int) {
        shadowOf(ctx.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val frame = width * height * 3 / 2
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(frame, frame) { i, o -> o.put(i) })
    }
}

@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
class StubCaptureSession : ShadowCameraCaptureSessionImpl() {
    companion object { @Volatile var frames: Thread? = null }

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        @Suppress("UNCHECKED_CAST")
        val targets = CaptureRequest::class.java.getMethod("getTargets").invoke(request) as Collection<Surface>
        frames?.interrupt()
        frames = thread(isDaemon = true) {
            try {
                while (true) { targets.forEach { it.unlockCanvasAndPost(it.lockCanvas(null)) }; Thread.sleep(200) }
            } catch (e: InterruptedException) {}
        }
        return 1
    }
}

@Implements(className = "android.media.ImageReader\$SurfaceImage", isInAndroidSdk = false)
class StubSurfaceImage : ShadowImageReader.ShadowSurfaceImage() {
    @RealObject lateinit var image: Any

    @Implementation
    protected fun nativeCreatePlanes(numPlanes: Int, readerFormat: Int, readerUsage: Long): Any {
        val w = getWidth(); val h = getHeight()
        val plane = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
        val make = plane.declaredConstructors.first { it.parameterCount == 4 }.apply { isAccessible = true }
        // Every plane is filled with one shade taken from the clock, not with camera content.
        val shade = (System.currentTimeMillis() / 40 % 256).toByte()
        val out = java.lang.reflect.Array.newInstance(plane, numPlanes)
        for (k in 0 until numPlanes) {
            val pw = if (k == 0) w else w / 2
            val ph = if (k == 0) h else h / 2
            java.lang.reflect.Array.set(out, k, make.newInstance(image, pw, 1, ByteBuffer.wrap(ByteArray(pw * ph) { shade })))
        }
        return out
    }
}
