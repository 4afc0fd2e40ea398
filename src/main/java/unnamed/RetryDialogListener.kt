package unnamed

import android.content.DialogInterface
import com.torvifen.mc.ui.auth.splash.SplashFragment

/** The splash screen's retry button: runs the startup request again. */
internal class RetryDialogListener(private val fragment: SplashFragment) : DialogInterface.OnClickListener {
    /**
     * A fresh object is pushed each time; which button was pressed is not looked at.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = fragment.stateSubject.onNext(Any())
}
