/*
 * A dialog in which the user picks an address by searching, tapping the map or centering on their
 * own position, and then confirms it. Once the view exists, a coroutine creates the map, waits for
 * the coarse-location permission and starts location updates. It then shows the given address or
 * the last known position. Search results and map taps are reverse-geocoded into the shared
 * address field, which drives the text field and marker. The confirm button feeds confirmSubject,
 * and its chain decides whether to report invalid input, ask about saving, or hand the address to
 * the caller and dismiss.
 */
package com.torvifen.mc.ui.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.textfield.TextInputEditText
import com.torvifen.mc.common.android.view.DisablingView
import com.torvifen.mc.common.android.view.LoadingSpinner
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McProfileRepository
import com.torvifen.mc.sources.system.SystemSource
import com.torvifen.mc.ui.base.BaseDialogFragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import unnamed.ConfirmDoneMapper
import unnamed.ShowNotValidDialog
import unnamed.ShowSaveAddressDialog

/**
 * The two callbacks decide when the dialog closes: it dismisses only after the Observable returned
 * by onAddressConfirmed or onBackPressed emits a success, and both default to an immediate
 * success.
 */
class McAddressDialog(
    internal var address: Address? = null,
    private val enableProfileAddressUpdate: Boolean = false,
    private val onAddressConfirmed: (address: Address) -> Observable<McResult<Unit>> = {
        Observable.just(successMcResult(Unit))
    },
    private val onBackPressed: () -> Observable<McResult<Unit>> = {
        Observable.just(successMcResult(Unit))
    },
) : BaseDialogFragment(R.layout.dialog_address_2) {

    companion object {
        /**
         * Builds a dialog with the given arguments and shows it under the tag "AddressDialog"; the
         * defaults match the constructor's.
         */
        fun show(
            fragmentManager: FragmentManager,
            address: Address? = null,
            enableProfileAddressUpdate: Boolean = false,
            onAddressConfirmed: (address: Address) -> Observable<McResult<Unit>> = {
                Observable.just(successMcResult(Unit))
            },
            onBackPressed: () -> Observable<McResult<Unit>> = {
                Observable.just(successMcResult(Unit))
            }
        ) {
            McAddressDialog(address, enableProfileAddressUpdate, onAddressConfirmed, onBackPressed).show(
                fragmentManager,
                "AddressDialog"
            )
        }
    }

    // Falls back to the default theme when the attribute resolves to 0; the typed array is
    // recycled on both paths.
    override fun getTheme(): Int = activity?.theme?.obtainStyledAttributes(R.style.AppTheme, intArrayOf(R.attr.fullScreenDialogStyle))?.let {
        // Index 0 refers to the single attribute requested, fullScreenDialogStyle.
        val resId: Int = it.getResourceId(0, 0)
        it.recycle()
        if (resId != 0) {
            resId
        } else {
            super.getTheme()
        }
    } ?: super.getTheme()

    // The same instance is given to requestLocationUpdates and to every removeLocationUpdates
    // call, so each removal matches the earlier request.
    private val locationCallback: LocationCallback = LocationCallback()
    // Stays null until the coarse permission is granted; while it is null, getLastKnownLocation
    // returns null and the removal calls do nothing.
    internal var locationClient: FusedLocationProviderClient? = null

    @Inject lateinit var profileRepository: McProfileRepository
    @Inject lateinit var systemSource: SystemSource

    // Assigned in the onViewCreated coroutine once the map is ready; centerMap and setAddress must
    // not run before that.
    private lateinit var googleMap: GoogleMap

    // Each field holds at most one waiting request and is cleared by the matching launcher
    // callback; a new request replaces any earlier one.
    private var pendingPlace: CompletableDeferred<Place?>? = null
    private var pendingPermission: CompletableDeferred<Boolean>? = null

    // A successful result completes the wait with the place read from the returned intent, or null
    // if no intent came back; any other result code completes it with null.
    private val placeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                pendingPlace?.complete(result.data?.let { Autocomplete.getPlaceFromIntent(it) })
                pendingPlace = null
            } else {
                pendingPlace?.complete(null)
                pendingPlace = null
            }
        }

    // Resumes the coroutine in onViewCreated with the grant answer.
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            pendingPermission?.complete(isGranted)
            pendingPermission = null
        }

    // Kept as a field so the save dialog can push its answer into the same stream that the confirm
    // button uses.
    internal val confirmSubject: PublishSubject<ConfirmAction> = PublishSubject.create()

    // Lazy, so requireContext is only called once the geocoder is first used on an attached
    // fragment.
    private val geocoder: Geocoder by lazy { Geocoder(requireContext()) }

    private val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // On success the callback disables itself before dismissing, so later back presses
            // pass to other handlers; if the callback fails, the dialog stays open and the
            // callback remains enabled.
            onBackPressed().observeOn(AppScheduler.main).subscribeResultThenDispose(
                onSuccess = {
                    isEnabled = false
                    dismiss()
                },
            )
        }
    }

    // Shows the disabling overlay with the spinner; hideLoading reverses both.
    fun showLoading() {
        requireView().findViewById<DisablingView>(R.id.disablingView).visibility = View.VISIBLE
        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(true)
    }

    private fun hideLoading() {
        requireView().findViewById<DisablingView>(R.id.disablingView).visibility = View.GONE
        requireView().findViewById<LoadingSpinner>(R.id.loadingSpinner).setLoading(false)
    }

    override fun onStart() {
        super.onStart()
        activity?.onBackPressedDispatcher?.addCallback(backCallback)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextInputEditText>(R.id.addressTextView).throttleClicks().subscribe {
            lifecycleScope.launch {
                // Only the place's LatLng is requested, so the displayed text always comes from
                // reverse geocoding; a cancelled search gives null and leaves the current address
                // unchanged.
                searchAddress()?.latLng?.let { setAddress(reverseGeocode(it)) }
            }
        }.thenDispose()
        requireView().findViewById<ImageView>(R.id.centerMapButton).throttleClicks().subscribe {
            lifecycleScope.launch {
                // Moves the camera without changing the chosen address; centerMap also removes the
                // marker.
                getLastKnownLocation()?.let { centerMap(it) }
            }
        }.thenDispose()
        // confirmSubject is a PublishSubject, so a resubscription in onResume replays no earlier
        // action; mapConfirmAction turns each one into NotValid, AskForSave or Done and
        // successConcatMap runs the matching step in order.
        confirmSubject.flatMap(this::mapConfirmAction).successConcatMap { result ->
            when (result) {
                is ConfirmResult.NotValid -> showNotValidDialog()
                is ConfirmResult.AskForSave -> showAskToSaveDialog()
                is ConfirmResult.Done -> onAddressConfirmedAndBack(result.address)
            }
        }.observeOn(AppScheduler.main).subscribeResultThenDispose(onError = {
            hideLoading()
            onError(it)
        }, onSuccess = {
            hideLoading()
        })
        requireView().findViewById<Button>(R.id.confirmButton).throttleClicks().subscribe {
            // hideLoading runs when the confirm chain succeeds or fails.
            showLoading()
            confirmSubject.onNext(ConfirmAction.ConfirmPressed)
        }.thenDispose()
    }

    override fun onStop() {
        // The back callback is added on every start and removed on every stop, so the system back
        // button reaches it whenever the dialog is started.
        backCallback.remove()
        super.onStop()
    }

    override fun onDestroyView() {
        // The location updates requested for this view end with it.
        locationClient?.removeLocationUpdates(locationCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar's up arrow goes through the same back logic, including the onBackPressed
        // callback.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { backCallback.handleOnBackPressed() }

        lifecycleScope.launch {
            // Guards against adding a second SupportMapFragment if onViewCreated runs again on the
            // same instance.
            if (!::googleMap.isInitialized) {
                // The coroutine suspends until getMapAsync delivers the ready map.
                googleMap = suspendCoroutine { continuation ->
                    val mapFragment = SupportMapFragment()
                    childFragmentManager
                        .beginTransaction()
                        .replace(R.id.mapFrameLayout, mapFragment)
                        .commit()
                    mapFragment.getMapAsync {
                        continuation.resume(it)
                    }
                }

                googleMap.uiSettings?.isAllGesturesEnabled = true
                googleMap.uiSettings?.isZoomGesturesEnabled = true

                googleMap.setOnMapClickListener { onMapClick(it) }
            }

            // The permission is requested on every view creation, and the coroutine waits here for
            // the launcher's answer.
            val hasPermissionCoarse = CompletableDeferred<Boolean>().also { deferred ->
                pendingPermission = deferred
                permissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }.await()

            if (hasPermissionCoarse) {
                locationClient = activity?.let { LocationServices.getFusedLocationProviderClient(it) }
                // Checks the permission again right before the call that needs it.
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // removing location updates
                    locationClient?.removeLocationUpdates(locationCallback)
                    // preparing request
                    val locationRequest = LocationRequest().apply {
                        // Updates are asked for about every 10 seconds and accepted no faster than
                        // every 5 seconds.
                        interval = 10000
                        fastestInterval = 5000
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    }
                    val locationSettingsRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                    // requesting location updates
                    locationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
                }
            } else {
                locationClient?.removeLocationUpdates(locationCallback)
            }

            // The center button is useful only with location access, so it is hidden without the
            // permission.
            requireView().findViewById<ImageView>(R.id.centerMapButton).visibility = if (hasPermissionCoarse) View.VISIBLE else View.GONE

            // An address passed in takes precedence over the device position.
            val lastLocation = address
            if (lastLocation != null) {
                setAddress(lastLocation)
            } else {
                getLastKnownLocation()?.also { last ->
                    centerMap(last)
                }
            }
        }
    }

    // Zoom level 15 is used here and in setAddress; clearing the map removes any marker without
    // adding a new one.
    private fun centerMap(latLng: LatLng) {
        googleMap.clear()
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    // A null address clears the text and the map; an address without latLng clears the map but
    // leaves the camera where it is.
    private fun setAddress(address: Address?) {
        this.address = address
        requireView().findViewById<TextInputEditText>(R.id.addressTextView).setText(address?.display)
        address?.also {
            googleMap.clear()
            it.latLng?.also { latLng ->
                googleMap.addMarker(MarkerOptions().position(latLng))
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        } ?: googleMap.clear()
    }

    // Returns the Job so callers can wait for the geocoding and the update to finish.
    internal fun onMapClick(latLng: LatLng): Job = lifecycleScope.launch {
        setAddress(reverseGeocode(latLng))
    }

    // Tasks.await blocks, so it runs on the IO dispatcher; the result is null without a client or
    // without a cached location.
    private suspend fun getLastKnownLocation(): LatLng? = withContext(Dispatchers.IO) {
        locationClient?.lastLocation?.let { Tasks.await(it) }?.toLatLng()
    }

    internal suspend fun reverseGeocode(latLng: LatLng): Address? = withContext(Dispatchers.IO) {
        // Only the first result is used, and its first address line becomes the display text; no
        // result, or a geocoder that can't be reached, gives a null address.
        try {
            // Asks for at most one result.
            geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                ?.firstOrNull()
                ?.let { Address(display = it.getAddressLine(0), latLng = latLng) }
        } catch (e: IOException) {
            null
        }
    }

    // Opens the Places autocomplete screen and waits for the picked place
    internal suspend fun searchAddress(): Place? = withContext(Dispatchers.IO) {
        // The deferred is stored before the launch, so the launcher callback can always find it.
        val deferred = CompletableDeferred<Place?>()
        pendingPlace = deferred
        placeLauncher.launch(
            Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, listOf(Place.Field.LAT_LNG))
                .build(requireContext())
        )
        deferred.await()
    }

    // Converts a device location into the map's coordinate type.
    internal fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

    // An address saved as the profile's is stored with the street, postal code, city and country
    // the geocoder gives for its place, then confirmed; the other actions are checked here.
    private fun mapConfirmAction(action: ConfirmAction): Observable<McResult<ConfirmResult>> =
        if (action is ConfirmAction.SaveAsDefault) {
            // A SaveAsDefault action must carry an address with latLng, or requireNotNull throws;
            // if the lookup returns no value, the action's own address is saved instead.
            systemSource.getAddressFromLatLng(requireNotNull(action.address.latLng))
                .successConcatMap { located -> profileRepository.updateAddress(located.value ?: action.address) }
                .successMap(ConfirmDoneMapper(action))
        } else fromCallableResult(AppScheduler.main) {
            val current = address
            if (current == null || current.latLng == null) {
                ConfirmResult.NotValid
            } else if (action is ConfirmAction.ConfirmPressed && enableProfileAddressUpdate) {
                ConfirmResult.AskForSave
            } else {
                ConfirmResult.Done(current)
            }
        }

    // Emits success once the dialog is shown, so the chain's onSuccess hides the spinner while the
    // user reads it.
    private fun showNotValidDialog(): Observable<McResult<Unit>> = fromCallableResult(AppScheduler.main) {
        ShowNotValidDialog.show(requireContext())
    }

    private fun showAskToSaveDialog(): Observable<McResult<Unit>> = fromCallableResult(AppScheduler.main) {
        // The answer re-enters confirmSubject (SaveAsDefault or SaveLocal), feeding the choice back
        // into the same chain instead of handling it here.
        ShowSaveAddressDialog(this)()
    }

    // The dialog dismisses only after the caller's Observable succeeds; a failure goes to the
    // chain's onError, which hides the spinner and keeps the dialog open.
    private fun onAddressConfirmedAndBack(address: Address): Observable<McResult<Unit>> =
        onAddressConfirmed(address).successConcatMap {
            fromCallableResult(AppScheduler.main) {
                dismiss()
            }
        }
}
