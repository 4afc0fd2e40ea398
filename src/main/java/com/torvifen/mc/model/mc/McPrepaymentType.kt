package com.torvifen.mc.model.mc

/** The ways an order is paid before the sales point takes it. */
enum class McPrepaymentType { STRIPE, TSPAY }
