/*
 * Shows the user's name and a QR code identifying them, with data fetched through MyIdViewModel.
 * From view creation the QR image is hidden and the refresh spinner runs. When a view state
 * arrives in onResume, the handler fills in the name, renders the code, stops the spinner and
 * reveals the image. Pulling to refresh asks the view model to refresh, and onError stops the
 * spinner before the base error handling runs.
 */
package com.torvifen.fidelity.ui.myId

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.google.gson.GsonBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.torvifen.fidelity.R
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.mc.MyIdQrCode
import com.torvifen.mc.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_my_id.*

import timber.log.Timber

class MyIdFragment : BaseFragment(R.layout.fragment_my_id) {
    private lateinit var viewModel: MyIdViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(MyIdViewModel::class)
        // Stays hidden until a view state has been rendered, so no empty image shows while
        // loading.
        qrCodeImageView.visibility = View.GONE
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        refreshSpinner.apply {
            setOnRefreshListener { viewModel.refresh() }
            isRefreshing = true
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // The view state is observed on the main scheduler because the handler updates views.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose {
            usernameTextView.text = it.username
            renderQrCode(it.idQRCode)

            refreshSpinner.isRefreshing = false
            qrCodeImageView.visibility = View.VISIBLE
        }
    }

    // Encodes the id as JSON into a 300x300 QR code image
    private fun renderQrCode(idQRCode: MyIdQrCode) {
        // The JSON text of the id object becomes the QR payload. Any encoding failure is only
        // logged, which leaves the previous image in place.
        val gSon = GsonBuilder().create()
        val qrCodeContent = gSon.toJson(idQRCode)
        val multiFormatWriter = MultiFormatWriter()
        try {
            val bitMatrix = multiFormatWriter.encode(
                qrCodeContent,
                BarcodeFormat.QR_CODE,
                300,
                300
            )
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.createBitmap(bitMatrix)
            qrCodeImageView.setImageBitmap(bitmap)
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    override fun onError(t: Throwable) {
        refreshSpinner.isRefreshing = false
        super.onError(t)
    }

}
