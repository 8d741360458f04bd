/*
 * Gathers Hilt's activity-level entry points into one abstract type. It implements the app's four
 * activity entry-point interfaces along with Hilt's ActivityComponent, the view-model factory
 * entry points, and the fragment and view component builder entry points. A single concrete
 * subclass can therefore answer all of these lookups. The class has no body of its own, so every
 * method comes from those interfaces.
 */
package app.resources;

import com.zenvivex.mirelia.ui.MainActivityEntryPoint;
import com.zenvivex.mirelia.ui.feedback.FeedbackActivityEntryPoint;
import com.zenvivex.mirelia.ui.player.ContentsActivityEntryPoint;
import com.zenvivex.mirelia.ui.reader.ReaderActivityEntryPoint;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityEntryComponent implements MainActivityEntryPoint, FeedbackActivityEntryPoint, ContentsActivityEntryPoint, ReaderActivityEntryPoint, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
}
