/*
 * Paints the source through a shader onto a new ARGB_8888 square, so only a centred disc is drawn
 * and the corners stay transparent.
 */
package transforms

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Cuts the image to a circle.
 */
class CircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // For example, a 200x100 source gives size 100 and a shift of -50, 0, so columns 50 to 149
        // fill the circle.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            // The circle takes the centred square of a wide or tall image.
            setLocalMatrix(Matrix().apply { setTranslate((size - source.width) / 2f, (size - source.height) / 2f) })
        }
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // Picasso expects the source recycled when a new bitmap is returned.
        source.recycle()
        return result
    }

    override fun key() = "circle"
}
