package com.torvifen.mc.model.fi

/** The loyalty program's account: its links, and the contacts of its sales points. */
data class FiAccount(
    val webSite: String?,
    val facebook: String?,
    val twitter: String?,
    val googlePlus: String?,
    val emails: List<SalesPoint.Email>,
    val phoneNumbers: List<SalesPoint.Phone>,
    val cities: List<SalesPoint.City>
) {
    /** A sales point, by one of its contacts. */
    sealed class SalesPoint {
        /**
         * Every kind of contact carries the sales point's name and image, so a list can show all
         * kinds the same way.
         */
        abstract val salesPointName: String
        abstract val imgUrl: String?

        data class Phone(override val salesPointName: String, override val imgUrl: String?, val phoneNumber: String) : SalesPoint()
        data class Email(override val salesPointName: String, override val imgUrl: String?, val email: String) : SalesPoint()
        /**
         * Only the city entry carries the sales point's id.
         */
        data class City(override val salesPointName: String, override val imgUrl: String?, val city: String, val salesPointId: Long) : SalesPoint()
    }
}
