/*
 * Shows an author's name, avatar and description in a view that fades between text children built
 * by its factory. While not expanded, bind shows only the first match of PATTERN_SENTENCE followed
 * by a details link. Tapping that link sets expanded and swaps in the full text that the same bind
 * cached in descriptionText.
 */
package app.holders

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewAuthorInfoBinding
import app.resources.DrawableIds
import app.resources.LayoutRes
import app.resources.StringResources
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.LinkSpans
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso
import java.util.Locale
import java.util.regex.Pattern

class DescriptionViewHolder(private val binding: ViewAuthorInfoBinding) : RecyclerView.ViewHolder(binding.root) {

    private var author: Author? = null
    /**
     * Full formatted description from the latest bind, kept so the details link can show it
     * without rebuilding.
     */
    private var descriptionText: CharSequence? = null
    /**
     * bind does not reset this, so once expanded the holder shows the full text on later binds
     * until something sets it back to false.
     */
    var expanded = false

    companion object {
        private val PATTERN_SENTENCE = Pattern.compile(
            "[^.!?\\s][^.!?]*(?:[.!?](?!['\"]?\\s|$)[^.!?]*)*[.!?]?['\"]?(?=\\s|$)",
            Pattern.MULTILINE or Pattern.COMMENTS)
    }

    init {
        binding.description.apply {
            // Every child the view creates is a description_label with the shared link touch
            // method, so spans in either text respond to taps.
            setFactory { createDescriptionView() }
            inAnimation = AnimationUtils.loadAnimation(itemView.context, android.R.anim.fade_in)
            outAnimation = AnimationUtils.loadAnimation(itemView.context, android.R.anim.fade_out)
        }
    }

    private fun createDescriptionView(): View {
        return LayoutInflater.from(itemView.context)
            .inflate(LayoutRes.description_label, binding.description, false)
            .apply {
                this as TextView
                movementMethod = LinkSpans.LinkTouchMethod.sharedInstance()
            }
    }

    private fun onLinkClicked(url: String?) {
        if (url == null) return
        // The "details" link expands the full description
        if ("imob:details" == url) {
            expanded = true
            // Relies on descriptionText having been filled by the same bind.
            binding.description.setText(descriptionText)
        } else {
            // Any other link in the collapsed text goes to the main activity's navigateToRoute;
            // nothing happens when there is no main activity.
            MireliaApplication.holder.mainActivity?.navigateToRoute(
                url, "author_description_link")
        }
    }

    fun bind(item: Author?) {
        author = item
        // Cancelled before the null check so a late avatar load cannot land on a recycled holder.
        Picasso.get().cancelRequest(binding.authorAvatarImage)

        item ?: return

        with(binding) {
            val authorName = item.fullName
            nameLabel.text = authorName
            ImageUtils.findImageByType(item.images, ImageType.SmallSquare)?.url?.let {
                Picasso.get().load(it)
                    .placeholder(DrawableIds.person)
                    .error(DrawableIds.person)
                    .noFade()
                    .fit().centerCrop().into(binding.authorAvatarImage)
            }
        }

        // A null description returns early. A blank one trims to empty and becomes null, so no
        // text is set.
        val description = (item.description?.trim() ?: return)
            .run { if (isNullOrEmpty()) null else this }

        description?.let {
            var desc: CharSequence? = it
            var showFull = true
            // The matcher runs on the raw description, so the first sentence is taken before any
            // HTML conversion.
            val matcher = PATTERN_SENTENCE.matcher(desc)
            // While collapsed, show only the first sentence followed by a "details" link
            if (!expanded && matcher.find()) {
                desc = matcher.group().trim { c -> c <= ' ' }
                // The sentence is followed by three spaces and an anchor carrying the uppercased
                // details label. The result is parsed as HTML, which turns the anchor into a
                // URLSpan.
                val descLinks = desc + "   <a href=\"imob:details\">" +
                    itemView.context.getString(StringResources.description_details)
                    .uppercase(Locale.getDefault()) + "</a>"
                desc = HtmlCompat.fromHtml(descLinks, HtmlCompat.FROM_HTML_MODE_LEGACY)
                val spannableString = SpannableStringBuilder(desc)
                val urlSpans = spannableString.getSpans(
                    0, desc.length, URLSpan::class.java)
                // Each URLSpan in the collapsed text is replaced with one that calls
                // onLinkClicked.
                urlSpans.forEach { span ->
                    LinkSpans.replaceLinkSpan(spannableString, span, itemView.context) { url ->
                        onLinkClicked(url)
                    }
                }
                binding.description.setText(spannableString)
                showFull = false
            }
            // The full text is always prepared so it can be shown when expanded
            desc = it.trim { c -> c <= ' ' }.replace("[\t\n\r\\f]+".toRegex(), "<br/>")
            desc = HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val spannableString = SpannableStringBuilder(desc)
            val linkified = SpannableString(desc)
            // Linkify runs on a separate copy so its web links are added only where the HTML left
            // no URLSpan, avoiding two spans over one anchor.
            Linkify.addLinks(linkified, Linkify.WEB_URLS)
            linkified.getSpans(0, linkified.length, URLSpan::class.java).forEach { span ->
                val start = linkified.getSpanStart(span)
                val end = linkified.getSpanEnd(span)
                if (spannableString.getSpans(start, end, URLSpan::class.java).isEmpty()) {
                    spannableString.setSpan(URLSpan(span.url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            val urlSpans = spannableString.getSpans(
                0, desc.length, URLSpan::class.java)
            // Full-text links are replaced with no callback, unlike the links in the collapsed
            // text.
            urlSpans.forEach { span ->
                LinkSpans.replaceLinkSpan(spannableString, span, itemView.context, null)
            }
            desc = spannableString.subSequence(0, spannableString.length)
            descriptionText = desc
            // When the collapsed text was shown, the full text is only cached here.
            if (showFull) binding.description.setText(desc)
        }
    }
}
