/*
 * Reads the communication id lazily from navigation arguments on first access, throwing if the
 * fragment has no arguments.
 */
package com.torvifen.fidelity.ui.news.detail

import androidx.navigation.NavArgsLazy

class BottomNewsDetailFragment : NewsDetailFragment() {

	private val navArgsLazy = NavArgsLazy(BottomNewsDetailFragmentArgs::class){
		arguments ?: throw IllegalStateException("Fragment $this has null arguments")
	}

	override val communicationId: Long
		get() = navArgsLazy.value.communicationId

}
