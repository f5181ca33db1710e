/*
 * Declares index lookup of an SObject and clearing of the current selection.
 */
package com.samsung.spen.selection;

import com.samsung.samm.common.SObject;

public interface SelectionHandler {
    int indexOfObject(SObject obj);

    void clearSelection();
}
