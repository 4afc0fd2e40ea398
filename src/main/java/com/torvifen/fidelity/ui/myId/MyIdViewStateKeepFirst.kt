/*
 * Combines two view states by ignoring the second and keeping the first.
 */
package com.torvifen.fidelity.ui.myId

internal object MyIdViewStateKeepFirst : Function2<MyIdViewState, MyIdViewState, MyIdViewState> {
    override fun invoke(first: MyIdViewState, second: MyIdViewState): MyIdViewState = first
}
