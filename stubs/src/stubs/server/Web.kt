// Stand-in for the app's own server, which can't be had: the website pages the app opens in WebViews (chats,
// applications, account, billing and priority pages, shared favourites, viewings), under the same session.
package stubs.server

private fun esc(s: Any?): String = s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

fun htmlPage(lang: String, title: String, lines: List<String>, form: String = ""): Reply {
    val html = "<!DOCTYPE html><html lang=\"$lang\"><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head>" +
        "<body><h1>${esc(title)}</h1>${lines.joinToString("") { "<p>${esc(it)}</p>" }}$form</body></html>"
    return Reply(200, html.toByteArray(), "text/html")
}

private fun Call.pageUser(lang: String): Row? = user ?: run {
    val next = path + (exchangeQuery()?.let { "?$it" } ?: "")
    throw RedirectTo("/$lang/accounts/login/?next=${enc(next)}")
}

private fun Call.exchangeQuery(): String? = query.takeIf { it.isNotEmpty() }
    ?.flatMap { (k, vs) -> vs.map { "$k=${enc(it)}" } }?.joinToString("&")

private class RedirectTo(val location: String) : Exception(location)

private fun redirect(location: String) = Reply(302, headers = mapOf("Location" to location))

private fun Call.page(block: Call.() -> Reply): Reply = try { block() } catch (r: RedirectTo) { redirect(r.location) }

private fun Call.messageForm(): String =
    "<form method=\"post\"><input type=\"hidden\" name=\"csrfmiddlewaretoken\" value=\"${csrfToken()}\">" +
        "<textarea name=\"text\"></textarea><button type=\"submit\">Send</button></form>"

/** The threads of a listing that the user takes part in (all of them for its owner). */
private fun Call.threadsOf(me: Row, listingPk: Int): List<Row> {
    val l = store.listings[listingPk] ?: throw notFound()
    return store.threads.all().filter { it["listing"].int() == listingPk && (l["owner"].int() == me.pk || it["applicant"].int() == me.pk) }
}

private val families = mapOf("accounts/password/change" to "Change password", "accounts/password/reset" to "Reset password",
    "accounts/email" to "Email addresses", "accounts/social/connections" to "Social connections",
    "accounts/files" to "Files", "accounts/billing" to "Billing", "accounts/invoices" to "Invoices",
    "accounts/my-priority" to "My Priority", "priority/payment" to "Priority payment", "examplehomes-priority" to "Priority",
    "my/flat" to "My listings", "meine/wohnung" to "My listings", "my/application" to "My applications",
    "meine/bewerbung" to "My applications", "gtc" to "Terms and conditions", "agb" to "Terms and conditions",
    "data-policy" to "Data policy", "datenschutz" to "Data policy")
private val signedInOnly = listOf("accounts/", "my/", "meine/", "priority/")

fun webRoutes(): List<Route> = listOf(
    route("GET", "/([a-z]{2})/accounts/login/") { (lang) ->
        htmlPage(lang, "Sign in", emptyList(), "<form method=\"post\"><input name=\"email\"><input name=\"password\" type=\"password\">" +
            "<input type=\"hidden\" name=\"next\" value=\"${esc(q("next") ?: "/$lang/")}\"><button type=\"submit\">Sign in</button></form>")
    },
    route("POST", "/([a-z]{2})/accounts/login/") { (lang) ->
        val u = store.userByEmail(form["email"]?.firstOrNull())?.takeIf { it["password"] != null && it["password"] == form["password"]?.firstOrNull() }
            ?: return@route htmlPage(lang, "Sign in", listOf("Unable to log in with provided credentials."))
        logIn(u)
        redirect(form["next"]?.firstOrNull()?.takeIf { it.startsWith("/") } ?: "/$lang/")
    },
    route("GET", "/([a-z]{2})/(?:my/flat|meine/wohnung)/(\\d+)/(?:thread|unterhaltung)/") { (lang, pk) ->
        page {
            val me = pageUser(lang)!!
            val threads = threadsOf(me, pk.toInt())
            val lines = store.messages.all().filter { m -> threads.any { it.pk == m["thread"].int() } }.map { m ->
                if (me.pk !in m["read_by"].list().map { it.int() }) m["read_by"] = m["read_by"].list() + me.pk
                "${store.users[m["sender"].int()]?.let { store.fullName(it) } ?: "Someone"}: ${m["text"]}"
            }
            htmlPage(lang, "Conversation about ${store.listings[pk.toInt()]?.get("short_title")}", lines.ifEmpty { listOf("No messages yet.") }, messageForm())
        }
    },
    route("POST", "/([a-z]{2})/(?:my/flat|meine/wohnung)/(\\d+)/(?:thread|unterhaltung)/") { (lang, pk) ->
        page {
            val me = pageUser(lang)!!
            val text = form["text"]?.firstOrNull()?.takeIf { it.isNotBlank() } ?: throw invalid("text" to "This field may not be blank.")
            val thread = threadsOf(me, pk.toInt()).firstOrNull() ?: throw notFound()
            store.addMessage(thread, me.pk, text)
            Reply(303, headers = mapOf("Location" to path))
        }
    },
    route("GET", "/([a-z]{2})/(?:my/application|meine/bewerbung)/(\\d+)/") { (lang, pk) ->
        page {
            val me = pageUser(lang)!!
            val a = store.applications[pk.toInt()]?.takeIf { it["applicant"].int() == me.pk } ?: throw notFound()
            htmlPage(lang, "Application", listOf("Listing: ${store.listings[a["flat"].int()]?.get("short_title")}",
                "Status: ${a["status"]}", "Message: ${a["text"]}"))
        }
    },
    route("GET", "/([a-z]{2})/favorite-listing/(\\d+)/share/") { (lang, pk) ->
        val c = store.collections[pk.toInt()]?.takeIf { it["is_shared"] == true && it["share_token"] == q("share_token") } ?: throw notFound()
        htmlPage(lang, "Favourites of ${store.users[c["owner"].int()]?.let { store.fullName(it) }}",
            store.likes.all().filter { it["shareable"].int() == c.pk && it["status"] == "LIKE" }
                .mapNotNull { store.listings[it["listing"].int()]?.get("short_title")?.toString() })
    },
    route("GET", "/([a-z]{2})/viewing/(\\d+)/(?:pdf|attend)/") { (lang, pk) ->
        val s = store.schedules[pk.toInt()] ?: throw notFound()
        htmlPage(lang, "Viewings of ${store.listings[s["listing_id"].int()]?.get("short_title")}",
            s["events"].list().map { e -> val ev = e.row()!!
                "${ev["start"]} - ${ev["end"] ?: ""}: ${store.attendances.all().count { it["event"].int() == ev["pk"].int() && it["status"] == "accepted" }} attending" } +
                listOfNotNull(s["additional_info"]?.toString()))
    },
    route("GET", "/(?:c/)?([a-z]{2})/(.*)") { (lang, rest) ->
        page {
            val me = if (signedInOnly.any { rest.startsWith(it) }) pageUser(lang) else user
            val family = families.entries.firstOrNull { rest.startsWith(it.key) }
            val lines = mutableListOf<String>()
            me?.let { lines += "Signed in as ${it["email"]}" }
            q("modal")?.let { lines += "Open: $it" }
            if (family?.key in setOf("my/flat", "meine/wohnung") && me != null)
                store.listings.all().filter { it["owner"].int() == me.pk }.forEach { lines += "${it.pk}: ${it["short_title"]} (${it["status"]})" }
            if (family?.key?.startsWith("accounts/") == true && me != null)
                lines += "${store.fullName(me)}, ${me["phone_number"] ?: "no phone number"}"
            htmlPage(lang, family?.value ?: rest.trim('/').ifEmpty { "Home" }, lines)
        }
    },
)
