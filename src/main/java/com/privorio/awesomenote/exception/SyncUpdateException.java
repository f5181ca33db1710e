/*
 * Checked exception with no message or cause, only its type.
 */
package com.privorio.awesomenote.exception;

public class SyncUpdateException extends Exception
{
	public SyncUpdateException()
	{
		super();
	}
}
