package app.di;

import com.zenvivex.mirelia.infrastructure.utils.MediaType;

import app.noteworthy.NoteworthyViewModel;

public interface ComponentFactory {
  /**
   * The caller picks the MediaType for each view model at creation time.
   */
  NoteworthyViewModel create(MediaType mediaType);
}
