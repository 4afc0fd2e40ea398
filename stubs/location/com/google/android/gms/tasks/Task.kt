// Stand-in for Google Play services' Task and Tasks (play-services-tasks is not served here): a
// task that is already complete with its result, so a success listener gets it at once and the
// others are never called.
package com.google.android.gms.tasks

class Task<T>(val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = apply { listener(result) }

    fun addOnCanceledListener(listener: () -> Unit): Task<T> = this

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = this
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

object Tasks {
    @JvmStatic
    fun <T> await(task: Task<T>): T = task.result
}
