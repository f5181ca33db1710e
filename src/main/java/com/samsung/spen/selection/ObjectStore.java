/*
 * Declares storage for SObject instances: index lookup, front or back insertion, containment
 * checks, clearing and commit.
 */
package com.samsung.spen.selection;

import com.samsung.samm.common.SObject;

public interface ObjectStore {
    int findIndex(SObject obj);
    SObject getObjectAt(int idx);
    SObject insertObject(SObject obj, boolean front);
    void clearAll();
    int indexOfObject(SObject obj);
    void commit();
    void addObject(SObject obj, boolean front);
    boolean containsObject(SObject obj);
}
