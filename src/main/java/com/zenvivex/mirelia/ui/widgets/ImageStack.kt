package com.zenvivex.mirelia.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.resources.DrawableIds
import com.squareup.picasso.Picasso
import com.zenvivex.mirelia.infrastructure.utils.ProductType

/**
 * Covers of a collection stacked front to back: the first cover at the bottom left, each next one
 * shifted up and right behind it.
 */
class ImageStack @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val step = (6 * resources.displayMetrics.density).toInt()

    /**
     * Shows up to four covers; null urls are skipped and no url shows one empty cover. The caller
     * sizes the view for the product type.
     */
    fun setImages(productType: ProductType, vararg urls: String?) {
        removeAllViews()
        val covers = urls.filterNotNull().take(MAX_COVERS).ifEmpty { listOf(null) }
        val last = covers.size - 1
        for (i in last downTo 0) {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.setMargins(i * step, (last - i) * step, (last - i) * step, i * step)
            addView(image, params)
            val url = covers[i]
            if (url == null) {
                image.setImageResource(DrawableIds.cover_empty)
            } else {
                Picasso.get().load(url).placeholder(DrawableIds.cover_empty).fit().centerCrop().into(image)
            }
        }
    }

    companion object {
        private const val MAX_COVERS = 4
    }
}
