/*
 * Hilt entry point in the service component; DownloadServiceBase.inject casts the generated
 * component to it and calls injectDownloadManager to fill a DownloadManager's fields.
 */
package com.zenvivex.mirelia.infrastructure.downloads;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownloadManager.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface DownloadManagerEntryPoint {
  void injectDownloadManager(DownloadManager downloadManager);
}
