/*
 * Walks from the main screen to the feedback form and checks that submitting it delivers the typed
 * email and message to the Backend that HostApplication started. Robolectric only records the
 * intent that the support tap produces, so the test builds FeedbackActivity from that intent
 * itself. It fills both fields and clicks the submit menu item. The send completes off the test's
 * thread, so the test polls the backend for up to 10 s before it asserts.
 */
package com.zenvivex.mirelia

import android.app.Application
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.resources.IdRes
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Profile → support: the feedback form's email and message reach the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * HostApplication's static field, filled in its onCreate with the same Backend whose URL the
     * app was given, so what the app sends lands here.
     */
    private val backend = HostApplication.backend

    @Test
    fun formSendsToTheBackend() {
        val main = AppRun.startMain(android.content.Intent())
        assertTrue(AppRun.tap(main, "nav_profile"))
        assertTrue(AppRun.tap(main, "support_button_layout"))
        // Robolectric records this intent but does not launch the activity; the class-name check
        // confirms that the support tap asked for FeedbackActivity.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, started.component?.className)

        val form = Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
        form.findViewById<EditText>(IdRes.email_field).setText("reader@example.com")
        form.findViewById<EditText>(IdRes.message_field).setText("The sleep timer is great.")
        assertTrue(shadowOf(form).clickMenuItem(IdRes.action_submit))
        val end = System.currentTimeMillis() + 10_000
        // Waits on the wall clock for up to 10 s, letting the main looper run on each pass, and
        // stops as soon as any feedback has reached the backend.
        while (backend.lastFeedback() == null && System.currentTimeMillis() < end) AppRun.settle()
        // Gives the looper another pass after the request has been seen, so work posted in reply,
        // such as finishing the form, runs before isFinishing is checked.
        AppRun.settle()

        val sent = backend.lastFeedback()
        assertEquals("reader@example.com", sent["email"])
        assertEquals("The sleep timer is great.", sent["message"])
        assertTrue(form.isFinishing)
    }
}
