/*
 * Builds the view state of one course of a composition item by projecting the composition's view
 * state, and adds a paginated list of products that can be chosen for it. The first getViewState
 * call creates a ViewStateSubject fed by getObservableViewState and a pagination whose loaded
 * records are copied into availableChoices, then requests the first page. Changes to choices go
 * through compositionViewModel, and selectChoices then copies the new course back into the subject
 * while keeping the loaded choices. clear drops the subject, the pagination and all subscriptions,
 * so the next getViewState builds them again.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course

import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.course.state.CourseViewState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CourseViewModel(
    private val productsRepository: McProductsRepository,
    private val compositionViewModel: CompositionViewModel
) {
    
    /**
     * Converts each composition result into McResult, Success carrying the composition view state
     * and Error its error, so that successMap can cut the success down to this course with
     * getCourseViewState(courseId).
     */
    internal fun getObservableViewState(courseId: String): Observable<McResult<CourseViewState>> =
        compositionViewModel.getViewState().map { result ->
            when (result) {
                is McViewStateResult.Success -> McResult.Success(result.viewState)
                is McViewStateResult.Error -> McResult.Error(result.error)
            }
        }.successMap { compositionViewState ->
            compositionViewState.getCourseViewState(courseId)
        }

    /**
     * Both fields are set to null so that a later getViewState call creates them again;
     * disposables.clear disposes the subscriptions but leaves the container usable for new ones.
     */
    fun clear() {
        viewStateSubject?.onCleared()
        viewStateSubject = null
        
        choicesPagination?.onCleared()
        choicesPagination = null
        
        disposables.clear()
    }
    
    /**
     * Null before the first getViewState(compositionItemId, courseId) call and after clear.
     */
    val viewState: CourseViewState?
        get() = viewStateSubject?.viewState
        
    /**
     * Only the first call after creation or clear builds the subject and pagination; later calls
     * return the same subject even when given other ids.
     */
    fun getViewState(compositionItemId: String, courseId: String): Observable<McViewStateResult<CourseViewState>> {
        if (viewStateSubject == null) {
            viewStateSubject = ViewStateSubject({ getObservableViewState(courseId) }, { loaded, _ -> loaded })

            // The subject is assigned before the pagination, so the records subscription finds it;
            // with a null subject the update becomes Observable.empty() and the page would not
            // reach availableChoices.
            choicesPagination = productsRepository.getCourseChoicesPagination(compositionItemId, courseId).also { pagination ->
                // Keep the available choices of the view state in sync with the loaded pages
                addDisposable(pagination.records().flatMap { records ->
                    viewStateSubject?.updateViewState { it.copy(availableChoices = records) } ?: Observable.empty()
                }.subscribe())
                // Requests the first page at once; its subscription is kept so that clear stops
                // it.
                addDisposable(pagination.nextPage().subscribe())
            }
        }
        return viewStateSubject?.getViewState() ?: throw Throwable("Missing view state subject")
    }

    /**
     * Returns an empty stream when the subject does not exist yet, without starting any load.
     */
    fun getViewState(): Observable<McViewStateResult<CourseViewState>> =
        viewStateSubject?.getViewState() ?: Observable.empty()
    
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
    
    fun addSimpleCourseChoice(productDetail: ProductDetail) = compositionViewModel.updateViewState { it.addSimpleCourseChoice(productDetail) }
    /**
     * False when the composition has no view state.
     */
    fun canAddCourseChoiceToCourse(courseId: String) = compositionViewModel.viewState?.canAddCourseChoiceToCourse(courseId) ?: false
    fun changeCourseChoiceQt(courseChoiceId: String, qtDelta: Int) = compositionViewModel.updateViewState { it.changeCourseChoiceQt(courseChoiceId, qtDelta) }
    /**
     * Emits false when no course view state has been loaded.
     */
    fun confirmCourse() = justResult(viewState?.course?.satisfied ?: false)

    /**
     * Emits one Unit at once when there is no pagination, so callers still get a completion value.
     */
    fun nextPage() = choicesPagination?.nextPage() ?: Observable.just(Unit)
    /**
     * Does nothing when there is no pagination; otherwise the refresh subscription is kept until
     * clear.
     */
    fun refresh() { choicesPagination?.refresh()?.subscribe()?.let { addDisposable(it) } }

    /** Reads the course again from the composition, and its choices from the first page. */
    fun findCourse(compositionItemId: String, courseId: String): Observable<McResult<Unit>> =
        (viewStateSubject?.refresh() ?: Observable.empty()).doOnNext { refresh() }

    /**
     * Changes by `choices` units what is chosen of the row itemId of the course: a choice made (by
     * its id) gets more or fewer units, an available product (by its item id) is chosen; more units
     * than the course's maximum fail with its constraint.
     */
    fun selectChoices(compositionItemId: String, itemId: String, courseId: String, choices: Int): Observable<McResult<Unit>> {
        // The course is taken from the composition's state, which holds the chosen items, and not
        // from this view model's own state.
        val course = compositionViewModel.viewState?.courses?.firstOrNull { it.id == courseId } ?: return justExceptionResult(Throwable("Missing course"))
        val courseChoice = course.choices.firstOrNull { it.id == itemId }
        val productDetail = viewState?.availableChoices?.items?.firstOrNull { it.itemId == itemId }
        // The order of cases matters: zero changes nothing, any increase is first checked against
        // the course's limit, and an existing choice wins over an available product with the same
        // id. For example, choices = -1 on a product that is not yet chosen ends in "Missing
        // course choice".
        return when {
            choices == 0 -> justResult(Unit)
            choices > 0 && !canAddCourseChoiceToCourse(courseId) -> justExceptionResult(CompositionViewModel.CourseConstraintException())
            courseChoice != null -> changeCourseChoiceQt(courseChoice.id, choices)
            choices > 0 && productDetail != null -> addSimpleCourseChoice(productDetail)
            else -> justExceptionResult(Throwable("Missing course choice"))
        }.successConcatMap {
            // Rebuilds the course view state from the composition's updated state and keeps the
            // pages already loaded; if the composition has no state or no such course, the state
            // stays as it was.
            viewStateSubject?.updateViewState { state -> compositionViewModel.viewState?.getCourseViewState(courseId)?.copy(availableChoices = state.availableChoices) ?: state }
                ?: justResult(Unit)
        }
    }

    /**
     * Same as nextPage.
     */
    fun getNextCourseChoicesPage(compositionItemId: String, courseId: String): Observable<Unit> = nextPage()

    /**
     * Set only by getViewState and reset to null by clear.
     */
    internal var viewStateSubject: ViewStateSubject<CourseViewState>? = null
    private var choicesPagination: Pagination<ProductDetail, Unit>? = null
    /**
     * Lives as long as the view model; clear empties it.
     */
    private val disposables = CompositeDisposable()
}
