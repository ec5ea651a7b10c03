/*
 * Assigns one long-term authorization type to each period in a collection and saves each period
 * through an ORMLite DAO, inserting new rows or updating existing ones; as a Callable the whole
 * pass can be handed to code that runs it as one unit.
 */
package lorlemex.sync;

import com.daldavex.lorlemex.entity.AuthorizationPeriod;
import com.daldavex.lorlemex.entity.AuthorizationTypeLongTerm;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

public final class AuthorizationPeriodSaver implements Callable {

    public final Collection periods;
    public final AuthorizationTypeLongTerm authorizationTypeLongTerm;
    public final Dao dao;

    public AuthorizationPeriodSaver(Collection periods, AuthorizationTypeLongTerm authorizationTypeLongTerm, Dao dao) {
        this.periods = periods;
        this.authorizationTypeLongTerm = authorizationTypeLongTerm;
        this.dao = dao;
    }

    @Override
    public Object call() throws SQLException {
        // Elements are cast to AuthorizationPeriod, and the type is set before saving so the
        // stored row carries the link; an empty collection saves nothing and call still returns
        // null.
        for (AuthorizationPeriod authorizationPeriod : (Collection<AuthorizationPeriod>) this.periods) {
            authorizationPeriod.setAuthorizationTypeLongTerm(this.authorizationTypeLongTerm);
            dao.createOrUpdate(authorizationPeriod);
        }
        return null;
    }
}
