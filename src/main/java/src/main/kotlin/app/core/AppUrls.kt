package app.core

/**
 * The directory is built from the locale's language code only, so regional variants of a language
 * share the same URLs.
 */
val urls: AppUrls by LocaleLazy { locale ->
    AppUrls(locale.language)
}
