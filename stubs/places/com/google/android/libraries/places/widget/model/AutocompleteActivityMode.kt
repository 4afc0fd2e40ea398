// Stand-in for the Places SDK's AutocompleteActivityMode (Places autocomplete needs Google's servers).
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
