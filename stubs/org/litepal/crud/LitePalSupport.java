/* Stand-in for LitePal's LitePalSupport: the base of stored models. save() inserts a new row, or
   updates the row this object was saved as or read from; delete() removes that row. */
package org.litepal.crud;

import android.database.SQLException;

public class LitePalSupport {

    /** Row id; 0 while the object has no row. */
    long baseObjId;

    public boolean save() {
        try {
            Store.save(this);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public int delete() {
        if (baseObjId == 0) {
            return 0;
        }
        int count = Store.delete(this);
        baseObjId = 0;
        return count;
    }
}
