package com.torvifen.mc.repository.mc

import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString

// A blank code becomes null; any other code must be at most 8 letters or digits.
internal class LotteryCodeValidator(private val lotteryCode: String?) : () -> String? {

    /**
     * Example: " " gives null, "AB12CD34" passes, "AB12CD345" (9 characters) or "AB-1" throws with
     * the localized message.
     */
    override fun invoke(): String? {
        val code = if (lotteryCode == null || lotteryCode.isBlank()) null else lotteryCode
        return code?.let {
            // Uses Unicode letter and digit checks, so accented letters pass.
            if (it.length <= 8 && it.all { char -> char.isLetterOrDigit() }) it
            else throw Throwable(getString(R.string.profile_lottery_code_invalid))
        }
    }
}
