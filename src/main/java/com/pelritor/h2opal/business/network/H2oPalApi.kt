package com.pelritor.h2opal.business.network

import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.device.WellnessGroup
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.entity.request.GetAllDailyGoalsPayload
import com.pelritor.h2opal.business.network.entity.response.AllDailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.DailyGoalListResponse
import h.f_2
import java.io.File

interface H2oPalApi {

    fun checkConnection(): f_2<Boolean>

    fun isAuthenticated(): f_2<Boolean>

    fun getCurrentUser(): f_2<User>

    fun getToken(): String?

    fun ping(): f_2<Any>

    fun register(pushTokenPayload: String?): f_2<User>

    fun login(email: String, password: String): f_2<User>

    fun updateUser(user: User): f_2<User>

    fun uploadDailyGoals(
        previousLatestUpdatedTimestamp: Long,
        dailyGoals: Map<DailyGoal, List<Entry>>
    ): f_2<DailyGoalListResponse>

    fun getDevice(serialNumber: String): f_2<Device>

    fun updateDailyGoal(updatedDevice: Device): f_2<Device>

    fun getDailyGoal(dailyGoalId: String): f_2<WellnessGroup>

    fun uploadFile(file: File, deviceSerialNumber: String): f_2<String>

    fun deleteEntry(previousLatestUpdatedTimestamp: Long, entryId: String): f_2<Boolean>

    fun removeDevice(serialNumber: String): f_2<Boolean>

    fun getAllDailyGoals(getAllDailyGoalsPayload: GetAllDailyGoalsPayload): f_2<AllDailyGoalListResponse>
}
