package com.torvifen.mc.model.mc

/** One page of a server list: the list's total size, this page's records and how many were fetched. */
data class Page<out T>(val totalCount: Int, val records: List<T>, val count: Int = records.size)
