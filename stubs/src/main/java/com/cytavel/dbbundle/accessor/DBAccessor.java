/*
 * Stand-in for the maker's local database library (com.cytavel.dbbundle): the entry to the
 * stored login and user data. Both spellings the files call: a()/getInstance(), and
 * b()/getUserAccessor()/getUserDBAccessor() for the user's data.
 */
package com.cytavel.dbbundle.accessor;

public final class DBAccessor {
    private static final DBAccessor INSTANCE = new DBAccessor();
    private final UserDBAccessor userAccessor = new UserDBAccessor();

    private DBAccessor() {
    }

    public static DBAccessor getInstance() {
        return INSTANCE;
    }

    public static DBAccessor a() {
        return INSTANCE;
    }

    public UserDBAccessor getUserAccessor() {
        return userAccessor;
    }

    public UserDBAccessor getUserDBAccessor() {
        return userAccessor;
    }

    public UserDBAccessor b() {
        return userAccessor;
    }

    public UserDBAccessor getLoginDao() {
        return userAccessor;
    }
}
