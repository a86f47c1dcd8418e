/*
 * Empty deprecated abstract class, visible only within this package, declaring no members.
 */
package org.hibernate.cache.ehcache;

@Deprecated
abstract class HCISAbstractEhcacheRegionFactory {
}
