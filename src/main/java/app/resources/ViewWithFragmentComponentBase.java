/*
 * Marks Hilt's view-with-fragment component as generated, adding no members of its own.
 */
package app.resources;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewWithFragmentComponentBase implements ViewWithFragmentComponent, GeneratedComponent {
}
