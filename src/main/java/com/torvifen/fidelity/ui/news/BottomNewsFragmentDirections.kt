/*
 * Navigation directions from the news screen to a news detail. The companion factory is the only
 * way to build them: it wraps a communication id into a NavDirections for actionNewsToNewsDetail.
 */
package com.torvifen.fidelity.ui.news

import android.os.Bundle

import androidx.navigation.NavDirections

import com.torvifen.fidelity.R

class BottomNewsFragmentDirections private constructor() {
  private data class ActionNewsToNewsDetail(
    public val communicationId: Long
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.actionNewsToNewsDetail

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The id is stored under the key "communicationId", and the receiving side must read that
        // same key.
        result.putLong("communicationId", this.communicationId)
        return result
      }
  }

  public companion object {
    public fun actionNewsToNewsDetail(communicationId: Long): NavDirections =
        ActionNewsToNewsDetail(communicationId)
  }
}
