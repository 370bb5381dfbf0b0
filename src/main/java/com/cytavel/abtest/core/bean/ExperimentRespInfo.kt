package com.cytavel.abtest.core.bean

/**
 * The answer to one experiment lookup: code 0 with the experiment (null: none known), or the
 * error code and message.
 */
class ExperimentRespInfo(val code: Int, val msg: String?, val experiment: Experiment?)
