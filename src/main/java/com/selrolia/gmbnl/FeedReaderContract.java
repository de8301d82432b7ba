/*
 * Names the tables and columns of the app's local SQLite database. FeedReaderDbHelper builds its
 * CREATE and DROP statements from these names, and the screens use them in queries. Each nested
 * class covers one table and, through BaseColumns, also inherits the _ID column name.
 */
package com.selrolia.gmbnl;

import android.provider.BaseColumns;

/**
 * To prevent someone from accidentally instantiating the contract class,
 * making the constructor private.
 */
public final class FeedReaderContract {
    private FeedReaderContract() {}

    /* Inner class that defines the table contents */
    public static class FeedEntry implements BaseColumns {
        /**
         * The customers table also keeps the local PIN in its password column, which
         * ForgotPwdActivity reads and updates.
         */
        public static final String TABLE_NAME = "customers";

        public static final String COLUMN_NAME_ID = "empid";
        public static final String COLUMN_NAME_CODE = "emp_code";
        public static final String COLUMN_NAME_FNAME = "full_name";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_EMAILID = "emailid";
        public static final String COLUMN_NAME_PHOTO = "photo";
        public static final String COLUMN_NAME_PASS = "password";
        public static final String COLUMN_NAME_CONTACTNO = "contactno";

    }

    /**
     * In the helper's schema, OrderMaster uses ORDID as its primary key, not the inherited _ID.
     */
    public static class FeedOrder implements BaseColumns {
        public static final String TABLE_NAME = "OrderMaster";

        public static final String COLUMN_NAME_ORDID = "ORDID";
        public static final String COLUMN_NAME_ORDNAME = "ORDNAME";
        public static final String COLUMN_NAME_ORDDATE = "ORDDATE";
        public static final String COLUMN_NAME_FNAME = "full_name";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_EMAILID = "emailid";
        public static final String COLUMN_NAME_CONTACTNO = "contactno";

    }
    public static class FeedOrderChild implements BaseColumns {
        public static final String TABLE_NAME = "OrderChild";

        public static final String COLUMN_NAME_ORDCHID = "ORDCHID";
        /**
         * Holds an order id as a plain INTEGER, and the schema declares no foreign key to
         * OrderMaster.
         */
        public static final String COLUMN_NAME_ORDID = "ORDID";
        public static final String COLUMN_NAME_PRDID = "PRDID";
        public static final String COLUMN_NAME_PRDNAME = "PRDNAME";
        public static final String COLUMN_NAME_DESCRIPTION = "DESCRIPTION";
        public static final String COLUMN_NAME_UNITID = "UNITID";
        public static final String COLUMN_NAME_RATE = "RATE";
        public static final String COLUMN_NAME_QUANTITY = "QUANTITY";

    }
}
