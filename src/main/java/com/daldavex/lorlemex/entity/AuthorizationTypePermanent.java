/*
 * Persists a permanent authorization as an ORMLite table that declares no columns of its own.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AuthorizationTypePermanent extends AuthorizationType
{

	public AuthorizationTypePermanent()
	{
	}
}
