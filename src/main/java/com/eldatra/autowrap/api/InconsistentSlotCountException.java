/*
 * Checked exception carrying no message or cause, signalling inconsistent slot counts.
 */
package com.eldatra.autowrap.api;

public class InconsistentSlotCountException extends Exception
{
	public InconsistentSlotCountException()
	{
		super();
	}
}
