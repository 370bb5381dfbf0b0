package com.cytavel.userbundle.remote.clip;

import com.cytavel.user.service.services.clip.IPinCodeService;

/**
 * The user module's clipboard pin code service, registered for IPinCodeService; callers use no member.
 */
public class PinCodeServiceImpl implements IPinCodeService {
}
