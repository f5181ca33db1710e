/*
 * Declares callbacks for deleting an SObject, registering object update and selection listeners,
 * and refreshing the selected-object list, where only deletion reports a boolean result.
 */
package com.samsung.spen.control;

import com.samsung.samm.common.SObject;
import com.samsung.spensdk.applistener.SObjectSelectListener;
import com.samsung.spensdk.applistener.SObjectUpdateListener;

public interface SObjectController {
    boolean onDeleteObject(final SObject sObject);

    void onSetSCanvasSObjectUpdateListener(final SObjectUpdateListener listener);

    void onSetSCanvasSObjectSelectListener(final SObjectSelectListener listener);

    void onUpdateSelectedObjectList();
}
