/*
 * Retrofit service with one GET call whose absolute URL replaces the client's base URL; it returns
 * RobotInfo wrapped in BaseEntity.
 */
package com.pelrofen.zdao.api.retrofit.service

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.RobotInfo
import retrofit2.Call
import retrofit2.http.GET

interface RobotHuomaApi {

    @GET("https://bot-api.example/bot/robot_huoma")
    fun getRobotHuoma(): Call<BaseEntity<RobotInfo>>
}
