/*
 * Fixed description of a reward slot, built only through Builder because the constructor is
 * private. Any field left unset stays an empty string; RewardTask rejects a slot whose taskCode is
 * empty.
 */
package com.cytavel.rewardad

/**
 * Which reward task to run: the task code and the scene it is shown in.
 */
class AdSlot private constructor(
    val taskCode: String,
    val sceneNameEn: String,
    val subSceneNameEn: String,
    val platform: String
) {
    /**
     * Each setter returns the builder, so calls chain, e.g.
     * Builder().setTaskCode(code).setSceneNameEn(scene).build().
     */
    class Builder {
        private var taskCode = ""
        private var sceneNameEn = ""
        private var subSceneNameEn = ""
        private var platform = ""

        fun setTaskCode(taskCode: String) = apply { this.taskCode = taskCode }

        fun setSceneNameEn(sceneNameEn: String) = apply { this.sceneNameEn = sceneNameEn }

        fun setSubSceneNameEn(subSceneNameEn: String) = apply { this.subSceneNameEn = subSceneNameEn }

        fun setPlatform(platform: String) = apply { this.platform = platform }

        fun build() = AdSlot(taskCode, sceneNameEn, subSceneNameEn, platform)
    }
}
