/*
 * Declares the HTTP contract for user accounts, addresses, vehicles, payment cards, zones,
 * tariffs, permits and parking-style sessions. Retrofit turns each abstract method into one
 * request, taking the verb and path from its annotation and the headers, query values, path
 * segments and bodies from its parameters. Most calls take a ready-made Authorization header
 * value. The credential methods near the end instead send client fields in a form body. Every
 * method returns an RxJava 1 Observable, so the Retrofit instance needs a call adapter for that
 * type and a converter for the request and response models.
 */
package zaltevel.rest.api;

import java.util.ArrayList;

import rx.Observable;

import zaltevel.rest.api.models.data.enums.SessionType;
import zaltevel.rest.api.models.data.Vehicle;
import zaltevel.rest.api.models.data.ZoneSummary;
import zaltevel.rest.api.models.request.AccessTokenBody;
import zaltevel.rest.api.models.request.AddressBody;
import zaltevel.rest.api.models.request.AppUpdateBody;
import zaltevel.rest.api.models.request.ArchiveBody;
import zaltevel.rest.api.models.request.ArchiveVerificationBody;
import zaltevel.rest.api.models.request.AutopayRegistrationBody;
import zaltevel.rest.api.models.request.AutopayUpdateBody;
import zaltevel.rest.api.models.request.CardTokeniseBody;
import zaltevel.rest.api.models.request.CommunicationPreferencesBody;
import zaltevel.rest.api.models.request.ConnectedAccountSignupBody;
import zaltevel.rest.api.models.request.ConnectedVehicleBody;
import zaltevel.rest.api.models.request.ConnectedVehiclesBody;
import zaltevel.rest.api.models.request.CorporateUpsellBody;
import zaltevel.rest.api.models.request.CvvTokeniseBody;
import zaltevel.rest.api.models.request.DeleteAccountBody;
import zaltevel.rest.api.models.request.DetailsCheckedBody;
import zaltevel.rest.api.models.request.EnquiryBody;
import zaltevel.rest.api.models.request.EssentialDataBody;
import zaltevel.rest.api.models.request.FavouriteBody;
import zaltevel.rest.api.models.request.FavouriteUpdateBody;
import zaltevel.rest.api.models.request.IdentifierAvailabilityBody;
import zaltevel.rest.api.models.request.MobileBody;
import zaltevel.rest.api.models.request.MobileVerificationBody;
import zaltevel.rest.api.models.request.OnlineTermsBody;
import zaltevel.rest.api.models.request.OpenDoorBody;
import zaltevel.rest.api.models.request.PaymentCardAddBody;
import zaltevel.rest.api.models.request.PaymentCardBody;
import zaltevel.rest.api.models.request.PcnEnquiryBody;
import zaltevel.rest.api.models.request.PriceCheckBody;
import zaltevel.rest.api.models.request.RateAppBody;
import zaltevel.rest.api.models.request.RefundEnquiryBody;
import zaltevel.rest.api.models.request.ResetCodeBody;
import zaltevel.rest.api.models.request.ResetPasswordSmsBody;
import zaltevel.rest.api.models.request.SessionBody;
import zaltevel.rest.api.models.request.SessionVehicleBody;
import zaltevel.rest.api.models.request.StopSessionBody;
import zaltevel.rest.api.models.request.UserBody;
import zaltevel.rest.api.models.request.VerificationCodeBody;
import zaltevel.rest.api.models.request.VerifyPasswordBody;
import zaltevel.rest.api.models.request.VerifyTokenBody;
import zaltevel.rest.api.models.request.ZeroAuthBody;
import zaltevel.rest.api.models.response.AccessTokenResponse;
import zaltevel.rest.api.models.response.AddressListResponse;
import zaltevel.rest.api.models.response.AddressResponse;
import zaltevel.rest.api.models.response.AllowVrmSwapResponse;
import zaltevel.rest.api.models.response.AppUpdateResponse;
import zaltevel.rest.api.models.response.ArchiveResponse;
import zaltevel.rest.api.models.response.ArchiveVerificationResponse;
import zaltevel.rest.api.models.response.AutopayRegistrationsResponse;
import zaltevel.rest.api.models.response.CardTokeniseResponse;
import zaltevel.rest.api.models.response.CommunicationPreferencesResponse;
import zaltevel.rest.api.models.response.ConnectedAccountSignupResponse;
import zaltevel.rest.api.models.response.ConnectedProvidersResponse;
import zaltevel.rest.api.models.response.ConnectedVehicleDeleteResponse;
import zaltevel.rest.api.models.response.ConnectedVehicleResponse;
import zaltevel.rest.api.models.response.ConnectedVehiclesListResponse;
import zaltevel.rest.api.models.response.ConnectedVehiclesResponse;
import zaltevel.rest.api.models.response.CountiesResponse;
import zaltevel.rest.api.models.response.CredentialsResponse;
import zaltevel.rest.api.models.response.CvvTokeniseResponse;
import zaltevel.rest.api.models.response.DataRectificationResponse;
import zaltevel.rest.api.models.response.DeleteAccountCheckResponse;
import zaltevel.rest.api.models.response.DeleteAccountReasonsResponse;
import zaltevel.rest.api.models.response.DiscoveryArticlesResponse;
import zaltevel.rest.api.models.response.EssentialDataResponse;
import zaltevel.rest.api.models.response.FavouriteResponse;
import zaltevel.rest.api.models.response.FavouritesListResponse;
import zaltevel.rest.api.models.response.GenericResponse;
import zaltevel.rest.api.models.response.IdentifierAvailabilityResponse;
import zaltevel.rest.api.models.response.MobileVerificationResponse;
import zaltevel.rest.api.models.response.OnlineTermsResponse;
import zaltevel.rest.api.models.response.OperatorResponse;
import zaltevel.rest.api.models.response.PaymentCardResponse;
import zaltevel.rest.api.models.response.PaymentMethodsResponse;
import zaltevel.rest.api.models.response.PermitsResponse;
import zaltevel.rest.api.models.response.PriceCheckResponse;
import zaltevel.rest.api.models.response.RefundReasonsResponse;
import zaltevel.rest.api.models.response.ResetCodeResponse;
import zaltevel.rest.api.models.response.ResetPasswordSmsResponse;
import zaltevel.rest.api.models.response.SecurityQuestionOptionsResponse;
import zaltevel.rest.api.models.response.SessionCountResponse;
import zaltevel.rest.api.models.response.SessionDetailResponse;
import zaltevel.rest.api.models.response.SessionPaymentResponse;
import zaltevel.rest.api.models.response.SessionResponse;
import zaltevel.rest.api.models.response.SessionVehicleResponse;
import zaltevel.rest.api.models.response.SessionsListResponse;
import zaltevel.rest.api.models.response.SetupTokensResponse;
import zaltevel.rest.api.models.response.SignupUrlResponse;
import zaltevel.rest.api.models.response.SuggestionsResponse;
import zaltevel.rest.api.models.response.TariffSummaryResponse;
import zaltevel.rest.api.models.response.TariffsResponse;
import zaltevel.rest.api.models.response.TitlesResponse;
import zaltevel.rest.api.models.response.UnconnectedVehiclesResponse;
import zaltevel.rest.api.models.response.UserPropertiesResponse;
import zaltevel.rest.api.models.response.UserResponse;
import zaltevel.rest.api.models.response.UserResponseDetails;
import zaltevel.rest.api.models.response.VehicleInfoResponse;
import zaltevel.rest.api.models.response.VehicleResponse;
import zaltevel.rest.api.models.response.VehiclesResponse;
import zaltevel.rest.api.models.response.VerificationCodeResponse;
import zaltevel.rest.api.models.response.VerifyPasswordResponse;
import zaltevel.rest.api.models.response.VerifyTokenResponse;
import zaltevel.rest.api.models.response.ZeroAuthResponse;
import zaltevel.rest.api.models.response.ZoneResponse;
import zaltevel.rest.api.models.response.ZonesResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Implemented at runtime by Retrofit's proxy, so each method needs exactly one verb annotation and
 * every parameter needs an annotation. A path with a leading slash resolves from the root of the
 * base URL's host and drops any path the base URL has. A path without one, such as user/vehicles,
 * is appended to the base URL's own path.
 */
public interface ZalteVelApiService {

    @POST("/resource/accesstoken")
    Observable<AccessTokenResponse> requestAccessToken(@Header("Authorization") String basicAuth, @Body AccessTokenBody accessTokenBody);

    /*Used to fetch global tokens for 3DS information*/
    @GET("/payment/3ds/setup-tokens/global")
    Observable<SetupTokensResponse> getGlobalSetupTokens(@Header("Authorization") String auth, @Query("Host") String requestHost);

    /**
     * Both ids are primitive ints, so they are always present in the query. Passing zeros still
     * sends OperatorId=0&ZoneId=0. Unlike the boxed Integer queries elsewhere, they cannot be
     * omitted.
     */
    @GET("/payment/3ds/setup-tokens")
    Observable<SetupTokensResponse> getSetupTokens(@Header("Authorization") String auth, @Query("OperatorId") int operatorId, @Query("ZoneId") int zoneId);

    @GET("/user/address")
    Observable<AddressListResponse> getAddress(@Header("Authorization") String auth);

    @GET("/address/county")
    Observable<CountiesResponse> getCounties(@Header("Authorization") String auth);

    /**
     * The String id is percent-encoded into the {id} segment, so a slash inside it cannot create
     * extra segments. A null id makes Retrofit throw while building the request instead of sending
     * it.
     */
    @DELETE("/user/address/{id}")
    Observable<GenericResponse> deleteAddress(@Header("Authorization") String auth, @Path("id") String addressId);

    /**
     * The same AddressBody model serves both the create here and the update below, so a field
     * added to it reaches both requests.
     */
    @POST("/user/address")
    Observable<AddressResponse> addAddress(@Header("Authorization") String auth, @Body AddressBody body);

    /**
     * The target address is named only by the path id; the body carries the new content.
     */
    @PUT("/user/address/{id}")
    Observable<AddressResponse> updateAddress(@Header("Authorization") String auth, @Path("id") String addressId, @Body AddressBody body);

    @POST("/rateapp")
    Observable<GenericResponse> postRateApp(@Header("Authorization") String auth, @Body RateAppBody body);

    @POST("/app/update")
    Observable<AppUpdateResponse> checkAppUpdate(@Header("Authorization") String auth, @Body AppUpdateBody body);

    @GET("/title")
    Observable<TitlesResponse> getTitles(@Header("Authorization") String auth);

    @POST("/identifier/availability")
    Observable<IdentifierAvailabilityResponse> checkIdentifierAvailability(@Header("Authorization") String auth, @Body IdentifierAvailabilityBody body);

    /**
     * Each of the three query values may be null, and Retrofit then drops that parameter from the
     * URL instead of sending it empty.
     */
    @GET("/discoverycentre/articles")
    Observable<DiscoveryArticlesResponse> getDiscoveryArticles(@Header("Authorization") String auth, @Query("appType") String appType, @Query("versionNumber") String versionNumber, @Query("countryCode") String countryCode);

    /**
     * The three enquiry endpoints have separate body models but all answer with GenericResponse,
     * so callers can read only the shared generic fields.
     */
    @POST("/enquiry")
    Observable<GenericResponse> postEnquiry(@Header("Authorization") String auth, @Body EnquiryBody body);

    @POST("/enquiry/refund")
    Observable<GenericResponse> postRefundEnquiry(@Header("Authorization") String auth, @Body RefundEnquiryBody body);

    @POST("/enquiry/pcn")
    Observable<GenericResponse> postPcnEnquiry(@Header("Authorization") String auth, @Body PcnEnquiryBody body);

    @POST("/corporate/upsell")
    Observable<GenericResponse> postCorporateUpsell(@Header("Authorization") String auth, @Body CorporateUpsellBody body);

    /**
     * operatorId is a primitive int and is always sent. Compare getAutopayRegistrations, whose
     * boxed operatorId can be omitted by passing null.
     */
    @GET("/refundreasons")
    Observable<RefundReasonsResponse> getRefundReasons(@Header("Authorization") String auth, @Query("OperatorId") int operatorId);

    @GET("/delete-account/reasons")
    Observable<DeleteAccountReasonsResponse> getDeleteAccountReasons(@Header("Authorization") String auth, @Query("CountryCode") String countryCode);

    @POST("/delete-account")
    Observable<GenericResponse> postDeleteAccount(@Header("Authorization") String auth, @Body DeleteAccountBody body);

    /**
     * The country travels as a path segment here, not as a query value as in
     * getDeleteAccountReasons. A null code therefore throws instead of being left out.
     */
    @GET("/onlineterms/{CountryCode}")
    Observable<OnlineTermsResponse> getOnlineTerms(@Header("Authorization") String auth, @Path("CountryCode") String countryCode);

    @POST("/user/onlineterms")
    Observable<GenericResponse> postOnlineTerms(@Header("Authorization") String auth, @Body OnlineTermsBody body);

    /**
     * The favourite id is a String here but an int in updateFavourite. Both become the same text
     * in the URL, so 42 gives /user/favourites/42 either way.
     */
    @DELETE("/user/favourites/{id}")
    Observable<GenericResponse> deleteFavourite(@Header("Authorization") String auth, @Path("id") String favouriteId);

    @GET("/user/favourites")
    Observable<FavouritesListResponse> getFavourites(@Header("Authorization") String auth);

    @POST("/user/favourites")
    Observable<GenericResponse> addFavourite(@Header("Authorization") String auth, @Body FavouriteBody body);

    @PUT("/user/favourites/{id}")
    Observable<FavouriteResponse> updateFavourite(@Header("Authorization") String auth, @Path("id") int favouriteId, @Body FavouriteUpdateBody body);

    @POST("/user/verificationcode/send")
    Observable<VerificationCodeResponse> sendVerificationCode(@Header("Authorization") String auth, @Body VerificationCodeBody body);

    /**
     * This path has no leading slash, so it is appended to the base URL's path, while its
     * slash-prefixed neighbours resolve from the host root. Both forms reach the same place only
     * when the base URL has no path of its own.
     */
    @GET("user/properties")
    Observable<UserPropertiesResponse> getUserProperties(@Header("Authorization") String auth, @Query("CountryCode") String countryCode);

    @POST("/mobile/verificationcode")
    Observable<MobileVerificationResponse> sendMobileVerificationCode(@Header("Authorization") String auth, @Body MobileVerificationBody body);

    @POST("/user/detailschecked")
    Observable<GenericResponse> postDetailsChecked(@Header("Authorization") String auth, @Body DetailsCheckedBody body);

    @POST("/user/archive/verification/send")
    Observable<ArchiveVerificationResponse> sendArchiveVerificationCode(@Header("Authorization") String auth, @Body ArchiveVerificationBody body);

    @POST("/user/archive/verifytoken")
    Observable<VerifyTokenResponse> verifyArchiveToken(@Header("Authorization") String auth, @Body VerifyTokenBody body);

    @POST("/user/archive")
    Observable<ArchiveResponse> archiveUser(@Header("Authorization") String auth, @Body ArchiveBody body);

    @GET("/connectedaccount/providers")
    Observable<ConnectedProvidersResponse> getConnectedProviders(@Header("Authorization") String auth);

    /**
     * providerId fills the path segment and is encoded by Retrofit. A null value throws instead of
     * producing an empty segment.
     */
    @GET("/connectedaccount/{providerId}/vehicles")
    Observable<ConnectedVehiclesListResponse> getConnectedVehicles(@Header("Authorization") String auth, @Path("providerId") String providerId);

    /**
     * This path is relative, unlike the other connectedaccount endpoints, so it follows the base
     * URL's path rule for paths without a leading slash.
     */
    @PUT("connectedaccount/vehicles")
    Observable<ConnectedVehiclesResponse> updateConnectedVehicles(@Header("Authorization") String auth, @Body ConnectedVehiclesBody body);

    @GET("/connectedaccount/{providerId}/signupurl")
    Observable<SignupUrlResponse> getSignupUrl(@Header("Authorization") String auth, @Path("providerId") String providerId);

    @POST("/connectedaccount/vehicle")
    Observable<ConnectedVehicleResponse> addConnectedVehicle(@Header("Authorization") String auth, @Body ConnectedVehicleBody body);

    @POST("/connectedaccount/signup")
    Observable<ConnectedAccountSignupResponse> signUpConnectedAccount(@Header("Authorization") String auth, @Body ConnectedAccountSignupBody body);

    @DELETE("/connectedaccount/vehicle/{vehicleId}")
    Observable<ConnectedVehicleDeleteResponse> deleteConnectedVehicle(@Header("Authorization") String auth, @Path("vehicleId") String vehicleId);

    @GET("/connectedaccount/unconnectedvehicles")
    Observable<UnconnectedVehiclesResponse> getUnconnectedVehicles(@Header("Authorization") String auth);

    @GET("/user/datarectification")
    Observable<DataRectificationResponse> getDataRectification(@Header("Authorization") String auth);

    @PUT("/user/datarectification")
    Observable<GenericResponse> updateDataRectification(@Header("Authorization") String auth);

    @GET("/delete-account/check")
    Observable<DeleteAccountCheckResponse> checkDeleteAccount(@Header("Authorization") String auth);

    @PUT("/user/essentialdata")
    Observable<EssentialDataResponse> updateEssentialData(@Header("Authorization") String auth, @Body EssentialDataBody body);

    /**
     * operatorId is boxed, so passing null removes the operatorId parameter entirely and the same
     * call can be made without it.
     */
    @GET("/autopay/registrations")
    Observable<AutopayRegistrationsResponse> getAutopayRegistrations(@Header("Authorization") String auth, @Query("operatorId") Integer operatorId);

    @POST("/autopay/registrations")
    Observable<GenericResponse> createAutopayRegistration(@Header("Authorization") String auth, @Body AutopayRegistrationBody body);

    @PUT("/autopay/registrations/{id}")
    Observable<GenericResponse> updateAutopayRegistration(@Header("Authorization") String auth, @Path("id") int registrationId, @Body AutopayUpdateBody body);

    @DELETE("/autopay/registrations/{id}")
    Observable<GenericResponse> deleteAutopayRegistration(@Header("Authorization") String auth, @Path("id") int registrationId);

    /**
     * All eight filters are optional, and any null one is left out of the URL. For example, zoneId
     * "12", countryCode "GB" and the rest null produce ?ZoneId=12&CountryCode=GB. The Integer
     * flags are sent as plain numbers such as 1, and each query name is sent with its casing
     * exactly as written.
     */
    @GET("/user/paymentmethods")
    Observable<PaymentMethodsResponse> getPaymentMethods(@Header("Authorization") String auth, @Query("ZoneId") String zoneId, @Query("VehicleId") String vehicleId, @Query("PermitId") Integer permitId, @Query("CountryCode") String countryCode, @Query("JustActiveCards") Integer justActiveCards, @Query("IncludeUnacceptedCards") Integer includeUnacceptedCards, @Query("includeMITAvailability") Integer includeMITAvailability, @Query("includeAutopay") Integer includeAutopay);

    /**
     * Adding a card uses PaymentCardAddBody, while updatePaymentCard uses PaymentCardBody. Both
     * return PaymentCardResponse.
     */
    @POST("/user/paymentcards")
    Observable<PaymentCardResponse> addPaymentCard(@Header("Authorization") String auth, @Body PaymentCardAddBody body);

    @PUT("/user/paymentcards/{id}")
    Observable<PaymentCardResponse> updatePaymentCard(@Header("Authorization") String auth, @Path("id") String cardId, @Body PaymentCardBody body);

    @DELETE("/user/paymentcards/{id}")
    Observable<GenericResponse> deletePaymentCard(@Header("Authorization") String auth, @Path("id") String cardId);

    /**
     * includeCorp is a primitive boolean, so IncludeCorp=true or IncludeCorp=false is always
     * present.
     */
    @GET("user/vehicles")
    Observable<VehiclesResponse> getUserVehicles(@Header("Authorization") String auth, @Query("IncludeCorp") boolean includeCorp);

    /**
     * The Vehicle data model itself is serialized as the body, for both add and update. Whatever
     * fields the converter writes from it reach the server.
     */
    @POST("user/vehicles")
    Observable<VehicleResponse> addVehicle(@Header("Authorization") String auth, @Body Vehicle body);

    @PUT("user/vehicles/{id}")
    Observable<VehicleResponse> updateVehicle(@Header("Authorization") String auth, @Path("id") String vehicleId, @Body Vehicle body);

    /**
     * The delete answers with VehiclesResponse, the same list model getUserVehicles returns, not a
     * GenericResponse.
     */
    @DELETE("user/vehicles/{id}")
    Observable<VehiclesResponse> deleteVehicle(@Header("Authorization") String auth, @Path("id") String vehicleId);

    @GET("user/session/{auditlink}")
    Observable<SessionDetailResponse> getSession(@Header("Authorization") String auth, @Path("auditlink") String auditLink);

    /**
     * SessionType fills the path through Retrofit's string conversion, which by default uses the
     * enum constant's toString(). A null type throws, while a null operatorId, maxResults or date
     * is simply omitted. The dates are plain strings, so the caller fixes their format.
     */
    @GET("user/sessions/{SessionType}")
    Observable<SessionsListResponse> getSessionsByType(@Header("Authorization") String auth, @Path("SessionType") SessionType sessionType, @Query("OperatorId") Integer operatorId, @Query("MaxResults") Integer maxResults, @Query("StartDate") String startDate, @Query("EndDate") String endDate);

    /**
     * pageNumber is a boxed Integer but sits in the path, so it must not be null. A value of 2
     * yields user/sessions/receipts/2.
     */
    @GET("user/sessions/receipts/{PageNumber}")
    Observable<SessionsListResponse> getReceipts(@Header("Authorization") String auth, @Path("PageNumber") Integer pageNumber, @Query("CountryCode") String countryCode);

    @GET("user/sessions/appeal")
    Observable<SessionsListResponse> getAppealSessions(@Header("Authorization") String auth);

    @GET("user/sessions/unpaid")
    Observable<SessionsListResponse> getUnpaidSessions(@Header("Authorization") String auth);

    @POST("user/sessions/{Auditlink}/opendoor")
    Observable<GenericResponse> openDoor(@Header("Authorization") String auth, @Path("Auditlink") String auditLink, @Body OpenDoorBody body);

    /**
     * Same path conversion and null handling as getSessionsByType, without the MaxResults filter.
     */
    @GET("user/sessions/{SessionType}/count")
    Observable<SessionCountResponse> getSessionCount(@Header("Authorization") String auth, @Path("SessionType") SessionType sessionType, @Query("OperatorId") Integer operatorId, @Query("StartDate") String startDate, @Query("EndDate") String endDate);

    @POST("user/resetcode")
    Observable<ResetCodeResponse> postResetCode(@Header("Authorization") String auth, @Body ResetCodeBody body);

    @GET("user/securityquestions/options/{identifier}")
    Observable<SecurityQuestionOptionsResponse> getSecurityQuestionOptions(@Header("Authorization") String auth, @Path("identifier") String identifier);

    @GET("user")
    Observable<UserResponseDetails> getUser(@Header("Authorization") String auth);

    /**
     * POST and PUT on the same user path take the same UserBody. This POST yields a UserResponse,
     * while updateUserDetails below only yields a GenericResponse.
     */
    @POST("user")
    Observable<UserResponse> updateUser(@Header("Authorization") String auth, @Body UserBody body);

    @PUT("user")
    Observable<GenericResponse> updateUserDetails(@Header("Authorization") String auth, @Body UserBody body);

    @POST("/user/mobile")
    Observable<GenericResponse> updateMobile(@Header("Authorization") String auth, @Body MobileBody body);

    @POST("user/verifypassword")
    Observable<VerifyPasswordResponse> verifyPassword(@Header("Authorization") String auth, @Body VerifyPasswordBody body);

    @POST("user/resetpassword/sms")
    Observable<ResetPasswordSmsResponse> resetPasswordBySms(@Header("Authorization") String auth, @Body ResetPasswordSmsBody body);

    /**
     * Finds a zone by its number sent as a query value. getZone further down uses a numeric id in
     * the path, and both return ZoneResponse.
     */
    @GET("/zone")
    Observable<ZoneResponse> getZoneByNumber(@Header("Authorization") String auth, @Query("ZoneNumber") String zoneNumber, @Query("CountryCode") String countryCode);

    /**
     * includeZones is a primitive int and is always sent, so 0 still appears as includeZones=0.
     */
    @GET("/operator/{id}")
    Observable<OperatorResponse> getOperator(@Header("Authorization") String auth, @Path("id") int operatorId, @Query("includeZones") int includeZones);

    /**
     * Latitude and longitude are boxed Doubles. Passing null for both sends only q, and a set
     * value is written in Double's string form, such as 51.5.
     */
    @GET("/suggestions")
    Observable<SuggestionsResponse> getSuggestions(@Header("Authorization") String auth, @Query("q") String query, @Query("lat") Double latitude, @Query("long") Double longitude);

    /**
     * Every boxed filter may be null and is then dropped. includeGeoData is a primitive boolean
     * and always appears as true or false. The query names here are lower case, unlike the
     * capitalised names on other endpoints, and are sent exactly as written.
     */
    @GET("zones")
    Observable<ZonesResponse> searchZones(
            @Header("Authorization") String auth,
            @Query("query") String query,
            @Query("countrycode") String countryCode,
            @Query("operatorid") Integer operatorId,
            @Query("lat") Double latitude,
            @Query("long") Double longitude,
            @Query("maxresults") Integer maxResults,
            @Query("radius") Integer radius,
            @Query("includegeodata") boolean includeGeoData);

    /**
     * maxResults is boxed, so a null leaves the count out of the request.
     */
    @GET("zones/recent")
    Observable<ZonesResponse> getRecentZones(@Header("Authorization") String auth, @Query("countrycode") String countryCode, @Query("maxresults") Integer maxResults);

    /**
     * ZoneId and VehicleId are required path segments. The five query values are optional and left
     * out when null, and excludeThirdParty is sent as true or false when set.
     */
    @GET("tariffs/{ZoneId}/{VehicleId}")
    Observable<TariffsResponse> getTariffs(@Header("Authorization") String auth, @Path("ZoneId") String zoneId, @Path("VehicleId") String vehicleId, @Query("StartDate") String startDate, @Query("BayNo") Integer bayNo, @Query("PermitType") Integer permitType, @Query("PermitId") Integer permitId, @Query("ExcludeThirdParty") Boolean excludeThirdParty);

    /**
     * The query name is Country, not CountryCode as on most other endpoints, even though the Java
     * parameter is called countryCode.
     */
    @GET("/user/permits")
    Observable<PermitsResponse> getPermits(@Header("Authorization") String auth, @Query("Country") String countryCode, @Query("OperatorId") Integer operatorId, @Query("MaxResults") Integer maxResults);

    @POST("session/pricecheck")
    Observable<PriceCheckResponse> checkPrice(@Header("Authorization") String auth, @Body PriceCheckBody body);

    @POST("session")
    Observable<SessionResponse> startSession(@Header("Authorization") String auth, @Body SessionBody sessionBody);

    /**
     * The session's audit link goes in the path and the stop details go in the body. The answer is
     * read as a SessionPaymentResponse, not a plain SessionResponse.
     */
    @POST("session/stop/{Auditlink}")
    Observable<SessionPaymentResponse> stopSession(@Header("Authorization") String auth, @Path("Auditlink") String auditlink, @Body StopSessionBody stopSessionBody);

    /**
     * This POST has no body, so Retrofit sends an empty one. Only the auditLink in the path and
     * the header identify the request.
     */
    @POST("/session/fail/{auditLink}")
    Observable<GenericResponse> failSession(@Header("Authorization") String auth, @Path("auditLink") String auditLink);

    /**
     * PATCH carries the whole SessionVehicleBody. The session being changed is named inside that
     * body, since the path has no segment for it.
     */
    @PATCH("session/vehicle")
    Observable<SessionVehicleResponse> updateSessionVehicle(@Header("Authorization") String auth, @Body SessionVehicleBody sessionVehicleBody);

    @GET("session/{Auditlink}/allowvrmswap")
    Observable<AllowVrmSwapResponse> getAllowVrmSwap(@Header("Authorization") String auth, @Path("Auditlink") String auditlink);

    @GET("/user/essentialdata")
    Observable<EssentialDataResponse> getUserEssentialData(@Header("Authorization") String auth);

    @GET("/user/communication/preferences")
    Observable<CommunicationPreferencesResponse> getCommunicationPreferences(@Header("Authorization") String auth);

    @PATCH("/user/communication/preferences")
    Observable<GenericResponse> updateCommunicationPreferences(@Header("Authorization") String auth, @Body CommunicationPreferencesBody body);

    /**
     * zonesMicroserviceUrl is inserted unencoded directly before zones/nearby, so it must end with
     * its own separator. When it holds a scheme and host, the result is absolute and Retrofit uses
     * it in place of the base URL. Authentication goes in x-api-key, not Authorization, and the
     * response is read as a top-level list into ArrayList<ZoneSummary>.
     */
    @GET("{zonesMicroserviceUrl}zones/nearby")
    Observable<ArrayList<ZoneSummary>> getNearbyZones(@Header("x-api-key") String auth, @Path(value = "zonesMicroserviceUrl", encoded = true) String zonesMicroserviceUrl, @Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("maxResults") Integer maxResults, @Query("radiusValue") Integer radius, @Query("radiusUnits") String radiusUnits, @Query("includeGeometry") boolean includeGeometry);

    /**
     * Uses the same URL-prefix scheme and x-api-key header as getNearbyZones, with the int zoneId
     * added as its own segment. It returns one ZoneSummary rather than a list.
     */
    @GET("{zonesMicroserviceUrl}zone/{zoneId}")
    Observable<ZoneSummary> getZoneById(@Header("x-api-key") String auth, @Path(value = "zonesMicroserviceUrl", encoded = true) String zonesMicroserviceUrl, @Path("zoneId") int zoneId);

    /**
     * Takes the same body and response models as sendMobileVerificationCode, but posts under
     * /user/mobile instead of /mobile.
     */
    @POST("/user/mobile/verificationcode")
    Observable<MobileVerificationResponse> sendUserMobileVerificationCode(@Header("Authorization") String auth, @Body MobileVerificationBody body);

    /**
     * The int zoneId is always written into the path, so 0 gives zone/0 rather than an omitted
     * segment.
     */
    @GET("zone/{zoneId}")
    Observable<ZoneResponse> getZone(@Header("Authorization") String auth, @Path("zoneId") int zoneId);

    @GET("vehicleinfo")
    Observable<VehicleInfoResponse> getVehicleInfo(@Header("Authorization") String auth, @Query("CountryCode") String countryCode);

    @GET("tariff-summary")
    Observable<TariffSummaryResponse> getTariffSummary(@Header("Authorization") String auth, @Query("ZoneNumber") String zoneNumber, @Query("CountryCode") String countryCode);

    @FormUrlEncoded
    @POST("{oAuthUrl}auth/v1/credentials")
    Observable<CredentialsResponse> requestCredentials(@Path(value = "oAuthUrl", encoded = true) String oAuthUrl, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);
    /**
     * Sends the same form fields as requestCredentials to a separately supplied payment prefix. It
     * parses the same CredentialsResponse.
     */
    @FormUrlEncoded
    @POST("{paymentOAuthUrl}auth/v1/credentials")
    Observable<CredentialsResponse> requestPaymentCredentials(@Path(value = "paymentOAuthUrl", encoded = true) String paymentOAuthUrl, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);

    /**
     * Adds username and password to the form. Like every field here, they are URL-encoded into the
     * request body, not the query string.
     */
    @FormUrlEncoded
    @POST("{oAuthUrl}auth/v1/pword")
    Observable<CredentialsResponse> requestPasswordCredentials(@Path(value = "oAuthUrl", encoded = true) String oAuthUrl,
            @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    /**
     * Sends the refresh_token with the client fields. The reply uses the same CredentialsResponse
     * model as the initial grants.
     */
    @FormUrlEncoded
    @POST("{oAuthUrl}auth/v1/refresh")
    Observable<CredentialsResponse> refreshCredentials(@Path(value = "oAuthUrl", encoded = true) String oAuthUrl,
            @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /**
     * Here the URL prefix parameter comes before the Authorization header. Retrofit binds
     * parameters by annotation, not position, so only callers must follow this argument order.
     */
    @POST("{cdeDomainUrl}payment/zeroauth")
    Observable<ZeroAuthResponse> postZeroAuth(@Path(value = "cdeDomainUrl", encoded = true) String cdeDomainUrl, @Header("Authorization") String auth, @Body ZeroAuthBody body);

    /**
     * tokeniseCard and tokeniseCvv share the tokeniseUrl prefix and its trailing-separator rule.
     * They differ only in the final path segments and the body and response models.
     */
    @POST("{tokeniseUrl}card/tokenise")
    Observable<CardTokeniseResponse> tokeniseCard(@Path(value = "tokeniseUrl", encoded = true) String tokeniseUrl, @Header("Authorization") String auth, @Body CardTokeniseBody body);

    @POST("{tokeniseUrl}cvv/tokenise")
    Observable<CvvTokeniseResponse> tokeniseCvv(@Path(value = "tokeniseUrl", encoded = true) String tokeniseUrl, @Header("Authorization") String auth, @Body CvvTokeniseBody body);
}
