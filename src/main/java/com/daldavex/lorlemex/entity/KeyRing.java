/*
 * Persists a key ring keyed by locking system id, together with the newest cylinder and wall
 * reader firmware version strings. ORMLite fills its KeyRingInfo collection from KeyRingInfo rows
 * whose keyRing field points here. No accessors are declared.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class KeyRing
{

	@DatabaseField(id = true, unique = true)
	private long lockingSystemId;

	@DatabaseField
	private String newestCylinderFirmwareVersion;

	@DatabaseField
	private String newestWallReaderFirmwareVersion;

	@ForeignCollectionField
	ForeignCollection<KeyRingInfo> keyRingInfoList;

	public KeyRing()
	{
	}

	public KeyRing(long lockingSystemId)
	{
		super();

		this.lockingSystemId = lockingSystemId;
	}
}
