/*
 * Declares an empty internal object that holds no members or state.
 */
package com.zalsanix.luzhi

internal object ExternalSyntheticBackport0
