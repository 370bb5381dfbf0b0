package com.cytavel.allpay.init

/**
 * The host's platform balance data for the pay component.
 */
interface IAllPayBaIanceInfo
