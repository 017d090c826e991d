package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 exception that DbUtils throws when a table or query operation fails.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
