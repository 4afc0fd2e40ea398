/*
 * Combines two view states by returning the first and discarding the second.
 */
package com.torvifen.fidelity.ui.news.detail

object KeepFirstStateSelector : (NewsDetailViewState, NewsDetailViewState) -> NewsDetailViewState {
	override fun invoke(
		old: NewsDetailViewState,
		new: NewsDetailViewState
	): NewsDetailViewState {
		return old
	}
}
