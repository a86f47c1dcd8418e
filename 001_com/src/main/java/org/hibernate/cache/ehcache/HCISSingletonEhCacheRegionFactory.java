package org.hibernate.cache.ehcache;

import org.hibernate.cache.ehcache.internal.EhcacheRegionFactory;

/**
 * Wrapping for EhcacheRegionFactory
 */
public class HCISSingletonEhCacheRegionFactory extends EhcacheRegionFactory {
}
