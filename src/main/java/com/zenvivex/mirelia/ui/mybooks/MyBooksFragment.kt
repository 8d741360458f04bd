/*
 * Shows a two-page pager of the user's books, remote and downloaded, under tabs, with a toggle
 * group choosing audiobooks or ebooks. onCreateView inflates the binding, installs the pager
 * adapter and links the tabs to the pager. A toggle change updates productType and installs a new
 * adapter, so both pages are rebuilt for the chosen type. onDestroyView unlinks the tabs and drops
 * the binding.
 */
package com.zenvivex.mirelia.ui.mybooks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.ui.AnimatedFragment
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.MyBooksFragmentBinding
import app.resources.R
import common.EventTracker

class MyBooksFragment : AnimatedFragment(), EventTracker {
    private var binding: MyBooksFragmentBinding? = null

    private var tabMediator: TabLayoutMediator? = null

    /**
     * Read only when a page is created, so pages built after a toggle change get the new type.
     * Defaults to audiobooks.
     */
    private var productType: ProductType = ProductType.AUDIOBOOKS

    private val screenName: String = "My books"

    override fun getTitle(): String = getString(R.string.menu_my_books)

    /**
     * Each call builds a new adapter. Assigning it to the pager discards the old pages, so both
     * sections are recreated with the current productType.
     */
    private fun createPagerAdapter(): FragmentStateAdapter {
        return object : FragmentStateAdapter(this@MyBooksFragment) {
            override fun createFragment(position: Int): Fragment {
                // Position 0 is remote books and position 1 is downloaded books. getItemCount
                // returns 2, so only these two positions are requested.
                return when (position) {
                    0 -> RemoteBooksFragment.newInstance(productType)
                    1 -> DownloadedBooksFragment.newInstance(productType)
                    else -> throw RuntimeException("Unsupported my books section")
                }
            }

            override fun getItemCount(): Int = 2
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MyBooksFragmentBinding.inflate(inflater, container, false)
        binding.pager.adapter = createPagerAdapter()
        // Tab titles come from configureTab, one for each pager position.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.apply { attach() }
        // Swiping is turned off, so pages change only through the tabs.
        binding.pager.isUserInputEnabled = false

        binding.modeSegmentControl.checkedButtonId
        binding.modeSegmentControl.addOnButtonCheckedListener { group, checkedId, isChecked ->
            onSegmentChecked(binding, group, checkedId, isChecked)
        }

        val toolbarMediator = binding.segmentedControlContainer
        toolbarMediator.show()

        // Stored only after setup, so the field is set only while a fully built view exists.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabMediator?.detach()
        tabMediator = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val activityToolbar = (activity as? AppCompatActivity)?.supportActionBar
        activityToolbar?.elevation = 0f
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The tabs array needs at least two entries, one per pager position.
        tab.text = resources.getStringArray(R.array.my_books_tabs)[position]
    }

    private fun onSegmentChecked(
        binding: MyBooksFragmentBinding,
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isChecked: Boolean
    ) {
        // We need a checked button only
        if (!isChecked) {
            return
        }
        // Switching from audiobooks to ebooks sends an unchecked event for the audiobooks button,
        // which returns early. The checked event for the ebooks button then sets EBOOKS and
        // rebuilds the pages. Any other id leaves the state unchanged.
        when (checkedId) {
            R.id.segment_button_audiobooks -> {
                productType = ProductType.AUDIOBOOKS
                binding.pager.adapter = createPagerAdapter()
            }

            R.id.segment_button_ebooks -> {
                productType = ProductType.EBOOKS
                binding.pager.adapter = createPagerAdapter()
            }
        }
    }

    override fun trackScreen(eventName: String, value: Int) {
    }
}
