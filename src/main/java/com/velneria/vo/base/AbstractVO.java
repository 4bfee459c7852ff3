/*
 * Empty serializable base with no members; the stored VOs share it as their common type.
 */
package com.velneria.vo.base;

import java.io.Serializable;

/**
 * Parent of the VOs kept in the local store (mapped by CommonDaoImpl through their
 * ahibernate annotations).
 */
public abstract class AbstractVO implements Serializable {

	private static final long serialVersionUID = 1L;

}
