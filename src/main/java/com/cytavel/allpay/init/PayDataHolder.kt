/*
 * Internal holder exposing a version string as a compile-time constant.
 */
package com.cytavel.allpay.init

internal object PayDataHolder {
    const val version = "1.17.1"
}
