/*
 * An abstract class with no members, fields or methods.
 */
package com.zenvivex.mirelia.ui.feedback;

public abstract class FeedbackBase {}
