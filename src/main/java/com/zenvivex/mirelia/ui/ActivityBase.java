/*
 * Abstract class with no fields or methods; it declares no behavior of its own.
 */
package com.zenvivex.mirelia.ui;

public abstract class ActivityBase {
}
