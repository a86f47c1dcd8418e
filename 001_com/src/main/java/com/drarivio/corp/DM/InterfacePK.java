package com.drarivio.corp.DM;

import java.io.Serializable;

/**
 * Marca los tipos que sirven de clave primaria de un DataItem.
 */
public interface InterfacePK extends Serializable {
}
