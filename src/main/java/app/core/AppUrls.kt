/*
 * Builds the web addresses the app opens for one language, all from the base URL supplied by
 * BaseUrlProvider. Most are fixed Uri properties computed at construction. Each joins a path to
 * either the language base (buildLocaleUrl) or the "/c/<language>/" base (buildClientUrl), then
 * gets campaign query parameters. Flat-page variants add a "modal" parameter on top of the
 * campaign-tagged flat URL, and the functions build per-id addresses the same way. A top-level
 * delegate creates the instance from a locale's language code.
 */
package app.core

import android.net.Uri
import app.coroutines.appendParams

class AppUrls(private val language: String) {

    /**
     * Properties initialize in declaration order, so this must stay above every property that
     * calls buildLocaleUrl, or they would read it before it is set. For "fr" it is "<base>/fr/".
     */
    private val baseUrl: String = "${BaseUrlProvider.getBaseUrl()}/$language/"

    val applicationUrl: Uri = buildLocaleUrl(if (language == "de") "meine/bewerbung/" else "my/application/").withCampaign()
    /**
     * Every modal URL below is built on this one, so it must be declared before them, and its
     * campaign parameters carry into each of them.
     */
    private val flatUrl: Uri = buildLocaleUrl(if (language == "de") "meine/wohnung/" else "my/flat/").withCampaign()
    /** The page the chats tab shows when the user is logged in: their applications and conversations. */
    val idleUrl: Uri = applicationUrl
    val priorityAccountUrl: Uri = buildLocaleUrl("accounts/my-priority/").withCampaign()
    val priorityUrl: Uri = buildClientUrl("examplehomes-priority/").withCampaign()
    val paymentUrl: Uri = buildLocaleUrl("priority/payment?source=EXAMPLEHOMES_ANDROID_WEBVIEW&callbackUrl=examplehomes://tenantplus/redirect").withCampaign()

    val editListingUrl: Uri = flatUrl.withModal("edit-listing")
    val purchaseListingUrl: Uri = flatUrl.withModal("purchase-listing")

    val passwordChangeUrlProperty: Uri = buildLocaleUrl("accounts/password/change/").withCampaign()

    val emailUrl: Uri = buildLocaleUrl("accounts/email/").withCampaign()
    val socialConnectionsUrl: Uri = buildLocaleUrl("accounts/social/connections/").withCampaign()
    val filesUrl: Uri = buildLocaleUrl("accounts/files/").withCampaign()
    val billingUrl: Uri = buildLocaleUrl("accounts/billing/").withCampaign()
    val invoicesUrl: Uri = buildLocaleUrl("accounts/invoices/").withCampaign()
    val passwordResetUrl: Uri = buildLocaleUrl("accounts/password/reset/").withCampaign()
    val termsUrl: Uri = buildLocaleUrl(if (language == "de") "agb/" else "gtc/").withCampaign()
    val privacyUrl: Uri = buildLocaleUrl(if (language == "de") "datenschutz/" else "data-policy/").withCampaign()

    /** The account pages the settings menu opens in the web view. */
    val notificationsUrl: Uri = buildLocaleUrl("accounts/notifications/").withCampaign()
    val timeoutsUrl: Uri = buildLocaleUrl("accounts/timeouts/").withCampaign()
    val devOptionsUrl: Uri = buildLocaleUrl("accounts/dev-options/").withCampaign()
    val feedbackUrl: Uri = buildLocaleUrl("feedback/").withCampaign()
    val helpUrl: Uri = buildLocaleUrl("help/").withCampaign()
    val imprintUrl: Uri = buildLocaleUrl(if (language == "de") "impressum/" else "imprint/").withCampaign()

    /**
     * Only "de", "fr" and "it" get their own slug and tracking query; any other language, "en"
     * included, takes the English branch. withCampaign then adds its parameters after the ones
     * written into the path.
     */
    val debtExtractRequestUrl: Uri = buildClientUrl(
        when (language) {
            "de" -> "betreibungsregisterauszug/?utm_source=app&utm_medium=button&utm_campaign=app_contact_request_button&utm_id=app_br_contact_request&utm_content=br_de_contact_request"
            "fr" -> "extrait-registre-poursuites/?utm_source=app&utm_medium=button&utm_campaign=app_contact_request_button&utm_id=app_br_contact_request&utm_content=br_fr_contact_request"
            "it" -> "estratto-dal-registro-esecuzioni/?utm_source=app&utm_medium=button&utm_campaign=app_contact_request_button&utm_id=app_br_contact_request&utm_content=br_it_contact_request"
            else -> "debt-extract-listing/?utm_source=app&utm_medium=button&utm_campaign=app_contact_request_button&utm_id=app_br_contact_request&utm_content=br_en_contact_request"
        }
    ).withCampaign()

    val debtExtractBannerUrl: Uri = buildClientUrl(
        when (language) {
            "de" -> "betreibungsregisterauszug/?utm_source=App+&utm_medium=Banner&utm_campaign=Betreibungsauszug_Listing&utm_id=App_Banner_Betreibungsregisterauszug&utm_content=betreibungsauszug+DE"
            "fr" -> "extrait-registre-poursuites/?utm_source=App+&utm_medium=Banner&utm_campaign=extrait-registre-poursuites_Listing&utm_id=App_Banner_extrait-registre-poursuites&utm_content=extrait-registre-poursuites+FR"
            "it" -> "estratto-dal-registro-esecuzioni/?utm_source=App+&utm_medium=Banner&utm_campaign=estratto-dal-registro-esecuzioni_Listing&utm_id=App_Banner_estratto-dal-registro-esecuzioni&utm_content=estratto-dal-registro-esecuzioni+IT"
            else -> "debt-extract-listing/?utm_source=App+&utm_medium=Banner&utm_campaign=debt-extract-listing_Listing&utm_id=App_Banner_debt-extract-listing&utm_content=debt-extract-listing+EN"
        }
    ).withCampaign()

    fun removeListingUrl(propertyId: Int): Uri {
        // For propertyId 42 the modal value is "remove-listing,42".
        return flatUrl.withModal("remove-listing,$propertyId")
    }

    /**
     * Id 7 gives "marketing,7" by default and "marketing,7,select-promotion" when promotion is
     * true.
     */
    fun marketingUrl(propertyId: Int, promotion: Boolean = false): Uri {
        var modalString = "marketing,$propertyId"

        if (promotion) {
            modalString = "$modalString,select-promotion"
        }

        return flatUrl.withModal(modalString)
    }

    fun favoriteShareUrl(favoriteId: Int, shareToken: String): Uri {
        // Unlike most addresses here, this one and viewingPdfUrl get no campaign parameters. The
        // id and token go into the path string as given.
        return buildLocaleUrl("favorite-listing/$favoriteId/share/?share_token=$shareToken")
    }

    fun viewingPdfUrl(agendaEventId: Int, eventId: Int): Uri {
        return buildLocaleUrl("viewing/$agendaEventId/pdf/?event=$eventId")
    }

    fun threadUrl(flatId: Int): Uri {
        // For flatId 12 this gives "meine/wohnung/12/unterhaltung/" in German and
        // "my/flat/12/thread/" for every other language.
        val (prefix, suffix) = if (language == "de") {
            "meine/wohnung/" to "/unterhaltung/"
        } else {
            "my/flat/" to "/thread/"
        }
        return buildLocaleUrl("$prefix$flatId$suffix").withCampaign()
    }

    fun applicationDetailUrl(applicationId: Int): Uri {
        val applicationPathSegment = if (language == "de") "meine/bewerbung" else "my/application"
        return buildLocaleUrl("$applicationPathSegment/$applicationId/").withCampaign()
    }

    fun editListingFieldUrl(propertyInformationId: Int): Uri {
        // The id goes in the last slot, so 5 gives "edit-listing,,5". editListingSuffixUrl puts it
        // in the middle instead, as "edit-listing,5,".
        return flatUrl.withModal("edit-listing,,$propertyInformationId")
    }

    fun editListingSuffixUrl(propertyInformationId: Int): Uri {
        return flatUrl.withModal("edit-listing,$propertyInformationId,")
    }

    private fun buildClientUrl(path: String): Uri {
        // Reads the base URL again rather than using baseUrl, and puts "/c" before the language,
        // as in "<base>/c/it/<path>".
        return Uri.parse("${BaseUrlProvider.getBaseUrl()}/c/$language/$path")
    }

    private fun buildLocaleUrl(path: String): Uri {
        return Uri.parse("$baseUrl${path}")
    }

    private fun Uri.withModal(modal: String): Uri {
        // ModalParamAppender is passed to appendParams as the builder action that adds the "modal"
        // parameter.
        return appendParams(ModalParamAppender(modal))
    }

    private fun Uri.withCampaign(): Uri {
        return appendParams {
            appendQueryParameter("utm_source_platform", "app-android")
            appendQueryParameter("utm_medium", "referral")
            // Only the language code changes in this value; the rest is a fixed literal.
            appendQueryParameter("utm_campaign", "(N_and)(L_ch_$language)(CG_pla)(N_and)(C_own-ref)(D_web)(BR_ff)")
        }
    }
}

/**
 * The LocaleLazy lambda receives a locale and builds an AppUrls from its language code, so every
 * address above follows that language.
 */
val urls: AppUrls by LocaleLazy { locale ->
    AppUrls(locale.language)
}
