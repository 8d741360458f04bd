/*
 * Sets the player's sleep timer and shows how long is left on it. Chapters, position, duration and
 * speed arrive as intent extras in onCreate. Every option, whether a preset button, the custom
 * hours and minutes fields, Off, or the end of the current chapter, reduces to a millisecond count
 * passed to startTimer. startTimer updates the label at once and hands the value to PlayerService.
 * Two local broadcasts keep the state current: one refreshes the label when the timer changes, the
 * other tracks playback position and the current chapter. Both receivers are registered in
 * onCreate and removed in onDestroy.
 */
package com.zenvivex.mirelia.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.databinding.TimerActivityBinding
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import java.util.concurrent.TimeUnit
import app.resources.BoolRes
import app.resources.StringResources

/**
 * Lets the user set the sleep timer
 */
class TimerActivity : AppCompatActivity() {
    private var chapters: ChaptersListResponse? = null
    /**
     * Index into chapters. It is -1 when the intent did not supply one.
     */
    private var chapterIndex = 0
    /**
     * Position and duration are in whole seconds, as the later SECONDS.toMillis conversions show.
     */
    private var position = 0
    private var duration = 0
    private var binding: TimerActivityBinding? = null
    /**
     * The playback speed, used to turn content time into wall-clock time.
     */
    private var speed = 1.0f

    /**
     * The keyboard is hidden and the fields lose focus before they are read, so the entered text
     * is final. An empty field counts as 0. If a field fails to parse, the value already parsed is
     * kept and the rest stays 0. For example, 1 hour and 30 minutes gives 3,600,000 + 1,800,000 =
     * 5,400,000 ms. Two empty fields give 0, which has the same effect as Off.
     */
    private fun onCustomTimerClick(view: View?) {
        val focus = currentFocus
        if (focus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focus.windowToken, 0)
        }
        binding?.hoursField?.clearFocus()
        binding?.minutesField?.clearFocus()
        val hoursStr = binding?.hoursField?.text?.toString()
        val minutesStr = binding?.minutesField?.text?.toString()
        var hours = 0
        var minutes = 0
        try {
            if (!hoursStr.isNullOrEmpty()) {
                hours = hoursStr.toInt()
            }
            if (!minutesStr.isNullOrEmpty()) {
                minutes = minutesStr.toInt()
            }
        } catch (_: NumberFormatException) {
        }
        val millis = TimeUnit.HOURS.toMillis(hours.toLong()) +
                TimeUnit.MINUTES.toMillis(minutes.toLong())
        startTimer(millis)
    }

    private fun onQuarterHourClick(view: View?) {
        startTimer(TimeUnit.MINUTES.toMillis(15))
    }

    private fun onHalfHourClick(view: View?) {
        startTimer(TimeUnit.MINUTES.toMillis(30))
    }

    private fun onThreeQuarterHourClick(view: View?) {
        startTimer(TimeUnit.MINUTES.toMillis(45))
    }

    private fun onHourClick(view: View?) {
        startTimer(TimeUnit.HOURS.toMillis(1))
    }

    /**
     * Zero is the value this screen uses to switch the timer off.
     */
    private fun onOffClick(view: View?) {
        startTimer(0)
    }

    private fun onNextChapterClick(view: View?) {
        startTimerToChapterEnd()
    }

    /**
     * In the last chapter, the time left is duration minus position. In any other chapter, it is
     * the next chapter's start minus the current position. For example, with the next chapter at
     * 600,000 ms and the position at 540 s, the result is 60,000 ms.
     */
    fun startTimerToChapterEnd() {
        val chapters = this.chapters ?: return
        val millis: Long
        if (chapterIndex == chapters.chapterCount - 1) {
            millis = TimeUnit.SECONDS.toMillis(
                (duration - position).toLong()
            )
        } else {
            val nextChapter = chapters.getChapter(chapterIndex + 1)
            millis = (nextChapter?.timecodeMillis
                ?: 0L) - TimeUnit.SECONDS.toMillis(
                position.toLong()
            )
        }
        // A missing next chapter counts as starting at 0, which makes the result negative. That
        // case, and being exactly at the boundary, set no timer.
        if (millis <= 0) {
            return
        }

        // Dividing by speed turns audio time into real time. At 1.5x speed, the 60,000 ms above
        // becomes 40,000 ms.
        startTimer((millis / speed).toLong())
    }

    fun startTimer(millis: Long) {
        setTimerText(millis)
        PlayerService.setTimer(millis)
    }

    /**
     * Negative values are shown as zero. For example, 3,725,000 ms is 3725 s, which is 62 min,
     * which is 1 h 2 min 5 s.
     */
    private fun setTimerText(millis: Long) {
        var ms = millis
        if (ms < 0) {
            ms = 0
        }
        val seconds = ms / 1000
        val minutes = seconds / 60
        val hours = (minutes / 60).toInt()
        val min = (minutes % 60).toInt()
        val sec = (seconds % 60).toInt()
        binding?.timerLabel?.text = getString(
            StringResources.timer_format, hours, min, sec
        )
    }

    /**
     * On each timer-change broadcast, the label is redrawn from what the service reports, not from
     * local state.
     */
    private val timerChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setTimerText(PlayerService.timerRemaining())
        }
    }

    /**
     * Only position and chapterIndex are updated here, not the label, so a later chapter-end
     * request uses the latest playback point.
     */
    private val positionChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val chapters = this@TimerActivity.chapters ?: return
            // With fewer than two chapters the chapter button is hidden, so this tracking is
            // skipped.
            if (chapters.chapterCount < 2) {
                return
            }
            position = intent.getLongExtra("seconds", 0).toInt()
            val positionMillis = TimeUnit.SECONDS.toMillis(
                position.toLong()
            )
            val chapterIndex = chapters.findChapterIndex(positionMillis)
            // A position that matches no chapter leaves the last known index in place.
            if (chapterIndex != -1) {
                if (this@TimerActivity.chapterIndex != chapterIndex) {
                    this@TimerActivity.chapterIndex = chapterIndex
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For small screen devices, lock orientation to portrait
        if (!resources.getBoolean(BoolRes.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Read the playback state passed via Intent extras.
        val chaptersJson = intent.getStringExtra("chapters")
        chapters = if (chaptersJson != null) ChaptersListResponse.fromJson(chaptersJson) else null
        chapterIndex = intent.getIntExtra("chapter_index", -1)
        position = intent.getIntExtra("position", 0)
        duration = intent.getIntExtra("duration", 0)
        speed = intent.getFloatExtra("speed", 1.0f)

        binding = TimerActivityBinding.inflate(layoutInflater)
        setContentView(binding?.getRoot())

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        binding?.buttonSetTimer?.setOnClickListener { v -> onCustomTimerClick(v) }
        binding?.buttonMinutes15?.setOnClickListener { v -> onQuarterHourClick(v) }
        binding?.buttonMinutes30?.setOnClickListener { v -> onHalfHourClick(v) }
        binding?.buttonMinutes45?.setOnClickListener { v -> onThreeQuarterHourClick(v) }
        binding?.buttonHour1?.setOnClickListener { v -> onHourClick(v) }
        binding?.buttonDisableTimer?.setOnClickListener { v -> onOffClick(v) }
        val chaptersFinal = chapters
        val chapterButton = binding?.buttonChapter
        // The end-of-chapter option only makes sense with at least two chapters, which matches the
        // check in positionChangedReceiver.
        if (chaptersFinal == null || chaptersFinal.chapterCount < 2) {
            chapterButton?.visibility = View.GONE
        } else {
            chapterButton?.setOnClickListener { v -> onNextChapterClick(v) }
        }

        // The receivers are registered here and not in onResume, so they keep updating while the
        // activity is in the background, until onDestroy.
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(
            timerChangedReceiver,
            IntentFilter("playerTimerChanged")
        )
        broadcastManager.registerReceiver(
            positionChangedReceiver,
            IntentFilter("playerPositionChanged")
        )
    }

    override fun onDestroy() {
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.unregisterReceiver(timerChangedReceiver)
        broadcastManager.unregisterReceiver(positionChangedReceiver)
        // Clearing the binding turns any later setTimerText call into a no-op through the safe
        // calls.
        binding = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish() // Handle the Up button as if it were a Back button
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // The label is re-read on each return to the foreground, so it shows the time remaining
        // now rather than the value from when the activity was paused.
        setTimerText(PlayerService.timerRemaining())
    }

    companion object
}
