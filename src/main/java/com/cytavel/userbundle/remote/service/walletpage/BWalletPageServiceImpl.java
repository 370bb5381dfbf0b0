package com.cytavel.userbundle.remote.service.walletpage;

import com.cytavel.user.service.services.walletb.IBWalletPageService;

/**
 * The user module's wallet page service, registered for IBWalletPageService; callers use no member.
 */
public class BWalletPageServiceImpl implements IBWalletPageService {
}
