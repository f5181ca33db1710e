/*
 * Combines object storage, selection queries and selection changes over SObject instances into one
 * interface. attach binds it to a canvas library and an SObjectController, and the two listener
 * setters report object updates and selection changes. Counting, picking and filtering take flags
 * for selected, front, selectable or locked objects.
 */
package com.samsung.spen.selection;

import com.samsung.samm.common.SObject;
import com.samsung.spen.control.SObjectController;
import com.samsung.spensdk.applistener.SObjectSelectListener;
import com.samsung.spensdk.applistener.SObjectUpdateListener;

import java.util.LinkedList;

public interface SelectionManager extends SelectionHandler, SelectionProvider, ObjectStore {

    void attach(com.samsung.samm.lib.SammLibrary canvas, SObjectController effectController);
    void setUpdateListener(SObjectUpdateListener l);
    void setSelectListener(SObjectSelectListener l);

    LinkedList<SObject> getAllObjects();
    /**
     * Redeclared from both SelectionHandler and ObjectStore, so a single implementation satisfies
     * both parents.
     */
    @Override
    int indexOfObject(SObject obj);
    void removeObject(SObject obj);
    boolean swapObjects(SObject a, SObject b);
    int countObjects(boolean selectedOnly);
    SObject pickObject(int type, boolean front);
    SObject pickObjectAt(int idx, boolean front, boolean selected);
    int addObjects(LinkedList<SObject> list);
    boolean removeObjects(LinkedList<SObject> list);
    LinkedList<SObject> getObjectsFiltered(boolean selectable);
    @Override
    void clearAll();

    // Selection
    void selectObjects(LinkedList<SObject> list);
    @Override
    void clearSelection();
    @Override
    boolean hasSelection();
    boolean isEmpty();
    LinkedList<SObject> getSelectedObjects(boolean front);

    int getSelectedIndex();

    @Override
    SObject getSelected(boolean front);
    int getObjectCount();
    boolean isSelectable(boolean selectable);
    boolean isLocked(boolean locked);
    void setMultiSelect(boolean enable);
    void release();
}
