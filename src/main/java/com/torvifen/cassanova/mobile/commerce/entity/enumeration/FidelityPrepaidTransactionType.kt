/*
 * Kinds of transaction a loyalty prepaid account records, as FidelityPrepaidTransaction carries
 * them.
 */
package com.torvifen.cassanova.mobile.commerce.entity.enumeration

enum class FidelityPrepaidTransactionType { CHARGE, PAYMENT }
