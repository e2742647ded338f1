/*
 * Runs a SQLite-backed node: init sets up its data source, then loads the handler class named in
 * the config by reflection for the configured mode. In READ mode the read handler starts at once
 * on a virtual thread. In WRITE mode the write handler is kept, and each receiveData call runs it
 * on its own virtual thread. destroy releases the data source registered under the node name.
 */
package com.gallezo.vline.sqlite;

import com.gallezo.vline.core.Node;
import com.gallezo.vline.core.sqlite.SqliteProperties;
import com.gallezo.vline.sqlite.handler.SqLiteReadHandler;
import com.gallezo.vline.sqlite.handler.SqLiteWriteHandler;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import org.anyline.data.datasource.DataSourceHolder;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

@Slf4j
@Getter
@Setter
@Accessors(chain = true)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SqLiteNode extends Node {

    /**
     * Set only when init runs in READ mode; otherwise stays null.
     */
    private SqLiteReadHandler sqliteReadHandler;

    /**
     * Set only when init runs in WRITE mode; receiveData relies on it being present.
     */
    private SqLiteWriteHandler sqliteWriteHandler;

    @Override
    public void init() {
        super.init();
        try {
            // The data source is set up before any handler is created or started.
            DataSourceInitializer.initDataSource(this);
            SqliteProperties sqlite = getSqlite();
            switch (sqlite.getMode()) {
                case READ:
                    // A blank handler name fails here and is rethrown unchecked by the catch
                    // below.
                    Assert.hasText(sqlite.getDataHandler(), "【" + getName() + "】 Require Config DataHandler");
                    // asSubclass throws if the named class does not implement the read interface,
                    // and the class needs a no-arg constructor.
                    Class<? extends SqLiteReadHandler> readHandlerClazz = Objects.requireNonNull(ClassUtils.getDefaultClassLoader())
                            .loadClass(sqlite.getDataHandler())
                            .asSubclass(SqLiteReadHandler.class);
                    this.sqliteReadHandler = readHandlerClazz.getDeclaredConstructor().newInstance();
                    // The read runs detached, so init returns without waiting, and exceptions
                    // thrown by read are not caught by this method.
                    Thread.ofVirtual().start(() -> this.sqliteReadHandler.read(this));
                    break;
                case WRITE:
                    Assert.hasText(sqlite.getDataHandler(), "【" + getName() + "】 Require Config DataHandler");
                    Class<? extends SqLiteWriteHandler> writeHandlerClazz = Objects.requireNonNull(ClassUtils.getDefaultClassLoader())
                            .loadClass(sqlite.getDataHandler())
                            .asSubclass(SqLiteWriteHandler.class);
                    this.sqliteWriteHandler = writeHandlerClazz.getDeclaredConstructor().newInstance();
                    break;
                // Modes other than READ and WRITE create no handler.
                default:
                    break;
            }
        } catch (Exception e) {
            log.error("【{}】 Init Failed : ", getName(), e);
            // Reflection and assertion failures all reach the caller as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Failures while closing the data source are only logged, so destroy still completes.
            DataSourceHolder.destroy(getName());
        } catch (Exception e) {
            log.error("【{}】 Destroy Exception : ", getName(), e);
        }
    }

    public <T> void receiveData(T data) {
        // Returns at once; writes from separate calls run concurrently with no ordering between
        // them.
        Thread.ofVirtual().start(() -> sqliteWriteHandler.write(this, data));
    }

}
