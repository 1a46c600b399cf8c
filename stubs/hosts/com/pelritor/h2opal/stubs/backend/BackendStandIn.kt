// Stands in for the vendor's REST backend (BackendApi): an in-memory server on 127.0.0.1.
package com.pelritor.h2opal.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.TreeMap
import java.util.UUID

/**
 * Runs point the app at it with the system property [urlProperty] ("h2opal.backendUrl") set to [url],
 * which `BackendApi.baseUrl` reads.
 */
class BackendStandIn {

    companion object {
        const val urlProperty = "h2opal.backendUrl"
        private val userFields = ("dailyGoalBaselinePercentage profilePictureURL profilePictureKey notificationSettings role " +
                "socialLogin migrationInProgress timezoneInSecondsFromGMT metricUnit weight height gender dayEndHour " +
                "dayStartHour customDailyGoal currentLevel birthDay activity name email fitBitConnected").split(" ")
        private val dayFields = "dailyGoalBaselinePercentage customWaterAmountCorrection weatherAddition activityAddition value type dayTimestamp".split(" ")
        private val deviceFields = "lastSyncDate userCalibration currentMassLevel batteryLevel bottleCapacity firmwareVersion paired serialNumber".split(" ")
        private const val newUser = """{"wellnessGroups":[],"dailyGoalBaselinePercentage":1.0,"notificationSettings":{
            "showFullscreenNotifications":true,"showBottleNotifications":true,"showLevelAndAchievementNotifications":true,
            "repeatAdditional":0,"repeatTimes":0,"alertBehindGoal":0,"monitorDailyGoalUpdates":true,
            "generateMorningNotification":true,"monitorDailyGoal":true,"preset":"Default"},"migrationInProgress":false,
            "metricUnit":true,"dayEndHour":22,"dayStartHour":8,"currentLevel":1,"activity":2,"fitBitConnected":false}"""
        private const val newDevice = """{"factoryCalibration":"","modelAssembly":"","currentMassLevel":0,"batteryLevel":0,
            "bottleCapacity":0,"hardwareRevision":"","manufacturer":"","factoryFirmwareUploadTimestamp":"","firmwareVersion":"",
            "modelNumber":"","activated":true,"paired":false,"name":"H2OPal"}"""
    }

    private class StoredFile(val type: String, val bytes: ByteArray)

    private val server = MockWebServer()
    private val gson = Gson()
    private val users = mutableListOf<JsonObject>()
    private val passwords = HashMap<Long, String>()
    private val facebookTokens = HashMap<String, Long>()
    private val sessions = HashMap<String, Long>()
    private val days = HashMap<Long, TreeMap<Long, JsonObject>>()
    private val devices = HashMap<String, JsonObject>()
    private val groups = mutableListOf<JsonObject>()
    private val pushTokens = HashMap<Long, JsonObject>()
    private val files = HashMap<String, StoredFile>()
    private var lastTime = 0L

    val url: String get() = "http://127.0.0.1:${server.port}"

    fun start() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStandIn) {
                try {
                    handle(request)
                } catch (e: RuntimeException) {
                    error(400, "Bad request: ${e.message}")
                }
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    fun shutdown() = server.shutdown()

    /** A wellness group that users whose e-mail is [key], or is at the domain [key], can join. Returns its id. */
    @Synchronized
    fun addWellnessGroup(key: String, name: String, logoUrl: String = "", businessName: String = "", spots: Int = 10): Long {
        val group = obj("key" to key, "id" to groups.size + 1L, "name" to name, "logoUrl" to logoUrl,
                "businessName" to businessName, "spots" to spots)
        groups.add(group)
        return group["id"].asLong
    }

    /** A factory record for a bottle; [fields] override the blank factory values. */
    @Synchronized
    fun addDevice(serialNumber: String, fields: JsonObject = JsonObject()) {
        val device = deviceRecord(serialNumber)
        fields.entrySet().forEach { device.add(it.key, it.value) }
    }

    /** Signs up or in as the app does; returns the session cookie, or null for a wrong password. */
    @Synchronized
    fun signIn(email: String, passwordSha256: String): String? = authenticate(email, passwordSha256, null)?.let { openSession(it) }

    /** Stores a day (DailyGoalResponse shape) for [email] as if another client had uploaded it. */
    @Synchronized
    fun putDay(email: String, day: JsonObject) {
        val user = findUser(email) ?: throw IllegalArgumentException("No user $email")
        val copy = day.deepCopy()
        copy.addProperty("updated", tick(0))
        if (!copy.has("waterEntryList")) copy.add("waterEntryList", JsonArray())
        daysOf(user)[copy["dayTimestamp"].asLong] = copy
    }

    @Synchronized
    fun user(email: String): JsonObject? = findUser(email)?.deepCopy()

    @Synchronized
    fun days(email: String): List<JsonObject> = findUser(email)?.let { u -> daysOf(u).values.map { it.deepCopy() } } ?: emptyList()

    @Synchronized
    fun pushToken(email: String): String? = findUser(email)?.let { pushTokens[id(it)]?.str("pushToken") }

    @Synchronized
    fun device(serialNumber: String): JsonObject? = devices[serialNumber]?.deepCopy()

    @Synchronized
    fun file(key: String): ByteArray? = files[key]?.bytes

    private fun handle(r: RecordedRequest): MockResponse {
        val requestUrl = r.requestUrl
        val route = "${r.method} ${requestUrl.encodedPath().trimEnd('/')}"
        when (route) {
            "POST /auth/register" -> {
                val body = body(r)
                val email = body.str("email") ?: return error(400, "E-mail missing")
                val password = body.str("password") ?: return error(400, "Password missing")
                val user = authenticate(email, password, body["pushToken"]?.asJsonObject)
                        ?: return error(401, "Wrong password for $email")
                return authenticated(user)
            }
            "GET /auth/facebook/callback" -> return facebookLogin(requestUrl.queryParameter("accessToken")
                    ?: return error(400, "Access token missing"))
            "POST /auth/passwordReset" -> return success(body(r).str("email")?.let { findUser(it) } != null)
            "GET /auth/fitbit/authorize" -> {
                val user = sessions[requestUrl.queryParameter("state")]?.let { userById(it) }
                        ?: return MockResponse().setResponseCode(401).setBody("<html><body>Unknown session</body></html>")
                user.addProperty("fitBitConnected", true)
                return MockResponse().setHeader("Content-Type", "text/html")
                        .setBody("<html><body>Fitbit connected<script>window.close()</script></body></html>")
            }
        }
        if (route.startsWith("GET /files/")) {
            val file = files[route.substringAfterLast('/')] ?: return error(404, "No such file")
            return MockResponse().setHeader("Content-Type", file.type).setBody(Buffer().write(file.bytes))
        }
        val token = r.getHeader("Auth-Token")
        val user = sessions[token]?.let { userById(it) } ?: return error(401, "Not authenticated")
        val leave = Regex("DELETE /wellnessGroup/(\\d+)/users/([^/]+)").matchEntire(route)
        return when {
            route == "GET /auth/logout" -> success(sessions.remove(token) != null)
            route == "GET /profile/info" -> json(user)
            route == "POST /profile/update" -> updateUser(user, body(r))
            route == "POST /profile/pushRegistration" -> {
                pushTokens[id(user)] = body(r)
                json(JsonObject())
            }
            route == "POST /upload/file" -> upload(r)
            route == "POST /dailyGoal" -> saveDays(user, body(r))
            route == "POST /dailyGoal/getAll" -> allDays(user, body(r))
            route == "POST /wellnessGroup/join" -> join(user, body(r).str("email") ?: return error(400, "E-mail missing"))
            leave != null -> leaveGroup(user, leave.groupValues[1].toLong(), leave.groupValues[2])
            route == "GET /device/get" -> devices[requestUrl.queryParameter("serialNumber")]?.let { json(it) }
                    ?: error(404, "Unknown device")
            route == "POST /device/save" -> saveDevice(body(r))
            route == "DELETE /auth/fitbit/disconnect" -> {
                user.addProperty("fitBitConnected", false)
                success(true)
            }
            else -> error(404, "No endpoint $route")
        }
    }

    private fun authenticate(email: String, password: String, pushToken: JsonObject?): JsonObject? {
        val known = findUser(email)
        if (known != null) return known.takeIf { passwords[id(it)] == password }
        val user = createUser(email, false, pushToken)
        passwords[id(user)] = password
        return user
    }

    private fun createUser(email: String?, social: Boolean, pushToken: JsonObject?): JsonObject {
        val user = JsonParser().parse(newUser).asJsonObject
        user.addProperty("id", users.size + 1L)
        user.addProperty("email", email)
        user.addProperty("socialLogin", social)
        user.addProperty("timezoneInSecondsFromGMT", (pushToken?.get("timezone")?.asInt ?: 0) * 3600)
        users.add(user)
        pushToken?.let { pushTokens[id(user)] = it }
        return user
    }

    private fun facebookLogin(accessToken: String): MockResponse {
        val user = facebookTokens[accessToken]?.let { userById(it) }
                ?: createUser(null, true, null).also { facebookTokens[accessToken] = id(it) }
        return authenticated(user)
    }

    private fun openSession(user: JsonObject) = UUID.randomUUID().toString().also { sessions[it] = id(user) }

    private fun authenticated(user: JsonObject) = json(obj("user" to user, "cookie" to openSession(user)))

    private fun updateUser(user: JsonObject, request: JsonObject): MockResponse {
        for (field in userFields) {
            val value = request[field]
            if (value != null && !value.isJsonNull) user.add(field, value) else if (field != "email") user.remove(field)
        }
        user.str("profilePictureKey")?.takeIf { files.containsKey(it) }?.let { user.addProperty("profilePictureURL", fileUrl(it)) }
        return json(user)
    }

    private fun upload(r: RecordedRequest): MockResponse {
        val boundary = r.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return error(400, "Not multipart")
        val text = String(r.body.readByteArray(), Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.substringBefore("\r\n\r\n").contains("name=\"file\"") }
                ?: return error(400, "File part missing")
        val headers = part.substringBefore("\r\n\r\n")
        val type = Regex("Content-Type: *([^\\s;]+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)
        val key = UUID.randomUUID().toString()
        files[key] = StoredFile(type ?: "application/octet-stream",
                part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        return json(obj("url" to fileUrl(key), "key" to key))
    }

    private fun saveDays(user: JsonObject, payload: JsonObject): MockResponse {
        val previous = payload["previousLatestUpdatedTimestamp"]?.asLong ?: 0L
        val now = tick(previous)
        val stored = daysOf(user)
        val saved = JsonArray()
        for (element in payload["list"]?.asJsonArray ?: JsonArray()) {
            val upload = element.asJsonObject
            val day = stored.getOrPut(upload["dayTimestamp"].asLong) { obj("waterEntryList" to JsonArray()) }
            dayFields.forEach { field -> upload[field]?.let { day.add(field, it) } }
            val entries = TreeMap<Long, JsonElement>()
            day["waterEntryList"].asJsonArray.forEach { entries[it.asJsonObject["timestamp"].asLong] = it }
            upload["waterEntryChanges"]?.asJsonArray?.forEach { entries[it.asJsonObject["timestamp"].asLong] = it.deepCopy() }
            day.add("waterEntryList", JsonArray().apply { entries.values.forEach { add(it) } })
            day.addProperty("updated", now)
            saved.add(day)
        }
        val meanwhile = JsonArray()
        stored.values.filter { it["updated"].asLong > previous && it !in saved }.forEach { meanwhile.add(it) }
        return json(obj("changedHistoryTimestamp" to latest(user), "changedMeanwhile" to meanwhile, "dailyGoals" to saved))
    }

    private fun allDays(user: JsonObject, payload: JsonObject): MockResponse {
        val after = (payload["updatedAfter"] ?: payload["lastUpdated"])?.asLong
        val from = payload["daysAgo"]?.let { System.currentTimeMillis() - it.asLong * 86_400_000L }
        var list = daysOf(user).values.filter {
            (after == null || it["updated"].asLong > after) && (from == null || it["dayTimestamp"].asLong >= from)
        }
        payload["limit"]?.let { list = list.takeLast(it.asInt) }
        return json(obj("changedHistoryTimestamp" to latest(user), "list" to JsonArray().apply { list.forEach { add(it) } }))
    }

    private fun join(user: JsonObject, email: String): MockResponse {
        val matching = groups.filter { it.str("key").let { k -> k.equals(email, true) || k.equals(email.substringAfter('@'), true) } }
        val group = matching.firstOrNull() ?: return error(404, "No wellness group for $email")
        val members = user["wellnessGroups"].asJsonArray
        val already = members.any { it.asJsonObject["id"] == group["id"] }
        val spots = group["spots"].asInt
        val joined = already || spots > 0
        if (joined && !already) {
            members.add(publicGroup(group))
            group.addProperty("spots", spots - 1)
        }
        return json(obj("availableWellnessGroups" to JsonArray().apply { matching.forEach { add(publicGroup(it)) } },
                "reason" to if (joined) "" else "No spots left", "success" to joined, "userSpotsLeft" to group["spots"].asInt,
                "wellnessGroupLogoUrl" to group.str("logoUrl"), "wellnessGroupName" to group.str("name")))
    }

    private fun leaveGroup(user: JsonObject, groupId: Long, userId: String): MockResponse {
        if (userId != id(user).toString()) return error(403, "Not your membership")
        val members = user["wellnessGroups"].asJsonArray
        val member = members.firstOrNull { it.asJsonObject["id"].asLong == groupId } ?: return success(false)
        members.remove(member)
        groups.first { it["id"].asLong == groupId }.let { it.addProperty("spots", it["spots"].asInt + 1) }
        return success(true)
    }

    private fun saveDevice(request: JsonObject): MockResponse {
        val device = deviceRecord(request.str("serialNumber") ?: return error(400, "Serial number missing"))
        deviceFields.forEach { field -> request[field]?.let { device.add(field, it) } }
        device.addProperty("updated", tick(0))
        device.addProperty("calibrationIsNeeded", device.str("userCalibration") == null)
        return json(device)
    }

    private fun deviceRecord(serialNumber: String) = devices.getOrPut(serialNumber) {
        JsonParser().parse(newDevice).asJsonObject.apply {
            addProperty("serialNumber", serialNumber)
            addProperty("created", tick(0))
            addProperty("updated", lastTime)
            addProperty("calibrationIsNeeded", true)
        }
    }

    private fun publicGroup(group: JsonObject) =
            obj("logoUrl" to group["logoUrl"], "name" to group["name"], "id" to group["id"], "businessName" to group["businessName"])

    private fun tick(after: Long): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1, after + 1)
        return lastTime
    }

    private fun latest(user: JsonObject) = daysOf(user).values.maxOfOrNull { it["updated"].asLong } ?: 0L

    private fun daysOf(user: JsonObject) = days.getOrPut(id(user)) { TreeMap() }

    private fun findUser(email: String) = users.firstOrNull { it.str("email").equals(email, true) }

    private fun userById(id: Long) = users.firstOrNull { id(it) == id }

    private fun id(user: JsonObject) = user["id"].asLong

    private fun fileUrl(key: String) = "$url/files/$key"

    private fun body(r: RecordedRequest) = JsonParser().parse(r.body.readUtf8()).asJsonObject

    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((key, value) in pairs) when (value) {
            is JsonElement -> add(key, value)
            is Number -> addProperty(key, value)
            is Boolean -> addProperty(key, value)
            else -> addProperty(key, value as String?)
        }
    }

    private fun json(body: JsonElement, code: Int = 200) =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun error(code: Int, message: String) = json(obj("code" to code, "message" to message), code)

    private fun success(ok: Boolean) = json(obj("success" to ok))
}
