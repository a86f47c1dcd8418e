/*
 * Declares no members of its own and relies entirely on what BlobResolver itself supplies.
 */
package com.drarivio.corp.sql.builder.loader.impl;

import com.drarivio.corp.sql.builder.loader.BlobResolver;

public class OracleLobResolver implements BlobResolver {
}
