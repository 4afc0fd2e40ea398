package com.torvifen.mc.ui.address

import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcSuccess

/** What the user did to confirm the address: the button, then the answer to "save it in the profile?". */
sealed class ConfirmAction {
    /**
     * The confirm button, before any answer about saving.
     */
    object ConfirmPressed : ConfirmAction()
    object SaveLocal : ConfirmAction()
    /**
     * The address to save in the profile as the default one.
     */
    class SaveAsDefault(val address: Address) : ConfirmAction()
}

/** Where confirming leads: no located address, the question of saving it, or the address chosen. */
sealed class ConfirmResult {
    /**
     * Confirming without a located address.
     */
    object NotValid : ConfirmResult()
    object AskForSave : ConfirmResult()
    class Done(val address: Address) : ConfirmResult()
}

/**
 * The same as value.toMcSuccess(), callable as a plain function.
 */
fun <T> successMcResult(value: T): McResult<T> = value.toMcSuccess()
