package com.gallezo.vline.sqlite;

import org.anyline.data.datasource.DataSourceHolder;
import org.sqlite.SQLiteDataSource;

/**
 * Registers a node's SQLite data source with anyline under the node's name.
 */
public class DataSourceInitializer {

    static void initDataSource(SqLiteNode node) throws Exception {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        dataSource.setUrl(node.getSqlite().getUrl());
        DataSourceHolder.reg(node.getName(), dataSource);
    }

}
