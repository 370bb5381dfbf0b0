package com.cytavel.abtest.core.bean

/**
 * What an experiment splits on (Experiment.splitKeyType): the device or the signed-in user.
 */
enum class SplitKeyTypeEnum(val splitKeyTypeCode: String) {
    DEVICE("device"),
    USER("user")
}
