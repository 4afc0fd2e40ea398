// Stand-in for Google Play services' Task and Tasks (play-services-tasks is not served here): a
// task that is already complete with its result.
package com.google.android.gms.tasks

class Task<T>(val result: T)

object Tasks {
    @JvmStatic
    fun <T> await(task: Task<T>): T = task.result
}
