/*
 * Covers compositions in two ways. The first two tests sign in and drive the screens, waiting on
 * shown texts, then check the cart. The last two build a composition view state from the hand-made
 * `pizza` and `ingredient` fixtures and check course limits and pricing on that state alone. Each
 * change returns a state, and a refused change returns one equal to its input.
 */
package com.torvifen.fidelity

import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.item.Course
import com.torvifen.mc.model.mc.item.compositionCourseChoiceProductDetail
import com.torvifen.mc.model.mc.item.compositionProductDetail
import com.torvifen.mc.model.mc.item.compositionSku
import com.torvifen.mc.model.mc.item.courseChoiceSku
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.compositionItemViewStateFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** Menus and compositions: courses chosen within their limits, the whole into the cart at its price. */
class CompositionTest : AppTest() {

    @Test
    fun aCompositionWithItsChoicesGoesIntoTheCartAtItsPrice() {
        signIn("Bottega Centro")
        // Opens composition I5 straight from the navigator rather than through the shop, so the
        // test doesn't depend on the shop's lists.
        FiNavigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailComposition("I5", null, true))
        waitUntil("the composition") { texts().contains("Ingredienti") && texts().contains("5.00 €") }
        // no ingredient yet: the course's minimum refuses the add
        click(R.id.addToCartButton)
        // Matched by its start only, because the rest of the message carries the course's limits.
        waitUntil("the course constraint") { texts().any { it.startsWith("Choose between the minimum") } }
        clickInRow(R.id.coursesRecyclerView, "Ingredienti")
        // five choices a page: the sixth comes with the scroll (six choices, the heading, the empty line of the choices made)
        val choices = view<RecyclerView>(R.id.courseChoicesRecyclerView)
        // Each poll scrolls to the last row and idles, which is what makes the next page load; the
        // wait ends once the count reaches 8.
        waitUntil("the second page") { choices.adapter!!.itemCount.also { choices.scrollToPosition(it - 1); idle() } == 8 }
        // Taps the row's add icon: on this list the add goes through that icon, not through the
        // row itself.
        clickInRow(R.id.courseChoicesRecyclerView, "Funghi", R.id.choiceAddItemImageView)
        clickInRow(R.id.courseChoicesRecyclerView, "Cipolla", R.id.choiceAddItemImageView)
        waitUntil("two chosen") { view<android.widget.TextView>(R.id.selectedChoicesTextView).text == "2" }
        click(R.id.floatingActionButton)
        // The price rises from the 5.00 base to 6.00 with the two choices.
        waitUntil("the composition with its choices") { texts().containsAll(listOf("1 x Funghi", "1 x Cipolla", "6.00 €")) }
        click(R.id.addToCartButton)
        waitUntil("the composition added and left") { !texts().contains("Ingredienti") }
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        // In the cart the composition shows under its SKU description, "Base", with its choices
        // joined in one line.
        waitUntil("the composition in the cart, its choices under it") { texts().containsAll(listOf("Base", "Funghi, Cipolla", "6.00 €")) }
    }

    /** On a menu's course, a drink of several sizes opens its detail; one of one size is chosen as it is. */
    @Test
    fun aChoiceOfSeveralSkusOpensItsDetail() {
        signIn("Bottega Centro")
        openFromTheShop("Menu", "Menu pizza")
        waitUntil("the menu") { texts().contains("Bevanda") }
        clickInRow(R.id.coursesRecyclerView, "Bevanda")
        waitUntil("the drinks") { texts().containsAll(listOf("Acqua naturale", "Birra")) }
        clickInRow(R.id.courseChoicesRecyclerView, "Acqua naturale", R.id.choiceAddItemImageView)
        waitUntil("the water chosen") { view<android.widget.TextView>(R.id.selectedChoicesTextView).text == "1" }
        clickInRow(R.id.courseChoicesRecyclerView, "Birra", R.id.choiceAddItemImageView)
        // Unlike the water, the beer isn't counted as chosen; its detail replaces the list, so the
        // water's row is gone.
        waitUntil("the beer's detail") { texts().contains("Birra") && !texts().contains("Acqua naturale") }
    }

    /**
     * Each ingredient belongs to course CO3 and has one SKU, "S" plus its id, which prices the
     * choice at 0.50 in the cost test.
     */
    private fun ingredient(id: String) = compositionCourseChoiceProductDetail(
        id, "CO3", "CAT5", "D1", "T10", id, null, emptyList(), BigDecimal.ONE, emptyList(), emptyList(),
        listOf(courseChoiceSku("S$id", id, BigDecimal.ONE, BigDecimal("0.50"), null, emptyList(), 1))
    )

    /**
     * Pizza I5 at 5.00 with the one course CO3: the tests below show that it needs a choice and
     * takes at most two.
     */
    private val pizza = ProductDetailExtended(
        compositionProductDetail("I5", "CAT1", "D1", "T10", "Pizza", null, emptyList(), BigDecimal(5), compositionSku("S8", "Base", BigDecimal(5)),
            listOf(Course("CO3", "Ingredienti", 1, 1, 2, emptyList()))),
        McSalesPointDetails("Bottega", null, null, null, null, null, null), null, null, emptyList(), null, false
    ).compositionItemViewStateFrom()

    @Test
    fun aCourseTakesBetweenItsMinimumAndMaximumOfChoices() {
        assertFalse(pizza.satisfied)
        val two = pizza.addSimpleCourseChoice(ingredient("A")).addSimpleCourseChoice(ingredient("B"))
        assertTrue(two.satisfied)
        assertFalse(two.canAddCourseChoiceToCourse("CO3"))
        // a third choice, or one more of a choice made, is refused
        assertEquals(two, two.addSimpleCourseChoice(ingredient("C")))
        // A full course also refuses raising the quantity of a choice already made.
        assertEquals(two, two.changeCourseChoiceQt(two.courses.single().choices.first().id, 1))
        // taking one away below one removes the choice
        assertEquals(1, two.changeCourseChoiceQt(two.courses.single().choices.first().id, -1).courses.single().qt)
    }

    @Test
    fun aCompositionCostsItsBasePlusItsChoicesTimesItsQuantity() {
        // Adding A twice gives one choice of quantity 2, not two choices: (5.00 + 2 × 0.50) × 2 =
        // 12.00.
        val chosen = pizza.addSimpleCourseChoice(ingredient("A")).addSimpleCourseChoice(ingredient("A")).copy(qt = BigDecimal(2))
        assertEquals(2, chosen.courses.single().choices.single().cartItem.intQuantity)
        // Compared with compareTo, since BigDecimal equality also weighs the scale.
        assertEquals(0, BigDecimal("12.00").compareTo(chosen.toCartItem().totalPrice))
        assertEquals("12.00 €", chosen.displayPrice)
    }
}
