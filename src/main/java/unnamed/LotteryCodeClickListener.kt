/*
 * On click, opens a text input dialog titled with the lottery code string and prefilled with the
 * customer's current code; its result goes to a LotteryCodeUpdater bound to the same fragment.
 */
package unnamed

import android.text.InputType
import android.view.View
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.dialog.InputDialog
import com.torvifen.mc.ui.profile.McProfileFragment

class LotteryCodeClickListener(val fragment: McProfileFragment): View.OnClickListener {
    override fun onClick(view: View) = fragment.run {
      // If customer is null, null is passed as the current value.
      InputDialog.show(
        getString(R.string.profile_lottery_code),
        null,
        customer?.lotteryCode,
        LotteryCodeUpdater(this),
        childFragmentManager,
        inputType = InputType.TYPE_CLASS_TEXT
      )
    }
  }
