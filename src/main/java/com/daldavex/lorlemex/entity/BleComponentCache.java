/*
 * Caches one BluetoothComponent per locking system in an ORMLite table. The locking system id is
 * the primary key, so saving a second object with the same id targets the same row. The component
 * is kept as Java-serialized bytes rather than split into columns.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import bluetooth.BluetoothComponent;

@DatabaseTable
public class BleComponentCache
{
	@DatabaseField(columnName = BLE_COMPONENT_CACHE_IDENTIFIER, id = true, unique = true)
	private long lockingSystemId;
	
	/**
	 * Because it is stored serialized, BluetoothComponent must stay serializable and compatible
	 * with bytes already stored, or reading older rows fails.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private BluetoothComponent bluetoothComponent;
	
	private static final String BLE_COMPONENT_CACHE_IDENTIFIER = "ble_component_cache_identifier";
	
	public BleComponentCache()
	{

	}

	public BluetoothComponent getBluetoothComponent()
	{

		return bluetoothComponent;
	}

	public long getLockingSystemId()
	{

		return lockingSystemId;
	}

	public void setBluetoothComponent(BluetoothComponent bluetoothComponent)
	{

		this.bluetoothComponent = bluetoothComponent;
	}

	public void setLockingSystemId(long lockingSystemId)
	{

		this.lockingSystemId = lockingSystemId;
	}

	public BleComponentCache(long lockingSystemId, BluetoothComponent bluetoothComponent)
	{
		super();
		this.lockingSystemId = lockingSystemId;
		this.bluetoothComponent = bluetoothComponent;
	}

}
