/*
 * Sends each lottery code to the fragment's view model and passes the result to
 * subscribeResultThenDispose.
 */
package unnamed

import com.torvifen.mc.ui.profile.McProfileFragment

class LotteryCodeUpdater(private val fragment: McProfileFragment) : (String) -> Unit {
    override fun invoke(lotteryCode: String) {
        fragment.subscribeResultThenDispose(fragment.viewModel.updateLotteryCode(lotteryCode))
    }
}
