/*
 * Empty public final class marked deprecated; it declares no members and cannot be subclassed.
 */
package org.hibernate.cache.ehcache.internal.util;

@Deprecated
public final class HCISHibernateUtil {
}
