/*
 * One static setter that stores a MediaSourceFactoryProvider in a MediaPlaybackController's
 * contentLoaderFactory field, whatever the setter's name suggests.
 */
package com.zenvivex.mirelia.infrastructure.player;

import app.di.MediaSourceFactoryProvider;

import dagger.MembersInjector;

public abstract class PlayerControllerMembersInjector implements MembersInjector<MediaPlaybackController> {
  public static void setEventHandler(MediaPlaybackController instance,
      MediaSourceFactoryProvider contentLoaderFactory) {
    instance.contentLoaderFactory = contentLoaderFactory;
  }
}
