/*
 * Looks up a Logger by name; implementations decide where it comes from.
 */
package app.logging;

import app.log.Logger;

public interface LoggerFactory {
    
    Logger getLogger(String name);
}
