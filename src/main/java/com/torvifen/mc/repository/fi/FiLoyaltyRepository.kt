/*
 * Reads the loyalty program's gallery, points programs and content pages from FidelityApi, passing
 * those streams through unchanged. Only prepaid accounts combine sources. First the customer comes
 * from McCommonRepository, then one page of sales points from MpConfigurationApi. Each account is
 * matched to a sales point by its loyalty sales point id.
 */
package com.torvifen.mc.repository.fi

import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.model.mc.GalleryImage
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.mc.PointsProgram
import com.torvifen.mc.model.mc.PointsProgramDetail
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.sources.network.mc.api.FidelityApi
import com.torvifen.mc.sources.network.mp.api.MpConfigurationApi
import io.reactivex.Observable
import javax.inject.Inject

/** The loyalty program's gallery, credit, points programs and content pages. */
class FiLoyaltyRepository @Inject constructor(
    private val fidelity: FidelityApi,
    private val salesPointApi: MpConfigurationApi,
    private val common: McCommonRepository
) {
    /** Page `page` (from 1) of `pageSize` pictures. */
    fun getGallery(page: Int, pageSize: Int): Observable<McResult<Page<GalleryImage>>> = fidelity.getGallery((page - 1) * pageSize, pageSize)

    /** The customer's credit at each sales point, with the sales point's name and address. */
    fun getPrepaidAccounts(): Observable<McResult<List<FiPrepaidAccount>>> =
        common.getCustomer().successConcatMap { customer ->
            salesPointApi.getSalesPoints(0, MAX_SALES_POINTS, null, null).successMap { page ->
                customer.prepaidAccounts.map { account ->
                    val salesPoint = page.records.firstOrNull { it.id == account.idFidelitySalesPoint }
                    // Newest first, so the first transaction gives the date, amount and type of
                    // the last movement. An account with no transactions gets nulls for all three.
                    val transactions = account.transactions.sortedByDescending { it.date }
                    // Name and address stay null when the account's sales point is not in the
                    // fetched page.
                    FiPrepaidAccount(
                        account.idPrepaidAccount, account.amount, salesPoint?.name, salesPoint?.getAddress(),
                        transactions.firstOrNull()?.date, transactions.firstOrNull()?.amount, transactions.firstOrNull()?.type,
                        transactions
                    )
                }
            }
        }

    /**
     * These five pass FidelityApi's streams through as they are.
     */
    fun getPointsPrograms(): Observable<McResult<List<PointsProgram>>> = fidelity.getPointsPrograms()

    fun getPointsProgramDetail(pointsProgramId: Long): Observable<McResult<PointsProgramDetail>> = fidelity.getPointsProgramDetail(pointsProgramId)

    fun getContents(): Observable<McResult<List<Content>>> = fidelity.getContents()

    fun getContent(contentId: Long): Observable<McResult<Content>> = fidelity.getContent(contentId)

    fun getContentItem(contentItemId: Long): Observable<McResult<Content.Item>> = fidelity.getContentItem(contentItemId)

    private companion object {
        // Only one page of this size is read, so accounts at sales points beyond it get no name or
        // address.
        const val MAX_SALES_POINTS = 100
    }
}
