/*
 * Shared base that gives subclasses a generated id, a required link back to their
 * AuthorizationKeyInfo and an optional link to an AuthorizationTypeCustom. It has no table
 * annotation of its own, so ORMLite maps these fields into each subclass's table.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;

public abstract class AuthorizationType {

    @DatabaseField(generatedId = true, unique = true)
    protected long id;

    /**
     * Cannot be null on insert, so setAuthorizationKeyInfo has to be called before the row is
     * written.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    protected AuthorizationKeyInfo authorizationKeyInfo;

    @DatabaseField(foreign = true, foreignAutoCreate = true)
    protected AuthorizationTypeCustom authorizationTypeCustom;

    public long getId() {
        return id;
    }

    public void setAuthorizationKeyInfo(AuthorizationKeyInfo authorizationKeyInfo) {
        this.authorizationKeyInfo = authorizationKeyInfo;
    }

    public void setAuthorizationTypeCustom(AuthorizationTypeCustom authorizationTypeCustom) {
        this.authorizationTypeCustom = authorizationTypeCustom;
    }

    public void setId(long id) {
        this.id = id;
    }

}
