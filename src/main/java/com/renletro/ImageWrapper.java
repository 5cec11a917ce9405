/*
 * Abstract subclass of android.media.Image that adds no members of its own.
 */
package com.renletro;

import android.media.Image;

public abstract class ImageWrapper extends Image {}
