/*
 * Lets the user pick a table for an order being created, either by scanning a QR code with the
 * camera or by keeping the table already stored in the shared order view state. Each decoded code
 * is resolved to a table id, checked through the view model, shown in the text field and kept in
 * selectedTable. Pressing confirm writes selectedTable into the view state and goes back. Pressing
 * back clears the table in the view state first. The back callback and camera are attached in
 * onResume and detached in onPause.
 */
package com.torvifen.mc.ui.createOrder.table

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.mc.TableQr
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import com.torvifen.mc.ui.createOrder.viewState.Table
import com.torvifen.mc.core.R
import io.reactivex.subjects.BehaviorSubject

class TableFragment : BaseFragment(R.layout.fragment_table) {
    private lateinit var viewModel: CreateOrderViewModel
    private lateinit var beepManager: BeepManager

    private val barcodeCallback = object: BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            result.text?.let { qr ->
                // A QR code holds either a URL ending with the table id or a JSON TableQr
                val tableId =
                    if (qr.startsWith(QR_TABLE_URL_PREFIX)) qr.substringAfterLast("/")
                    else deserializeQr(result)?.id
                if(tableId != null){
                    // A null table or a table without a name becomes null, which marks the field
                    // as not valid.
                    viewModel.handleQrTable(tableId).observeOn(AppScheduler.main).subscribeResultThenDispose { table ->
                        handleTableResult(
                            table?.name?.let { name ->
                                Table(tableId, name)
                            }
                        )
                    }
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.tableTextInputLayout)?.error = getString(R.string.order_table_not_valid)
                }
            }
        }

        private fun deserializeQr(result: BarcodeResult) =
            runCatching {
                Gson().fromJson(result.text, TableQr::class.java).let {
                    Table(it.idTable, it.tableName)
                }
            }.getOrNull()

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private var selectedTable: Table? = null

    private fun handleTableResult(table: Table?) {
        // The error is set or cleared on every scan, but the beep only plays when the table
        // differs from the one shown. Continuous decoding of the same code therefore stays silent
        // after the first hit.
        requireView().findViewById<TextInputLayout>(R.id.tableTextInputLayout)?.error = if (table == null) getString(R.string.order_table_not_valid) else null
        if (selectedTable != table) {
            showTable(table)
            beepManager.playBeepSoundAndVibrate()
        }
    }

    /**
     * Because this is a BehaviorSubject, it keeps the latest confirm tap and hands it to whichever
     * subscriber is attached in onResume.
     */
    private val confirmSubject = BehaviorSubject.create<Any>()

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The callback disables itself before calling onBackPressed; otherwise the dispatcher
            // would send the back press straight back here.
            viewModel.updateViewState { it.copy(table = null) }.observeOn(AppScheduler.main).subscribeResultThenDispose {
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    private fun showTable(table: Table?) {
        selectedTable = table
        requireView().findViewById<TextInputEditText>(R.id.tableEditText)?.setText(table?.name)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        beepManager = BeepManager(requireActivity())
        beepManager.setBeepEnabled(true)
        beepManager.setVibrateEnabled(true)

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Zero is the request code passed with the camera permission request.
            requestPermissions(listOf(Manifest.permission.CAMERA).toTypedArray(), 0)
        }
    }

    override fun onPause() {
        // Detaching the callback here and re-adding it in onResume keeps it from handling back
        // presses while the fragment is not resumed.
        onBackPressedCallback.remove()
        requireView().findViewById<CompoundBarcodeView>(R.id.barcodeView).pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
        requireView().findViewById<CompoundBarcodeView>(R.id.barcodeView).resume()

        // Saves the current selectedTable only when confirm is tapped, then leaves the screen the
        // same way as the back callback.
        confirmSubject.flatMap { viewModel.updateViewState { it.copy(table = selectedTable) } }.observeOn(AppScheduler.main).subscribeResultThenDispose {
            onBackPressedCallback.isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the create-order navigation graph, so the selected table is
        // seen by the other screens in that graph.
        viewModel = getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }

        showTable(viewModel.viewState.table)

        view.findViewById<CompoundBarcodeView>(R.id.barcodeView).apply {
            setStatusText(null)
            barcodeView.cameraSettings.isAutoFocusEnabled = true
            // Continuous decoding calls barcodeCallback for every code it reads, not only the
            // first one.
            decodeContinuous(barcodeCallback)
        }

        view.findViewById<Button>(R.id.confirmButton).setOnClickListener { confirmSubject.onNext(Unit) }
    }

    companion object {
        /**
         * Any scanned text starting with this prefix is treated as a URL, not as JSON.
         */
        const val QR_TABLE_URL_PREFIX = "https://"
    }
}
