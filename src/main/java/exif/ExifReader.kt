/*
 * The EXIF data is read once, when the object is built, so a missing or unreadable file fails
 * there and not when orientation is read.
 */
package exif

import androidx.exifinterface.media.ExifInterface

/** The EXIF orientation of an image file (1 when it has none). */
class ExifReader(path: String) {
    private val exif = ExifInterface(path)

    val orientation: Int
        get() = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
}
