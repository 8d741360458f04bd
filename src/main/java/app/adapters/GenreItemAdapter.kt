package app.adapters

import android.widget.BaseAdapter
import com.zenvivex.mirelia.infrastructure.models.Genre

/**
 * ListView adapter of the subgenre screen, in either of its two looks.
 */
abstract class GenreItemAdapter : BaseAdapter() {
    abstract var items: List<Genre>?
}
