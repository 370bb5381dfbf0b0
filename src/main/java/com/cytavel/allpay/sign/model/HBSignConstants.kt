package com.cytavel.allpay.sign.model

/**
 * Sign constants: the channels SignContractManager signs on.
 */
object HBSignConstants {
    val PFP_SIGN_CHANNEL: List<String> = HBPFPSignChannel.values().map { it.type }
}
