/*
 * Runs the main pieces of the library as a caller would and prints their results: a Signal with
 * one cancelled subscription, a Strings join and split, an accounts document decoded through
 * Jsonx, sorted projects, and a renewed token that is merged and written as a secure token.
 */
package example

import com.jetbrains.toolbox.Signal
import com.jetbrains.toolbox.Strings
import com.jetbrains.toolbox.accounts.AccountsJson
import com.jetbrains.toolbox.accounts.SecureAccountToken
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseSecureToken
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry.ProjectJson
import com.jetbrains.toolbox.datamodel.Jsonx
import com.jetbrains.toolbox.datamodel.OAuth2Token
import com.jetbrains.toolbox.datamodel.mergeFromOlder

/** Uses the library as a caller would; run it with the command in the README. */
suspend fun main() {
    val signal = Signal<String>()
    val first = mutableListOf<String>()
    val second = mutableListOf<String>()
    signal.slot { first += it }
    val subscription = signal.slot { second += it }
    signal("first value")
    // After cancel only the first handler sees second value, so the second list ends with just
    // first value.
    subscription.cancel()
    signal("second value")
    println("signal: first handler got $first, cancelled handler got $second")

    val joined = Strings("header", "body").join()!!
    val split = Strings.split(joined)
    println("strings: joined '$joined', split into '${split.string1}' and '${split.string2}'")

    // Each account object names its subclass through type; the space account leaves out
    // tokenExpired.
    val document = """{"providers": [{"type": "jetbrains-account"}], "accounts": [
        {"type": "jetbrains-account", "id": "u-1", "fullName": "Jane Doe", "tokenExpired": false},
        {"type": "space", "id": "s-1", "fullName": "Jane Roe"}]}"""
    val accounts = Jsonx.decodeFromString(AccountsJson.serializer(), document)
    println("accounts: ${accounts.providers.size} provider, names ${accounts.accounts.map { it.fullName }}")

    fun project(name: String, favorite: Boolean, lastModified: Long) = ApplicationManagerModelProjectEntry(
        name, ProjectJson(name, "/work/$name", favorite, "~/$name", lastModified, emptyList(), "", ""), emptyList(), "")
    val projects = listOf(project("notes", false, 100), project("website", true, 50), project("backend", false, 300))
    // Only website is a favourite, so it comes first; backend (300) then precedes notes (100),
    // newest change first.
    println("projects in order: ${projects.sorted().map { it.project.name }}")

    val older = OAuth2Token("old-access", "old-refresh", "openid", "Bearer", 1_700_000_000)
    // The renewed token has no refresh token, so mergeFromOlder supplies old-refresh before the
    // token is wrapped in ToolboxEnterpriseSecureToken, which throws on a null refresh token.
    val renewed = OAuth2Token("new-access", null, "openid", "Bearer", 1_700_003_600).mergeFromOlder(older)
    val secure = ToolboxEnterpriseSecureToken(renewed)
    println("token: ${Jsonx.encodeToString(SecureAccountToken.serializer(), secure)}")
}
