package com.cytavel.abtest.core.bean

/**
 * @Description: 实验版本的bean
 */
data class ExperimentVersion(val version: String? = "", val experimentId: String? = "")
