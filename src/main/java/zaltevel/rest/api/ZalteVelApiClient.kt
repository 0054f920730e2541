package zaltevel.rest.api

import android.content.Context
import co.uk.zaltevel.android.R
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import zaltevel.rest.api.core.manager.SessionManager
import zaltevel.rest.api.exception.ZalteVelApiException

/**
 * Builds the one [ZalteVelApiService] the app's calls go through.
 */
object ZalteVelApiClient {
    /** Replaces the `api_base_url` setting, as a run or a test points the app at its server. */
    @JvmStatic
    var baseUrl: String? = null

    private var service: Pair<String, ZalteVelApiService>? = null

    @JvmStatic
    @Synchronized
    fun service(context: Context): ZalteVelApiService {
        val url = url(context)
        service?.let { if (it.first == url) return it.second }
        val created = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(ZalteVelApiService::class.java)
        service = Pair(url, created)
        return created
    }

    /** The server's address: the `api_base_url` setting, or what [baseUrl] replaces it with. */
    @JvmStatic
    fun url(context: Context): String = baseUrl ?: context.getString(R.string.api_base_url)

    /**
     * The card data service's address (the `cde_domain_url` setting) and the payment OAuth
     * service's (`payment_oauth_url`); where [baseUrl] points the app at a stub, they point there too.
     */
    @JvmStatic
    fun cdeDomainUrl(context: Context): String = baseUrl ?: context.getString(R.string.cde_domain_url)

    @JvmStatic
    fun paymentOAuthUrl(context: Context): String = baseUrl ?: context.getString(R.string.payment_oauth_url)

    /** The Authorization header: the session token, or none before sign-in. */
    @JvmStatic
    fun authorization(context: Context): String? = SessionManager.getInstance(context).token

    /** Turns an HTTP error status into a [ZalteVelApiException] that carries the error body. */
    @JvmStatic
    fun <T> call(observable: Observable<T>): Observable<T> =
        observable.onErrorResumeNext { error ->
            Observable.error(if (error is HttpException) ZalteVelApiException(error) else error)
        }
}
