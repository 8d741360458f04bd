/*
 * Hilt entry point in the service component; PlayerServiceBase.inject casts the generated
 * component to it and calls injectService to fill a PlayerService.
 */
package com.zenvivex.mirelia.infrastructure.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PlayerService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface PlayerServiceEntryPoint {
  void injectService(PlayerService service);
}
