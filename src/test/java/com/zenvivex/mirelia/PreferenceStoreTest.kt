/*
 * Checks that PreferenceStore persists its values. One instance writes a long under a key. A
 * second instance, built with the same store name and context, reads the value back, so the value
 * has to live outside the instance that wrote it.
 */
package com.zenvivex.mirelia

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A value put in a store is there for a later instance of the same store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun preferenceStoreValueSurvivesANewInstance() = runBlocking {
        PreferenceStore("promo", context).putLong("pp/7", 42L)
        assertEquals(42L, PreferenceStore("promo", context).getLongOrZero("pp/7"))
    }
}
