/*
 * Collects the views of the book details layout into one object, so callers reach each child
 * through a typed final field instead of repeated id lookups. inflate builds the view tree, adds
 * it to a parent if asked, and hands the root to bind. bind looks up every required child by id,
 * one after another, and creates the binding only when all of them are present. A missing child
 * ends the chain with an exception that names the failing id, so a returned binding never has a
 * null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.resources.IdRes;
import app.resources.LayoutRes;
import com.zenvivex.mirelia.ui.widgets.FavoriteButton;

/**
 * Instances come only from bind or inflate, because the constructor is private. The view
 * references are final and are set once, when the binding is built.
 */
public final class BookDetailsBinding {
    /**
     * Kept private and exposed through getRoot. It is the same object as container, because bind
     * passes the cast root for both.
     */
    private final ConstraintLayout rootView;
    public final TextView author;
    public final ScrollView bookDetailsScrollView;
    public final ImageView bookImage;
    public final TextView bookTitle;
    public final TextSwitcher description;
    public final TextView duration;
    public final FavoriteButton favorite;
    public final TextView floatingPlayButton;
    public final TextView publisher;
    public final TextView readers;
    public final TextView recommendationsHeaderLabel;
    public final LinearLayout recommendationsHolder;
    public final RecyclerView recommendationsRecycleView;
    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object
     * getRoot returns, under another name.
     */
    public final ConstraintLayout container;
    public final LinearLayout seriesHolder;
    public final RecyclerView seriesRecycleView;
    public final TextView similarHeaderLabel;
    public final LinearLayout similarHolder;
    public final RecyclerView similarRecycleView;

    /**
     * Stores the references exactly as bind found them and checks nothing itself. The guarantee
     * that no field is null comes from bind alone.
     */
    private BookDetailsBinding(ConstraintLayout rootView, TextView author,
            ScrollView bookDetailsScrollView, ImageView bookImage, TextView bookTitle,
            TextSwitcher description, TextView duration, FavoriteButton favorite,
            TextView floatingPlayButton, TextView publisher, TextView readers,
            TextView recommendationsHeaderLabel, LinearLayout recommendationsHolder,
            RecyclerView recommendationsRecycleView, ConstraintLayout container,
            LinearLayout seriesHolder, RecyclerView seriesRecycleView,
            TextView similarHeaderLabel, LinearLayout similarHolder,
            RecyclerView similarRecycleView) {
        this.rootView = rootView;
        this.author = author;
        this.bookDetailsScrollView = bookDetailsScrollView;
        this.bookImage = bookImage;
        this.bookTitle = bookTitle;
        this.description = description;
        this.duration = duration;
        this.favorite = favorite;
        this.floatingPlayButton = floatingPlayButton;
        this.publisher = publisher;
        this.readers = readers;
        this.recommendationsHeaderLabel = recommendationsHeaderLabel;
        this.recommendationsHolder = recommendationsHolder;
        this.recommendationsRecycleView = recommendationsRecycleView;
        this.container = container;
        this.seriesHolder = seriesHolder;
        this.seriesRecycleView = seriesRecycleView;
        this.similarHeaderLabel = similarHeaderLabel;
        this.similarHolder = similarHolder;
        this.similarRecycleView = similarRecycleView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must not be null, because addView is called on it
     * directly. When it is false, parent may be null.
     */
    public static BookDetailsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false. The inflater can then build layout
        // parameters for that parent without adding the view, and it returns the inflated layout
        // itself rather than the parent. Adding the view is left to the explicit step below.
        View root = inflater.inflate(LayoutRes.fragment_book, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Tries each required child in a fixed order, and each lookup runs only if the one before it
     * succeeded, so the first absent id ends the search. Each found view is cast to its declared
     * type. A view that has the right id but the wrong class therefore throws ClassCastException
     * instead of the missing-view exception.
     */
    public static BookDetailsBinding bind(View rootView) {
        // Holds the id of the most recent lookup, so when the chain breaks it is the id that came
        // back null. For example, if author and the scroll view are found but the image is not, id
        // still equals IdRes.book_image when control falls through to the error.
        int id;
        id = IdRes.author;
        TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (author != null) {
            id = IdRes.book_details_scroll_view;
            ScrollView bookDetailsScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (bookDetailsScrollView != null) {
                id = IdRes.book_image;
                ImageView bookImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (bookImage != null) {
                    id = IdRes.book_title;
                    TextView bookTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (bookTitle != null) {
                        id = IdRes.description;
                        // The cast requires a TextSwitcher or a subclass under this id. A plain
                        // TextView here would fail with ClassCastException.
                        TextSwitcher description = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
                        if (description != null) {
                            id = IdRes.duration;
                            TextView duration = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (duration != null) {
                                id = IdRes.favorite;
                                FavoriteButton favorite = (FavoriteButton) ViewBindings.findChildViewById(rootView, id);
                                if (favorite != null) {
                                    id = IdRes.floating_play_button;
                                    // Declared as a TextView, so the layout must use a TextView or
                                    // a subclass under this id.
                                    TextView floatingPlayButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (floatingPlayButton != null) {
                                        id = IdRes.publisher;
                                        TextView publisher = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (publisher != null) {
                                            id = IdRes.readers;
                                            TextView readers = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (readers != null) {
                                                id = IdRes.recommendations_header_label;
                                                TextView recommendationsHeaderLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (recommendationsHeaderLabel != null) {
                                                    id = IdRes.recommendations_holder;
                                                    LinearLayout recommendationsHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (recommendationsHolder != null) {
                                                        id = IdRes.recommendations_recycle_view;
                                                        RecyclerView recommendationsRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                        if (recommendationsRecycleView != null) {
                                                            // The root itself is reused as container rather than
                                                            // searched for. This cast runs before the series
                                                            // lookups, so a root that is not a ConstraintLayout
                                                            // fails here, before the later ids are checked.
                                                            ConstraintLayout container = (ConstraintLayout) rootView;
                                                            id = IdRes.series_holder;
                                                            LinearLayout seriesHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (seriesHolder != null) {
                                                                id = IdRes.series_recycle_view;
                                                                RecyclerView seriesRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                if (seriesRecycleView != null) {
                                                                    id = IdRes.similar_header_label;
                                                                    TextView similarHeaderLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (similarHeaderLabel != null) {
                                                                        id = IdRes.similar_holder;
                                                                        LinearLayout similarHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (similarHolder != null) {
                                                                            id = IdRes.similar_recycle_view;
                                                                            RecyclerView similarRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (similarRecycleView != null) {
                                                                                // Reached only when all eighteen lookups returned
                                                                                // non-null. The root is passed twice, once as
                                                                                // rootView and once as container.
                                                                                return new BookDetailsBinding((ConstraintLayout) rootView, author,
                                                                                        bookDetailsScrollView, bookImage, bookTitle,
                                                                                        description, duration, favorite, floatingPlayButton,
                                                                                        publisher, readers, recommendationsHeaderLabel,
                                                                                        recommendationsHolder, recommendationsRecycleView,
                                                                                        container, seriesHolder, seriesRecycleView,
                                                                                        similarHeaderLabel, similarHolder, similarRecycleView
                                                                                );
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to here, so the name comes from whichever id was
        // assigned last. It is resolved through the root's resources in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout edit that drops or renames a required id shows up here, at bind time, instead
        // of later as a null field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
