/*
 * Sets up the application's SQLite storage for Guice. Building the module runs Flyway migrations
 * from classpath:db/migration and binds the resulting Flyway instance and the filesystem provider.
 * The provider methods supply a singleton DataSource and, on top of it, a singleton jOOQ
 * DSLContext. Both point at a database file whose folder depends on the operating system and whose
 * name depends on App.isHandHistoryChecking().
 */
package com.zalvitia.infrastructure;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.zalvitia.App;
import com.zalvitia.gamesimport.FileSystemProvider;
import com.zalvitia.gamesimport.UserFilesystemProvider;

import jakarta.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.flywaydb.core.Flyway;
import org.immutables.value.Value;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DataSourceConnectionProvider;
import org.jooq.impl.DefaultConfiguration;
import org.jooq.impl.DefaultDSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlywayModule extends AbstractModule {
    private static final Logger LOG = LoggerFactory.getLogger(FlywayModule.class);

    public static String DATABASE_NAME = "zalvitia.sql.db";
    public static String DATABASE_NAME_HAND_HISTORY_CHECKING = "zalvitia-hh-checking.sql.db";
    private Flyway instance;

    @Override
    protected void configure() {

        // configure() calls dataSource() directly rather than through Guice, so Flyway migrates
        // through its own BasicDataSource, separate from the singleton handed to other classes;
        // both open the same file.
        instance = Flyway.configure()
                .dataSource(dataSource())
                .locations("classpath:db/migration")
                .load();
        // Migration runs while the injector is being built, so the schema is current before any
        // injected DSLContext runs a query.
        instance.migrate();

        bind(Flyway.class)
                .toInstance(instance);

        bind(FileSystemProvider.class).to(UserFilesystemProvider.class).in(Scopes.SINGLETON);

    }


    @Provides
    @Singleton
    public DSLContext dslContext(DataSource dataSource) {
        DefaultConfiguration config = new DefaultConfiguration();
        config.setConnectionProvider(new DataSourceConnectionProvider(dataSource));
        config.setSQLDialect(SQLDialect.SQLITE);

        LOG.info("Creating new dsl context");
        return new DefaultDSLContext(config);
    }


    @Provides
    @Singleton
    public DataSource dataSource() {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName("org.sqlite.JDBC");
        dataSource.setUrl("jdbc:sqlite:" + getDatabasePath());
        dataSource.setUsername("sa");
        dataSource.setPassword("");

        dataSource.addConnectionProperty("cache_size", "1000");
        dataSource.addConnectionProperty("synchronous", "NORMAL");
        dataSource.addConnectionProperty("temp_store", "MEMORY");
        dataSource.addConnectionProperty("journal_mode", "WAL");
        dataSource.addConnectionProperty("LOCKING_MODE", "EXCLUSIVE");
        LOG.info("Creating new data source");
        return dataSource;
    }

    @Value.Lazy
    public String getDatabasePath() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String
            zalviTiaFolder = ".";
        // Only Windows and Linux get a per-user folder; any other OS name keeps ".", the working
        // directory. On Linux a separator is prepended to user.home, e.g. "/home/u" becomes
        // "//home/u/ZalviTia".
        if (os.contains("windows")) {
            zalviTiaFolder = System.getProperty("user.home") + File.separatorChar + "My Documents" + File.separatorChar + "ZalviTia";

        } else if (os.contains("linux")) {
            zalviTiaFolder = File.separatorChar + System.getProperty("user.home") + File.separatorChar + "ZalviTia";
        }

        Path path = Path.of(zalviTiaFolder);
        // A failure to create the folder is only logged, and the path is still returned.
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                LOG.error("Database file creation failed", e);
            }
        }
        // Hand-history checking mode uses a separate database file from the main one.
        if (App.isHandHistoryChecking()) return zalviTiaFolder + File.separatorChar + DATABASE_NAME_HAND_HISTORY_CHECKING;
        else return  zalviTiaFolder + File.separatorChar + DATABASE_NAME;
    }


}
