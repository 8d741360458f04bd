/*
 * Joins an app view injector with Hilt's view component; it adds no members.
 */
package app.resources;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewComponentBase implements views.ViewInjector, ViewComponent, GeneratedComponent {
}
