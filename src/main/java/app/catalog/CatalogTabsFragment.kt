/*
 * Hosts two catalog pages in a ViewPager2, with audiobooks at position 0 and ebooks at position 1,
 * each page a CatalogFragment. The pager gets its adapter first, and then TabLayoutMediator links
 * it to the tab layout, labelling each tab from a string array indexed by position. On each resume
 * the action bar's elevation is set to zero. trackScreen does nothing here.
 */
package app.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.databinding.PagerFragmentBinding
import app.resources.ArrayRes
import app.resources.StringRes
import common.EventTracker
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.ui.MenuFragment
import com.google.android.material.tabs.TabLayoutMediator

class CatalogTabsFragment : MenuFragment(), EventTracker {

    private var binding: PagerFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PagerFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the flat action bar is restored whenever the fragment
        // returns to the foreground.
        val supportActionBar: ActionBar? = (activity as AppCompatActivity?)?.supportActionBar
        supportActionBar?.elevation = 0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With only two pages, a limit of 2 keeps both page fragments alive while the user
        // switches tabs.
        binding?.pager?.offscreenPageLimit = 2

        val adapter = object : FragmentStateAdapter(this) {

            // This count must match the positions handled in createFragment and the length of the
            // tab label array; any other position throws.
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> CatalogFragment.newInstance(ProductType.AUDIOBOOKS)
                1 -> CatalogFragment.newInstance(ProductType.EBOOKS)
                else -> throw RuntimeException("Unsupported product type")
            }
        }

        // TabLayoutMediator.attach throws if the pager has no adapter, so the adapter must be set
        // before the block below.
        binding?.pager?.adapter = adapter

        // The non-null assertion holds because onViewCreated runs after onCreateView has set the
        // binding.
        binding!!.run {
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                val tabs = resources.getStringArray(ArrayRes.catalog_type_tabs)
                tab.text = tabs[position]
            }.attach()
        }
    }

    override fun getTitle(): String = getString(StringRes.menu_catalog)

    override fun trackScreen(eventName: String, count: Int) {
    }
}
