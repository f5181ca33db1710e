/*
 * Declares an empty class with no fields or methods.
 */
package com.privorio.awesomenote.ui.popup;

public class p_Note_Config_Font
{
}
