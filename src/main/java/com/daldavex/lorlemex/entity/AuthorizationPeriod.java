package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represents periods of time in a day. It is used for {@code Long-Term} authorizations.<br>
 * <table>
 * <caption>Columns</caption>
 * <tr>
 * <th>{@code startMinute}</th>
 * <th>{@code endMinute}</th>
 * <th>Notes</th>
 * </tr>
 * <tr>
 * <td>{@code 480}</td>
 * <td>{@code 1050}</td>
 * <td>From 08:00 to 17:30</td>
 * </tr>
 * </table>
 */

@DatabaseTable
public class AuthorizationPeriod {

    @DatabaseField(generatedId = true, unique = true)
    private long id;

    @DatabaseField
    private int startMinute;

    @DatabaseField
    private int endMinute;

    /**
     * Saving a period also creates its long-term authorization when that row does not exist yet.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true)
    private AuthorizationTypeLongTerm authorizationTypeLongTerm;

    public AuthorizationPeriod() {

    }

    /**
     * Minutes counted from midnight; for example, 480 to 1050 covers 08:00 to 17:30. The order of
     * start and end is not checked.
     */
    public AuthorizationPeriod(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public long getId() {
        return id;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setAuthorizationTypeLongTerm(AuthorizationTypeLongTerm authorizationTypeLongTerm) {
        this.authorizationTypeLongTerm = authorizationTypeLongTerm;
    }

    public void setId(long id) {
        this.id = id;
    }
}
