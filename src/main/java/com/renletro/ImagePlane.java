/*
 * Abstract subclass of Image.Plane that adds no members of its own.
 */
package com.renletro;

import android.media.Image;

public abstract class ImagePlane extends Image.Plane {}
