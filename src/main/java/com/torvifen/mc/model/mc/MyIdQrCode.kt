package com.torvifen.mc.model.mc

/** What the customer's QR code holds, as JSON: this device's registration and the customer. */
data class MyIdQrCode(val idAppCustomerDevice: Long, val customerId: String)
