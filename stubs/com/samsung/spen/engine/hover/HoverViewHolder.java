// Stand-in for the Samsung S Pen SDK class com.samsung.spen.engine.hover.HoverViewHolder (no
// registry serves it): this project only declares a field of this type, so it has no members.
package com.samsung.spen.engine.hover;

public class HoverViewHolder {
}
