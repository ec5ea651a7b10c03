/*
 * ORMLite entity for a custom authorization that belongs to one AuthorizationKeyInfo. It groups
 * permanent, long-term, one-day and temporary-permanent entries. ORMLite fills the four
 * collections from child rows whose foreign field refers to this object. Only the permanent
 * collection is loaded with the row; the others are queried lazily.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class AuthorizationTypeCustom {

    @DatabaseField(generatedId = true, unique = true)
    private long id;

    /**
     * Cannot be null on insert, so the owning key info must be set before this row is written.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private AuthorizationKeyInfo authorizationKeyInfo;

    /**
     * Eager, so it is read together with this row. The three lazy collections below query the
     * database when iterated, so they need an open connection at that time.
     */
    @ForeignCollectionField(eager = true)
    private Collection<AuthorizationTypePermanent> authorizationTypePermanent;

    @ForeignCollectionField
    private Collection<AuthorizationTypeLongTerm> authorizationTypeLongTerm;

    @ForeignCollectionField
    private Collection<AuthorizationTypeOneDay> authorizationTypeOneDay;

    @ForeignCollectionField
    private Collection<AuthorizationTypeTemporaryPermanent> authorizationTypeTemporaryPermanent;

    /**
     * No-argument constructor that ORMLite needs to build objects from rows; on a new object every
     * collection stays null until it is set or filled.
     */
    public AuthorizationTypeCustom() {

    }

    public AuthorizationKeyInfo getAuthorizationKeyInfo() {
        return authorizationKeyInfo;
    }

    public Collection<AuthorizationTypeLongTerm> getAuthorizationTypeLongTerm() {
        return authorizationTypeLongTerm;
    }

    public Collection<AuthorizationTypeOneDay> getAuthorizationTypeOneDay() {
        return authorizationTypeOneDay;
    }

    public Collection<AuthorizationTypePermanent> getAuthorizationTypePermanent() {
        return authorizationTypePermanent;
    }

    public Collection<AuthorizationTypeTemporaryPermanent> getAuthorizationTypeTemporaryPermanent() {
        return authorizationTypeTemporaryPermanent;
    }

    public long getId() {
        return id;
    }

    public void setAuthorizationKeyInfo(AuthorizationKeyInfo authorizationKeyInfo) {
        this.authorizationKeyInfo = authorizationKeyInfo;
    }

    public void setAuthorizationTypeLongTerm(Collection<AuthorizationTypeLongTerm> authorizationTypeLongTerm) {
        this.authorizationTypeLongTerm = authorizationTypeLongTerm;
    }

    public void setAuthorizationTypeOneDay(Collection<AuthorizationTypeOneDay> authorizationTypeOneDay) {
        this.authorizationTypeOneDay = authorizationTypeOneDay;
    }

    public void setAuthorizationTypePermanent(Collection<AuthorizationTypePermanent> authorizationTypePermanent) {
        this.authorizationTypePermanent = authorizationTypePermanent;
    }

    public void setAuthorizationTypeTemporaryPermanent(Collection<AuthorizationTypeTemporaryPermanent> authorizationTypeTemporaryPermanent) {
        this.authorizationTypeTemporaryPermanent = authorizationTypeTemporaryPermanent;
    }

    public void setId(long id) {
        this.id = id;
    }

}
