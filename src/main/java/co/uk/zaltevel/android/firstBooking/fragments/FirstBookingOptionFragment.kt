package co.uk.zaltevel.android.firstBooking.fragments

import android.widget.RadioGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import co.uk.zaltevel.android.firstBooking.FirstBookingViewModel
import rx.Observable
import rx.subjects.BehaviorSubject
import zaltevel.rest.api.models.data.SmsSettings

/**
 * A section of the first booking's payment and SMS page, shown once its choices have loaded.
 */
abstract class FirstBookingOptionFragment(@LayoutRes layout: Int) : Fragment(layout) {
    protected val viewModel: FirstBookingViewModel by activityViewModels()
    private val loaded = BehaviorSubject.create<Boolean>()

    /** Emits true once the section's choices show. */
    fun pageLoaded(): Observable<Boolean> = loaded

    protected fun onPageLoaded() = loaded.onNext(true)

    /**
     * Shows [value] of the SMS settings on [group] (its first button on, its second off, none when
     * unset) and stores the user's choice with [update].
     */
    protected fun bindSmsChoice(group: RadioGroup, value: Boolean?, update: SmsSettings.(Boolean) -> Unit) {
        value?.let { group.check(group.getChildAt(if (it) 0 else 1).id) }
        group.setOnCheckedChangeListener { _, checkedId ->
            viewModel.updateSmsSettings { update(checkedId == group.getChildAt(0).id) }
        }
    }
}
