/*
 * Shows one genre by hosting a child fragment in a plain FrameLayout. Genres with subgenres get a
 * GenreListFragment plus a list/plate toggle in the options menu; all others get GenreFragment2.
 * newInstance sets genre and productType directly, and onSaveInstanceState stores them under
 * "genre" (as JSON) and "type" (as an ordinal). onCreate reads those keys back before choosing the
 * child. extended and plateView are shared between onCreate and the menu provider built in
 * onCreateView.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.MenuRes
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.ui.AnimatedFragment
import common.EventTracker

class GenreFragment : AnimatedFragment(), EventTracker {
    private var genre: Genre? = null
    private var productType: ProductType = ProductType.AUDIOBOOKS
    private var listFragment: ToggleListener? = null
    /**
     * Set in onCreate from haveSubgenres; onCreateMenu inflates the extended menu only when this
     * is true.
     */
    private var extended: Boolean = false
    /**
     * Starts false and is not saved to the bundle, so each new instance starts with plate view
     * off.
     */
    private var plateView = false

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = FrameLayout(requireContext())
        // The child transactions in onCreate target this id, so the container must carry it.
        parent.id = android.R.id.content
        val activity: ComponentActivity? = getActivity()
        if (activity != null) {
            // Tied to the view's lifecycle at RESUMED, so the menu items are added while the
            // fragment is resumed and removed when it drops below that state.
            activity.addMenuProvider(
                object : MenuProvider {
                    override fun onPrepareMenu(menu: Menu) {
                        val item = menu.findItem(IdRes.list_plate_switcher)
                        if (item != null) {
                            // The icon shows the mode a tap switches to: the list button while
                            // plates are shown, the plates button otherwise.
                            item.setIcon(if (plateView) DrawableIds.button_list else DrawableIds.button_plates)
                        }
                    }
                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        if (menuItem.itemId == IdRes.list_plate_switcher) {
                            // Flips the mode, updates the icon at once and passes the new mode to
                            // the list child. listFragment stays null for genres without
                            // subgenres, so the safe call skips it.
                            plateView = !plateView
                            menuItem.setIcon(if (plateView) DrawableIds.button_list else DrawableIds.button_plates)
                            listFragment?.onToggle(plateView)
                            return true
                        }
                        return false
                    }
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        if (extended) {
                            menuInflater.inflate(MenuRes.genre_list_extended_menu, menu)
                        }
                    }
                },
                viewLifecycleOwner,
                Lifecycle.State.RESUMED
            )
        }
        return parent
    }

    override fun onResume() {
        super.onResume()
        val activity = getActivity() as AppCompatActivity?
        val headerbar = if (activity != null) activity.getSupportActionBar() else null
        if (headerbar != null) {
            // Converts the dimension to whole pixels before setting the action bar elevation,
            // which happens on every resume.
            val elevation = getResources().getDimensionPixelSize(DimenRes.headerbar_elevation)
            headerbar.setElevation(elevation.toFloat())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (genre != null) {
            outState.putString("genre", genre!!.toJson())
        }
        // Written even when genre is null, so onCreate always finds a type to read; fromOrdinal
        // maps the stored ordinal back.
        outState.putInt("type", productType.ordinal)
        super.onSaveInstanceState(outState)
    }

    public override fun getTitle(): String? {
        return if (genre != null) genre!!.name else null
    }

    public override fun trackScreen(eventName: String, value: Int) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val genreString = savedInstanceState.getString("genre")
            if (genreString != null) {
                val genre = Genre.fromJson(genreString)
                if (genre != null) {
                    this.genre = genre
                }
            }
            productType = ProductType.fromOrdinal(savedInstanceState.getInt("type"))
        }

        // Requires genre to be set, either by newInstance or by the saved-state restore above.
        extended = genre!!.haveSubgenres
        // Genres with subgenres get the list fragment, kept in listFragment so the menu toggle can
        // reach it; others get GenreFragment2. replace, not add: a child restored after recreation
        // has lost its genre id, so it gives way to a fresh one.
        if (extended) {
            val listFragment = GenreListFragment.newInstance(genre!!.id, productType)
            this.listFragment = listFragment
            getChildFragmentManager().beginTransaction().replace(android.R.id.content, listFragment).commit()
        } else {
            getChildFragmentManager().beginTransaction().replace(android.R.id.content, GenreFragment2.newInstance(genre!!.id, productType)).commit()
        }
    }

    companion object {
        /**
         * Sets the fields directly rather than through arguments. After recreation they come back
         * only through the saved-state keys read in onCreate.
         */
        fun newInstance(genre: Genre, productType: ProductType): GenreFragment {
            val fragment = GenreFragment()
            fragment.genre = genre
            fragment.productType = productType
            return fragment
        }
    }
}
