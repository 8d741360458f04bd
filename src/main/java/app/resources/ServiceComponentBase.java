/*
 * Joins three app entry-point interfaces with Hilt's service component in an empty abstract type.
 */
package app.resources;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceComponentBase implements com.zenvivex.mirelia.infrastructure.downloads.DownloadManagerEntryPoint, com.zenvivex.mirelia.infrastructure.fcm.FcmServiceEntryPoint, com.zenvivex.mirelia.infrastructure.player.PlayerServiceEntryPoint, ServiceComponent, GeneratedComponent {
}
