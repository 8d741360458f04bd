/*
 * Declares an empty abstract type that gathers 34 app injector and entry-point interfaces together
 * with Hilt's fragment component interfaces. Because it adds no members, everything it offers
 * comes from those interfaces, and a concrete subclass has to implement every abstract method they
 * declare.
 */
package app.resources;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Through DefaultViewModelFactories.FragmentEntryPoint and the view-with-fragment builder entry
 * point, the same component also serves view-model factory lookups and builds components for views
 * inside a fragment.
 */
public abstract class FragmentComponentBase implements com.zenvivex.mirelia.infrastructure.ads.AdsInjector, com.zenvivex.mirelia.infrastructure.ads.AdsInjector2, com.zenvivex.mirelia.ui.author.books.BooksFragmentInjector, com.zenvivex.mirelia.ui.author.info.InfoFragmentInjector, book.BookInjector, app.catalog.ActivityInjector, app.catalog.FragmentInjector, app.catalog.SecondFragmentInjector, collection.CollectionInjector, collection.CollectionInjector2, com.zenvivex.mirelia.ui.dialogs.DialogInjector3, com.zenvivex.mirelia.ui.dialogs.DialogInjector, com.zenvivex.mirelia.ui.dialogs.DialogInjector2, com.zenvivex.mirelia.ui.dialogs.DialogInjector4, com.zenvivex.mirelia.ui.dialogs.DialogInjector6, com.zenvivex.mirelia.ui.dialogs.DialogEntryPoint2, com.zenvivex.mirelia.ui.dialogs.DialogInjector1, com.zenvivex.mirelia.ui.dialogs.DialogInjector5, com.zenvivex.mirelia.ui.dialogs.DialogEntryPoint1, com.zenvivex.mirelia.ui.mybooks.MyBooksPageEntryPoint, com.zenvivex.mirelia.ui.mybooks.MyBooksFragmentEntryPoint, com.zenvivex.mirelia.ui.mybooks.MyBooksDetailsPageEntryPoint, com.zenvivex.mirelia.ui.mybooks.MyBooksDetailsFragmentEntryPoint, noteworthy.NoteworthyInjector, com.zenvivex.mirelia.ui.player.BookmarksFragmentEntryPoint, com.zenvivex.mirelia.ui.player.PlayerFragmentEntryPoint, com.zenvivex.mirelia.ui.profile.ProfileFragmentEntryPoint, com.zenvivex.mirelia.ui.profile.ProfileActivityEntryPoint, com.zenvivex.mirelia.ui.profile.ProfileActivityEntryPoint2, com.zenvivex.mirelia.ui.profile.ProfileDialogEntryPoint, com.zenvivex.mirelia.ui.search.SearchBaseFragmentEntryPoint, com.zenvivex.mirelia.ui.search.SearchResultsEntryPoint, com.zenvivex.mirelia.ui.search.SearchDetailEntryPoint, com.zenvivex.mirelia.ui.search.SearchFragmentEntryPoint, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
