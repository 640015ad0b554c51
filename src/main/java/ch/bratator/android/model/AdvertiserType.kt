/*
 * Lists the three kinds of advertiser: tenant, owner and agency.
 */
package ch.bratator.android.model

enum class AdvertiserType {
    TENANT,
    OWNER,
    AGENCY
}
