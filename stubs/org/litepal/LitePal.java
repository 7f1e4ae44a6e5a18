/* Stand-in for LitePal's entry point: a small ORM over Android's SQLite. initialize opens the
   database; each model class gets a table of its own name, made on first use from its stored
   fields (see org.litepal.crud.Store). */
package org.litepal;

import android.content.Context;

import org.litepal.crud.Store;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        Store.open(context.getApplicationContext());
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Store.find(modelClass, null, null);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns);
    }

    public static int deleteAll(Class<?> modelClass) {
        return Store.deleteAll(modelClass);
    }
}
