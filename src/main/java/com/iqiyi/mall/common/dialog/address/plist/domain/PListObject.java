package com.iqiyi.mall.common.dialog.address.plist.domain;

import java.io.Serializable;

/**
 * Represents an object in the root plist node dictionary.
 */
public class PListObject implements Cloneable, Serializable {
	private static final long serialVersionUID = -5258056855425643835L;

	/**
	 * Null until a subclass constructor sets it; PString sets STRING.
	 */
	private PListObjectType type;

	public PListObjectType getType() {
		return type;
	}

	public void setType(PListObjectType type) {
		this.type = type;
	}
}
