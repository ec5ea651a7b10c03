/*
 * ORMLite entity for one authorization key, either for a cylinder or for an area, as fixed by the
 * constructor used. Each row points to a required KeyRingInfo and may point to one object for each
 * authorization type. Those type references are reloaded when a row is read, and unsaved ones are
 * inserted when a row is created. The column name constants let queries use the same names as the
 * field mappings.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AuthorizationKeyInfo {

    /**
     * Column names shared by the annotations below and by any query on this table; changing a
     * value changes the stored column name, and existing data then no longer lines up.
     */
    public static final String HANDS_FREE_MODE_ENABLED = "hand_free_mode_enabled";
    public static final String KEY_ID = "key_id";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String PERMANENT_OPENING_ALLOWED = "permanent_opening_allowed";
    public static final String UPDATE_COMPONENT_AFTER_UNLOCK = "update_component_after_unlock";
    public static final String COMPONENT_LOCATION = "component_location";
    public static final String AREA_AUTHORIZATION = "area_authorization";
    public static final String AREA_IS_SYNCHRONIZED = "area_is_synchronized";
    public static final String COMPONENT_UNLOCK_SYNC_MODE = "component_unlock_sync_mode";
    /**
     * Assigned by the database on insert; a new object keeps 0 until then.
     */
    @DatabaseField(generatedId = true, unique = true)
    private long id;

    /**
     * The key's own identifier, separate from the generated row id.
     */
    @DatabaseField(columnName = KEY_ID)
    private long authorizationKeyInfoId;

    @DatabaseField(columnName = CUSTOMER_ID)
    private long customerId;

    @DatabaseField(columnName = PERMANENT_OPENING_ALLOWED)
    private boolean permanentOpeningAllowed;

    @DatabaseField(columnName = HANDS_FREE_MODE_ENABLED)
    private boolean handsFreeModeEnabled;

    @DatabaseField(columnName = UPDATE_COMPONENT_AFTER_UNLOCK)
    private boolean updateComponentAfterUnlock;

    @DatabaseField(columnName = COMPONENT_LOCATION)
    private String componentLocation;

    @DatabaseField(columnName = AREA_AUTHORIZATION)
    private long areaAuthorization;

    @DatabaseField(columnName = AREA_IS_SYNCHRONIZED)
    private boolean isAreaSynchronized;

    /**
     * ORMLite stores enums by their constant name by default, so renaming a constant leaves stored
     * rows unreadable for that value.
     */
    @DatabaseField(columnName = COMPONENT_UNLOCK_SYNC_MODE)
    private CylinderUnlockSyncMode cylinderUnlockSyncMode;

    /**
     * Unlike the fields above, these columns take the Java field names as their column names.
     */
    @DatabaseField
    private long synchronizedOnTimestamp;

    @DatabaseField
    private long createdOnTimestamp;

    @DatabaseField
    private String cylinderDoorInfo;

    @DatabaseField
    private String cylinderDoorAdditionalInfo;

    @DatabaseField
    private String cylinderNumber;

    @DatabaseField
    private String areaName;

    /**
     * With foreignAutoRefresh, the referenced row is loaded whenever this row is read. With
     * foreignAutoCreate, an unsaved object here is inserted when this row is created. Nothing here
     * ties these five references to the type field.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AuthorizationTypePermanent authorizationTypePermanent;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AuthorizationTypeTemporaryPermanent authorizationTypeTemporaryPermanent;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AuthorizationTypeLongTerm authorizationTypeLongTerm;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AuthorizationTypeOneDay authorizationTypeOneDay;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private AuthorizationTypeCustom authorizationTypeCustom;

    @DatabaseField
    private UnlockableType unlockableType;

    /**
     * Package-private and set only through setType; neither constructor sets it, so it stays null
     * until then.
     */
    @DatabaseField
    AuthorizationKeyInfo.Type type;

    /**
     * Required on insert and not auto-refreshed, so a loaded row carries only the key ring's id
     * until it is refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private KeyRingInfo keyRingInfo;

    /**
     * Used by ORMLite to build objects from rows; it leaves unlockableType null until the stored
     * value is applied.
     */
    public AuthorizationKeyInfo() {

    }

    /**
     * Builds an area key: unlockableType AREA plus the area name, while the three cylinder text
     * fields stay null.
     */
    public AuthorizationKeyInfo(final long synchronizedOnTimestamp,
                                final long createdOnTimestamp,
                                final long authorizationKeyInfoId,
                                final long customerId,
                                final String areaName) {
        super();
        this.unlockableType = UnlockableType.AREA;
        this.synchronizedOnTimestamp = synchronizedOnTimestamp;
        this.createdOnTimestamp = createdOnTimestamp;
        this.authorizationKeyInfoId = authorizationKeyInfoId;
        this.customerId = customerId;
        this.areaName = areaName;


    }

    /**
     * Builds a cylinder key: unlockableType CYLINDER plus the door texts and cylinder number,
     * while areaName stays null.
     */
    public AuthorizationKeyInfo(final long synchronizedOnTimestamp,
                                final long createdOnTimestamp,
                                final long authorizationKeyInfoId,
                                final long customerId,
                                final String cylinderDoorInfo,
                                final String cylinderDoorAdditionalInfo,
                                final String cylinderNumber) {
        super();
        this.unlockableType = UnlockableType.CYLINDER;
        this.synchronizedOnTimestamp = synchronizedOnTimestamp;
        this.createdOnTimestamp = createdOnTimestamp;
        this.authorizationKeyInfoId = authorizationKeyInfoId;
        this.customerId = customerId;
        this.cylinderDoorInfo = cylinderDoorInfo;
        this.cylinderDoorAdditionalInfo = cylinderDoorAdditionalInfo;
        this.cylinderNumber = cylinderNumber;
    }

    /**
     * Returns the value given to setAreaAuthorization; neither constructor sets it, so a new
     * object gives 0.
     */
    public long getAreaAuthorization() {
        return areaAuthorization;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public long getAuthorizationKeyInfoId() {
        return authorizationKeyInfoId;
    }

    public AuthorizationTypeCustom getAuthorizationTypeCustom() {
        return authorizationTypeCustom;
    }

    public AuthorizationTypeLongTerm getAuthorizationTypeLongTerm() {
        return authorizationTypeLongTerm;
    }

    public AuthorizationTypeOneDay getAuthorizationTypeOneDay() {
        return authorizationTypeOneDay;
    }

    public AuthorizationTypePermanent getAuthorizationTypePermanent() {
        return authorizationTypePermanent;
    }

    public AuthorizationTypeTemporaryPermanent getAuthorizationTypeTemporaryPermanent() {
        return authorizationTypeTemporaryPermanent;
    }

    public String getComponentLocation() {
        return componentLocation;
    }

    public long getCreatedOnTimestamp() {
        return createdOnTimestamp;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getCylinderDoorAdditionalInfo() {
        return cylinderDoorAdditionalInfo;
    }

    public String getCylinderDoorInfo() {
        return cylinderDoorInfo;
    }

    public String getCylinderNumber() {
        return cylinderNumber;
    }

    public CylinderUnlockSyncMode getCylinderUnlockSyncMode() {
        return cylinderUnlockSyncMode;
    }

    /**
     * Only the id is filled after a load, as this reference is not auto-refreshed.
     */
    public KeyRingInfo getKeyRingInfo() {
        return keyRingInfo;
    }

    public long getSynchronizedOnTimestamp() {
        return synchronizedOnTimestamp;
    }

    public Type getType() {
        return type;
    }

    /**
     * There is no setter; the value comes only from a constructor or from the stored row.
     */
    public UnlockableType getUnlockableType() {
        return unlockableType;
    }

    public boolean isAreaSynchronized() {
        return isAreaSynchronized;
    }

    public boolean isHandsFreeModeEnabled() {
        return handsFreeModeEnabled;
    }

    public boolean isPermanentOpeningAllowed() {
        return permanentOpeningAllowed;
    }

    public boolean isUpdateComponentAfterUnlock() {
        return updateComponentAfterUnlock;
    }

    public void setAreaAuthorization(long areaAuthorization) {
        this.areaAuthorization = areaAuthorization;
    }

    public void setAuthorizationTypeCustom(AuthorizationTypeCustom authorizationTypeCustom) {
        this.authorizationTypeCustom = authorizationTypeCustom;
    }

    public void setAuthorizationTypeLongTerm(AuthorizationTypeLongTerm authorizationTypeLongTerm) {
        this.authorizationTypeLongTerm = authorizationTypeLongTerm;
    }

    public void setAuthorizationTypeOneDay(AuthorizationTypeOneDay authorizationTypeOneDay) {
        this.authorizationTypeOneDay = authorizationTypeOneDay;
    }

    public void setAuthorizationTypePermanent(AuthorizationTypePermanent authorizationTypePermanent) {
        this.authorizationTypePermanent = authorizationTypePermanent;
    }

    public void setAuthorizationTypeTemporaryPermanent(AuthorizationTypeTemporaryPermanent authorizationTypeTemporaryPermanent) {
        this.authorizationTypeTemporaryPermanent = authorizationTypeTemporaryPermanent;
    }

    public void setComponentLocation(String componentLocation) {
        this.componentLocation = componentLocation;
    }

    public void setCreatedOnTimestamp(long createdOnTimestamp) {
        this.createdOnTimestamp = createdOnTimestamp;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setCylinderUnlockSyncMode(CylinderUnlockSyncMode cylinderUnlockSyncMode) {
        this.cylinderUnlockSyncMode = cylinderUnlockSyncMode;
    }

    public void setHandsFreeModeEnabled(boolean handsFreeModeEnabled) {
        this.handsFreeModeEnabled = handsFreeModeEnabled;
    }

    public void setIsAreaSynchronized(boolean areaSynchronized) {
        isAreaSynchronized = areaSynchronized;
    }

    public void setKeyRingInfo(KeyRingInfo keyRingInfo) {
        this.keyRingInfo = keyRingInfo;
    }

    public void setPermanentOpeningAllowed(boolean permanentOpeningAllowed) {
        this.permanentOpeningAllowed = permanentOpeningAllowed;
    }

    public void setSynchronizedOnTimestamp(long synchronizedOnTimestamp) {
        this.synchronizedOnTimestamp = synchronizedOnTimestamp;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUpdateComponentAfterUnlock(boolean updateComponentAfterUnlock) {
        this.updateComponentAfterUnlock = updateComponentAfterUnlock;
    }

    /**
     * Chosen by the constructor used and stored by name in the unlockableType column.
     */
    public enum UnlockableType {
        CYLINDER, AREA
    }

    /**
     * Names the five authorization kinds, one for each foreign type reference above.
     */
    public enum Type {
        PERMANENT, TEMPORARY_PERMANENT, LONG_TERM, ONE_DAY, CUSTOM
    }


}
