/*
 * Lets hover code check whether a selection exists and fetch the selected SObject.
 */
package com.samsung.spen.selection;

import com.samsung.samm.common.SObject;

public interface SelectionProvider {
    SObject getSelected(boolean front);

    boolean hasSelection();
}
