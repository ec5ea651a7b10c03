/*
 * Three modes, ALWAYS, PERIODICALLY and NEVER, with no fields or behaviour.
 */
package com.daldavex.lorlemex.entity;

public enum CylinderUnlockSyncMode
{
	ALWAYS,
	PERIODICALLY,
	NEVER;
}
