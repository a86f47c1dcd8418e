package com.drarivio.corp.sql.builder;

/**
 * Tipos de LOB que maneja un motor de base de datos.
 */
public enum EnumLobType {
    TYPE_CLOB,
    TYPE_BLOB
}
