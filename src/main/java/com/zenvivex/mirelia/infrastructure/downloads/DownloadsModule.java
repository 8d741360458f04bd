/*
 * Abstract class with no fields or methods; it declares no behavior of its own.
 */
package com.zenvivex.mirelia.infrastructure.downloads;

public abstract class DownloadsModule {
}
