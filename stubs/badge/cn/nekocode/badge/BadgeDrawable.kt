// Stand-in for cn.nekocode.badge.BadgeDrawable (a small badge library not served by Maven
// Central): just the members the app calls. The badge is drawn as its number in brackets.
package cn.nekocode.badge

import android.text.SpannableString

class BadgeDrawable private constructor(private val number: Int) {

    fun toSpannable(): SpannableString = SpannableString("($number)")

    class Builder {
        private var number = 0

        // Both colors are ignored in this stub, unlike the library, which draws the badge with
        // them.
        fun textColor(color: Int) = this

        fun badgeColor(color: Int) = this

        fun number(number: Int) = apply { this.number = number }

        fun build() = BadgeDrawable(number)
    }
}
