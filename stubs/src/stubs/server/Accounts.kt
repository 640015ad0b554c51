// Stand-in for the app's own server, which can't be had: sign-in (email check, password, email codes, two-factor,
// registration, Google and Facebook tokens), the session user, OAuth token, TenantPlus, phone numbers, devices,
// notification settings, feedback and account removal.
package stubs.server

import java.time.Instant

/**
 * Answers the account endpoints: each route lambda reads the Call's query, headers or JSON body
 * and throws invalid, denied, notFound or ApiError on bad input. Otherwise it updates rows in the
 * shared store and returns a map, Unit, Created or NoContent. Email codes sit in store.codes under
 * the lowercased address and are removed once used. A login with two_factor therefore needs one
 * request that sends a code and a second that carries it. Phone numbers keep the same order: POST
 * stores a token, and PATCH checks and clears it.
 */
private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private val notificationKeys = listOf("application_forms", "direct_messages", "note_reminders", "recommendations",
    "viewing_confirmations")
private val notificationValues = setOf("push_only", "email_only", "disabled")

fun Store.userByEmail(email: String?): Row? = users.all().firstOrNull { it["email"].str().equals(email, ignoreCase = true) }

private fun Call.authUserDto(u: Row): Map<String, Any?> = linkedMapOf("pk" to u.pk, "email" to u["email"],
    "phone_number" to u["phone_number"], "full_name" to store.fullName(u), "first_name" to u["first_name"],
    "last_name" to u["last_name"], "organization_pk" to u["organization_pk"]).also { out ->
    if ("photo" in qs("expand")) out["photo"] = u["photo"]?.let { mapOf("url_thumb_m" to it) }
}

private fun Call.email(): String = json["email"].str()?.trim()?.takeIf { it.isNotEmpty() }
    ?.also { if (!emailPattern.matches(it)) throw invalid("email" to "Enter a valid email address.") }
    ?: throw invalid("email" to "This field is required.")

/** Checks a one-time code sent to this email; a code works once. */
private fun Call.useCode(email: String, field: String) {
    val otp = json[field]?.toString() ?: throw invalid(field to "This field is required.")
    if (store.codes[email.lowercase()] != otp) throw invalid(field to "The code is invalid or has expired.")
    store.codes.remove(email.lowercase())
}

private fun Store.newUser(email: String, first: String?, last: String?, password: String?, social: Boolean): Row =
    users.add(mutableMapOf("email" to email, "first_name" to first, "last_name" to last, "password" to password,
        "social" to social)).also { ownCollection(it) }

private fun Call.socialLogin(email: String?, field: String) {
    if (email == null) throw invalid(field to "The token is invalid.")
    val u = store.userByEmail(email) ?: store.newUser(email, null, null, null, true)
    u["social"] = true
    logIn(u)
}

private fun Call.priorityOf(): Row {
    val bearer = header("Authorization")?.removePrefix("Bearer ")?.trim()
    val u = bearer?.let { store.jwtUser(it) }?.let { store.users[it] }
        ?: throw ApiError(401, "not_authenticated", "Authentication credentials were not provided.")
    // An expired or no longer active plan answers as no plan.
    return u["priority"].row()?.takeIf { it["subscriptionState"] == "ACTIVE" && Instant.parse(it["expiredAt"].str()) > Instant.now() }
        ?.also { it["accountEmailAddress"] = u["email"]; it["userId"] = u.pk.toString() }
        ?: throw denied("No TenantPlus subscription.")
}

fun accountRoutes(): List<Route> = listOf(
    route("GET", "/api/v1/auth/email-check/") {
        val email = q("email")?.trim()
        if (email.isNullOrEmpty() || !emailPattern.matches(email)) throw invalid("email" to "Enter a valid email address.")
        val u = store.userByEmail(email)
        mapOf("can_login_social" to (u?.get("social") == true), "can_login_password" to (u?.get("password") != null),
            "can_login_passwordless" to (u != null))
    },
    route("POST", "/api/v1/auth/login/") {
        val email = email()
        val password = json["password"].str() ?: throw invalid("password" to "This field is required.")
        val u = store.userByEmail(email)?.takeIf { it["password"] == password }
            ?: throw invalidRequest("Unable to log in with provided credentials.")
        if (u["two_factor"] == true) {
            if (json["otp"] == null) {
                store.codes[email.lowercase()] = store.send(email, store.code())
                throw ApiError(400, "otp_required", mapOf("otp" to listOf("Enter the code we sent to your email.")))
            }
            useCode(email, "otp")
        }
        logIn(u)
        Unit
    },
    route("POST", "/api/v1/auth/otp/") {
        val email = email()
        store.userByEmail(email) ?: throw invalid("email" to "No account uses this email address.")
        store.codes[email.lowercase()] = store.send(email, store.code())
        Unit
    },
    route("POST", "/api/v1/auth/otp-login/") {
        val email = email()
        val u = store.userByEmail(email) ?: throw invalid("email" to "No account uses this email address.")
        useCode(email, "otp")
        logIn(u)
        Unit
    },
    route("POST", "/api/v1/auth/registration/") {
        val email = email()
        val p1 = json["password1"].str() ?: throw invalid("password1" to "This field is required.")
        if (store.userByEmail(email) != null) throw invalid("email" to "A user is already registered with this e-mail address.")
        if (p1.length < 8) throw invalid("password1" to "This password is too short. It must contain at least 8 characters.")
        if (p1 != json["password2"]) throw invalid("password2" to "The two password fields didn't match.")
        logIn(store.newUser(email, json["first_name"].str(), json["last_name"].str(), p1, false))
        Created(emptyMap<String, Any?>())
    },
    route("POST", "/api/v1/auth/google/") {
        val token = json["id_token"].str() ?: throw invalid("id_token" to "This field is required.")
        socialLogin(store.googleTokens[token].str(), "id_token")
        Unit
    },
    route("POST", "/api/v1/auth/facebook/") {
        val token = json["access_token"].str() ?: throw invalid("access_token" to "This field is required.")
        socialLogin(store.facebookTokens[token].str(), "access_token")
        Unit
    },
    route("POST", "/api/v1/auth/logout/") {
        logOut()
        Unit
    },
    route("GET", "/api/v1/auth/user/") { authUserDto(requireUser()) },
    route("PATCH", "/api/v1/auth/user/") {
        val u = requireUser()
        listOf("first_name", "last_name", "phone_number").forEach { k ->
            if (k in json) {
                val v = json[k].str()
                if (k != "phone_number" && v.isNullOrBlank()) throw invalid(k to "This field may not be blank.")
                u[k] = v
            }
        }
        authUserDto(u)
    },
    route("POST", "/api/v1/profile-photo/") {
        val u = requireUser()
        val (name, bytes) = multipart()["photo"] ?: throw invalid("photo" to "No file was submitted.")
        if (bytes.isEmpty()) throw invalid("photo" to "The submitted file is empty.")
        val up = store.uploads.add(mutableMapOf("owner" to u.pk, "name" to name, "data" to bytes, "rotation" to 0))
        u["photo"] = "${store.baseUrl}/media/upload/${up.pk}/"
        Created(mapOf("url_thumb_m" to u["photo"]))
    },
    route("DELETE", "/api/v1/profile-photo/") {
        val u = requireUser()
        if (u["photo"] == null) throw notFound()
        u["photo"] = null
        NoContent
    },
    route("POST", "/([a-z]{2})/accounts/remove/") {
        val u = requireUser()
        logOut()
        store.users.remove(u.pk)
        store.sessions.values.removeIf { it == u.pk }
        val own = store.collections.all().filter { it["owner"].int() == u.pk }.map { it.pk }.toSet()
        store.collections.removeIf { it.pk in own }
        store.likes.removeIf { it["user"].int() == u.pk || it["shareable"].int() in own }
        store.subscriptions.removeIf { it["user"].int() == u.pk }
        store.feedItems.removeIf { it["user"].int() == u.pk }
        store.devices.removeIf { it["user"].int() == u.pk }
        store.phoneNumbers.removeIf { it["user"].int() == u.pk }
        Unit
    },
    route("POST", "/api/v1/oauth/token/") { mapOf("access_token" to store.jwt(requireUser().pk)) },
    route("GET", ".*/tenant-plus/authentication/?") { priorityOf() },
    route("GET", "/api/v1/phone-number/") {
        val me = requireUser().pk
        store.phoneNumbers.all().filter { it["user"].int() == me }.map { mapOf("pk" to it.pk, "verified" to it["verified"], "phone_number" to it["phone_number"]) }
    },
    route("POST", "/api/v1/phone-number/") {
        val me = requireUser().pk
        val number = json["phone_number"].str()?.replace(" ", "")
            ?.takeIf { Regex("\\+?\\d{8,15}").matches(it) } ?: throw invalid("phone_number" to "Enter a valid phone number.")
        if (json["via"] !in setOf("sms", "call")) throw invalid("via" to "\"${json["via"]}\" is not a valid choice.")
        val row = store.phoneNumbers.all().firstOrNull { it["user"].int() == me && it["phone_number"] == number }
            ?: store.phoneNumbers.add(mutableMapOf("user" to me, "phone_number" to number, "verified" to false))
        row["token"] = store.send(number, store.code())
        Created(mapOf("pk" to row.pk, "verified" to row["verified"], "phone_number" to number))
    },
    route("PATCH", "/api/v1/phone-number/(\\d+)/") { (pk) ->
        val u = requireUser()
        val row = store.phoneNumbers[pk.toInt()]?.takeIf { it["user"].int() == u.pk } ?: throw notFound()
        if (json["token"]?.toString().let { it == null || it != row["token"] }) throw invalid("token" to "The code is invalid.")
        row["verified"] = true
        row.remove("token")
        u["phone_number"] = row["phone_number"]
        mapOf("pk" to row.pk, "verified" to true, "phone_number" to row["phone_number"])
    },
    route("GET", "/api/v1/mobile-app/device/gcm/") {
        val me = requireUser().pk
        store.devices.all().filter { it["user"].int() == me }.map { mapOf("registration_id" to it["registration_id"]) }
    },
    route("POST", "/api/v1/mobile-app/device/gcm/") {
        val me = requireUser().pk
        val id = json["registration_id"].str()?.takeIf { it.isNotBlank() } ?: throw invalid("registration_id" to "This field is required.")
        store.devices.removeIf { it["registration_id"] == id }
        store.devices.add((json.filterKeys { it in setOf("registration_id", "device_id", "build_number", "enabled", "cloud_message_type") } + ("user" to me)).toMutableMap())
        Created(emptyMap<String, Any?>())
    },
    route("DELETE", "/api/v1/mobile-app/device/gcm/([^/]+)/") { (token) ->
        val me = requireUser().pk
        val id = java.net.URLDecoder.decode(token, "UTF-8")
        if (!store.devices.removeIf { it["user"].int() == me && it["registration_id"] == id }) throw notFound()
        NoContent
    },
    route("GET", "/api/v1/mobile-app/check-force-update/") {
        fun parts(v: String?) = v.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        val sent = parts(header("X-FFMobileAppVersion"))
        val min = parts(store.forceUpdate["min_version"].str())
        val older = sent.zip(min).firstOrNull { (a, b) -> a != b }?.let { (a, b) -> a < b } ?: (sent.size < min.size)
        mapOf("alert" to if (older) store.forceUpdate.filterKeys { it in setOf("title", "description", "button", "url") } else null)
    },
    route("GET", "/api/v1/config/user/notification/") {
        val u = requireUser()
        notificationKeys.associateWith { u["notifications"].row()?.get(it) ?: store.notificationDefaults[it] }
    },
    route("PATCH", "/api/v1/config/user/notification/") {
        val u = requireUser()
        val config = u["notifications"].row() ?: notificationKeys.associateWithTo(mutableMapOf()) { store.notificationDefaults[it] }
        json.forEach { (k, v) ->
            if (k in notificationKeys && v != null) {
                if (v !in notificationValues) throw invalid(k to "\"$v\" is not a valid choice.")
                config[k] = v
            }
        }
        u["notifications"] = config
        notificationKeys.associateWith { config[it] }
    },
    route("POST", "/api/v1/in-app-user-feedback/") {
        val message = json["message"].str()?.takeIf { it.isNotBlank() } ?: throw invalid("message" to "This field may not be blank.")
        json["rating"]?.let { r -> if (r.int() !in 1..5) throw invalid("rating" to "Ensure this value is between 1 and 5.") }
        store.feedback.add(mutableMapOf("user" to user?.pk, "topic" to json["topic"], "message" to message, "rating" to json["rating"]))
        Created(emptyMap<String, Any?>())
    },
)
