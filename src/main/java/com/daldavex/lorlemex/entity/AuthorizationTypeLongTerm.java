/*
 * Persists a long-term authorization as an ORMLite row: a validity window held as two long
 * timestamps, plus a collection of AuthorizationPeriod rows that point back to it. ORMLite uses
 * the empty constructor when it reads a row, then fills the fields from columns. Application code
 * uses the two-argument constructor, which leaves the period collection unset.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class AuthorizationTypeLongTerm extends AuthorizationType
{
	@DatabaseField
	private long validFromTimestamp;
	@DatabaseField
	private long validToTimestamp;

	/**
	 * Filled by ORMLite from AuthorizationPeriod rows whose foreign field references this row; it
	 * is not a column of this table.
	 */
	@ForeignCollectionField
	private Collection<AuthorizationPeriod> authorizationPeriods;

	public AuthorizationTypeLongTerm()
	{

	}

	public Collection<AuthorizationPeriod> getAuthorizationPeriods()
	{
		return authorizationPeriods;
	}

	public long getValidFromTimestamp()
	{

		return validFromTimestamp;
	}

	public long getValidToTimestamp()
	{

		return validToTimestamp;
	}

	public void setAuthorizationPeriods(Collection<AuthorizationPeriod> authorizationPeriods)
	{

		this.authorizationPeriods = authorizationPeriods;
	}

	public void setValidFromTimestamp(long validFromTimestamp)
	{

		this.validFromTimestamp = validFromTimestamp;
	}

	public void setValidToTimestamp(long validToTimestamp)
	{

		this.validToTimestamp = validToTimestamp;
	}

	public AuthorizationTypeLongTerm(long validFromTimestamp, long validToTimestamp)
	{
		super();

		this.validFromTimestamp = validFromTimestamp;
		this.validToTimestamp = validToTimestamp;
	}
}
