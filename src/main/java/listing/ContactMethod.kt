/*
 * Three contact options: viewing, email or phone number, and website URL.
 */
package listing

enum class ContactMethod {
    VIEWING,
    EMAIL_OR_PHONE_NUMBER,
    WEBSITE_URL
}
