package com.torvifen.mc.ui.itemDetail.compositionItem.composition.state

import com.torvifen.mc.common.pagination.PaginationResult
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.itemDetail.baseItem.state.CourseChoiceId
import com.torvifen.mc.ui.itemDetail.baseItem.state.CourseId
import com.torvifen.mc.ui.itemDetail.compositionItem.course.state.CourseViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.state.Course
import com.torvifen.mc.ui.itemDetail.compositionItem.state.CourseChoice
import com.torvifen.mc.ui.itemDetail.state.ItemData
import java.math.BigDecimal
import java.util.UUID
import com.torvifen.mc.model.mc.cart.Course as CartCourse
import com.torvifen.mc.model.mc.cart.CourseChoice as CartCourseChoice

/**
 * A menu or composition being put together: its SKU (a menu or composition has one), the courses
 * with the choices made, and the quantity. Its price is the cart line's: the SKU's price plus the
 * chosen choices' prices, times the quantity.
 */
data class CompositionViewState(
    val itemData: ItemData,
    val itemType: ItemType,
    val cartItemId: Long?,
    val skuId: String,
    val skuDescription: String,
    val skuPrice: BigDecimal,
    val courses: List<Course>,
    val qt: BigDecimal,
    val addingToCart: Boolean
) {
    /** Every course has between its minimum and maximum of choices. */
    val satisfied: Boolean = courses.all { it.satisfied }

    /**
     * This is recomputed on every read from a new cart line built from the current courses and
     * quantity.
     */
    val displayPrice: String get() = toCartItem().totalPrice.toPriceString()

    fun getCourseViewState(courseId: CourseId): CourseViewState =
        CourseViewState(cartItemId, itemData, courses.firstOrNull { it.id == courseId } ?: throw Throwable("Missing course"), PaginationResult())

    /**
     * An unknown course gives false.
     */
    fun canAddCourseChoiceToCourse(courseId: CourseId): Boolean = courses.firstOrNull { it.id == courseId }?.canAddChoice ?: false

    /**
     * One unit of a product with a single SKU in its course, its default option values chosen; a
     * product already chosen that way gets one unit more. Unchanged when the course is full or the
     * product can't be chosen without its detail (several SKUs, no stock).
     */
    fun addSimpleCourseChoice(productDetail: ProductDetail): CompositionViewState {
        // A product outside any course leaves the state unchanged.
        val courseId = productDetail.courseId ?: return this
        val cartItem = CartItem.simpleCourseChoice(productDetail) ?: return this
        // Lines are compared with the quantity made equal, so a 2-unit choice matches a new 1-unit
        // line. Only the first match counts.
        val same = courses.firstOrNull { it.id == courseId }?.choices?.firstOrNull { it.cartItem.copy(quantity = cartItem.quantity) == cartItem }
        // The extra unit goes through changeCourseChoiceQt, which still holds to the course's
        // maximum.
        return if (same != null) changeCourseChoiceQt(same.id, 1) else addCourseChoice(courseId, null, cartItem)
    }

    /** Puts the choice's line into its course, in place of the choice courseChoiceId when given; unchanged when the course is full. */
    fun addCourseChoice(courseId: CourseId, courseChoiceId: CourseChoiceId?, cartItem: CartItem): CompositionViewState = copy(courses = courses.map { course ->
        when {
            course.id != courseId -> course
            // This is checked before the maximum, so a replacement is never refused. An id not in
            // the course falls through and is added as a new choice.
            courseChoiceId != null && course.choices.any { it.id == courseChoiceId } ->
                course.copy(choices = course.choices.map { if (it.id == courseChoiceId) it.copy(cartItem = cartItem) else it })
            // Example: max 3, course at 2, a line of 2 units gives 4 > 3, so the course is
            // unchanged. A course without a max always takes the line.
            course.max != null && course.qt + cartItem.intQuantity > course.max -> course
            else -> course.copy(choices = course.choices + CourseChoice(UUID.randomUUID().toString(), courseId, cartItem))
        }
    })

    /** Changes a choice's quantity by qtDelta: below one the choice goes; above the course's maximum nothing changes. */
    fun changeCourseChoiceQt(courseChoiceId: CourseChoiceId, qtDelta: Int): CompositionViewState = copy(courses = courses.map { course ->
        val choice = course.choices.firstOrNull { it.id == courseChoiceId }
        when {
            // Only the course holding the choice changes; an unknown id changes nothing.
            choice == null -> course
            // Decreases are never blocked. With max 3 and course at 3, +1 leaves it unchanged.
            qtDelta > 0 && course.max != null && course.qt + qtDelta > course.max -> course
            else -> {
                val quantity = choice.cartItem.quantity + BigDecimal(qtDelta)
                // A quantity of 1 with a delta of -1 gives 0, and the choice is removed. The
                // minimum is not enforced here; satisfied checks it.
                course.copy(choices = if (quantity < BigDecimal.ONE) course.choices - choice else course.choices.map {
                    if (it.id == courseChoiceId) it.copy(cartItem = it.cartItem.copy(quantity = quantity)) else it
                })
            }
        }
    })

    /** The cart line of the menu or composition with its courses and choices. */
    fun toCartItem(): CartItem = CartItem.from(
        itemType, cartItemId ?: 0, itemData.categoryId, itemData.itemId, skuId, itemData.description, skuDescription,
        false, itemData.imagesUrls.firstOrNull(), itemData.taxId, itemData.departmentId, null, false, false,
        skuPrice, null, qt, emptyList(), emptyList(),
        courses.filter { it.choices.isNotEmpty() }.map { course -> CartCourse(course.id, course.description, course.choices.map { CartCourseChoice(it.id, it.cartItem) }) },
        1
    )
}

/** The menu or composition as first shown: no choices and quantity one, or, when a cart line is edited, that line's choices and quantity. */
fun ProductDetailExtended.compositionItemViewStateFrom(cartItem: CartItem? = null): CompositionViewState {
    val product = productDetail
    // This throws when the product has no SKUs. Only the first SKU is used.
    val sku = product.skus.first()
    // Courses with a position come first in position order, and those without come after in their
    // given order. Cart choices keep their ids, and choices of courses the product no longer has
    // are dropped.
    return CompositionViewState(
        itemData = ItemData(product.itemId, product.itemImagesUrls, product.itemDescription, product.itemDescriptionExtended, product.soldByWeight, product.price ?: sku.price,
            product.categoryId, product.departmentId, product.taxId),
        itemType = product.itemType,
        cartItemId = cartItemId,
        skuId = sku.id,
        skuDescription = sku.description,
        skuPrice = sku.price,
        courses = product.courses.sortedWith(compareBy({ it.position == null }, { it.position })).map { course ->
            Course(course.id, course.description, course.minimum, course.maximum,
                cartItem?.courses?.firstOrNull { it.id == course.id }?.choices?.map { CourseChoice(it.id, course.id, it.choice) }.orEmpty())
        },
        qt = cartQuantity ?: BigDecimal.ONE,
        addingToCart = false
    )
}
