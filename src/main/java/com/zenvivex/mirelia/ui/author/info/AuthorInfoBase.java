/*
 * Abstract class with no members, adding no state or behaviour to anything that extends it.
 */
package com.zenvivex.mirelia.ui.author.info;

public abstract class AuthorInfoBase {
}
