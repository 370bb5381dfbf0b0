/*
 * Holds recommendation feature flags that loadAbTest reads once from four CytaVelAbTest
 * experiments. Each flag is parsed from a string version argument, and a fallback is used when the
 * argument is absent or not a number. isInitialized makes later loadAbTest calls return early. The
 * setters can override any value afterwards, and setInitialized(false) lets the next loadAbTest
 * call read the experiments again. getGreyLiveData is a separate lookup into GalileoGreyKey.all.
 */
package com.cytavel.recommend.galileo

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cytavel.abtest.core.CytaVelAbTest
import kotlin.text.toIntOrNull

object GalileoUtils {

    /**
     * Guards loadAbTest and is set only after every experiment has been read, so a call that
     * throws partway leaves it false and the next call retries all four.
     */
    private var isInitialized = false

    /**
     * 是否开启原生api
     */
    private var isOpenSelf = false

    /**
     * 最大聚焦视频播放数
     */
    private var spotMaxShowCount = 3

    /**
     * 算法ab版本
     */
    private var abVersion = "V11"

    /**
     * 是否开启即刻有券ui冲突
     */
    private var isOpenUiConflict = true


    /**
     * 新客流量是否使用自测框架
     */
    private var isNewUseSelf = false

    fun loadAbTest(applicationContext: Context) {
        // Because of this early return, values changed through the setters after a load stay in
        // place until setInitialized(false) is called.
        if (isInitialized) return

        val abResult = CytaVelAbTest.getInstance().getAbTestResult(
            applicationContext,
            "202206011043056306",
            "202206011043061516"
        )

        // The flag is on only when openSelf parses to exactly 1; missing arguments, a missing key
        // or non-numeric text all fall back to 0, which means off.
        isOpenSelf = (abResult.versionArgs?.get("openSelf")?.toIntOrNull() ?: 0) == 1

        // the same experiment also carries the maximum show count
        spotMaxShowCount =
            (abResult.versionArgs?.get("spotMaxShowCount")?.toIntOrNull() ?: 3)

        // Sets a floor of 3 with no upper bound: "1" becomes 3, "5" stays 5, and a missing or
        // non-numeric value already defaulted to 3.
        if (spotMaxShowCount < 3) {
            spotMaxShowCount = 3
        }

        val abTrueResult = CytaVelAbTest.getInstance().getAbTestResult(
            applicationContext,
            "202205301731276195",
            "202205301731283941"
        )
        // For example, abType "12" gives "V12", while a missing or non-numeric abType gives "V11",
        // which matches the field's initial value.
        abVersion = "V" + (abTrueResult.versionArgs?.get("abType")?.toIntOrNull() ?: 11)

        val openJKYQABResult = CytaVelAbTest.getInstance().getAbTestResult(
            applicationContext,
            "202206061435334263",
            "202206061435340088"
        )

        // This flag defaults to 1, unlike the others, so it stays on unless isOpen parses to some
        // other number such as 0.
        isOpenUiConflict = (openJKYQABResult.versionArgs?.get("isOpen")?.toIntOrNull() ?: 1) == 1

        val newUseSelfABResult = CytaVelAbTest.getInstance().getAbTestResult(
            applicationContext,
            "202206101157325859",
            "202206101157330716"
        )
        isNewUseSelf = ((newUseSelfABResult.versionArgs?.get("newUseSelf")?.toIntOrNull() ?: 0) == 1)

        Log.d(
            "GalileoUtils",
            " openSelf $isOpenSelf spotMaxShowCount $spotMaxShowCount abType $abVersion isOpenUiConflict $isOpenUiConflict  isNewUseSelf $isNewUseSelf"
        )

        isInitialized = true
    }

    fun setOpenSelf(openSelf: Boolean) {
        this.isOpenSelf = openSelf
    }

    fun isOpenSelf(): Boolean {
        return isOpenSelf
    }

    fun getSpotMaxShowCount(): Int {
        return spotMaxShowCount
    }

    fun setSpotMaxShowCount(spotMaxShowCount: Int) {
        this.spotMaxShowCount = spotMaxShowCount
    }

    fun getAbVersion(): String {
        return abVersion
    }

    fun setAbVersion(abVersion: String) {
        this.abVersion = abVersion
    }

    fun setInitialized(initialized: Boolean) {
        isInitialized = initialized
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * Builds a new MutableLiveData on every call, seeded with the map's value for greyKey; an
     * unknown key, or any exception during the lookup, gives a LiveData holding null.
     */
    fun getGreyLiveData(greyKey: String): MutableLiveData<String> {
        return try {
            val greyLiveData = GalileoGreyKey.all[greyKey]
            MutableLiveData<String>(greyLiveData)
        } catch (e: Exception) {
            MutableLiveData<String>(null)
        }
    }

    fun isOpenUiConflict(): Boolean {
        return isOpenUiConflict
    }

    fun setOpenUiConflict(openUiConflict: Boolean) {
        isOpenUiConflict = openUiConflict
    }

    fun isNewUseSelf(): Boolean {
        return isNewUseSelf
    }

    fun setNewUseSelf(newUseSelf: Boolean) {
        isNewUseSelf = newUseSelf
    }
}
