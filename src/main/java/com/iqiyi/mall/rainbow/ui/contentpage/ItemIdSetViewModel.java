/*
 * Keeps a set of selected string ids in an ArraySet that lives as long as the ViewModel.
 * isSelected queries the set, and updateSelection adds or removes a single id.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import androidx.collection.ArraySet;
import androidx.lifecycle.ViewModel;

import java.util.Set;

public class ItemIdSetViewModel extends ViewModel {

    private final Set<String> selectedIds;

    public ItemIdSetViewModel() {
        selectedIds = new ArraySet<>();
    }

    public boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    public void updateSelection(String id, boolean isSelected) {
        if (isSelected) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        } else {
            // Removing an id that is not in the set changes nothing.
            selectedIds.remove(id);
        }
    }
}
