/*
 * Extension setters fill numbered attribute type/value pairs, slots 1 to 8, into a String map.
 * Each setter writes the two keys carrying its slot number. A null or omitted value is stored as
 * an empty string, so no null enters the map.
 */
package com.cytavel.allpay.utils

/**
 * For example, setAttribute1("page", null) stores attributeType1="page" and attributeValue1="".
 */
fun HashMap<String, String>.setAttribute1(attributeType1: String, attributeValue1: String? = "") {
    this["attributeType1"] = attributeType1
    this["attributeValue1"] = attributeValue1.orEmpty()
}


fun HashMap<String, String>.setAttribute2(attributeType2: String, attributeValue2: String? = "") {
    this["attributeType2"] = attributeType2
    this["attributeValue2"] = attributeValue2.orEmpty()
}


fun HashMap<String, String>.setAttribute3(attributeType3: String, attributeValue3: String? = "") {
    this["attributeType3"] = attributeType3
    this["attributeValue3"] = attributeValue3.orEmpty()
}


fun HashMap<String, String>.setAttribute4(attributeType4: String, attributeValue4: String? = "") {
    this["attributeType4"] = attributeType4
    this["attributeValue4"] = attributeValue4.orEmpty()
}


/**
 * Calling a slot again replaces both of its keys, since HashMap keeps one value per key.
 */
fun HashMap<String, String>.setAttribute5(attributeType5: String, attributeValue5: String? = "") {
    this["attributeType5"] = attributeType5
    this["attributeValue5"] = attributeValue5.orEmpty()
}


fun HashMap<String, String>.setAttribute6(attributeType6: String, attributeValue6: String? = "") {
    this["attributeType6"] = attributeType6
    this["attributeValue6"] = attributeValue6.orEmpty()
}


fun HashMap<String, String>.setAttribute7(attributeType7: String, attributeValue7: String? = "") {
    this["attributeType7"] = attributeType7
    this["attributeValue7"] = attributeValue7.orEmpty()
}


/**
 * Slot 8 follows the same pattern, writing attributeType8 and attributeValue8.
 */
fun HashMap<String, String>.setAttribute8(attributeType8: String, attributeValue8: String? = "") {
    this["attributeType8"] = attributeType8
    this["attributeValue8"] = attributeValue8.orEmpty()
}
