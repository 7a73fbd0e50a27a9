package app.billing

import android.webkit.CookieManager
import app.database.AppHelper
import app.database.DataItem
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * A stateless singleton: every call to createService builds a new HTTP client and Retrofit
 * service, and the only lasting result, from initUserNo, is written into AppHelper.instance.
 */
object FileSunNetworkManager {

    /**
     * Every POST here is form-encoded to the same PHP endpoint, and the server tells requests
     * apart by the "mode" field. The defaults fill in mode, version and package, so Kotlin callers
     * usually pass only the variable fields.
     */
    interface ApiService {

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun requestUserNo(
            @Field("mode") mode: String = "init",
            @Field("version") version: String = "4.27",
            @Field("package") packageName: String = "com.example.app.version4",
            @Field("cookie") cookie: String = ""
        ): Call<JsonObject>

        /**
         * The wire names differ from the parameter names: productId is sent as "price", and str4
         * and str5 are sent as "version" and "package".
         */
        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun requestForcingConsume(
            @Field("mode") str: String = "forcingConsume",
            @Field("price") productId: Int = 0,
            @Field("orderId") orderId: String = "",
            @Field("resultJson") purchaseJson: String,
            @Field("userNo") userNo: Int,
            @Field("version") str4: String = "4.27",
            @Field("package") str5: String = "com.example.app.version4"
        ): Call<JsonObject>

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun requestChargeShopInfo(
            @Field("mode") mode: String = "chargeShop",
            @Field("version") version: String = "4.27",
            @Field("package") packageName: String = "com.example.app.version4",
            @Field("locale") locale: String = "ko"
        ): Call<JsonObject>

        /**
         * The wire names differ here too: pay_state goes out as "type", foreign as "isForeign",
         * verify_msg as "resultJson" and onStore as "isSuccess".
         */
        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun sendPurchaseResult(
            @Field("mode") str: String = "purchase",
            @Field("price") pay_price: Int = 0,
            @Field("type") pay_state: Int,
            @Field("isForeign") foreign: Boolean = false,
            @Field("resultJson") verify_msg: String,
            @Field("isSuccess") onStore: Boolean,
            @Field("userNo") userNo: Int,
            @Field("payIdx") payIdx: Int = 0
        ): Call<JsonObject>

        @GET("status.php")
        fun getServerStatus(): Call<String>

        @FormUrlEncoded
        @POST("api/rest_api_android.php")
        fun getFAQLists(
            @Field("mode") mode: String = "faq",
            @Field("version") version: String = "4.27",
            @Field("package") packageName: String = "com.example.app.version4"
        ): Call<JsonObject>

        /**
         * In Retrofit, a leading slash resolves against the host root rather than the base URL's
         * path. This only matters if a base URL with a path is ever passed in.
         */
        @FormUrlEncoded
        @POST("/api/rest_api_android.php")
        fun getSettingLists(
            @Field("mode") mode: String = "open",
            @Field("version") version: String = "4.27",
            @Field("package") packageName: String = "com.example.app.version4"
        ): Call<DataItem.DefaultSetting>

        /**
         * Mode has no default, so callers must pick one. Retrofit sends the Boolean fields as
         * their toString text, "true" or "false".
         */
        @FormUrlEncoded
        @POST("/api/rest_api_android.php")
        fun getContentLists(
            @Field("mode") mode: String,
            @Field("category") category: Int,
            @Field("boardidx") boardIdx: Long,
            @Field("fileidx") fileIdx: String,
            @Field("encode_userno") encodedUserNo: String,
            @Field("version") version: String = "4.27",
            @Field("package") packageName: String = "com.example.app.version4",
            @Field("isSingle") isSingle: Boolean = false,
            @Field("counting") counting: Boolean = true
        ): Call<JsonObject>

    }

    private fun createHttpClient(): OkHttpClient {
        // A connection may take up to one minute, while each read or write may take up to 30
        // seconds. Each call returns a new client, so no connection pool is shared between
        // services.
        return OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build()
    }

    // Returns null for empty response bodies instead of handing them to the next converter
    private val zeroAsNullFactory = object : Converter.Factory() {

        fun self() = this

        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            return object : Converter<ResponseBody, Any?> {
                val delegate: Converter<ResponseBody, Any?> = retrofit.nextResponseBodyConverter<Any?>(self(), type, annotations)

                override fun convert(value: ResponseBody): Any? {
                    if (value.contentLength() == 0L) return null
                    return delegate.convert(value)
                }
            }
        }
    }


    /**
     * Lenient parsing lets Gson accept loosely formed JSON, such as unquoted names, instead of
     * failing the call.
     */
    private fun createGson() = GsonBuilder().setLenient().create()

    /** The web site's root: the system property filesun.server points it, like the API, at another server. */
    @JvmStatic val webUrl: String get() = System.getProperty("filesun.server") ?: "https://m.skydisk.example/"

    /**
     * The filesun.server system property overrides baseUrl even when a caller passes a URL
     * explicitly. Retrofit requires the final base URL to end with "/".
     */
    fun createService(baseUrl: String = "https://www.service-host.example/"): ApiService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("filesun.server") ?: baseUrl)
            .client(createHttpClient())
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .build().create(ApiService::class.java)
    }

    /**
     * The request runs on a new IO scope that is tied to no lifecycle. On any failure the
     * coroutine cancels itself with a message, so callers can tell the outcomes apart through the
     * returned Job's isCancelled state.
     */
    fun initUserNo(): Job  {
        val scope = CoroutineScope(Dispatchers.IO)
        return scope.launch {

            // If no cookies are stored for webUrl, an empty string is sent as the cookie field.
            var cookies = CookieManager.getInstance().getCookie(webUrl) ?: ""
            if (cookies.isNotEmpty()) {
                // Send the cookies as a JSON object of name/value pairs when they can be parsed
                try {
                    val cookieCollection = JsonObject()
                    val tempArray = cookies.split(";")

                    for (cookie in tempArray) {
                        // For example, "sid=abc; lang=ko" becomes {"sid":"abc","lang":"ko"}. A
                        // piece without "=" uses its whole text as both name and value, and a
                        // repeated name keeps its last value.
                        val tempCookie = cookie.trim().split("=")
                        cookieCollection.addProperty(tempCookie.first(), tempCookie.last())
                    }

                    if (cookieCollection.size() > 0) {
                        // If parsing throws, cookies keeps the raw header string, and that string
                        // is what gets sent.
                        cookies = Gson().toJson(cookieCollection)
                    }

                } catch (e: Exception) { }
            }

            val serverResult = try {
                // execute() blocks the IO thread until the response arrives or a timeout expires.
                // Network errors throw, and they land in the catch below.
                createService().requestUserNo(cookie = cookies).execute()
            } catch (e: Exception) {
                cancel("Server has problem_2")
                return@launch
            }



            // A non-2xx status produces a Response object rather than an exception, so it is
            // checked here separately.
            if (!serverResult.isSuccessful) {
                cancel("Server has problem")
                return@launch
            }
            val resultBody = serverResult.body() ?: run {
                cancel("body is null")
                return@launch
            }


            try {
                // A missing key makes resultBody[...] return null, and the NullPointerException is
                // swallowed. Fields assigned before the failing key keep their new values, while
                // the later ones keep their old values, so this order matters.
                AppHelper.instance.apply {
                    userNo = resultBody["userNo"].asInt
                    isChargeShopReady = resultBody["isChargeShopReady"].asBoolean
                    isChargeShopNative = resultBody["chargeShopNative"].asBoolean
                    isStreamingActive = resultBody["deleteStreamingCache"].asBoolean
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * The job completes normally only when the status call succeeds and the body equals "ok".
     * Every other case ends the job cancelled with a message.
     */
    fun isServerAlive(): Job {
        val scope = CoroutineScope(Dispatchers.IO)
        return scope.launch {
            val serverResult = try {
                // The String body goes through the Gson converter, because no other converter is
                // registered on the service.
                createService().getServerStatus().execute()
            } catch (e: Exception) {
                cancel("Server has problem_2")
                return@launch
            }

            if (!serverResult.isSuccessful) {
                cancel("Server has problem")
                return@launch
            }

            if (serverResult.body() == null || serverResult.body() != "ok") {
                cancel("Server has problem_2")
                return@launch
            }

        }
    }

}
