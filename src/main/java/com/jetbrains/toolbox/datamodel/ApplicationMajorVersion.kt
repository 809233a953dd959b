/*
 * Serializable major version whose equality, hashing and ordering use only the integer order, read
 * from "order_value"; names are ignored in comparisons.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Representation of an application major version.
 */
@Serializable
class ApplicationMajorVersion(
  val name: String,
  @SerialName(value = "order_value")
  val order: Int
) : Comparable<ApplicationMajorVersion> {
  companion object {
    /**
     * Compares greater than or equal to every other version, so it works as an upper bound.
     */
    val MAX = ApplicationMajorVersion("", Int.MAX_VALUE)
  }

  val isValid get() = order > 0

  override fun compareTo(other: ApplicationMajorVersion) = order - other.order

  override fun equals(other: Any?) = other is ApplicationMajorVersion && this.order == other.order

  override fun hashCode() = order.hashCode()

  override fun toString() = "<!-- This is a cheat code for the side panel headers -->$name"
}
