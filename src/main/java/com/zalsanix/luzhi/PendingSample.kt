/*
 * Copies an encoded sample out of a MediaCodec output buffer so the codec can reuse that buffer.
 */
package com.zalsanix.luzhi

import android.media.MediaCodec
import java.nio.ByteBuffer

/** 缓冲样本（数据拷贝出来，脱离 MediaCodec 复用的输出缓冲） */
internal data class PendingSample(val data: ByteArray, val info: MediaCodec.BufferInfo) {
    /**
     * Reads size bytes starting at offset, advancing src; the copy starts at index 0, hence offset
     * 0.
     */
    constructor(src: ByteBuffer, info: MediaCodec.BufferInfo)
            : this(ByteArray(info.size).also { src.position(info.offset); src.get(it) },
        MediaCodec.BufferInfo().apply { set(0, info.size, info.presentationTimeUs, info.flags) })
}
