package com.torvifen.mc.ui.deleteAccount

import androidx.lifecycle.ViewModel
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McCommonRepository
import io.reactivex.Observable
import javax.inject.Inject

/** The account to delete: its user name, which the user types to confirm, and its deletion. */
class DeleteAccountViewModel @Inject constructor(private val common: McCommonRepository) : ViewModel() {

    /**
     * The user name is wrapped because an RxJava 2 stream cannot carry null.
     */
    fun getUsername(): Observable<McResult<Nullable<String>>> = common.network.profile.customer.successMap { Nullable(it.username) }

    /** Deletes the account on the server, then forgets the session on this device. */
    fun deleteAccount(): Observable<McResult<Unit>> = common.network.profile.deleteCustomer().successMap { common.preferences.clearConfiguration() }
}
