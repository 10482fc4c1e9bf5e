/*
 * Holds a plist string value in a Stringer: setValue appends the text to the builder returned by
 * newBuilder, getValue reads the builder returned by getBuilder, and toString defers to the
 * Stringer itself.
 */
package com.iqiyi.mall.common.dialog.address.plist.domain;

import com.iqiyi.mall.common.dialog.address.plist.Stringer;

/**
 * Represents a string value.
 */
public class PString extends PListObject implements IPListSimpleObject<String> {


	private static final long serialVersionUID = -8134261357175236382L;

	protected Stringer str;

	public PString(){
		super();
		setType(PListObjectType.STRING);
		str = new Stringer();
	}

	@Override
	public String toString() {
		return str.toString();
	}

	@Override
	public String getValue() {
		return str.getBuilder().toString();
	}

	@Override
	public void setValue(String value) {
		str.newBuilder().append(value);
	}
}
