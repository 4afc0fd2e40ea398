/*
 * Home screen with a welcome background, a sales point button and contact icons. On each resume it
 * subscribes to the view model's account state and to the sales point name. The account fields
 * decide which icons show and what a tap does. Several emails or phone numbers open
 * HomeContactDialog with reason "email" or "phone", and that dialog reads the same view state to
 * list them. The viewModel is assigned in onViewCreated, which runs before onResume uses it.
 */
package com.torvifen.fidelity.ui.home

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.loadResourceCenterCrop
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    private lateinit var viewModel: HomeViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel()
        backgroundImageView.loadResourceCenterCrop(R.drawable.ic_welcome)
    }

    override fun onResume() {
        super.onResume()

        viewModel
            .getViewState()
            .observeOn(AppScheduler.main)
            .subscribeViewStateThenDispose { bindToFiAccount(it) }

        viewModel
            .getSalesPointName()
            .observeOn(AppScheduler.main)
            .subscribeResultThenDispose {
                with(it.value) {
                    // A null name hides the sales point button entirely.
                    if (this != null) {
                        salesPointButtonHome.visibility = View.VISIBLE

                        // the value holds the sales point name and city separated by ';'
                        val (home, city) = split(";")
                            // For example, "Main Street;Lyon" shows "Main Street" as the name and
                            // "Lyon" as the city. Any parts after a second ';' are dropped.
                            salesPointHomeName.text = home
                            salesPointHomeCity.text = city
                            salesPointButtonHome.setOnClickListener { onSalesPointButtonClicked() }
                    } else {
                        salesPointButtonHome.visibility = View.GONE
                    }
                }
            }
    }

    private fun bindToFiAccount(account: FiAccount) {
        // Each social icon is hidden when its field is null. Its click listener is set only when
        // the field is present.
        webSiteImageView.isVisible = account.webSite != null
        account.webSite?.let { webSite ->
            webSiteImageView.setOnClickListener {
                context?.openLink(webSite)
            }
        }
        facebookImageView.isVisible = account.facebook != null
        account.facebook?.let { facebook ->
            facebookImageView.setOnClickListener {
                context?.shareFacebook(facebook)
            }
        }
        twitterImageView.isVisible = account.twitter != null
        account.twitter?.let { twitter ->
            twitterImageView.setOnClickListener {
                context?.shareToTwitter(twitter, twitter)
            }
        }
        googlePlusImageView.isVisible = account.googlePlus != null
        account.googlePlus?.let { googlePlus ->
            googlePlusImageView.setOnClickListener { context?.openGooglePlus(googlePlus) }
        }
        mailImageView.isVisible = account.emails.any()
        when {
            // With exactly one address, a tap mails it directly. With two or more, a tap opens the
            // picker dialog. With none, the listener is replaced by an empty one, so a listener
            // left by an earlier bind no longer fires.
            account.emails.size == 1 -> mailImageView.setOnClickListener {
                context?.sendEmailTo(account.emails.single())
            }
            account.emails.size > 1 -> mailImageView.setOnClickListener {
                fragmentNavigation.navigate(
                    HomeFragmentDirections.actionHomeToContactDialog(
                        reason = "email"
                    )
                )
            }
            else -> mailImageView.setOnClickListener { }
        }
        phoneImageView.isVisible = account.phoneNumbers.any()
        when {
            // Phone numbers follow the same one, several or none rule as emails.
            account.phoneNumbers.size == 1 -> phoneImageView.setOnClickListener {
                context?.dialPhoneNumberFor(account.phoneNumbers.single())
            }
            account.phoneNumbers.size > 1 -> phoneImageView.setOnClickListener {
                fragmentNavigation.navigate(
                    HomeFragmentDirections.actionHomeToContactDialog(
                        reason = "phone"
                    )
                )
            }
            else -> phoneImageView.setOnClickListener { }
        }

    }

    // The dialog is shown only while fragmentManager is non-null. The selected point, possibly
    // null, is pushed to the context's salesPoint and its name updates the nav bar.
    private fun onSalesPointButtonClicked() = fragmentManager?.let {
        SalesPointDialog(
            activity = requireActivity(),
            selectedSalesPoint = requireContext().salesPoint.value
        ) {
            requireContext().salesPoint.onNext(it)
            updateNavBar(it?.name)
        }
            .show()
    }


}
