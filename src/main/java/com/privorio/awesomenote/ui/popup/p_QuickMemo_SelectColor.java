/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.privorio.awesomenote.ui.popup;

public class p_QuickMemo_SelectColor {
}
