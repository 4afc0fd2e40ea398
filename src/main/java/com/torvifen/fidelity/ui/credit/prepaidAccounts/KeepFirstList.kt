/*
 * This merge function over two prepaid account lists always returns the first list unchanged and
 * discards the second.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import com.torvifen.mc.model.fi.FiPrepaidAccount

internal object KeepFirstList : ((List<FiPrepaidAccount>, List<FiPrepaidAccount>) -> List<FiPrepaidAccount>) {
    override fun invoke(first: List<FiPrepaidAccount>, second: List<FiPrepaidAccount>) = first
}
