package com.gallezo.vline.core.sqlite;

import lombok.Data;

/**
 * A SQLite node's settings: its mode, its handler's class name and its database's JDBC URL.
 */
@Data
public class SqliteProperties {

    private Mode mode;

    private String dataHandler;

    private String url;

    public enum Mode {
        READ, WRITE, OTHER
    }

}
