// Stand-in for the Samsung S Pen SDK class com.samsung.samm.lib.SammLibrary (no registry serves
// it): this project only passes it as a parameter type, so it has no members.
package com.samsung.samm.lib;

public class SammLibrary {
}
