/*
 * Lets the user set another destination for the order by typing it or scanning a barcode, then
 * saves it through the shared create-order view model and leaves the screen. Confirm clicks go
 * into confirmSubject, which onResume maps to SaveOtherDestinationAction, and back presses send
 * DismissOtherDestinationAction. On success, both paths disable the back callback before calling
 * the activity's onBackPressed. That way the call falls through to normal navigation instead of
 * re-entering the handler. The back callback and the scanner are attached in onResume and detached
 * in onPause.
 */
package com.torvifen.mc.ui.createOrder.otherDestination

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.fragment_other_destination.*

class OtherDestinationFragment: BaseFragment(R.layout.fragment_other_destination) {

    private lateinit var viewModel: CreateOrderViewModel
    // Emits Unit once per confirm click, and onResume turns each emission into a save request.
    internal val confirmSubject = BehaviorSubject.create<Any>()
    private lateinit var beepManager: BeepManager

    // Created enabled, but it intercepts back presses only while registered between onResume and
    // onPause.
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Only a successful dismiss disables the callback and re-dispatches back; otherwise
            // the screen stays open.
            this@OtherDestinationFragment.viewModel.updateViewState(DismissOtherDestinationAction)
                .observeOn(AppScheduler.main)
                .subscribeResultThenDispose(onSuccess = {
                    isEnabled = false
                    activity?.onBackPressed()
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)

        // The toolbar, hint and text field are filled from the view state as it stands when the
        // view is created.
        toolbar.title = viewModel.viewState.otherDeliveryName
        toolbar.setNavigationOnClickListener { onBackPressedCallback.handleOnBackPressed() }

        otherDestinationInfo.text = viewModel.viewState.otherDeliveryInfo
        otherDestinationLayout.hint = viewModel.viewState.otherDeliveryName
        otherDestination.setText(viewModel.viewState.displayOtherDestination)

        // Hides the scanner's status text over the preview; decodeContinuous keeps sending every
        // decoded result to barcodeCallback.
        barcodeView.setStatusText(null)
        barcodeView.barcodeView.cameraSettings.isAutoFocusEnabled = true
        barcodeView.decodeContinuous(barcodeCallback)

        // The IME Done action on this view is routed to the confirm button, so it takes the same
        // save path as a click.
        otherDestinationInfo.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    confirmButton.performClick()
                    true
                }
                else -> false
            }
        }

        confirmButton.setOnClickListener {
            confirmSubject.onNext(Unit)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        beepManager = BeepManager(requireActivity())
        beepManager.setBeepEnabled(true)
        beepManager.setVibrateEnabled(true)

        // The scanner needs the camera, so if permission is not granted yet it is requested with
        // request code 0.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED) {
            val permissionsList = listOf(Manifest.permission.CAMERA).toTypedArray()
            requestPermissions(permissionsList, 0)
        }
    }

    override fun onResume() {
        super.onResume()

        // Added on each resume and removed in onPause, so the dispatcher holds the callback only
        // while the screen is resumed.
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        barcodeView.resume()

        // Each confirm sends one SaveOtherDestinationAction carrying the field's text as read at
        // that moment.
        confirmSubject.flatMap {
            this@OtherDestinationFragment.viewModel.updateViewState(SaveOtherDestinationAction(otherDestination.text.toString()))
        }
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose(onSuccess = {
                onBackPressedCallback.isEnabled = false
                activity?.onBackPressed()
            })
    }

    override fun onPause() {
        // Removed first, so back presses are no longer intercepted here while the screen is
        // paused.
        onBackPressedCallback.remove()
        barcodeView.pause()
        super.onPause()
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Null results are ignored, and the field is replaced, with a beep and vibration, only
            // when the scan differs from its text. So a code held in view does not beep again.
            result.text?.let {
                if(it != otherDestination?.text?.toString()) {
                    otherDestination?.setText(result.text)
                    beepManager.playBeepSoundAndVibrate()
                }
            }
        }

        // Candidate points are ignored; only finished results are used.
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }
}
