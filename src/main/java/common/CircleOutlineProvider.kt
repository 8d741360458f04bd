package common

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * An oval outline of the given diameter in pixels.
 */
object CircleOutlineProvider {
    fun create(diameter: Int): ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, diameter, diameter)
        }
    }
}
