package com.torvifen.mc.model.mc

/** An order with its lines, as the order helpers name it. */
typealias McOrderDetail = McOrderDetails
