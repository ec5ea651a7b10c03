/*
 * Mutable holder for a search string, null until assigned.
 */
package app.lorlemex.model;

public final class SearchQuery {
    public String query;
}
