/*
 * Renders one news item: a subclass supplies the communication id, onViewCreated passes it to the
 * view model and starts the refresh spinner, and each onResume subscribes to the view state and
 * fills in the title, image, HTML body, sales points and, for discounts, a validity line and QR
 * code. onViewCreated must run first because that subscription reads the lateinit view model.
 */
package com.torvifen.fidelity.ui.news.detail

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.GsonBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.torvifen.fidelity.R
import com.torvifen.mc.common.addHtmlStyle
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_news_detail.*
import timber.log.Timber

abstract class NewsDetailFragment : BaseFragment(R.layout.fragment_news_detail) {

	private lateinit var viewModel: NewsDetailViewModel

	private val salesPointAdapter = NewsDetailSalePointAdapter()

	abstract val communicationId: Long

	/**
	 * Stops the refresh spinner before the base error handling, so a failed load or refresh does
	 * not leave it spinning.
	 */
	override fun onError(t: Throwable) {
		refreshSpinner.isRefreshing = false
		super.onError(t)
	}

	override fun onResume() {
		super.onResume()
		subscribeViewStateThenDispose(viewModel.getViewState().observeOn(AppScheduler.main)) {
			refreshSpinner.isRefreshing = false
			toolbar.title = it.title
			placeholderImageView.loadUrl(it.image)
			webView.settings.javaScriptCanOpenWindowsAutomatically = true
			webView.settings.javaScriptEnabled = true
			webView.loadDataWithBaseURL(
				"",
				addHtmlStyle(it.text, webView.width),
				"text/html",
				"UTF-8",
				""
			)
			webView.setBackgroundColor(Color.TRANSPARENT)
			salesPointAdapter.updateItems(it.salesPoints)

			if (it.isDiscount) {
				// A missing date becomes an empty string, so a discount with only validTo still
				// shows the validity text with a blank start.
				val from = it.validFrom?.displayShortDate() ?: ""
				val to = it.validTo?.displayShortDate() ?: ""
				validityTextView.text =
					getString(R.string.communications_validity, from, to)
				validityTextView.visibility = View.VISIBLE

				if (it.qrCodeVisible() && it.discountQrModel != null) {
					// The QR code encodes the discount as JSON
					val gson = GsonBuilder().create()
					val text = gson.toJson(it.discountQrModel)
					val writer = MultiFormatWriter()
					try {
						// Encodes the JSON into a 300 by 300 QR matrix; any failure here is only
						// logged, so the rest of the render still runs.
						val matrix = writer.encode(text, BarcodeFormat.QR_CODE, 300, 300)
						val encoder = BarcodeEncoder()
						val bitmap = encoder.createBitmap(matrix)
						qrImageView.setImageBitmap(bitmap)
					} catch (e: Throwable) {
						Timber.e(e)
					}
					qrImageView.visibility = View.VISIBLE
					qrTextView.visibility = View.VISIBLE
				}
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		viewModel = getViewModel<NewsDetailViewModel>().apply {
			initialize(communicationId)
		}
		// The QR and validity views start hidden; the render only ever makes them visible, and
		// only for discount states.
		qrTextView.visibility = View.GONE
		qrImageView.visibility = View.GONE
		validityTextView.visibility = View.GONE
		toolbar.setNavigationOnClickListener {
			findNavController().navigateUp()
		}
		salesPointRecyclerView.apply {
			adapter = salesPointAdapter
			layoutManager = LinearLayoutManager(context)
		}
		refreshSpinner.setOnRefreshListener { viewModel.refresh() }
		// The spinner shows until the first state renders or an error arrives.
		refreshSpinner.isRefreshing = true
	}

	companion object {
		const val INITIAL_VALUE = 0
	}
}
