/*
 * Turns each Retrofit response into one call on a ResultCallback, tagged with the request's type
 * number so a single handler can tell several requests apart. A response that is not 2xx becomes
 * onError with a message and the HTTP status. Certain statuses also start the login activity,
 * named by a string. Error bodies are read as JSON into ApiError where possible, and otherwise
 * wrapped as raw text. Most outcomes are posted to MainThreadHelper's handler.
 */
package unnamed

import android.content.Intent
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.ObjectMapper
import com.brivolor.android.modao.util.ApiError
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

typealias RequestCallback<T> = ApiCallback<T>

open class ApiCallback<T>(val type:Int,val handler:ResultCallback<T>): Callback<T> {

    // A transport failure has no HTTP status, so it reports code 0 and the throwable's message,
    // and it calls the handler directly without posting.
    override fun onFailure(call: Call<T>, t: Throwable) {
        handler.onError(type,t.message,0)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val result = response.body()
        // The error body is read into a string once, before branching, so that parseApiError can
        // use it later.
        val error = response.errorBody()?.string()
        val code = response.code()
        // This is true for every status outside 200..299. For example, 204 counts as success and
        // 302 counts as error.
        if (code!=200&&(code < 201 || code > 299)){
            // A 403 is always treated as expired credentials, whatever the body says. NEW_TASK is
            // needed because the activity is started from AppConfig.context.
            if(code == 403){
                MainThreadHelper.handler.post(Runnable {
                    handler.onError(type,"凭证过期",code)
                    val intent = Intent()
                    intent.setClassName(AppConfig.context, "com.brivolor.android.modao.ui.activity.LoginActivity")
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppConfig.context.startActivity(intent)
                })
            }
            else {
                val apiError = parseApiError(error)
                // A 401 goes this way only when the parsed message is exactly "Unauthenticated";
                // any other 401 falls through to the generic branch. This branch calls the handler
                // without posting.
                if (code == 401&&apiError.message=="Unauthenticated") {
                    handler.onError(type,"凭证过期",code)
                    val intent = Intent()
                    intent.setClassName(AppConfig.context, "com.brivolor.android.modao.ui.activity.LoginActivity")
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppConfig.context.startActivity(intent)
                } else if (code==504) {
                    MainThreadHelper.handler.post(Runnable {
                        handler.onError(type, "网关超时",code)
                    })
                } else {
                    MainThreadHelper.handler.post(Runnable {
                        handler.onError(type, apiError.message,code)
                    })
                }
            }
        }
        else
        {
            MainThreadHelper.handler.post(Runnable {
                // The cast is unchecked, and the body may be null, for example on a 204.
                handler.onSuccess(type,result as T)
            })
        }
    }

    // Valid JSON is deserialized leniently, with unquoted field names allowed. Non-JSON text, or
    // JSON that fails to map, is wrapped whole by ApiError's String constructor.
    fun parseApiError(result:String?):ApiError
    {
        if(isJsonValid(result)){
            val objectMapper = ObjectMapper().configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
            val reader=objectMapper.reader().forType(ApiError::class.java)
            try {
                return reader.readValue<ApiError>(result)
            } catch (e: IOException) {
                return ApiError(result)
            }
        }
        return ApiError(result)
    }

    // Parses the whole text as a tree and discards it. Any IOException, which includes Jackson's
    // parse errors, counts as invalid.
    fun isJsonValid(jsonInString: String?): Boolean {
        try {
            val mapper = ObjectMapper()
            mapper.readTree(jsonInString)
            return true
        } catch (e: IOException) {
            return false
        }

    }
}
