package com.welrolix.sdkcore.utils.network

import com.welrolix.sdkcore.utils.NRError
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Receives the response of a request; [type] is the type its body is parsed into (null: not
 * parsed).
 */
interface OnDataResponse<T> {

    val type: Type?
        get() = null

    fun onResponse(response: NetworkResponse<T>)

    fun onError(error: NRError)

    /**
     * Takes [type] from the type argument its subclass gives.
     */
    abstract class DataResponseCallback<T> : OnDataResponse<T> {
        override val type: Type? =
            (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
    }

    /**
     * A [DataResponseCallback] that ignores what it is not given a body for.
     */
    abstract class Adapter<T> : DataResponseCallback<T>() {
        override fun onResponse(response: NetworkResponse<T>) {}
        override fun onError(error: NRError) {}
    }
}
