// Stand-in for the Samsung S Pen SDK class com.samsung.spen.lib.input.core.SPenDetachmentReceiver
// (no registry serves it): this project only declares a field of this type, so it has no members.
package com.samsung.spen.lib.input.core;

public class SPenDetachmentReceiver {
}
