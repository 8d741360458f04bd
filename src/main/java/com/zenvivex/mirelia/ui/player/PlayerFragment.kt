/*
 * Runs the audiobook player screen. It shows the current book's cover, chapter, progress, speed,
 * sleep timer and download state. Button taps become "player.command" local broadcasts, or intents
 * that start PlayerService or DownloadManager. State comes in through seven PlayerViewModel flows,
 * collected while the fragment is resumed, and through two local broadcast receivers that are
 * registered in onResume and unregistered in onPause. The book must be set through newInstance, or
 * restored from the "book" entry of saved state, before the view model is first touched. For
 * signed-in users without a purchase, the screen switches to banners, a free-time countdown and
 * purchase prompts.
 */
package com.zenvivex.mirelia.ui.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.R
import app.di.PlayerViewModelFactory
import network.NetworkHelper
import app.databinding.BookmarkDialogBinding
import app.databinding.PlayerBinding
import clock.Clock
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.ads.AmazonAdsView
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.PlayButtonTracker
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.shared.ImageType
import com.zenvivex.mirelia.ui.MainActivity
import com.zenvivex.mirelia.ui.dialogs.BaseDownloadDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.squareup.picasso.Picasso
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class PlayerFragment : HiltOwnerFragmentBase() {
	@Inject lateinit var viewModelFactory: PlayerViewModelFactory
	@Inject lateinit var configHelper: AdsConfigManager
	@Inject lateinit var networkHelper: NetworkHelper
	@Inject lateinit var booksManager: ProgressSync
	@Inject lateinit var currentBookHelper: CurrentBookHelper
	@Inject lateinit var adsManager: AdsManager
	@Inject lateinit var apiInterface: ApiInterface
	@Inject lateinit var inAppHelper: PurchaseManager
	@Inject lateinit var promoManager: PromoManager
	@Inject lateinit var adsProvidersManager: AdProviderResolver
	@Inject lateinit var purchaseDialogsHelper: PromoPrompter

	@Inject lateinit var firebaseHelper: RemoteConfigManager
	@Inject lateinit var addFreeTimeButtonCounterHelper: BookCounterStore
	@Inject lateinit var counterHelper: PlayButtonTracker
	@Inject lateinit var user: User
	@Inject lateinit var trackingUtils: TrackingUtils
	@Inject lateinit var prefUtils: PrefUtils
	@Inject lateinit var router: AppNavigator

	/**
	 * Null until newInstance or onCreate fills it. Later emissions of bookFlow replace it. Many
	 * handlers use book!!, so they assume onCreate has already run.
	 */
	private var book: Book? = null
	/**
	 * True while the user drags the seek bar. While it is set, positionFlow and chapterNameFlow
	 * stop overwriting what the drag shows.
	 */
	private var isTrackingTouch = false
	/**
	 * While true, hideControls returns at once. It is set only when the info bubble is first
	 * shown, and it is cleared by tapping the bubble or by the 10-second runnable posted in
	 * showControls.
	 */
	private var controlsFrozen = false
	/**
	 * Both handler and hideRunnable are created only in showControls. hideControls removes the
	 * pending runnable so that it cannot fire after an early hide.
	 */
	private var handler: Handler? = null
	private var hideRunnable: Runnable? = null
	/**
	 * Taken from chapterNameFlow and passed on as the current chapter to ContentsActivity and
	 * TimerActivity.
	 */
	private var chapterIndex = 0
	private var adView: AdView? = null
	private var bannerAdView: BannerAdView? = null
	/**
	 * Set through newInstance. onViewCreated reads it to decide whether tryPlay should start the
	 * service.
	 */
	private var startPlayback = false
	private var amazonAdsView: AmazonAdsView? = null
	/**
	 * When true, onResume and onViewCreated skip all banner setup, the ad state refresh and the
	 * first tryPlay.
	 */
	private var adsDisabled = false
	/**
	 * Non-null only between onCreateView and onDestroyView, so every use after an async callback
	 * goes through ?. to survive a destroyed view.
	 */
	var binding: PlayerBinding? = null
		private set
	val clock: Clock = Clock()
	/**
	 * Created lazily on first access. The factory dereferences book with !!, so touching viewModel
	 * before onCreate has set book throws.
	 */
	private val viewModel: PlayerViewModel by viewModels { PlayerViewModel.Factory(viewModelFactory, book!!) }

	/**
	 * The book is chosen in order of precedence: first the field set by newInstance, then the JSON
	 * saved in the bundle. If neither is present, onCreate throws, so the fragment can't exist
	 * without a book.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val book = this.book
			?: savedInstanceState?.getString("book")?.let { Book.fromJson(it) }
			?: throw RuntimeException("Book is missing")
		this.book = book
		(activity as AppCompatActivity?)?.getSupportActionBar()?.show()
		// repeatOnLifecycle(RESUMED) cancels all seven collectors when the fragment pauses and
		// starts them again on each resume. Emissions made while paused are therefore not handled
		// by this fragment at that time.
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				launch { collectPlaybackState() }
				launch { collectTitle() }
				launch { collectTrackInfo() }
				launch { collectChapters() }
				launch { collectBook() }
				launch { collectLoadingState() }
				launch { collectProgress() }
			}
		}
	}

	companion object {

		private val TAG = PlayerFragment::class.java.simpleName

		/**
		 * The values go into fields, not the arguments bundle. Only onSaveInstanceState carries
		 * them across recreation.
		 */
		fun newInstance(book: Book, startPlayback: Boolean): PlayerFragment {
			val fragment = PlayerFragment()
			fragment.book = book
			fragment.startPlayback = startPlayback
			return fragment
		}

		val tag: String
			get() = TAG

		/**
		 * Maps a menu index to a playback speed in steps of 0.25. Index 0 gives 0.75, 1 gives 1.0
		 * and 5 gives 2.0. showSpeedMenu uses indices 0 to 5 as both item ids and speeds.
		 */
		fun speedForIndex(i: Int): Float {
			return 0.25f * i + 0.75f
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = PlayerBinding.inflate(inflater, container, false)
		return binding?.root
	}

	/**
	 * hideControls reads binding, so it must run before binding is cleared. The action bar stays
	 * for the screens beneath.
	 */
	override fun onDestroyView() {
		hideControls()
		adView?.destroy()
		adView = null
		bannerAdView?.destroy()
		bannerAdView = null
		binding = null
		super.onDestroyView()
	}

	/**
	 * Mirrors the two registrations in onResume. Unregistering here keeps each receiver registered
	 * at most once per resume.
	 */
	override fun onPause() {
		val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
		broadcastManager.unregisterReceiver(
			profileUpdateReceiver,
		)
		broadcastManager.unregisterReceiver(timerReceiver)
		super.onPause()
	}

	/**
	 * Forwards the loaded chapter list, together with the book JSON, as a "player.set_chapters"
	 * command. It then shows or hides the previous and next chapter buttons to match.
	 */
	fun onChaptersLoaded(chaptersListResponse: ChaptersListResponse) {
		val book = book ?: return
		val activity = activity ?: return
		val intent = Intent("player.command")
		intent.putExtra("player.command", "player.set_chapters")
		intent.putExtra("book", book.toJson())
		intent.putExtra("chapters", chaptersListResponse.toJson())
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
		updateChapterButtons(chaptersListResponse)
	}

	/**
	 * The receivers are unregistered while the fragment is paused, so the sleep timer label is
	 * refreshed directly from PlayerService here. The ad countdown is refreshed here too.
	 */
	override fun onResume() {
		super.onResume()
		updateTimeDisplay(PlayerService.timerRemaining())
		if (!adsDisabled) {
			updateAdsState()
			updateAdsTimer()
		}
		val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
		val intentFilter = IntentFilter()
		intentFilter.addAction("user.profile_updated")
		// Both the "user.profile_updated" and "fsc" actions reach profileUpdateReceiver, which
		// reruns refreshUi.
		intentFilter.addAction("fsc")
		broadcastManager.registerReceiver(profileUpdateReceiver, intentFilter)
		broadcastManager.registerReceiver(
			timerReceiver,
			IntentFilter("playerTimerChanged"),
		)
	}

	override fun onSaveInstanceState(bundle: Bundle) {
		val book = book
		if (book != null) {
			bundle.putString("book", book.toJson())
		}
		bundle.putBoolean("startPlayback", startPlayback)
		super.onSaveInstanceState(bundle)
	}

	/**
	 * Both listeners return true, so the root consumes every touch and hover event instead of
	 * letting it fall through to whatever lies behind this fragment.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.setOnTouchListener { view1: View, motionEvent: MotionEvent ->
			view1.onTouchEvent(motionEvent)
			true
		}
		view.setOnHoverListener { view1: View, motionEvent: MotionEvent ->
			view1.onHoverEvent(motionEvent)
			true
		}
		if (!adsDisabled) {
			// The Amazon banner is only set up when this key is not empty.
			if ("".length > 0) {
				val amazonAdsView = AmazonAdsView(view.getContext())
				amazonAdsView.delegate = object : AmazonAdsView.Listener {
					override fun onAdFailed() {
						binding?.amazonAdContainer?.hide()
						if (!checkAccess(null)) {
							binding?.adContainer?.show()
						}
					}

					override fun onAdLoaded() {
						if (!checkAccess(null)) {
							binding?.amazonAdContainer?.show()
						}
					}
				}
				binding?.amazonAdContainer?.addView(amazonAdsView)
				this.amazonAdsView = amazonAdsView
			}
			// Only one banner provider is set up. For any other resolved value, both adView and
			// bannerAdView stay null, and updateAdsState then has no banner to load.
			when (adsProvidersManager.resolveProvider()) {
				AdProviderResolver.AdProvider.ADMOB -> {
					// No ad size is set here. updateAdsState sets it and loads the ad the first
					// time it finds getAdSize() null, which makes that load happen once per view.
					val admobView = AdView(view.getContext())
					admobView.setAdUnitId(getString(R.string.player_banner_id))
					admobView.setAdListener(object : AdListener() {
						override fun onAdImpression() {
							if (admobView.getContext() != null && admobView.getContext().getApplicationContext() != null) {
								trackingUtils.logAdmobBannerShow(
									"player",
								)
							}
						}

						override fun onAdOpened() {
							trackingUtils.logAdEvent(
								TrackingUtils.AdType.ADMOB,
								"Player banner clicked",
							)
							// adView has been assigned to this same admobView by the time a click
							// can happen, so the unit id reported is this banner's.
							adsManager.recordAdClick(
								"banner",
								"admob",
								adView?.adUnitId,
							)
							if (admobView.getContext() != null && admobView.getContext().getApplicationContext() != null) {
								trackingUtils.logAdmobBannerClick(
									"player",
								)
							}
						}

						override fun onAdClosed() {}

						override fun onAdFailedToLoad(loadAdError: LoadAdError) {}

						override fun onAdLoaded() {}
					})
					adView = admobView
					binding?.adContainer?.addView(admobView)
				}

				AdProviderResolver.AdProvider.YANDEX -> {
					// Unlike AdMob, the Yandex banner gets its size at creation. updateAdsState
					// loads it each time it runs with playback not allowed and ads enabled.
					val yandexView = BannerAdView(view.getContext())
					val yandexAdUnit = getString(R.string.yandex_player_banner_id)
					yandexView.setAdUnitId(yandexAdUnit)
					val adSize =
						AppUtils.getBannerSize(activity ?: yandexView.getContext())
					yandexView.setAdSize(adSize)
					yandexView.setBannerAdEventListener(object : BannerAdEventListener {
						override fun onAdFailedToLoad(error: AdRequestError) {
							trackingUtils.logAdEvent(
								TrackingUtils.AdType.YANDEX,
								"Player banner failed to load",
								null,
								null,
								error.code,
							)
						}

						override fun onAdLoaded() {
							trackingUtils.logAdEvent(
								TrackingUtils.AdType.YANDEX,
								"Player banner loaded",
							)
						}

						// Leaving the app is the event counted as a Yandex banner click, both in
						// the ad click record and in the banner click log.
						override fun onLeftApplication() {
							trackingUtils.logAdEvent(
								TrackingUtils.AdType.YANDEX,
								"Player banner clicked",
							)
							adsManager.recordAdClick("banner", "yandex", yandexAdUnit)
							if (yandexView.getContext() != null && yandexView.getContext().getApplicationContext() != null) {
								trackingUtils.logAdmobBannerClick(
									"player",
								)
							}
						}

						override fun onAdClicked() {}

						override fun onImpression(impressionData: ImpressionData?) {}

						override fun onReturnedToApplication() {}
					})
					bannerAdView = yandexView
					binding?.adContainer?.addView(yandexView)
				}

				else -> {}
			}
		}
		binding?.backButton?.setOnClickListener { view1: View? ->
			parentFragmentManager.popBackStack()
		}
		// Tapping the bubble clears the freeze first, because hideControls does nothing while
		// controlsFrozen is true.
		binding?.freeTimeBubble?.container
			?.setOnClickListener { view1: View? ->
				controlsFrozen = false
				hideControls()
			}
		binding?.adsTimerLayout?.addTimeButton?.setOnClickListener { view1: View? ->
			val count = addFreeTimeButtonCounterHelper.readCounts()
			addFreeTimeButtonCounterHelper.saveCounts(count)
			showFreeMinutesDialog()
		}
		// Chapters open for a purchased book, for an anonymous user, or for a registered user when
		// ads are enabled. Anyone else gets a purchase prompt. The chapter list is attached only
		// if the view model has it already.
		binding?.chaptersButton
			?.setOnClickListener { view1: View? ->
				if (book!!.isPurchased ||
					user.isAnonymous ||
					(configHelper.adsEnabled) && user.isRegistered
				) {
					val intent = Intent(activity, ContentsActivity::class.java)
					intent.putExtra("currentChapterIndex", chapterIndex)
					val chapters = viewModel.chapters
					chapters?.toJson()?.let { contents ->
						intent.putExtra("contents", contents)
					}
					intent.putExtra("book", book!!.toJson())
					startActivity(intent)
				} else {
					showPurchaseDialog(
						"Chapters button",
						PromoPrompter.RequestSource.DOWNLOAD_BUTTON,
					)
				}
			}
		binding?.previousChapterButton
			?.setOnClickListener { view12: View ->
				val intent = Intent("player.command")
				intent.putExtra("player.command", "player.prev_chapter")
				intent.putExtra("book", book!!.toJson())
				LocalBroadcastManager.getInstance(view12.getContext()).sendBroadcast(intent)
			}
		binding?.nextChapterButton
			?.setOnClickListener { view12: View ->
				val intent = Intent("player.command")
				intent.putExtra("player.command", "player.next_chapter")
				intent.putExtra("book", book!!.toJson())
				LocalBroadcastManager.getInstance(view12.getContext()).sendBroadcast(intent)
			}
		// Skip commands carry a signed number of seconds: -30 goes back and 30 goes forward.
		// Unlike the chapter commands, they carry no book.
		binding?.backwardButton
			?.setOnClickListener { view12: View ->
				val intent = Intent("player.command")
				intent.putExtra("player.command", "player.skip")
				intent.putExtra("seconds", -30L)
				LocalBroadcastManager.getInstance(view12.getContext()).sendBroadcast(intent)
			}
		binding?.forwardButton
			?.setOnClickListener { view12: View ->
				val intent = Intent("player.command")
				intent.putExtra("player.command", "player.skip")
				intent.putExtra("seconds", 30L)
				LocalBroadcastManager.getInstance(view12.getContext()).sendBroadcast(intent)
			}
		binding?.speedButton?.setOnClickListener { view1: View? -> showSpeedMenu() }
		// The label format depends on the fractional part of the speed. A part of 0 uses fract_0,
		// exactly 0.5 uses fract_1, and anything else uses fract_2. For example, 2.0 gives
		// fract_0, 1.5 gives fract_1 and 1.25 gives fract_2. The same expression appears in
		// showSpeedMenu and setPlaybackSpeed.
		val speed = prefUtils.speed
		binding?.speedButton?.text = getString(
			if (speed - speed.toInt()
						.toFloat() > 0f
			) if (speed - speed.toInt()
						.toFloat() == 0.5f
			) R.string.player_speed_fract_1 else R.string.player_speed_fract_2 else R.string.player_speed_fract_0,
			speed,
		)
		// The tap first needs access through checkAccess, which may show a purchase prompt. Status
		// 1 starts the download service at once and sets the button to state 3. Statuses 0 and 3
		// go on to the accessibility and network checks. Any other status ignores the tap.
		binding?.downloadButton?.setOnClickListener { view1: View? ->
			if (!checkAccess("Player download button click")) {
				return@setOnClickListener
			}
			val context = context ?: return@setOnClickListener
			when (book!!.getDownloadStatus(context, booksManager, prefUtils)) {
				1 -> {
					val intent = Intent(activity, DownloadManager::class.java)
					intent.setAction("dlmgr.download")
					intent.putExtra("dlmgr.book", book!!.toJson())
					context.startService(intent)
					binding?.downloadButton?.updateState(3)
					return@setOnClickListener
				}

				0, 3 -> {}
				else -> return@setOnClickListener
			}
			if (!book!!.isAccessibleTo(user, configHelper) ||
				!networkHelper.isNetworkAvailable(true)
			) {
				return@setOnClickListener
			}
			// Past those checks, only anonymous users or owners of a purchased book start a
			// download. The button shows state 1 with the stored progress for this book id.
			if (user.isAnonymous || book!!.isPurchased) {
				val intent = Intent(context, DownloadManager::class.java)
				intent.setAction("dlmgr.download")
				intent.putExtra("dlmgr.book", book!!.toJson())
				context.startService(intent)
				val progress = booksManager.readDuration(
					book!!.id,
				)
				binding?.downloadButton?.updateState(1)
				binding?.downloadButton?.updateProgress(progress)
			}
		}
		// seekPosition is -1 when no drag is pending. During a user drag, only the labels and the
		// chapter preview move. One "player.seek" command goes out on release, and then the marker
		// resets.
		binding?.progressSeekbar
			?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				private var seekPosition = -1
				override fun onProgressChanged(seekBar: SeekBar, i: Int, z: Boolean) {
					if (z && isTrackingTouch) {
						seekPosition = i
						updateProgressUi(book!!.duration, seekPosition, false)
						viewModel.updateChapter(seekPosition, false)
					}
				}

				override fun onStartTrackingTouch(seekBar: SeekBar) {
					isTrackingTouch = true
				}

				override fun onStopTrackingTouch(seekBar: SeekBar) {
					isTrackingTouch = false
					if (seekPosition >= 0) {
						val intent = Intent("player.command")
						intent.putExtra("player.command", "player.seek")
						intent.putExtra("book", book!!.toJson())
						intent.putExtra("seconds", seekPosition.toLong())
						LocalBroadcastManager.getInstance(seekBar.getContext())
							.sendBroadcast(intent)
						updateProgressUi(book!!.duration, seekPosition, false)
						viewModel.updateChapter(seekPosition, false)
						// While the service is not playing, the new position is written straight
						// to ProgressSync with the current clock time.
						if (!PlayerService.isPlaying) {
							booksManager.saveProgress(
								book!!.id,
								seekPosition,
								clock.currentTimeMillis(),
							)
						}
						seekPosition = -1
					}
				}
			})
		// Every tap sends the "player.play" action. The service is left to decide whether that
		// means play or pause. Each tap also bumps the play-button counter.
		binding?.playToggleButton?.setOnClickListener { view13: View? ->
			startPlayerService()
			val count = counterHelper.incrementCounter()
			counterHelper.saveCounter(count)
		}
		binding?.timerImageButton?.setOnClickListener { v: View? -> openTimer() }
		binding?.timerButton?.setOnClickListener { v: View? -> openTimer() }
		binding?.bookmarkButton?.setOnClickListener { view1: View ->
			val dialogBinding =
				BookmarkDialogBinding.inflate(
					LayoutInflater.from(view1.getContext()),
				)
			// The position is read when the bookmark button is tapped, so time that plays while
			// the dialog is open is not included.
			val progress = binding!!.progressSeekbar.progress
			AlertDialog.Builder(view1.getContext())
				.setTitle(R.string.add_bookmark)
				.setView(dialogBinding.root)
				.setPositiveButton(
					R.string.save,
				) { dialogInterface: DialogInterface?, i: Int ->
					val trimmed = dialogBinding
						.bookmarkNameField.text.toString().trim { it <= ' ' }
					// trim removes every character up to and including a space. A name that is
					// blank after trimming is saved as "* * *".
					val name = if (trimmed.length == 0) "* * *" else trimmed
					viewModel.addBookmark(
						name,
						progress.toDouble(),
					)
					Toast.makeText(
						view1.getContext(),
						R.string.bookmark_added,
						Toast.LENGTH_SHORT,
					).show()
				}
				.setNegativeButton(
					R.string.cancel,
					null,
				)
				.show()
		}
		// The local cover file is drawn first. When the network is up, the small square image is
		// loaded into the same view. Picasso cancels the earlier request for that target, so the
		// remote image wins.
		val coverImage = book!!.getCoverFile(requireActivity(), booksManager, prefUtils)
		if (coverImage.exists()) {
			var creator =
				Picasso.get().load(
					coverImage,
				)
					.fit().centerCrop()
			creator.into(binding!!.coverView)
		}
		if (networkHelper.isNetworkAvailable(false)) {
			val smallImageUrl =
				ImageUtils.findImageByType(
					book!!.images,
					ImageType.SmallSquare,
				)
			if (smallImageUrl != null) {
				var creator =
					Picasso.get().load(
						smallImageUrl.url,
					)
						.fit().centerCrop()
				creator.into(binding!!.coverView)
			}
		}
		binding?.coverView?.setOnClickListener { view1: View? ->
			book?.let { router.openPlayerForBook(it) }
		}
		// Opening a book other than the current one clears the sleep timer.
		if (book !=
			currentBookHelper.getCurrentBook(view.getContext())
		) {
			PlayerService.resetTimer(0L)
		}
		if (!adsDisabled) {
			val startPlayback = this.startPlayback
			val shouldSyncState = book!!.isAccessibleTo(user, configHelper)
			// The second argument is true when the book is not accessible. tryPlay then reloads
			// the book, refreshes the ad state and calls itself once more with false.
			tryPlay(startPlayback, !shouldSyncState)
			val downloadStatus = book!!.getDownloadStatus(
				view.getContext(),
				booksManager,
				prefUtils,
			)
			binding?.downloadButton?.updateState(downloadStatus)
			if (binding?.downloadButton != null) {
				val progress = booksManager.readDuration(
					book!!.id,
				)
				binding?.downloadButton?.updateProgress(progress)
			}
		}
		updateTimeDisplay(PlayerService.timerRemaining())
		updateChapterButtons(viewModel.chapters)
		prefUtils.openedPlayer = true
		viewModel.loadBook()
		// Chapters are requested only when the book is accessible or its free period is active.
		// Otherwise the chapter buttons stay invisible.
		if (book!!.isAccessibleTo(user, configHelper) || book!!.isFreePeriodActive()) {
			viewModel.loadChapters()
		}
	}

	/**
	 * Passes the current position, the duration, the speed and, if loaded, the chapters, so the
	 * timer screen can work from where playback is now.
	 */
	private fun openTimer() {
		if (!checkAccess("Timer button click")) {
			return
		}
		val activity = activity ?: return
		val intent = Intent(activity, TimerActivity::class.java)
		intent.putExtra("chapter_index", chapterIndex)
		val chapters = viewModel.chapters
		if (chapters != null) {
			intent.putExtra("chapters", chapters.toJson())
		}
		intent.putExtra("position", viewModel.currentPosition)
		intent.putExtra("duration", book!!.duration)
		intent.putExtra("speed", prefUtils.speed)
		startActivity(intent)
	}

	/**
	 * Does nothing when the book or the activity is missing. Cached chapters ride along so that
	 * the service has them with the play command.
	 */
	private fun startPlayerService() {
		val book = book ?: return
		val context = activity ?: return
		val intent = Intent(context, PlayerService::class.java)
		intent.setAction("player.play")
		intent.putExtra("book", book.toJson())
		val cachedChapters = viewModel.chapters
		if (cachedChapters != null) {
			intent.putExtra("chapters", cachedChapters.toJson())
		}
		context.startService(intent)
	}

	/**
	 * The "play" state shows the play icon. Any other string shows pause. collectPlaybackState
	 * passes "pause" while playing.
	 */
	private fun applyPlayState(contentDescriptionRes: Int, state: String) {
		val button = binding?.playToggleButton ?: return
		if (state == "play") {
			button.setImageResource(R.drawable.ic_player_play)
		} else {
			button.setImageResource(R.drawable.ic_player_pause)
		}
		button.contentDescription = getString(contentDescriptionRes)
	}

	/**
	 * Always shows the ad timer row. The bubble appears only when the remote flag allows it and
	 * only once, because bubbleShown is saved before the animation starts. When the bubble is
	 * already spent, the bubble is hidden. When the flag is off, the method returns without
	 * touching it.
	 */
	@Synchronized
	private fun showControls() {
		binding?.adsTimerLayout?.layout?.visibility = View.VISIBLE
		if (!firebaseHelper.showAdsInfoBubble) {
			return
		}
		if (!prefUtils.bubbleShown) {
			controlsFrozen = true
			prefUtils.bubbleShown = true
			val view = binding?.freeTimeBubble?.container
			if (view != null) {
				view.alpha = 0f
				view.scaleX = 0.4f
				view.scaleY = 0.4f
				view.visibility = View.VISIBLE
			}
			// The 10-second auto-hide is posted only after the 400 ms grow animation ends, so the
			// bubble stays fully visible for about 10 seconds.
			handler = Handler(Looper.getMainLooper())
			view?.animate()
				?.alpha(1f)
				?.scaleX(1f)
				?.scaleY(1f)
				?.setDuration(400)
				?.setListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						super.onAnimationEnd(animation)
						val handler = handler
						if (handler != null) {
							val runnable = Runnable {
								controlsFrozen = false
								hideControls()
							}
							hideRunnable = runnable
							handler.postDelayed(
								runnable,
								TimeUnit.SECONDS.toMillis(10),
							)
						}
					}
				})
		} else {
			hideControls()
		}
	}

	/**
	 * Animates only a visible bubble, shrinking it to 40% before setting it GONE. It also cancels
	 * any pending auto-hide, so the runnable cannot run hideControls again later.
	 */
	@Synchronized
	private fun hideControls() {
		if (controlsFrozen) {
			return
		}
		val bubble = binding?.freeTimeBubble?.container
		if (bubble != null && bubble.visibility == View.VISIBLE) {
			bubble.animate()
				.alpha(0f)
				.scaleX(0.4f)
				.scaleY(0.4f)
				.setDuration(400)
				.setListener(
					object : AnimatorListenerAdapter() {
						override fun onAnimationEnd(animation: Animator) {
							super.onAnimationEnd(animation)
							bubble.visibility = View.GONE
						}
					},
				)
			val runnable = hideRunnable
			if (runnable != null) {
				handler?.removeCallbacks(runnable)
			}
			hideRunnable = null
		}
	}

	/**
	 * A positive value is shown as hours:minutes once it reaches an hour, and as minutes:seconds
	 * below that. For example, 3,725,000 ms is 3725 s, which is 62 min, shown as "01:02". 125,000
	 * ms is 125 s, shown as "02:05". Zero or a negative value swaps the text for the timer icon.
	 */
	private fun updateTimeDisplay(positionMs: Long) {
		if (positionMs > 0) {
			val totalSeconds = positionMs / 1000
			val totalMinutes = totalSeconds / 60
			val hours = (totalMinutes / 60).toInt()
			val minutes = (totalMinutes % 60).toInt()
			val seconds = (totalSeconds % 60).toInt()
			val timerButton = binding?.timerButton
			if (timerButton != null) {
				var text: String
				text = if (hours > 0) {
					String.format("%02d:%02d", hours, minutes)
				} else {
					String.format("%02d:%02d", minutes, seconds)
				}
				timerButton.text = text
			}
			binding?.timerButton?.visibility = View.VISIBLE
			binding?.timerImageButton?.visibility = View.GONE
		} else {
			binding?.timerButton?.visibility = View.GONE
			binding?.timerButton?.text = null
			binding?.timerImageButton?.visibility = View.VISIBLE
		}
	}

	/**
	 * Text that cannot be parsed keeps the current speed. So do a value of 0 and anything above
	 * 5.0, each of which also shows a toast. The result is always applied through
	 * setPlaybackSpeed, even when it is unchanged.
	 */
	private fun showSpeedDialog() {
		val activity = activity ?: return
		val alertDialog = AlertDialog.Builder(activity)
		val layoutInflater = layoutInflater
		val inflate: View = layoutInflater.inflate(R.layout.dialog_speed, null)
		val editText = inflate.findViewById<EditText>(R.id.speed_value)
		alertDialog
			.setTitle(R.string.set_playback_speed)
			.setView(inflate)
			.setPositiveButton(
				R.string.save,
			) { dialog: DialogInterface?, id: Int ->
				var speed = prefUtils.speed
				try {
					speed = editText.text.toString().toFloat()
				} catch (ignored: NumberFormatException) {
				}
				if (speed == 0f) {
					speed = prefUtils.speed
					Toast.makeText(
						this.activity,
						getString(R.string.speed_cant_be_zero),
						Toast.LENGTH_SHORT,
					).show()
				}
				if (speed > 5.0) {
					speed = prefUtils.speed
					Toast.makeText(
						this.activity,
						getString(R.string.max_speed_value),
						Toast.LENGTH_SHORT,
					).show()
				}
				setPlaybackSpeed(speed)
			}
			.setNegativeButton(
				R.string.cancel,
				null,
			)
		alertDialog.show()
	}

	/**
	 * Items 0 to 5 use their index as the speed index. Item 13 opens the custom speed dialog
	 * instead, so its id must not fall in the 0 to 5 range.
	 */
	private fun showSpeedMenu() {
		val activity = activity ?: return
		val popupMenu = PopupMenu(activity, binding!!.speedButton)
		val menu = popupMenu.getMenu()
		for (i in 0..5) {
			val speed = speedForIndex(i)
			val string = getString(
				if (speed - speed.toInt()
							.toFloat() > 0f
				) if (speed - speed.toInt()
							.toFloat() == 0.5f
				) R.string.player_speed_fract_1 else R.string.player_speed_fract_2 else R.string.player_speed_fract_0,
				speed,
			)
			menu.add(0, i, i, string)
		}
		menu.add(0, 13, 13, R.string.custom)
		popupMenu.setOnMenuItemClickListener { menuItem ->
			if (menuItem.getItemId() == 13) {
				showSpeedDialog()
			} else {
				setPlaybackSpeed(speedForIndex(menuItem.getItemId()))
			}
			true
		}
		popupMenu.show()
	}

	/**
	 * If the fragment is detached, this returns before saving, so the saved speed, the label and
	 * the service stay in step.
	 */
	private fun setPlaybackSpeed(speed: Float) {
		val activity = activity ?: return
		val prefUtils = this.prefUtils
		prefUtils.speed = speed
		binding?.speedButton?.text = getString(
			if (speed - speed.toInt()
						.toFloat() > 0f
			) if (speed - speed.toInt()
						.toFloat() == 0.5f
			) R.string.player_speed_fract_1 else R.string.player_speed_fract_2 else R.string.player_speed_fract_0,
			speed,
		)
		val intent = Intent("player.command")
		intent.putExtra("player.command", "player.speed")
		intent.putExtra("speed", speed)
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
	}

	private val profileUpdateReceiver: BroadcastReceiver =
		object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				refreshUi()
			}
		}

	private fun refreshUi() {
		updateAdsState()
		updateAdsTimer()
	}

	private val timerReceiver: BroadcastReceiver =
		object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				updateTimer(PlayerService.timerRemaining())
			}
		}

	/**
	 * Fed from PlayerService.timerRemaining() on each "playerTimerChanged" broadcast, not from the
	 * intent's extras.
	 */
	private fun updateTimer(position: Long) {
		updateTimeDisplay(position)
	}

	/**
	 * freeTimeLeft is split as seconds. 725 gives 12 min, so the "many" icon and a minutes label.
	 * 300 gives 5 min, so ic_ads_10. 90 gives 1 min 30 s, so ic_ads_2 with the label in seconds. 0
	 * gives "right now". Exactly 10 minutes, 600 to 659 s, falls into the ic_ads_10 branch.
	 */
	private fun updateAdsTimer() {
		val freeMinutesLeft = adsManager.freeTimeLeft
		val minutes = freeMinutesLeft / 60
		val seconds = freeMinutesLeft % 60
		var res: Int
		var adsLabel: String
		if (minutes > 10) {
			res = R.drawable.ic_ads_many
			adsLabel = getString(
				R.string.ads_in_format,
				resources.getQuantityString(R.plurals.minutes, minutes, minutes),
			)
		} else if (minutes < 2) {
			if (minutes == 0 && seconds == 0) {
				res = R.drawable.ic_ads_0
				adsLabel = getString(R.string.ads_right_now)
			} else {
				res = R.drawable.ic_ads_2
				adsLabel = getString(R.string.ads_in_format,
					resources.getQuantityString(R.plurals.seconds, freeMinutesLeft, freeMinutesLeft))
			}
		} else {
			res = R.drawable.ic_ads_10
			adsLabel = getString(
				R.string.ads_in_format,
				resources.getQuantityString(R.plurals.minutes, minutes, minutes),
			)
		}

		binding?.adsTimerLayout?.adsTimeLabel?.text = adsLabel
		if (binding?.adsTimerLayout?.addTimeButton != null) {
			binding?.adsTimerLayout?.addTimeButton?.text = getString(
				R.string.add_time, resources.getQuantityString(R.plurals.minutes, 10, 10),
			)
		}
		binding?.adsTimerLayout?.addTimeButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
			R.drawable.ic_watch_ads,
			0,
			0,
			0,
		)
		binding?.adsTimerLayout?.emojiView?.setImageResource(res)
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the controls keep their layout slots when there are no
	 * chapters.
	 */
	private fun updateChapterButtons(chaptersResponse: ChaptersListResponse?) {
		var visibility: Int
		visibility =
			if (chaptersResponse == null || chaptersResponse.chapters.isNullOrEmpty()) {
				View.INVISIBLE
			} else {
				View.VISIBLE
			}

		binding?.previousChapterButton?.visibility = visibility
		binding?.nextChapterButton?.visibility = visibility
	}

	/**
	 * AppUtils.isTrialActive is kept in step with the player container's visibility.
	 */
	private fun hidePlayerContainer() {
		AppUtils.isTrialActive = false
		val activity = activity as MainActivity?
		activity?.getPlayerContainer()?.visibility = View.GONE
	}

	/**
	 * Paired with hidePlayerContainer. tryPlay shows the container while an ad token is requested,
	 * and onAdTokenResult hides it again.
	 */
	private fun showPlayerContainer() {
		AppUtils.isTrialActive = true
		val activity = activity as MainActivity?
		activity?.getPlayerContainer()?.visibility = View.VISIBLE
	}

	/**
	 * The container is hidden whatever the outcome. On success, tryPlay runs again with the
	 * original flags. On failure, a toast is built from three joined strings.
	 */
	private fun onAdTokenResult(tokenReceived: Boolean, startPlayback: Boolean, shouldSyncState: Boolean) {
		hidePlayerContainer()
		if (tokenReceived) {
			tryPlay(startPlayback, shouldSyncState)
		} else {
			val context = activity
			if (context != null) {
				val message = context.getString(R.string.failed_to_play_stream_first) + ": " +
					context.getString(R.string.failed_to_get_ad_token) + ". " +
					context.getString(R.string.failed_to_play_stream_last)
				Toast.makeText(context, message, Toast.LENGTH_LONG).show()
			}
		}
	}

	/**
	 * Playback is allowed for anonymous users, purchased books or an active free period, and only
	 * while adsDisabled is false. Otherwise the sleep timer is cleared, the timer and download
	 * buttons are dimmed to 0.5 alpha, and a banner is shown if ads are enabled.
	 */
	private fun updateAdsState() {
		val playbackAllowed =
			if (!user.isAnonymous && !book!!.isPurchased && !book!!.isFreePeriodActive()) {
				false
			} else {
				!adsDisabled
			}
		if (!playbackAllowed && configHelper.adsEnabled) {
			showControls()
		} else {
			hideControls()
			binding?.adsTimerLayout?.layout?.hide()
		}
		val alpha = if (playbackAllowed) 1.0f else 0.5f
		binding?.timerImageButton?.alpha = alpha
		binding?.downloadButton?.alpha = alpha
		if (playbackAllowed) {
			binding?.adContainer?.hide()
			binding?.amazonAdContainer?.hide()
		} else {
			PlayerService.resetTimer(0L)
			updateTimeDisplay(0L)
			if (configHelper.adsEnabled) {
				binding?.adContainer?.show()
				if (!adsDisabled) {
					val adView = adView
					if (adView != null) {
						if (adView.getAdSize() == null) {
							// A missing activity returns from the whole method, so the Yandex and
							// Amazon steps below are skipped too.
							val activity = activity ?: return
							adView.setAdSize(AppUtils.getAdSize(activity))
							adView.loadAd(AdsManager.Companion.createAdRequest(trackingUtils))
						}
					} else {
						bannerAdView?.loadAd(AdRequest.Builder().build())
					}
				}
				if ("".length > 0) {
					binding?.adContainer?.hide()
					amazonAdsView?.let { view ->
						view.doOnPreDraw {
							amazonAdsView?.load()
						}
					}
					binding?.amazonAdContainer?.show()
				}
			} else {
				binding?.adContainer?.hide()
				binding?.amazonAdContainer?.hide()
			}
		}
	}

	/**
	 * A null promo dialog shows nothing. An IllegalStateException from show, such as after state
	 * has been saved, is swallowed.
	 */
	private fun showPurchaseDialog(source: String, reason: PromoPrompter.RequestSource) {
		try {
			val promoDialog =
				purchaseDialogsHelper.createPromoDialog(
					reason,
					source,
					user,
					inAppHelper.oneDaySubscription != null,
					book,
				)
			promoDialog?.show(childFragmentManager, promoDialog.getDialogTag())
		} catch (ignored: IllegalStateException) {
		}
	}

	fun trackEvent(id: String?, label: Int) {
		val book = book ?: return
		// A null id throws, because of the !!.
		trackingUtils.logEventWithCount(id!!, "player", "book_id", book.id, label)
	}

	/**
	 * Anonymous users always pass. Anyone else needs a non-null, purchased book. A null
	 * trackingSource fails silently with no purchase prompt, which is how the ad listeners call
	 * it.
	 */
	private fun checkAccess(trackingSource: String?): Boolean {
		if (!user.isAnonymous) {
			val book = book
			if (book == null || !book.isPurchased) {
				if (trackingSource != null) {
					showPurchaseDialog(trackingSource, PromoPrompter.RequestSource.DOWNLOAD_BUTTON)
				}
				return false
			}
		}
		return true
	}

	/**
	 * Works through the steps in order. It makes the notification channel for non-anonymous users,
	 * then requests an ad token when there is no purchase, no free period and no valid token. It
	 * reloads the book and recurses once if shouldSyncState is set. It offers the subscription
	 * dialog, and finally starts playback if asked.
	 */
	private fun tryPlay(startPlayback: Boolean, shouldSyncState: Boolean) {
		val isAnonymous = user.isAnonymous
		val isPurchased = book!!.isPurchased
		val isFreePeriodActive = book!!.isFreePeriodActive()
		if (!isAnonymous) {
			adsManager.createNotificationChannel2()
		}
		if (!isPurchased && !isAnonymous && !isFreePeriodActive && !user.checkUserToken()) {
			showPlayerContainer()
			// Playback resumes later, through adTokenFlow, then collectTrackInfo, then
			// onAdTokenResult, then tryPlay.
			viewModel.loadAdToken(startPlayback, shouldSyncState)
			return
		}
		if (shouldSyncState && !book!!.isAccessibleTo(user, configHelper)) {
			viewModel.loadBook()
			updateAdsState()
			tryPlay(startPlayback, false)
			return
		}
		val activity = activity as MainActivity? ?: return
		// Clearing AppUtils.isAdsEnabled before the dialog shows keeps "Not now", which calls
		// tryPlay again, from reopening the same dialog.
		if (firebaseHelper.classicDialogScheme &&
			AppUtils.isAdsEnabled
		) {
			AppUtils.isAdsEnabled = false
			val alertDialog: AlertDialog = AlertDialog.Builder(activity).create()
			alertDialog.setTitle(
				getString(R.string.get_full_access_dialog_title),
			)
			alertDialog.setMessage(
				getString(R.string.get_full_access_dialog_message),
			)
			alertDialog.setCancelable(false)
			alertDialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				getString(R.string.full_access_start_free_button),
				object :
					DialogInterface.OnClickListener {
					override fun onClick(
						dialogInterface: DialogInterface,
						i: Int,
					) {
						dialogInterface.dismiss()
						val source = "Subscription suggestion dialog (player)"
						AppUtils.buySubscription(
							user,
							activity,
							source,
							adsProvidersManager,
							inAppHelper,
							apiInterface,
						) {
							AppUtils.showPromoDialog(
								"$source (purchase cancellation)",
								promoManager,
								activity,
								prefUtils,
							)
						}
					}
				},
			)
			alertDialog.setButton(
				AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.not_now),
				object :
					DialogInterface.OnClickListener {
					override fun onClick(
						dialogInterface: DialogInterface,
						i: Int,
					) {
						dialogInterface.dismiss()
						tryPlay(startPlayback, shouldSyncState)
					}
				},
			)
			alertDialog.show()
			return
		}
		// Starting the service is skipped when this book is already current and playing, so
		// reopening the player does not send a redundant play command.
		if (startPlayback) {
			val currentBook = currentBookHelper.getCurrentBook(activity)
			if (book ==
				currentBook &&
				PlayerService.isPlaying
			) {
				return
			}
			startPlayerService()
		}
	}

	/**
	 * Only flow updates, where isChange is true, move the seek bar, so a drag is never fought.
	 * Labels are clamped to the range 0 to book duration. For example, duration 3600 with position
	 * 4000 shows 0 remaining.
	 */
	private fun updateProgressUi(duration: Int, position: Int, isChange: Boolean) {
		val next = duration - position
		if (isChange) {
			binding?.progressSeekbar?.max = duration
			binding?.progressSeekbar?.progress = position
		}
		val remainingLabel = binding?.remainingTimeLabel
		if (remainingLabel != null) {
			val bookDuration = book?.duration ?: 0
			val remaining = next.coerceAtLeast(0).coerceAtMost(bookDuration)
			remainingLabel.text = AppUtils.formatDuration(remaining.toLong())
		}
		val currentLabel = binding?.currentTimeLabel
		if (currentLabel != null) {
			val bookDuration = book?.duration ?: 0
			val currentTime = position.coerceAtLeast(0).coerceAtMost(bookDuration)
			currentLabel.text = AppUtils.formatDuration(currentTime.toLong())
		}
	}

	private fun showFreeMinutesDialog() {
		hideControls()
		if (!networkHelper.isNetworkAvailable(true)) {
			return
		}
		// The threshold is 7200 seconds of free time. Below it, playback is force-paused and the
		// user goes on toward a rewarded ad. At or above it, only a toast appears.
		if (adsManager.freeTimeLeft < 7200) {
			val pauseIntent = Intent("player.command")
			pauseIntent.putExtra("player.command", "player.force_pause")
			LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(pauseIntent)
			val listener: BaseDownloadDialog.DialogListener =
				object : BaseDownloadDialog.DialogListener {
					// The player container is visible while the rewarded ad is attached, and the
					// callback hides it again. Confirm and cancel both lead here.
					private fun dismissAction() {
						val mainActivity = activity as? MainActivity ?: return
						val container =
							mainActivity.getPlayerContainer()
						if (container != null) {
							container.visibility = View.VISIBLE
						}
						adsManager.attachRewarded(
							AdsManager.AdPlacement.PLAYER,
						) {
							container?.visibility = View.GONE
						}
					}

					override fun onConfirm() {
						dismissAction()
					}

					override fun onCancel() {
						dismissAction()
					}
				}
			// Subscribers skip the promo dialog and go straight to the rewarded-ad step.
			if (user.hasActiveSubscription()) {
				listener.onCancel()
				return
			}
			val dialog =
				purchaseDialogsHelper.createPromoDialog(
					if (purchaseDialogsHelper.hasEnoughListeningTime()) PromoPrompter.RequestSource.HOUR_LISTENED else PromoPrompter.RequestSource.REWARDED_ADS,
					"Free minutes button",
					user,
					inAppHelper.oneDaySubscription != null,
					book,
					listener,
				)
			// A missing dialog, or one that fails to show, still falls through to the rewarded-ad
			// step by way of onCancel.
			if (dialog != null) {
				try {
					dialog.show(
						childFragmentManager,
						dialog.getDialogTag(),
					)
				} catch (ignored: IllegalStateException) {
					listener.onCancel()
				}
			} else {
				listener.onCancel()
			}
		} else {
			// The message receives 120, which is the 7200-second threshold converted to minutes.
			val remainingMinutes =
				TimeUnit.SECONDS
					.toMinutes(
						7200L,
					).toInt()
			Toast.makeText(
				activity,
				getString(R.string.still_have_unused_seconds, remainingMinutes),
				Toast.LENGTH_SHORT,
			).show()
		}
	}


    private suspend fun collectPlaybackState() {
        viewModel.playbackState.collect { isPlaying ->
            if (isPlaying) {
                applyPlayState(R.string.a11y_pause, "pause")
            } else {
                applyPlayState(R.string.a11y_play, "play")
            }
        }
    }

    /**
     * ignoreSeeking lets an update through even during a drag. Otherwise chapter changes are held
     * back while the seek bar preview owns the label.
     */
    private suspend fun collectTitle() {
        viewModel.chapterNameFlow.collect { chapterInfo ->
            if (chapterInfo.ignoreSeeking || !isTrackingTouch) {
                chapterIndex = chapterInfo.chapterIndex
                binding?.currentChapterLabel?.text = chapterInfo.chapterName
            }
        }
    }

    /**
     * The response fields map in order onto onAdTokenResult's token flag, startPlayback and
     * shouldSyncState.
     */
    private suspend fun collectTrackInfo() {
        viewModel.adTokenFlow.collect { response ->
            val isNew = response.success
            val resumePlay = response.startPlayback
            val trackInfo = response.shouldLoadBookData

            onAdTokenResult(isNew, resumePlay, trackInfo)
        }
    }

    private suspend fun collectChapters() {
        viewModel.chaptersFlow.collect { response ->
            onChaptersLoaded(response)
        }
    }

    /**
     * The purchase manager is given the new book before the field is replaced, so later access
     * checks use the fresh book.
     */
    private suspend fun collectBook() {
        viewModel.bookFlow.collect { book ->

            inAppHelper.updateBook(book)
            this.book = book
        }
    }

    /**
     * Download progress only updates the bar. Completion sets state 2 and a stop sets state 0.
     * Other state types are ignored.
     */
    private suspend fun collectLoadingState() {
        viewModel.downloadFlow.collect { state ->
            if (state is PlayerViewModel.Downloading) {
                binding?.downloadButton?.updateProgress(state.progress)
            } else if (state is PlayerViewModel.DownloadCompleted) {
                binding?.downloadButton?.updateState(2)
            } else if (state is PlayerViewModel.DownloadStopped) {
                binding?.downloadButton?.updateState(0)
            }
        }
    }

    /**
     * Positions that arrive during a drag are dropped, not queued. The next emission after release
     * resyncs the seek bar.
     */
    private suspend fun collectProgress() {
        viewModel.positionFlow.collect { pos ->
            if (!isTrackingTouch) {
                updateProgressUi(pos.duration, pos.position, true)
            }
        }
    }
}
