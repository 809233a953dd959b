/*
 * Tests the account model: an AccountsJson round trip with polymorphic providers and accounts, the
 * OIDC token's alternative names for the account id, merging a renewed OAuth2Token with an older
 * one, the enterprise secure token's serial form and its need for a refresh token, and the fields
 * of SpaceAccount.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.Jsonx
import com.jetbrains.toolbox.datamodel.OAuth2Token
import com.jetbrains.toolbox.datamodel.mergeFromOlder
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class AccountsTest {
    @Test
    fun `an accounts document with providers and every kind of account is written and read back`() {
        val accounts = listOf(
            JetBrainsAccountInfo("jb-1", "Jane Doe", tokenExpired = true),
            SpaceAccountInfo("space-1", "Jane Space"),
            ToolboxEnterpriseAccountInfo("ent-1", "Jane Enterprise"),
        )
        val document = AccountsJson(listOf(ProviderInfo.JetBrainsAccount()), accounts)

        val written = Json.encodeToString(AccountsJson.serializer(), document)
        val read = Json.decodeFromString(AccountsJson.serializer(), written)

        // The provider is written with the type name jetbrains-account and is read back as the
        // same subclass.
        assertTrue(written.contains("\"jetbrains-account\""))
        assertTrue(read.providers.single() is ProviderInfo.JetBrainsAccount)
        assertEquals(accounts, read.accounts)
    }

    @Test
    fun `the account id is read under either alternative name`() {
        // Both JSON names fill accountUid; the extra key shows that Jsonx ignores fields the token
        // does not declare.
        for (name in listOf("user_id", "account_uid")) {
            val token = Jsonx.decodeFromString(
                JetBrainsAccountOIDCToken.serializer(),
                """{"sub": "s", "jba_login": "jane", "full_name": "Jane Doe", "$name": "uid-7", "extra": 1}"""
            )
            assertEquals("uid-7", token.accountUid)
            assertEquals("jane", token.jbaLogin)
            assertEquals("Jane Doe", token.fullName)
        }
    }

    @Test
    fun `a new token keeps its own refresh token or takes the older one`() {
        val older = OAuth2Token("old-access", "old-refresh", "openid", "Bearer", 100)
        // The new token has new-access, a null refresh token and expiry 200, and the older one has
        // old-refresh and 100; the merge keeps new-access and 200 and fills the missing refresh
        // token with old-refresh.
        val renewed = OAuth2Token("new-access", null, "openid", "Bearer", 200).mergeFromOlder(older)
        assertEquals(OAuth2Token("new-access", "old-refresh", "openid", "Bearer", 200), renewed)

        // A renewed token that carries its own refresh token keeps it instead of taking the older
        // one.
        val rotated = OAuth2Token("new-access", "new-refresh", "openid", "Bearer", 200).mergeFromOlder(older)
        assertEquals("new-refresh", rotated.refreshToken)
    }

    @Test
    fun `an enterprise token is made of a complete OAuth2 token and written under its serial name`() {
        val token = ToolboxEnterpriseSecureToken(OAuth2Token("access", "refresh", "openid", "Bearer", 1700000000))
        val written = Json.encodeToString(SecureAccountToken.serializer(), token)

        // Written through the SecureAccountToken base serializer, the token carries type
        // toolbox-enterprise and the OAuth2 fields under snake_case names such as refresh_token.
        assertTrue(written.contains("\"type\":\"toolbox-enterprise\""))
        assertTrue(written.contains("\"refresh_token\":\"refresh\""))
        assertEquals(token, Json.decodeFromString(SecureAccountToken.serializer(), written))

        // Building the wrapper from a token with a null refresh token throws NullPointerException.
        assertThrows<NullPointerException> {
            ToolboxEnterpriseSecureToken(OAuth2Token("access", null, "openid", "Bearer", 1700000000))
        }
    }

    @Test
    fun `a space account takes its id from its info and has no tokens yet`() {
        // The provider is an empty anonymous AccountProvider; id comes from the info, active is
        // true, and reading tokens throws NotImplementedError.
        val account = SpaceAccount(SpaceAccountInfo("space-1", "Jane Space"), object : AccountProvider<SpaceAccount> {})
        assertEquals("space-1", account.id)
        assertTrue(account.active)
        assertThrows<NotImplementedError> { account.tokens }
    }
}
