/*
 * Token response holder that keeps only the access token, as a mutable property.
 */
package unnamed

class AuthToken(
    access_token: String?,
    expires_in: String?,
    refresh_ttl: String?,
    token_type: String?
    ) {
    var accessToken: String? = access_token
}
