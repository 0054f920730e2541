package co.uk.zaltevel.android.autopay

import android.app.Application
import android.content.Context
import android.net.Uri
import co.uk.zaltevel.android.exceptions.UnsuccessfulResponseException
import co.uk.zaltevel.android.remoteConfig.RemoteConfig
import co.uk.zaltevel.android.utils.threeds.SessionBuilder
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.AutopayRegistration
import zaltevel.rest.api.models.request.AutopayRegistrationBody
import zaltevel.rest.api.models.request.AutopayUpdateBody
import zaltevel.rest.api.models.request.ZeroAuthBody
import zaltevel.rest.api.models.response.CredentialsResponse
import zaltevel.rest.api.models.response.GenericResponse
import zaltevel.rest.api.models.response.SetupTokensResponse
import zaltevel.rest.api.models.response.UserResponseDetails
import zaltevel.rest.api.models.response.VehiclesResponse
import zaltevel.rest.api.models.response.ZeroAuthResponse
import zaltevel.rest.api.services.calls.autopay.AddVehicleApi

// The steps of AutoPayViewModel's chains. Each step goes on only after a successful answer to the
// one before; an unsuccessful answer ends the chain with an UnsuccessfulResponseException.

private fun <T : GenericResponse> T.orFail(): Observable<T> =
    if (isSuccess) Observable.just(this) else Observable.error(UnsuccessfulResponseException(this))

private fun postZeroAuth(context: Context, body: ZeroAuthBody): Observable<ZeroAuthResponse> = ZalteVelApiClient.call(
    ZalteVelApiClient.service(context)
        .postZeroAuth(ZalteVelApiClient.cdeDomainUrl(context), ZalteVelApiClient.authorization(context), body)
)

/**
 * Once the user is loaded, signs the merchant account of [body] in to the payment service for
 * merchant-initiated transactions (MIT auth), with the client secret from [config].
 */
class MitAuthRequestMapper(
    private val body: ZeroAuthBody,
    private val viewModel: AutoPayViewModel,
    private val config: RemoteConfig,
) : Func1<UserResponseDetails, Observable<CredentialsResponse>> {
    override fun call(user: UserResponseDetails): Observable<CredentialsResponse> = user.orFail().flatMap {
        val context = viewModel.getApplication<Application>()
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).requestPaymentCredentials(
                ZalteVelApiClient.paymentOAuthUrl(context), body.merchantAccount,
                config.getString("mit_auth_client_secret"), "client_credentials"
            )
        )
    }
}

/**
 * With the MIT credentials in [body], opens the 3-D Secure session ([builder]) that the zero auth
 * and any challenge run in.
 */
class MitAuthSessionMapper(
    private val body: ZeroAuthBody,
    private val builder: SessionBuilder,
) : Func1<CredentialsResponse, Observable<SetupTokensResponse>> {
    override fun call(credentials: CredentialsResponse): Observable<SetupTokensResponse> = credentials.orFail().flatMap {
        body.mitAuthToken = it.accessToken
        val context = builder.context!!
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).getGlobalSetupTokens(
                ZalteVelApiClient.authorization(context), Uri.parse(ZalteVelApiClient.cdeDomainUrl(context)).host
            )
        )
    }.flatMap { it.orFail() }.doOnNext { builder.session = it.sessionId }
}

/** Sends the zero auth of [body] to the card data service once the 3-D Secure session is open. */
class ZeroAuthMapper(
    private val viewModel: AutoPayViewModel,
    private val body: ZeroAuthBody,
) : Func1<SetupTokensResponse, Observable<ZeroAuthResponse>> {
    override fun call(tokens: SetupTokensResponse): Observable<ZeroAuthResponse> =
        postZeroAuth(viewModel.getApplication(), body)
}

/** Sends the zero auth of [body] again, with the authentication value a 3-D Secure challenge gave. */
class ThreeDsResultMapper(
    private val body: ZeroAuthBody,
    private val viewModel: AutoPayViewModel,
) : Func1<String, Observable<ZeroAuthResponse>> {
    override fun call(authenticationValue: String): Observable<ZeroAuthResponse> {
        body.threeDsResult = authenticationValue
        return postZeroAuth(viewModel.getApplication(), body).subscribeOn(Schedulers.io())
    }
}

/** Once the card is authorised, registers the vehicles of [body] for autopay. */
class ActivationRequestMapper(
    private val viewModel: AutoPayViewModel,
    private val body: AutopayRegistrationBody,
) : Func1<GenericResponse, Observable<GenericResponse>> {
    override fun call(zeroAuth: GenericResponse): Observable<GenericResponse> = zeroAuth.orFail().flatMap {
        val context = viewModel.getApplication<Application>()
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).createAutopayRegistration(ZalteVelApiClient.authorization(context), body)
        )
    }
}

/** Once the card is authorised, adds the vehicles of [body] to the registration with [operatorId]. */
class VehicleActivationMapper(
    private val viewModel: AutoPayViewModel,
    private val operatorId: Int,
    private val body: AutopayUpdateBody,
) : Func1<GenericResponse, Observable<GenericResponse>> {
    override fun call(zeroAuth: GenericResponse): Observable<GenericResponse> = zeroAuth.orFail().flatMap {
        AddVehicleApi(viewModel.getApplication(), operatorId, body).execute()
    }
}

/**
 * Builds the autopay state from [vehiclesResponse] and the user's registration with [operatorId]:
 * the one already loaded, or else the one the server has.
 */
class RegistrationForVehicleMapper(
    private val viewModel: AutoPayViewModel,
    private val operatorId: Int?,
    private val vehiclesResponse: VehiclesResponse,
) : Func1<AutopayRegistration?, Observable<AutoPayViewModel.AutoPayState>> {
    override fun call(loaded: AutopayRegistration?): Observable<AutoPayViewModel.AutoPayState> {
        val context = viewModel.getApplication<Application>()
        val registration = loaded?.let { Observable.just(it) } ?: ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).getAutopayRegistrations(ZalteVelApiClient.authorization(context), operatorId)
        ).flatMap { it.orFail() }.map { response -> response.registrations.firstOrNull { it.operatorId == operatorId } }
        return registration.map { viewModel.buildState(vehiclesResponse, it) }
    }
}
