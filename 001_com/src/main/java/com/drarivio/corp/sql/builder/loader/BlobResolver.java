package com.drarivio.corp.sql.builder.loader;

/**
 * Resolvedor de LOBs propio de un motor de base de datos.
 */
public interface BlobResolver {
}
