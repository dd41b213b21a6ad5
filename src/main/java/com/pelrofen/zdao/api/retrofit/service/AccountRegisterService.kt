/*
 * Retrofit service with two POST calls, one for account id registration and one for captcha result
 * validation. Each sends a RequestBody built by the caller, adds a request_id query parameter, and
 * returns an untyped JsonObject payload inside BaseEntity.
 */
package com.pelrofen.zdao.api.retrofit.service

import com.google.gson.JsonObject
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountRegisterService {
    @POST("pelrofen_ac_id_register")
    fun registerAccountId(
        @Query("request_id") requestId: String,
        @Body body: RequestBody
    ): Call<BaseEntity<JsonObject>>

    @POST("captcha_result_validate")
    fun validateCaptchaResult(
        @Query("request_id") requestId: String,
        @Body body: RequestBody
    ): Call<BaseEntity<JsonObject>>
}
