/*
 * Shrinks 16-bit little-endian PCM to a quarter of its byte size and expands it back.
 * compressAudio keeps every second sample and encodes each one as a single μ-law byte.
 * decompressAudio decodes each byte and repeats each sample twice. Both return their input
 * unchanged when it is empty or when any step throws.
 */
package net.evlania.dubaiapp.call

import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer

class AudioCompressor {

    companion object {
        private const val TAG = "AudioCompressor"
        private const val TARGET_BYTES_PER_SECOND = 8000
    }

    // تبدیل PCM 16bit به ۸بیت‌های μ-law
    fun compressAudio(rawPcmData: ByteArray): ByteArray {
        if (rawPcmData.isEmpty()) return rawPcmData

        try {
            // Integer halving drops an odd trailing byte, so 641 bytes give 320 samples.
            val samplesShort = ShortBuffer.allocate(rawPcmData.size / 2)
            ByteBuffer.wrap(rawPcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samplesShort.array())

            // کاهش برای سایز کمتر
            return applyMuLawCompression(downsampleData(samplesShort.array(), 2)) // Downsample نصف کردن
        } catch (e: Exception) {
            Log.e(TAG, "خطا در فشرده‌سازی صدا: ${e.message}")
            return rawPcmData // بازگرداندن نسخه اصلی در صورت خطا
        }
    }

    fun decompressAudio(compressedData: ByteArray): ByteArray {
        if (compressedData.isEmpty()) return compressedData

        try {
            val decompressed = revertMuLawCompression(compressedData)
            // Each decoded sample is written twice, so 160 bytes come back as 320 samples and 640
            // bytes. That restores the original length only when it was a multiple of four bytes.
            val restoredData = upsampleData(decompressed, 2) // Downsample معکوس کردن

            val byteBuffer = ByteBuffer.allocate(restoredData.size * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (s in restoredData) {
                byteBuffer.putShort(s)
            }
            return byteBuffer.array()
        } catch (e: Exception) {
            Log.e(TAG, "خطا در رمزگشایی صدا: ${e.message}")
            return compressedData // بازگرداندن داده اصلی در صورت خطا
        }
    }

    private fun downsampleData(data: ShortArray, factor: Int): ShortArray {
        if (factor <= 1) return data
        val result = ShortArray(data.size / factor)
        for (i in result.indices) {
            result[i] = data[i * factor]
        }
        return result
    }

    private fun upsampleData(data: ShortArray, factor: Int): ShortArray {
        if (factor <= 1) return data
        val result = ShortArray(data.size * factor)
        for (i in data.indices) {
            for (j in 0 until factor) {
                result[i * factor + j] = data[i]
            }
        }
        return result
    }

    private fun applyMuLawCompression(pcmData: ShortArray): ByteArray {
        return ByteArray(pcmData.size) { encodeToMuLaw(pcmData[it]) }
    }

    private fun revertMuLawCompression(compressedData: ByteArray): ShortArray {
        return ShortArray(compressedData.size) { decodeMuLaw(compressedData[it]) }
    }

    private fun encodeToMuLaw(sample: Short): Byte {
        val BIAS = 0x84
        val CLIP = 32635

        // Bit 15 of the sample, moved to bit 7, marks a negative value. The magnitude is then
        // clipped to 32635 and biased by 132.
        var sign = (sample.toInt() shr 8) and 0x80
        var value = sample.toInt()
        if (sign != 0) value = -value
        if (value > CLIP) value = CLIP
        value += BIAS

        var exponent = 7
        var expMask = 0x4000
        // The exponent is the position of the highest set bit among bits 14 down to 7. For
        // example, sample 1000 biases to 1132, whose top bit is 10, giving exponent 3 and mantissa
        // (1132 shr 6) and 15 = 1, stored as 0x31 inverted.
        while ((value and expMask) == 0 && exponent > 0) {
            exponent--
            expMask = expMask shr 1
        }

        val mantissa = (value shr (exponent + 3)) and 0x0F
        val compressedByte = (sign or (exponent shl 4) or mantissa).inv()
        return compressedByte.toByte()
    }

    private fun decodeMuLaw(muLawByte: Byte): Short {
        val BIAS = 0x84
        val muLaw = muLawByte.toInt().inv()

        val sign = muLaw and 0x80
        val exponent = (muLaw and 0x70) shr 4
        val mantissa = muLaw and 0x0F

        // Decoding reverses the encoding up to rounding: exponent 3 and mantissa 1 give (8 + 132)
        // shl 3 - 132 = 988 for the original 1000.
        var value = ((mantissa shl 3) + BIAS) shl exponent
        value -= BIAS
        if (sign != 0) value = -value

        return value.toShort()
    }
}
