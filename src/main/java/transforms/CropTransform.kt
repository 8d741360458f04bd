/*
 * Takes the centred square as a subset of the source bitmap.
 */
package transforms

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * Crops the image to the centred square.
 */
class CropTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val result = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // A square source can come back as the same bitmap, which must stay usable.
        if (result != source) source.recycle()
        return result
    }

    override fun key() = "crop"
}
