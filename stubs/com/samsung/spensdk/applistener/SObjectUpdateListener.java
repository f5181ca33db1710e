// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Object update listener; this project only passes it through, so it declares no callback.
 */
public interface SObjectUpdateListener {
}
