/*
 * Builds a NavDirections object for each navigation action that leaves the other screen. Actions
 * without arguments are ActionOnlyNavDirections, which hold only an action id. The content action
 * is a data class that also puts its content id into the argument bundle.
 */
package com.torvifen.fidelity.ui.other

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.torvifen.fidelity.R

/**
 * The private constructor blocks instances, so callers use only the nested class and the companion
 * factories.
 */
class FiOtherFragmentDirections private constructor() {
  data class ActionOtherToContent(val contentId: Long) : NavDirections {
    override fun getActionId(): Int = R.id.actionOtherToContent

    /**
     * Builds a new Bundle on each call. The key "contentId" has to match the argument name the
     * destination reads.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("contentId", this.contentId)
      return result
    }
  }

  companion object {
    fun actionOtherToCredit(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToCredit)

    fun actionOtherToGallery(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToGallery)

    fun actionOtherToMyId(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToMyId)

    fun actionOtherToNews(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToNews)

    fun actionOtherToSalesPoints(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToSalesPoints)

    fun actionOtherFragmentToDeleteAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_otherFragment_to_deleteAccountFragment)

    fun actionOtherToProfile(): NavDirections = ActionOnlyNavDirections(R.id.actionOtherToProfile)

    /**
     * The only factory that takes a value, because it is the only action that carries an argument.
     */
    fun actionOtherToContent(contentId: Long): NavDirections = ActionOtherToContent(contentId)

    fun actionOtherToPointsPrograms(): NavDirections =
        ActionOnlyNavDirections(R.id.actionOtherToPointsPrograms)
  }
}
