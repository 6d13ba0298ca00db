// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the cache modes the app uses; the cache is in memory (see request.Request).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always the network, nothing is cached. */
    NO_CACHE,
    /** The cached body first (when there is one), then the network body, which is cached. */
    FIRST_CACHE_THEN_REQUEST,
    /** The cached body alone when there is one, else the network body, which is cached. */
    IF_NONE_CACHE_REQUEST,
    /** The network body, which is cached; the cached body only when the request fails. */
    REQUEST_FAILED_READ_CACHE
}
