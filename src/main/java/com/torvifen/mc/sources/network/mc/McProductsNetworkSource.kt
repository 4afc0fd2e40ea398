/*
 * Loads catalogue data from ProductsApi for one sales point and turns it into the app's models:
 * category pages, product pages, product details, item types, SKU stock and the minimum order
 * amount. Each call asks the API for an explicit field selection and then transforms only
 * successful results through the successMap, successPageMap, successFlatMap and successConcatMap
 * operators. Item-level and SKU-level prices (and, for details, stock configurations) are cut down
 * to the given sales point before mapping. The course-choice calls run in sequence: first the
 * composition item reduced to one course, then the choosable items, which are mapped together with
 * that item.
 */
package com.torvifen.mc.sources.network.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.CategoryFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.CourseChoiceFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.CourseFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.DepartmentFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.Item
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemFilter
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemImageFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemQueryFilter
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemReferencesOrFilter
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionBindingFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionValueBindingFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.OptionValueFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.PriceFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.SkuFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.SkuFilter
import com.torvifen.cassanova.mobile.commerce.entity.impl.SkuOptionValueFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.StockConfigFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.StockStatusFields
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successFlatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.rxjava2.successPageMap
import com.torvifen.mc.model.mapping.filterPriceBySalesPointAndSalesMode
import com.torvifen.mc.model.mapping.filterStockConfigBySalesPoint
import com.torvifen.mc.model.mapping.getItemPrice
import com.torvifen.mc.model.mapping.toCompositionProductDetail
import com.torvifen.mc.model.mapping.toMenuProductDetail
import com.torvifen.mc.model.mapping.toStandardProductDetail
import com.torvifen.mc.model.mc.Category
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.mc.Product
import com.torvifen.mc.model.mc.ProductsFilter
import com.torvifen.mc.model.mc.SkuStock
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.sources.network.mc.api.ProductsApi
import dagger.Reusable
import io.reactivex.Observable
import io.reactivex.rxkotlin.zip
import java.math.BigDecimal
import javax.inject.Inject
import unnamed.ItemSalesPointMapper

/**
 * Its only state is the injected API, so one instance can be reused for any number of calls.
 */
@Reusable
class McProductsNetworkSource @Inject constructor (
    private  val products: ProductsApi,
) {

    /**
     * Two-step result: the first request fetches the category page, then each distinct category id
     * is probed with a getItems call limited to one item. Only categories whose probe returned an
     * item with a matching idCategory are kept. For example, if the page holds A, B and C and only
     * the probes for A and C return an item, the records become A and C, while the count stays 3.
     */
    fun getCategories(salesPointId: Long, start: Int, limit: Int): Observable<McResult<Page<Category>>> =
        products.getCategories(
            salesPointId,
            start,
            limit,
            CategoryFields(true, true, null, null, true),
            mapOf("mobileCommercePosition" to 1L, "description" to 1L),
        )
            .successPageMap(CategoryPageMapper.instance)
            .successFlatMap { page ->
                val categoryIds: List<String> = page.records.map(Category::id).distinct()
                // one single-item request per category, to know which categories actually contain items
                val salesItems: List<Observable<McResult<Page<Item>>>> =
                    categoryIds.map { categoryId ->
                        products.getItems(
                            salesPointId,
                            0,
                            1,
                            ItemFields(
                                null, null, null, true, null, null, null, null,
                                null, null, null, null, null, null, null, true,
                            ),
                            ItemFilter(null, listOf(categoryId), null, null, false)
                        )
                    }
                // Zipping no probes would complete without a page, so an empty page goes on as it is.
                if (salesItems.isEmpty()) return@successFlatMap Observable.just(page.toMcSuccess())
                // Every probe result is matched by the returned item's idCategory, not by its
                // position in the list. A probe that fails gives null from successOrNull, so a
                // failed probe drops its category just like an empty one.
                salesItems.zip { singleResults: List<McResult<Page<Item>>> ->
                    val filteredRecords: List<Category> =
                        page.records.filter { category: Category ->
                            singleResults
                                .map { result: McResult<Page<Item>> -> result.successOrNull()?.records }
                                .filter { items: List<Item>? -> items?.isNotEmpty() == true }
                                .any { items: List<Item>? ->
                                    items?.get(0)?.idCategory == category.id
                                }
                        }

                    // the count stays the size of the fetched page, not of the filtered one
                    Page(
                        page.totalCount,
                        filteredRecords,
                        page.records.size,
                    )
                        .toMcSuccess()
                }
            }

    /**
     * A null filter sends no category and no query. A category id becomes a one-element list. A
     * query is wrapped in percent signs and the same list goes into all three slots of
     * ItemQueryFilter, e.g. "pizza" becomes "%pizza%" three times.
     */
    fun getItems(salesPointId: Long, start: Int, limit: Int, filter: ProductsFilter?): Observable<McResult<Page<Product>>> =
        products.getItems(
            salesPointId,
            start,
            limit,
            ItemFields(
                true, null, null, null, null, true, true, null, null,
                SkuFields(
                    true, null, null, null, null,
                    PriceFields(true, true, null, true, null, true, null, null, true, true),
                ),
                null,
                null,
                PriceFields(true, true, null, true, null, true, null, null, true, true),
                null,
                ItemImageFields(true, true, true),
                true,
            ),
            ItemFilter(
                null,
                filter?.categoryId?.let { listOf(it) },
                filter?.query?.let { listOf("%$it%").let { v -> ItemQueryFilter(v, v, v) } },
                null,
                false,
            )
        )
            .successPageMap { item: Item ->
                val prices = item.prices?.filterPriceBySalesPointAndSalesMode(salesPointId)
                // Each SKU's prices are reduced to this sales point as well, so the copied item
                // holds no prices from other sales points at either level.
                val skus = item.sku?.map { sku ->
                    sku.copy(prices = sku.prices?.filterPriceBySalesPointAndSalesMode(salesPointId))
                }
                // Only the filtered copy feeds the id, description, image and price below.
                val salesPointItem = item.copy(sku = skus, prices = prices)
                // An item without an id makes the mapper return null instead of a Product. A
                // missing description or price becomes an empty string, and the image is the first
                // image URL, or null when there are none.
                Product(
                    salesPointItem.id ?: return@successPageMap null,
                    salesPointItem.description ?: "",
                    salesPointItem.itemImages?.map { itemImage -> itemImage.imageUrl }?.firstOrNull(),
                    salesPointItem.prices?.getItemPrice()?.toPriceString() ?: "",
                    salesPointItem.itemType(),
                )
            }

    /**
     * getCourseItem returns the composition item already trimmed to the requested course. The item
     * ids and category ids referenced by that course's choices then select a page of choosable
     * items with a single request. Each item is mapped with ItemCourseChoicesMapper, which also
     * receives the composition item. concatMap keeps each upstream result's inner page in order.
     */
    fun getCourseChoices(salesPointId: Long, compositionItemId: String, courseId: String, start: Int, limit: Int): Observable<McResult<Page<ProductDetail>>> =
        getCourseItem(salesPointId, compositionItemId, courseId).successConcatMap { item ->
            val itemIds: List<String>? = item.courses?.firstOrNull()?.courseChoices?.mapNotNull { choice -> choice.idItem }
            // Because getCourseItem has already filtered the courses, the first course here is the
            // requested one. Choices missing an item id or a category id are skipped in the
            // respective list, and either list is null when the item has no courses or no choices.
            val categoryIds: List<String>? = item.courses?.firstOrNull()?.courseChoices?.mapNotNull { choice -> choice.idCategory }
            // the requested course has to be part of the composition item
            item.courses?.firstOrNull { course -> course.id == courseId } ?: throw Throwable("Missing course")

            // Both reference lists go together into one ItemReferencesOrFilter, and the paging
            // arguments are passed through unchanged.
            getCompositionItemCourseChoices(salesPointId, start, limit, itemIds, categoryIds)
                .successPageMap(ItemCourseChoicesMapper(item))
        }

    /**
     * Same first step as getCourseChoices, but the second request loads only the single item given
     * by itemId. That item is first reduced to the sales point and then mapped against the
     * composition item.
     */
    fun getCourseChoice(salesPointId: Long, itemId: String, compositionItemId: String, courseId: String): Observable<McResult<ProductDetail>> =
        getCourseItem(salesPointId, compositionItemId, courseId).successConcatMap { item ->
            // the requested course has to be part of the composition item
            item.courses?.firstOrNull { course -> course.id == courseId } ?: throw Throwable("Missing course")

            // ItemSalesPointMapper is applied inside getCompositionItemCourseChoice, so
            // ItemCourseChoiceMapper receives the result of that mapping.
            getCompositionItemCourseChoice(salesPointId, itemId)
                .successMap(ItemCourseChoiceMapper(item))
        }

    /**
     * Loads one item by id with the broadest field selection in this class: departments,
     * categories with their option bindings, SKUs with option values and stock, prices, courses
     * and images. A missing record fails through requiredField("item"). A detail mapper that
     * returns null raises "Invalid product detail".
     */
    fun getItem(salesPointId: Long, itemId: String): Observable<McResult<ProductDetail>> {
        // All ten price flags are set, and this one selection is reused for SKU prices, option
        // value binding prices and item prices.
        val priceFields = PriceFields(true, true, true, true, true, true, true, true, true, true)
        // Used both inside CategoryFields and as the item's own option bindings, so category-level
        // and item-level bindings are requested the same way.
        val optionBindingFields = OptionBindingFields(
            true, true, null, true, true,
            OptionFields(true, null, null, true),
            true,
        )
        // Like the option bindings, this value is shared between the category fields and the
        // item-level field.
        val optionValueBindingFields = OptionValueBindingFields(
            true, true, true,
            OptionValueFields(true, true, true, true, null, null, true),
            null, null,
            priceFields,
            true, true,
        )
        // Filtering by a one-element id list with limit 1 makes the first record the requested
        // item.
        return products
            .getItems(
                salesPointId,
                0,
                1,
                ItemFields(
                    true, true, true, true, true, true, true,
                    DepartmentFields(true, true),
                    CategoryFields(null, null, optionBindingFields, optionValueBindingFields, true),
                    SkuFields(
                        true, true, null,
                        SkuOptionValueFields(
                            true, null,
                            OptionValueBindingFields(
                                null, null, null,
                                OptionValueFields(true, null, true, true, null, null, true),
                                null, null, null, null, true,
                            ),
                            null, true,
                        ),
                        StockConfigFields(true, null, StockStatusFields(true, true, true, true), null, true, null, true),
                        priceFields,
                        true,
                    ),
                    optionBindingFields,
                    optionValueBindingFields,
                    priceFields,
                    CourseFields(
                        true, true, true, true, true,
                        CourseChoiceFields(true, true, true, null, null, null, true),
                        true,
                    ),
                    ItemImageFields(true, true, true),
                    true,
                ),
                ItemFilter(listOf(itemId), null, null, null, false)
            )
            .successMap { page ->
                val item = page.records.firstOrNull().requiredField("item")
                // keeps only the prices and stock configurations of this sales point
                val prices = item.prices?.filterPriceBySalesPointAndSalesMode(salesPointId)
                // Unlike the product list, the detail path also cuts each SKU's stock
                // configurations down to this sales point, since the detail mappers read stock.
                val skus = item.sku?.map { sku ->
                    sku.copy(
                        prices = sku.prices?.filterPriceBySalesPointAndSalesMode(salesPointId),
                        stockConfigs = sku.stockConfigs?.filterStockConfigBySalesPoint(salesPointId),
                    )
                }
                val salesPointItem = item.copy(sku = skus, prices = prices)
                // The flags are checked in order, so an item flagged both menu and composition
                // becomes a menu detail. Null flags count as false, which falls through to the
                // standard detail.
                when {
                    salesPointItem.menu == true -> salesPointItem.toMenuProductDetail()
                    salesPointItem.composition == true -> salesPointItem.toCompositionProductDetail()
                    else -> salesPointItem.toStandardProductDetail()
                } ?: throw Throwable("Invalid product detail")
            }
    }

    /**
     * Requests only a small field set for a single item id and classifies the first record. It
     * fails through requiredField when no record comes back.
     */
    fun getItemType(salesPointId: Long, itemId: String): Observable<McResult<ItemType>> = products
        .getItems(
            salesPointId,
            0,
            1,
            ItemFields(
                null, null, null, null, null, true, true, null,
                null, null, null, null, null, null, null, true,
            ),
            ItemFilter(listOf(itemId), null, null, null, false)
        )
        .successMap { page ->
            val item = page.records.firstOrNull().requiredField("item")
            item.itemType()
        }

    /**
     * Menu takes precedence over composition. An item with both flags null or false is STANDARD,
     * matching the branch order in getItem.
     */
    private fun Item.itemType(): ItemType = when {
        menu == true -> ItemType.MENU
        composition == true -> ItemType.COMPOSITION
        else -> ItemType.STANDARD
    }

    /** The smallest order amount the sales point accepts; null when it sets none. */
    fun getMinimumOrderAmount(salesPointId: Long): Observable<McResult<Nullable<BigDecimal>>> =
        products.getOrderSettings(salesPointId).successMap { Nullable(it.minimumOrderAmount) }

    fun getSkuStocks(salesPointId: Long, skuIds: List<String>): Observable<McResult<List<SkuStock>>> {
        // An empty id list returns an empty successful result at once, without any request.
        if (skuIds.isEmpty()) return emptyList<SkuStock>().justResult()

        // Start and limit are passed as null, so no paging values are sent. Each SKU without an id
        // is dropped. Stock comes only from the first stock configuration, and a missing level or
        // outgoing quantity counts as zero. A SKU without a stock status gets a null status: for
        // example, a SKU whose first config has level 5 and no outgoing quantity yields
        // StockStatus(5, 0).
        return products.getSkus(
            salesPointId,
            null,
            null,
            SkuFields(
                true, null, null, null,
                StockConfigFields(true, null, StockStatusFields(true, true, true, true), null, true, null, true),
                null,
                true,
            ),
            SkuFilter(skuIds)
        )
            .successMap { page ->
                page.records
                    .mapNotNull { sku ->
                        sku.id?.let { id ->
                            SkuStock(
                                id,
                                sku.stockConfigs?.firstOrNull()?.stockStatus?.let { stockStatus ->
                                    SkuStock.StockStatus(
                                        stockStatus.stockLevel ?: BigDecimal.ZERO,
                                        stockStatus.outgoingQuantity ?: BigDecimal.ZERO
                                    )
                                }
                            )
                        }
                    }
            }
    }

    /**
     * Fetches the composition item with course and course-choice fields, including full prices on
     * the choices. It keeps only the course whose id equals courseId. Both public course-choice
     * calls depend on this trimming when they take the first course.
     */
    private fun getCourseItem(salesPointId: Long, itemId: String, courseId: String): Observable<McResult<Item>> {
        return products
            .getItems(
                salesPointId,
                0,
                1,
                ItemFields(
                    null, null, null, null, null, true, true, null, null, null, null, null, null,
                    CourseFields(
                        true, null, true, null, null,
                        CourseChoiceFields(
                            true, true, true, true, null,
                            PriceFields(true, true, true, true, true, true, true, true, true, true),
                            true,
                        ),
                        true,
                    ),
                    null,
                    true,
                ),
                ItemFilter(listOf(itemId), null, null, null, false)
            )
            .successMap { page ->
                val item = page.records.firstOrNull().requiredField("item")
                // only the requested course is kept on the item
                val courses = item.courses?.filter { it.id == courseId }.let {
                    // isNullOrEmpty covers both an item with no courses at all and a filter that
                    // matched none, and both raise "Missing course".
                    if (it.isNullOrEmpty()) throw Throwable("Missing course")
                    it
                }
                // Only the courses are replaced; every other field of the fetched item is kept as
                // returned.
                item.copy(courses = courses)
            }
    }

    /**
     * Single-item fetch for one course choice. It requests images and applies the sales-point
     * mapping before the caller adds the course context.
     */
    private fun getCompositionItemCourseChoice(salesPointId: Long, itemId: String) =
        products.getItems(
            salesPointId,
            0,
            1,
            compositionItemFields(ItemImageFields(true, true, true)),
            ItemFilter(listOf(itemId), null, null, null, null)
        ).successMap(ItemSalesPointMapper(salesPointId))

    /**
     * Page of the items referenced by a course's choices. It is returned unmapped, so the caller
     * applies the course-choice mapping itself.
     */
    private fun getCompositionItemCourseChoices(
        salesPointId: Long,
        start: Int,
        limit: Int,
        itemIds: List<String>?,
        categoryIds: List<String>?,
    ): Observable<McResult<Page<Item>>> =
        products.getItems(
            salesPointId,
            start,
            limit,
            compositionItemFields(null),
            ItemFilter(null, null, null, ItemReferencesOrFilter(itemIds, categoryIds), null)
        )

    // fields requested for the items that can be chosen inside a composition course
    private fun compositionItemFields(imageFields: ItemImageFields?): ItemFields {
        val priceFields = PriceFields(true, true, true, true, true, true, true, true, true, true)
        val optionBindingFields = OptionBindingFields(
            true, true, null, true, true,
            OptionFields(true, null, null, true),
            true,
        )
        val optionValueBindingFields = OptionValueBindingFields(
            true, true, true,
            OptionValueFields(true, true, true, true, null, null, true),
            null, null,
            priceFields,
            true, true,
        )
        // Same selection as getItem's, except that course fields are left out and image fields
        // come from the argument. The single-choice call passes image fields, while the paged list
        // passes null and so requests no images.
        return ItemFields(
            true, true, true, true, true, true, true,
            DepartmentFields(true, true),
            CategoryFields(null, null, optionBindingFields, optionValueBindingFields, true),
            SkuFields(
                true, true, null,
                SkuOptionValueFields(
                    true, null,
                    OptionValueBindingFields(
                        null, null, null,
                        OptionValueFields(true, null, true, true, null, null, true),
                        null, null, null, null, true,
                    ),
                    null, true,
                ),
                StockConfigFields(true, null, StockStatusFields(true, true, true, true), null, true, null, true),
                priceFields,
                true,
            ),
            optionBindingFields,
            optionValueBindingFields,
            priceFields,
            null,
            imageFields,
            true,
        )
    }
}
