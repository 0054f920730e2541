package co.uk.zaltevel.android.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Helpers for [LiveData].
 */
object LiveDataUtils {
    /** Hands the first value [liveData] delivers to [onChanged], then stops observing. */
    fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, onChanged: (T) -> Unit) {
        liveData.observe(owner, object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                onChanged(value)
            }
        })
    }
}
