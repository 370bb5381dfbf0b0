/*
 * Mutable block build settings with defaults: type 2, page size 10, live cache 1.
 */
package com.hello.pet.livefeed.dataservice

class BlockBuildConfig(
    var type: Int = (2),
    var pageSize: Int = (10), // 分页数
    var liveCacheSize: Int = (1), // 缓存大小
);
