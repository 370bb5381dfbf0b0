/*
 * Key names of the recommendation grey switches, and all, which on each read builds a new map from
 * every key to its current GalileoUtils value as text, e.g. openSelf to "true".
 */
package com.cytavel.recommend.galileo

/**
 * The recommendation grey switches, by key, with the values GalileoUtils read from their
 * experiments.
 */
object GalileoGreyKey {
    const val OPEN_SELF = "openSelf"
    const val SPOT_MAX_SHOW_COUNT = "spotMaxShowCount"
    const val AB_VERSION = "abVersion"
    const val OPEN_UI_CONFLICT = "openUiConflict"
    const val NEW_USE_SELF = "newUseSelf"

    /**
     * A getter, not a stored map: each access asks GalileoUtils again, and mapOf keeps the keys in
     * the order listed.
     */
    val all: Map<String, String>
        get() = mapOf(
            OPEN_SELF to GalileoUtils.isOpenSelf().toString(),
            SPOT_MAX_SHOW_COUNT to GalileoUtils.getSpotMaxShowCount().toString(),
            AB_VERSION to GalileoUtils.getAbVersion(),
            OPEN_UI_CONFLICT to GalileoUtils.isOpenUiConflict().toString(),
            NEW_USE_SELF to GalileoUtils.isNewUseSelf().toString()
        )
}
