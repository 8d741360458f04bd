package app.text;

import android.text.Spannable;

public final class SpanUtils {
  private SpanUtils() {
  }

  // Removes spans of the same type with the same range and flags before setting the new one.
  public static void replaceSpan(Spannable spannable, Object span, int start, int end, int flags) {
    // getSpans also returns spans that only overlap the range, so only exact matches are removed.
    for (Object existing : spannable.getSpans(start, end, span.getClass())) {
      if (spannable.getSpanStart(existing) == start && spannable.getSpanEnd(existing) == end && spannable.getSpanFlags(existing) == flags) {
        spannable.removeSpan(existing);
      }
    }
    spannable.setSpan(span, start, end, flags);
  }
}
