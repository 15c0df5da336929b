package com.task.jjb.zxing.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object CodeUtils {

    /**
     * 生成二维码: a w x h black-on-white QR code of text, with logo (if any) in the middle at a
     * fifth of the width. null for empty text or text too long for a QR code.
     */
    fun createImage(text: String?, w: Int, h: Int, logo: Bitmap?): Bitmap? {
        if (text.isNullOrEmpty()) return null
        try {
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "utf-8",
                // High error correction keeps the code readable under a logo.
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 1
            )
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints)
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    // The row-major index y * w + x matches the stride w given to setPixels below.
                    pixels[y * w + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
            // A zero-width logo would make the scale infinite, so empty logos are skipped.
            if (logo != null && logo.width > 0 && logo.height > 0) {
                val size = w / 5f
                val scale = size / logo.width
                val canvas = Canvas(bitmap)
                canvas.save()
                // The canvas is scaled about the centre, and the logo is drawn centred at its own
                // size, so after scaling it is size wide and still centred. Example: w = 500 and a
                // 200 px logo give size 100 and scale 0.5.
                canvas.scale(scale, scale, w / 2f, h / 2f)
                canvas.drawBitmap(logo, (w - logo.width) / 2f, (h - logo.height) / 2f, null)
                // restore drops the scale so later drawing on this canvas is unscaled.
                canvas.restore()
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }
    }
}
