/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the wallet page service (BWalletPageServiceImpl); callers use no member.
 */
package com.cytavel.user.service.services.walletb;

public interface IBWalletPageService {
}
