package com.cytavel.allpay.init

/**
 * The host's login data for the pay component.
 */
interface IAllPayAuthInfo
