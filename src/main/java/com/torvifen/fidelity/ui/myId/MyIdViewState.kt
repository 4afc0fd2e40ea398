/*
 * View state for the id screen, built from a customer by copying the username and pairing
 * idAppCustomerDevice with customerId as the QR payload.
 */
package com.torvifen.fidelity.ui.myId

import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.mc.MyIdQrCode

data class MyIdViewState(
    val username: String,
    val idQRCode: MyIdQrCode,
) {
    companion object {
        fun fromCustomer(customer: McCustomer): MyIdViewState = MyIdViewState(
            username = customer.username,
            idQRCode = MyIdQrCode(customer.idAppCustomerDevice, customer.customerId),
        )
    }
}
