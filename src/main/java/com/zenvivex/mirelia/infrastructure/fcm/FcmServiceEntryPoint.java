package com.zenvivex.mirelia.infrastructure.fcm;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point in the service component that fills the fields of a MireliaFcmService.
 */
@OriginatingElement(
    topLevelClass = MireliaFcmService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface FcmServiceEntryPoint {
  void injectMireliaFcmService(MireliaFcmService service);
}
