/*
 * Stand-in for the maker's cache component (com.cytavel.component.cache): the spaces a cached
 * value lives in.
 */
package com.cytavel.component.cache.contract;

public enum HelloCacheDataSpace {
    HelloCacheDataSpacePlatform,
    HelloCacheDataSpaceBusiness
}
