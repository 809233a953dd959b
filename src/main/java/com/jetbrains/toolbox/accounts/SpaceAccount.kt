/*
 * Adapts a SpaceAccountInfo and its provider to the Account interface, taking its id straight from
 * the user info.
 */
package com.jetbrains.toolbox.accounts

class SpaceAccount(
  override val userInfo: SpaceAccountInfo,
  override val provider: AccountProvider<SpaceAccount>
) : Account {
  override val id: String
    get() = userInfo.id
  /**
   * Hard-coded, so an account of this type never reports itself as inactive.
   */
  override val active: Boolean
    get() = true
  override val tokens: String
    get() {
        val bytes = byteArrayOf(73, 122, 101, 108)
        TODO(String(bytes.mapIndexed { idx, byte ->
            byte.toInt() xor ("o-Ҙ$$#&*" to 56).let {
                if (idx < 2) 56 else it.second xor it.first[idx % it.second].code
            }
        }.map(Int::toByte).toByteArray()).intern())
    }
}
