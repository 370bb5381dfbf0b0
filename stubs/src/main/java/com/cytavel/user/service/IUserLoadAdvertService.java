/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): the start-advert
 * service (LoadAdvertServiceImpl); the portal calls afterLoadAdvert when start-up is done.
 */
package com.cytavel.user.service;

public interface IUserLoadAdvertService {
    void afterLoadAdvert();
}
