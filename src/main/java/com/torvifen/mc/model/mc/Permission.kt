package com.torvifen.mc.model.mc

/** An Android permission the app asks for, and how the user answered. */
sealed class Permission {
    /** `required`: the job cannot go on without it. */
    data class Requested(val name: String, val required: Boolean) : Permission()
    data class Granted(val permission: Requested) : Permission()
    data class Denied(val permission: Requested) : Permission()
    /**
     * Denied, and Android advises explaining why the permission is needed before asking again.
     */
    data class DeniedAndShowRationale(val permission: Requested) : Permission()
}

/**
 * The answers to a request, grouped by outcome. empty() holds no answer yet.
 */
data class Permissions(
    val granted: List<Permission.Granted>,
    val denied: List<Permission.Denied>,
    val deniedShowRationale: List<Permission.DeniedAndShowRationale>
) {
    companion object {
        fun empty() = Permissions(emptyList(), emptyList(), emptyList())
    }
}
