/*
 * Wires the application's main services for Guice: each repository interface is bound to its
 * SQLite implementation, and the clock interfaces and ChromeExtensionWebSocket are bound too, all
 * as singletons so every consumer shares one instance. Two named provider methods supply
 * configuration: the build's git.properties and the analytics API key. Neither is scoped, so both
 * are looked up again on each injection.
 */
package com.zalvitia.infrastructure;

import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.name.Named;
import com.zalvitia.charts.ChartsRepository;
import com.zalvitia.charts.SQLiteChartsRepository;
import com.zalvitia.ggpoker.websocket.ChromeExtensionWebSocket;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.PendingFilesRepository;
import com.zalvitia.handhistory.locations.SQLiteHandHistoryLocationsRepository;
import com.zalvitia.handhistory.locations.SQLitePendingFilesRepository;
import com.zalvitia.handhistory.locations.SQLiteSourceFilesRepository;
import com.zalvitia.handhistory.locations.SourceFilesRepository;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.main.DefaultClockProvider;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.zalvitia.poolev.db.SQLitePoolEvConfigurationsRepository;
import com.zalvitia.time.ClockService;
import com.zalvitia.time.ClockWithDayStartOffset;
import com.zalvitia.tournaments.SQLiteTournamentPrototypeRepository;
import com.zalvitia.tournaments.SQLiteTournamentRepository;
import com.zalvitia.tournaments.TournamentPrototypesRepository;
import com.zalvitia.tournaments.TournamentsRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GuiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(HandHistoryLocationsRepository.class).to(SQLiteHandHistoryLocationsRepository.class).in(Scopes.SINGLETON);
        bind(TournamentPrototypesRepository.class).to(SQLiteTournamentPrototypeRepository.class).in(Scopes.SINGLETON);
        bind(TournamentsRepository.class).to(SQLiteTournamentRepository.class).in(Scopes.SINGLETON);
        bind(PendingFilesRepository.class).to(SQLitePendingFilesRepository.class).in(Scopes.SINGLETON);
        bind(PoolEvConfigurationsRepository.class).to(SQLitePoolEvConfigurationsRepository.class).in(Scopes.SINGLETON);
        bind(ChartsRepository.class).to(SQLiteChartsRepository.class).in(Scopes.SINGLETON);
        bind(SourceFilesRepository.class).to(SQLiteSourceFilesRepository.class).in(Scopes.SINGLETON);

        bind(ClockService.class).to(ClockWithDayStartOffset.class).in(Scopes.SINGLETON);
        bind(ClockProvider.class).to(DefaultClockProvider.class).in(Scopes.SINGLETON);

        // Binding the concrete class to itself with singleton scope keeps one WebSocket object per
        // injector.
        bind(ChromeExtensionWebSocket.class).in(Scopes.SINGLETON);

    }


    @Provides
    @Named("gitProperties")
    public Properties getGitProperties() throws IOException {
        try (InputStream gitPropertiesResource = getClass().getClassLoader().getResourceAsStream("git.properties")) {
            Properties p = new Properties();
            if (gitPropertiesResource == null) {
                return p;
            }
            p.load(gitPropertiesResource);

            return p;
        } catch (IOException e) {
            return new Properties();
        }

    }

    @Provides
    @Named("amplitudeAPI")
    public String getAmplitudeAPI() throws IOException {
        String fromProperty = Strings.nullToEmpty(System.getProperty("amplitude.api")).trim();
        if (!fromProperty.isEmpty()) {
            return fromProperty;
        }

        String fromEnv = Strings.nullToEmpty(System.getenv("AMPLITUDE_API")).trim();
        if (!fromEnv.isEmpty()) {
            return fromEnv;
        }

        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("application.properties")) {
            if (resource == null) {
                return "";
            }

            Properties properties = new Properties();
            properties.load(resource);

            // The "" default means every return path gives a non-null string.
            return properties.getProperty("amplitude.api", "").trim();
        }
    }

}
