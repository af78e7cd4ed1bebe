// Stand-in for QRGen's Android module (net.glxn.qrgen:android), which no registry here serves; its core module is
// served and used. Encodes the text with ZXing and draws the matrix into an Android Bitmap.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.OutputStream
import com.google.zxing.qrcode.QRCodeWriter
import net.glxn.qrgen.core.AbstractQRCode
import net.glxn.qrgen.core.image.ImageType

class QRCode private constructor(private val text: String) : AbstractQRCode() {
    init {
        qrWriter = QRCodeWriter()
    }

    override fun to(format: ImageType): QRCode = apply { imageType = format }

    override fun withSize(width: Int, height: Int): QRCode = apply {
        this.width = width
        this.height = height
    }

    fun bitmap(): Bitmap {
        val matrix = createMatrix(text)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    override fun writeToStream(stream: OutputStream) {
        val format = if (imageType == ImageType.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        bitmap().compress(format, 100, stream)
    }

    override fun file(): File = file("QRCode")

    override fun file(name: String): File = createTempFile(name).also { f -> f.outputStream().use { writeTo(it) } }

    companion object {
        @JvmStatic
        fun from(text: String): QRCode = QRCode(text)
    }
}
