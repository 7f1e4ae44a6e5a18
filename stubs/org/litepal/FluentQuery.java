/* Stand-in for LitePal's FluentQuery: select(columns).where(sql, args...).find(Class). The where
   text is used as given, with the following values bound to its '?' marks. */
package org.litepal;

import org.litepal.crud.Store;

import java.util.List;

public class FluentQuery {

    private final String[] columns;
    private String[] conditions;

    FluentQuery(String[] columns) {
        this.columns = columns;
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, columns, conditions);
    }
}
