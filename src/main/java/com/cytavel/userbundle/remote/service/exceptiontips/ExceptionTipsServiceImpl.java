package com.cytavel.userbundle.remote.service.exceptiontips;

import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;

/**
 * The user module's exception tips service, registered for IExceptionTipsService; callers use no member.
 */
public class ExceptionTipsServiceImpl implements IExceptionTipsService {
}
