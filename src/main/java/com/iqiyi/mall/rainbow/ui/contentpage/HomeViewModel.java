/*
 * Keeps a set of marked ids in a ViewModel: setMarked adds or removes an id, and isMarked tests
 * for it.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.arch.lifecycle.ViewModel;
import android.support.v4.util.ArraySet;

import java.util.Set;

public class HomeViewModel extends ViewModel {

	private final Set<String> marked = new ArraySet<>();

	public boolean isMarked(String id) {
		return marked.contains(id);
	}

	public void setMarked(String id, boolean mark) {
		if (mark) {
			if (!marked.contains(id)) {
				marked.add(id);
			}
		} else {
			// Unmarking an id that is not in the set changes nothing.
			marked.remove(id);
		}
	}

}
