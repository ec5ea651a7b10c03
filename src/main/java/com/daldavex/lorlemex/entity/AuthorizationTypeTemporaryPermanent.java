/*
 * Persists a temporary-permanent authorization as an ORMLite row with a from and a to timestamp.
 * Unlike the long-term type it has no linked period collection. Its two fields are public, so code
 * can read or write them without going through the accessors.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AuthorizationTypeTemporaryPermanent extends AuthorizationType
{

	@DatabaseField
	public long validFromTimestamp;
	@DatabaseField
	public long validToTimestamp;

	public AuthorizationTypeTemporaryPermanent()
	{

	}

	public long getValidFromTimestamp()
	{

		return validFromTimestamp;
	}

	public long getValidToTimestamp()
	{

		return validToTimestamp;
	}

	public void setValidFromTimestamp(long validFromTimestamp)
	{

		this.validFromTimestamp = validFromTimestamp;
	}

	public void setValidToTimestamp(long validToTimestamp)
	{

		this.validToTimestamp = validToTimestamp;
	}

	public AuthorizationTypeTemporaryPermanent(long validFromTimestamp, long validToTimestamp)
	{
		super();

		this.validFromTimestamp = validFromTimestamp;
		this.validToTimestamp = validToTimestamp;
	}

}
