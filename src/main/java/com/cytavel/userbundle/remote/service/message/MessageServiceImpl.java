package com.cytavel.userbundle.remote.service.message;

import com.cytavel.user.service.services.message.IUserMessageService;

/**
 * The user module's message service, registered for IUserMessageService; callers use no member.
 */
public class MessageServiceImpl implements IUserMessageService {
}
