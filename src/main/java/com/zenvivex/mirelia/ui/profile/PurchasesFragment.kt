/*
 * Hosts a two-page pager of purchased books, with audiobooks on the first page and e-books on the
 * second, and tabs titled from a string array in the same order. The view binding exists only
 * between onCreateView and onDestroyView. onViewCreated installs the adapter before it attaches
 * the TabLayoutMediator, because the mediator needs the pager's adapter when attach runs. Screen
 * tracking is forwarded to trackingUtils under the fixed label purchases.
 */
package com.zenvivex.mirelia.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.PagerFragmentBinding
import javax.inject.Inject
import app.resources.ArrayRes
import app.resources.StringResources
import common.EventTracker

@AndroidEntryPoint
class PurchasesFragment :
    HiltProfileFragmentBaseD(),
    EventTracker {
    /**
     * Set to null in onDestroyView so the fragment does not keep the destroyed view hierarchy; use
     * it only while the view exists.
     */
    private var binding: PagerFragmentBinding? = null
    private val screenName: String = "Purchases"

    private fun configureTab(
        tab: TabLayout.Tab,
        position: Int,
    ) {
        // The tab position indexes the array directly, so the array needs at least two entries in
        // pager order, with entry 0 naming audiobooks.
        tab.text = resources.getStringArray(ArrayRes.catalog_type_tabs)[position]
    }

    @Inject
    lateinit var trackingUtils: TrackingUtils

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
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
        (activity as AppCompatActivity?)?.supportActionBar?.elevation = 0f
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding?.pager?.adapter =
            object : FragmentStateAdapter(this@PurchasesFragment) {
                // Must stay in step with the cases in createFragment; any position past 1 throws.
                override fun getItemCount() = 2

                override fun createFragment(position: Int): Fragment =
                    when (position) {
                        0 -> ProfileBooksFragment(ProductType.AUDIOBOOKS)
                        1 -> ProfileBooksFragment(ProductType.EBOOKS)
                        else -> throw RuntimeException("Unsupported my books section")
                    }
            }
        // The !! relies on the binding set in onCreateView, which is still present during
        // onViewCreated.
        TabLayoutMediator(binding!!.tabLayout, binding!!.pager, ::configureTab).attach()
    }

    override fun getTitle(): String {
        return getString(StringResources.tutorial_ads_header_2)
    }

    override fun trackScreen(
        eventName: String,
        valueToSum: Int,
    ) {
        trackingUtils.logEventLimited(eventName, "purchases", valueToSum)
    }
}
