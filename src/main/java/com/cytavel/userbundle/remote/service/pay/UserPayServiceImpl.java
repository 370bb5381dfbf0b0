package com.cytavel.userbundle.remote.service.pay;

import com.cytavel.user.service.services.pay.IPayService;

/**
 * The user module's pay service, registered for IPayService; callers use no member.
 */
public class UserPayServiceImpl implements IPayService {
}
