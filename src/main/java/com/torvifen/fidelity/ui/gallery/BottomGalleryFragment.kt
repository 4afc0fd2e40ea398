/*
 * A gallery screen whose toolbar shows no back arrow.
 */
package com.torvifen.fidelity.ui.gallery

class BottomGalleryFragment : GalleryFragment() {

    override val navigationBackVisible: Boolean
        get() = false

}
