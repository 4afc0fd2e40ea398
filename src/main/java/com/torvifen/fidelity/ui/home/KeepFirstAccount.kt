/*
 * Merge function that keeps the first account and discards the second.
 */
package com.torvifen.fidelity.ui.home

import com.torvifen.mc.model.fi.FiAccount

object KeepFirstAccount : (FiAccount, FiAccount) -> FiAccount { override fun invoke(first: FiAccount, second: FiAccount) = first }
