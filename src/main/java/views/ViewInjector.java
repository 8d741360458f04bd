package views;

import com.zenvivex.mirelia.ui.widgets.FavoriteButton;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point installed in the view component for injecting FavoriteButton.
 */
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = FavoriteButton.class)
@GeneratedEntryPoint
public interface ViewInjector {
  void injectFavoriteButton(FavoriteButton button);
}
