package com.torvifen.mc.model.mc

/** An entry of the "other" menu: a screen of the app, or one of the program's content pages. */
sealed class OtherFeature {
    object MyProfile : OtherFeature()
    object MyId : OtherFeature()
    object Credit : OtherFeature()
    object PointsPrograms : OtherFeature()
    object Gallery : OtherFeature()
    object News : OtherFeature()
    object SalesPoints : OtherFeature()
    /**
     * A content page known by its id. The title may be missing.
     */
    data class Content(val contentId: Long, val title: String?) : OtherFeature()
    object DeleteAccount : OtherFeature()
    /**
     * Logging out is a menu entry of its own, next to deleting the account.
     */
    object Logout : OtherFeature()
}
