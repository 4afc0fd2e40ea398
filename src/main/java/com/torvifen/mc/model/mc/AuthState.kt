package com.torvifen.mc.model.mc

/** Where the app takes the user: the welcome screen, the choice of a sales point, or the main screen. */
enum class AuthState { WELCOME, SALES_POINTS, MAIN }
