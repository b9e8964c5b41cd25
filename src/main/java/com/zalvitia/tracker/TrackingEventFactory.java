/*
 * Turns dispatched application actions, and the start and end of the application, into analytics
 * TrackingEvent objects. fromAction tests the action against a run of independent instanceof
 * checks, so an unrecognised action gives an empty list and one action can give several events.
 * Every event is built by create, which attaches the stable user id from the login state and a
 * freshly built map of user-wide settings. Event and user properties are assembled through props
 * and put, which serialize values to strings and drop null or blank ones, so missing data appears
 * as an absent key rather than an empty value. The class keeps no mutable state of its own.
 */
package com.zalvitia.tracker;

import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.charts.actions.ViewFullTournamentsWinningsAction;
import com.zalvitia.charts.actions.ViewFullTourneyChartInChipsAction;
import com.zalvitia.charts.actions.ViewPoolEVPlusRB;
import com.zalvitia.charts.actions.ViewTournamentsWinningsPlusRb;
import com.zalvitia.dragdrop.action.TxtFilesWereDropped;
import com.zalvitia.filtering.actions.AddFilter;
import com.zalvitia.filtering.actions.RemoveFilter;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.gamesimport.GGPokerImportProgressStatus;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesSourceTracking;
import com.zalvitia.gamesimport.actions.ChangeHandHistoriesThreshold;
import com.zalvitia.gamesimport.actions.GGPokerGetAuthentication;
import com.zalvitia.gamesimport.actions.HandHistoryPathsAdded;
import com.zalvitia.gamesimport.actions.HandHistoryPathsRemoved;
import com.zalvitia.gamesimport.actions.ToggleEnhanceImport;
import com.zalvitia.handhistory.TournamentsHistoryState;
import com.zalvitia.handhistory.locations.HandHistoriesSource;
import com.zalvitia.login.actions.EmailProvided;
import com.zalvitia.login.actions.UserLoggedIn;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.ChangeProgressStatus;
import com.zalvitia.menu.actions.ChangeTab;
import com.zalvitia.menu.actions.SetNewRakeBack;
import com.zalvitia.ordering.actions.SetOrdering;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.settings.actions.RequestHHArchiveUpload;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.summary.actions.ResultsItemSelected;
import com.zalvitia.time.actions.SetNewDayStartOffset;
import com.zalvitia.time.actions.ToggleSpinHubIoTimeCheckbox;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestGamesForTournament;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestNextPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestPreviousPage;
import com.zalvitia.verification.VerificationState;
import com.zalvitia.verification.actions.ChangeSelectedPokerRoomRegion;
import com.zalvitia.verification.actions.ChangeVerificationTab;
import com.zalvitia.verification.actions.RequestingGGPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingIPokerFilesForVerification;
import com.zalvitia.verification.actions.RequestingWinamaxFilesForVerification;
import com.zalvitia.verification.actions.VerificationFailed;
import com.zalvitia.verification.actions.VerificationFinished;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Converts application actions into product-analytics events.
 */
public final class TrackingEventFactory {
	/**
	 * Month key for verification events. The UTC zone lets it format an Instant, which has no year
	 * or month fields until a zone is supplied, and pins the month boundary to UTC rather than the
	 * machine's default zone; the US locale keeps the output fixed.
	 */
	private static final DateTimeFormatter MONTH_FORMATTER =
		DateTimeFormatter.ofPattern("yyyy-MM").withLocale(Locale.US).withZone(ZoneOffset.UTC);

	/**
	 * Private so the class is used only through its static factory methods.
	 */
	private TrackingEventFactory() {
	}

	/**
	 * Creates an application-start tracking event.
	 *
	 * @param state current application state
	 * @return tracking event
	 */
	public static TrackingEvent applicationStarted(final ApplicationState state) {
		// Carries only the user context added by create; the empty map adds no event keys.
		return create(state, "ApplicationStarted", Map.of());
	}

	/**
	 * Creates an application-end tracking event.
	 *
	 * @param state current application state
	 * @return tracking event
	 */
	public static TrackingEvent applicationEnded(final ApplicationState state) {
		// Same shape as applicationStarted, differing only in the event name.
		return create(state, "ApplicationEnded", Map.of());
	}

	/**
	 * Creates zero or more tracking events for a dispatched action.
	 *
	 * @param action action being dispatched
	 * @param state application state
	 * @return list of tracking events
	 */
	static List<TrackingEvent> fromAction(final Action action, final ApplicationState state) {
		// The checks below are separate ifs, not an else-if chain, so an action matching several
		// types yields one event per match in the order written here, and an unrecognised action
		// yields an empty list.
		final List<TrackingEvent> trackingEvents = new ArrayList<>();

		if (action instanceof ChangeTab changeTab) {
			// Keyed "ChangeTab", this holds the enum name of the tab being selected, while other
			// events record the state's current tab under "CurrentWindow".
			trackingEvents.add(create(state, "TabPressed", props("ChangeTab", changeTab.getSelectedTab().name())));
		}

		if (action instanceof EmailProvided emailProvided) {
			// If the email is null or blank, put leaves the key out, but the event is still sent.
			trackingEvents.add(create(state, "LoginUserTokenRequested", props("Email", emailProvided.getEmail())));
		}

		if (action instanceof UserLoggedIn userLoggedIn) {
			trackingEvents.add(create(state, "LoginUserTokenConfirmed", props(
				"UserID", userLoggedIn.getUserId(),
				"Email", userLoggedIn.getEmail()
				)));
		}

		if (action instanceof SetNewDayStartOffset setNewDayStartOffset) {
			// The offset is passed as an Object and turned into text by serialize, so its form
			// depends on its runtime type.
			trackingEvents.add(create(state, "ReportingZoneChange", props("ReportedTimeZone", setNewDayStartOffset.newOffset())));
		}

		if (action instanceof RequestRefresh) {
			// The window name comes from the state's current tab, since RequestRefresh carries no
			// data of its own.
			trackingEvents.add(create(state, "RefreshPressed", props("CurrentWindow", state.getCurrentTab().name())));
		}

		if (action instanceof AddFilter addFilter) {
			// All filter details are gathered by filterProperties; a filter without a second value
			// simply omits that key.
			trackingEvents.add(create(state, "FilterApplied", filterProperties(addFilter.gamesFilter(), state)));
		}

		if (action instanceof RemoveFilter removeFilter) {
			// Only the filter id is taken from the action; the operation and values are not
			// recorded on removal.
			trackingEvents.add(create(state, "FilterRemoved", props(
				"FilterName", removeFilter.filterId().getID(),
				"CurrentWindow", state.getCurrentTab().name()
				)));
		}

		if (action instanceof GGPokerGetAuthentication getAuthentication) {
			// Empty since and until Optionals map to null, which put drops, so an import without a
			// date range sends only the extension status.
			final Map<String, String> properties = props(
				"ChromeExtensionStatus", state.getGamesImportState().getChromeExtensionStatus().name(),
				"SinceDate", getAuthentication.getSinceDate().map(String::valueOf).orElse(null),
				"UntilDate", getAuthentication.getUntilDate().map(String::valueOf).orElse(null)
				);
			trackingEvents.add(create(state, "GGImportStarted", properties));
		}

		if (action instanceof ChangeProgressStatus changeProgressStatus) {
			final GGPokerImportProgressStatus progressStatus =
				changeProgressStatus.progressStatus();

			// Every stage change is recorded, the finishing one included, so a finished import
			// produces two events: this one first, then GGImportCompleted.
			trackingEvents.add(create(state, "GGImportStageChanged", props("Stage", progressStatus.name())));

			if (progressStatus == GGPokerImportProgressStatus.IMPORT_FINISHED) {
				// The counts are read from the games-import state as it stands when this runs; an
				// empty Optional becomes null and its key is omitted.
				trackingEvents.add(create(state, "GGImportCompleted", props(
					"ImportedHands", state.getGamesImportState().getLastNumberOfImportedTournaments().orElse(null),
					"ImportedSummaries", state.getGamesImportState().getLastNumberOfImportedSummaries().orElse(null)
					)));
			}
		}

		if (action instanceof HandHistoryPathsAdded handHistoryPathsAdded) {
			// One event per added source; TrackedFolderCount is read from the same state on each
			// pass, so every event in one batch carries the same count.
			for (final HandHistoriesSource source : handHistoryPathsAdded.getPaths()) {
				trackingEvents.add(create(state, "StartTrackingPressed", props(
					"Path", source.getPath(),
					"SourceType", "manual",
					"TrackedFolderCount", state.getGamesImportState().getAvailablePaths().size()
					)));
			}
		}

		if (action instanceof HandHistoryPathsRemoved handHistoryPathsRemoved) {
			for (final Path path : handHistoryPathsRemoved.getPaths()) {
				// The Path is serialized with String.valueOf, that is, its toString form.
				trackingEvents.add(create(state, "TrackingFolderRemoved", props("Path", path)));
			}
		}

		if (action instanceof ChangeHandHistoriesSourceTracking changeHandHistoriesSourceTracking) {
			final HandHistoriesSource source = changeHandHistoriesSourceTracking.source();
			// TrackingEnabled is the source's own tracking flag, turned into text by serialize.
			trackingEvents.add(create(state, "TrackingFolderToggled", props(
				"Path", source.getPath(),
				"TrackingEnabled", source.getTracking()
				)));
		}

		if (action instanceof ChangeHandHistoriesThreshold changeHandHistoriesThreshold) {
			final HandHistoriesSource source = changeHandHistoriesThreshold.source();
			// The threshold goes straight to formatInstant instead of through serialize, so the
			// null check in put never sees a missing threshold; it must be present here.
			trackingEvents.add(create(state, "ThresholdChanged", props(
				"Path", source.getPath(),
				"ThresholdDate", formatInstant(source.getThreshold())
				)));
		}

		if (action instanceof TxtFilesWereDropped txtFilesWereDropped) {
			// Only the number of dropped files is recorded, not their names.
			trackingEvents.add(create(state, "ImportGameFromTextPressed", props(
				"FileCount", txtFilesWereDropped.getFilesAsPaths().size()
				)));
		}

		if (action instanceof ToggleEnhanceImport toggleEnhanceImport) {
			// Shares its event name with RecalculateEvValuesRequested below; ShouldStartImport is
			// the only property that tells the two apart.
			trackingEvents.add(create(state, "CalculateEvPressed", props(
				"ShouldStartImport", toggleEnhanceImport.shouldStartImport(),
				"CurrentWindow", state.getCurrentTab().name()
				)));
		}

		if (action instanceof RecalculateEvValuesRequested) {
			trackingEvents.add(create(state, "CalculateEvPressed", props(
				"CurrentWindow", state.getCurrentTab().name()
				)));
		}

		if (action instanceof RequestGamesForTournament requestGamesForTournament) {
			// Built by hand instead of with props because the tournament details are added only
			// when the tournament is found.
			final Map<String, String> properties = new LinkedHashMap<>();
			// Inserted with Map.put rather than the put helper, so the id is kept even when blank
			// and stays first in iteration order.
			properties.put("TournamentId", requestGamesForTournament.tournamentId().getId());

			// Only pages already loaded in the tournament history are searched, so a tournament on
			// an unloaded page gives an event carrying the id alone.
			final Optional<PokerTournament> optionalTournament =
				findTournament(state.getTournamentHistoryState(), requestGamesForTournament.tournamentId().getId());

			if (optionalTournament.isPresent()) {
				final PokerTournament pokerTournament = optionalTournament.get();
				put(properties, "ChipsWon", pokerTournament.getWinnings());
				put(properties, "FinishPos", pokerTournament.getHeroFinishPosition());
				// Each detail goes through put, so a null winnings or finish position drops just
				// that key.
				put(properties, "PokerRoom", pokerTournament.getPokerRoom().name());
			}

			trackingEvents.add(create(state, "TournamentPressed", properties));
		}

		if (action instanceof RequestNextPage) {
			// findStartOfNextPage on the state passed in gives a start index, which pageNumber
			// converts into a 1-based page.
			final int nextPageStart = state.getTournamentHistoryState().findStartOfNextPage();
			trackingEvents.add(create(state, "TournamentPageChanged", props(
				"PageNo.", pageNumber(nextPageStart),
				"NextPage", "Yes"
				)));
		}

		if (action instanceof RequestPreviousPage) {
			// Mirrors the next-page case, marking the direction with PreviousPage instead of
			// NextPage.
			final int previousPageStart = state.getTournamentHistoryState().findStartOfPreviousPage();
			trackingEvents.add(create(state, "TournamentPageChanged", props(
				"PageNo.", pageNumber(previousPageStart),
				"PreviousPage", "Yes"
				)));
		}

		if (action instanceof SetOrdering setOrdering) {
			trackingEvents.add(create(state, "TournamentSortChanged", props(
				"SortField", setOrdering.gamesOrder().getField().getName(),
				"Ascending", setOrdering.gamesOrder().getAscending()
				)));
		}

		// These four chart actions share one event; the graph name is taken from the chart state's
		// current chart type rather than from which action arrived.
		if (action instanceof ViewFullTourneyChartInChipsAction
			|| action instanceof ViewFullTournamentsWinningsAction
			|| action instanceof ViewTournamentsWinningsPlusRb
			|| action instanceof ViewPoolEVPlusRB) {
			trackingEvents.add(create(state, "ChangeSelectedGraph", props(
				"Graph", state.getChartState().getCurrentChartType().name()
				)));
		}

		if (action instanceof ResultsItemSelected resultsItemSelected) {
			// Buy-in, room and game count of the selected summary are serialized through put, so a
			// null one is left out.
			trackingEvents.add(create(state, "ResultsPressed", props(
				"BuyIn", resultsItemSelected.summary().getFullBuyIn(),
				"PokerRoom", resultsItemSelected.summary().getPokerRoom().name(),
				"GameCount", resultsItemSelected.summary().getGameCount()
				)));
		}

		if (action instanceof ChangeVerificationTab changeVerificationTab) {
			trackingEvents.add(create(state, "VerificationTabChanged", props(
				"VerificationTab", changeVerificationTab.tab().name(),
				"PokerRoom", changeVerificationTab.pokerRoom().name()
				)));
		}

		if (action instanceof ChangeSelectedPokerRoomRegion changeSelectedPokerRoomRegion) {
			// The room comes from the verification state while the region comes from the action,
			// so the pair records the region chosen for the room already selected.
			trackingEvents.add(create(state, "VerificationRegionChanged", props(
				"PokerRoom", state.getVerificationState().getPokerRoom().name(),
				"RegionType", changeSelectedPokerRoomRegion.getPokerRoomRegion().getPokerRoomRegion()
				)));
		}

		if (action instanceof RequestingGGPokerFilesForVerification requestingGGPokerFilesForVerification) {
			// Verification starts share the common room, source and month keys from
			// verificationProperties; only the GG API path adds a date range, and its empty ends
			// are dropped.
			trackingEvents.add(create(state, "VerificationStarted", verificationProperties(
				state.getVerificationState(),
				"gg_api",
				props(
					"SinceDate", requestingGGPokerFilesForVerification.sinceDate().map(String::valueOf).orElse(null),
					"UntilDate", requestingGGPokerFilesForVerification.untilDate().map(String::valueOf).orElse(null)
					)
				)));
		}

		if (action instanceof RequestingWinamaxFilesForVerification) {
			// The Winamax start adds nothing beyond the common verification keys; the source label
			// alone distinguishes it, as with iPoker below.
			trackingEvents.add(create(state, "VerificationStarted",
				verificationProperties(state.getVerificationState(), "dat_link", Map.of())));
		}

		if (action instanceof RequestingIPokerFilesForVerification) {
			trackingEvents.add(create(state, "VerificationStarted",
				verificationProperties(state.getVerificationState(), "audit_link", Map.of())));
		}

		if (action instanceof RequestHHArchiveUpload requestHHArchiveUpload) {
			// The audit flag is tested first, so an upload flagged as both audit and dat is
			// labelled "audit_file", and one flagged as neither falls through to "archive_upload".
			final String verificationSource =
				requestHHArchiveUpload.isAuditFile() ? "audit_file"
					: requestHHArchiveUpload.isDatFile() ? "dat_file"
					: "archive_upload";

			trackingEvents.add(create(state, "VerificationStarted", verificationProperties(
				state.getVerificationState(),
				verificationSource,
				props("ArchiveName", requestHHArchiveUpload.archiveToUpload().getName())
				)));
		}

		if (action instanceof VerificationFinished verificationFinished) {
			// Room, region and month come from the verification state, not the action; only the
			// message comes from VerificationFinished.
			trackingEvents.add(create(state, "VerificationFinished", props(
				"PokerRoom", state.getVerificationState().getPokerRoom().name(),
				"RegionType", state.getVerificationState().getPokerRoomRegion().getPokerRoomRegion(),
				"TargetMonth", MONTH_FORMATTER.format(state.getVerificationState().getTargetMonth()),
				"Message", verificationFinished.message()
				)));
		}

		if (action instanceof VerificationFailed) {
			// The failure action's contents are not read, so FailureStage is always the constant
			// "UNKNOWN".
			trackingEvents.add(create(state, "VerificationFailed", props(
				"PokerRoom", state.getVerificationState().getPokerRoom().name(),
				"RegionType", state.getVerificationState().getPokerRoomRegion().getPokerRoomRegion(),
				"TargetMonth", MONTH_FORMATTER.format(state.getVerificationState().getTargetMonth()),
				"FailureStage", "UNKNOWN"
				)));
		}

		if (action instanceof SynchronizeResultsRequested) {
			// The sync type is a fixed label; the action contributes nothing else.
			trackingEvents.add(create(state, "SynchronizeResultsRequested", props(
				"SyncType", "upload_missing_results"
				)));
		}

		if (action instanceof ToggleSpinHubIoTimeCheckbox toggleSpinHubIoTimeCheckbox) {
			trackingEvents.add(create(state, "SpinHubIoTimeToggled", props(
				"Enabled", toggleSpinHubIoTimeCheckbox.isChecked()
				)));
		}

		if (action instanceof SetNewRakeBack setNewRakeBack) {
			trackingEvents.add(create(state, "RakeBackChanged", props(
				"RakeBackPercent", setNewRakeBack.rakeBack()
				)));
		}

		// May be empty; each call returns a new ArrayList.
		return trackingEvents;
	}

	/**
	 * Merges verification-source details with the common current verification context.
	 *
	 * @param verificationState source verification state
	 * @param verificationSource source used for verification
	 * @param sourceProperties source-specific properties
	 * @return merged tracking properties
	 */
	private static Map<String, String> verificationProperties(
		final VerificationState verificationState,
		final String verificationSource,
		final Map<String, String> sourceProperties) {

		// props already drops null or blank values, so a missing room or month leaves that key
		// out.
		final Map<String, String> properties = props(
			"PokerRoom", verificationState.getPokerRoom().name(),
			"VerificationSource", verificationSource,
			"TargetMonth", MONTH_FORMATTER.format(verificationState.getTargetMonth())
			);

		// Source keys are added after the common ones; a source key with the same name as a common
		// key replaces its value but keeps the common key's position in the LinkedHashMap.
		properties.putAll(sourceProperties);
		properties.values().removeIf(String::isBlank);
		return properties;
	}

	/**
	 * Builds filter properties required by filter analytics.
	 *
	 * @param gamesFilter applied filter
	 * @param state application state
	 * @return event properties
	 */
	private static Map<String, String> filterProperties(
		final GamesFilter<?> gamesFilter,
		final ApplicationState state) {

		// FilterValue is serialized by its runtime type; an absent second value becomes null and
		// is dropped, and CurrentWindow records the tab the filter was applied from.
		return props(
			"FilterName", gamesFilter.getFilterID().getID(),
			"FilterOperation", gamesFilter.getFilterOperation().name(),
			"FilterValue", gamesFilter.filterValue(),
			"SecondFilterValue", gamesFilter.secondFilterValue().orElse(null),
			"CurrentWindow", state.getCurrentTab().name()
			);
	}

	/**
	 * Finds a tournament already loaded in the tournament history.
	 *
	 * @param tournamentsHistoryState tournament history state
	 * @param tournamentId tournament id
	 * @return tournament if it is loaded
	 */
	private static Optional<PokerTournament> findTournament(
		final TournamentsHistoryState tournamentsHistoryState,
		final String tournamentId) {

		// Flattens the loaded pages in order and returns the first tournament whose id string
		// equals the requested one, so with duplicate ids the earliest page wins; no match gives
		// Optional.empty.
		return tournamentsHistoryState.getLoadedPages().stream()
			.flatMap(page -> page.getPokerTournaments().stream())
			.filter(tournament -> tournament.getTournamentId().getId().equals(tournamentId))
			.findFirst();
	}

	/**
	 * Converts a page start index to the visible page number.
	 *
	 * @param pageStart first tournament index on the page
	 * @return 1-based page number
	 */
	private static int pageNumber(final int pageStart) {
		// Start indexes below 1, such as 0 or a negative value, are clamped to 1 so the division
		// below never yields page 0 or less.
		final int safePageStart = Math.max(1, pageStart);
		// Treats the start as 1-based: start 1 and start PAGE_SIZE both give page 1, and start
		// PAGE_SIZE + 1 gives (PAGE_SIZE / PAGE_SIZE) + 1 = 2.
		return ((safePageStart - 1) / TournamentsHistoryState.PAGE_SIZE) + 1;
	}

	/**
	 * Creates a tracking event with current user context attached.
	 *
	 * @param state application state
	 * @param eventName event name
	 * @param eventProperties event-specific properties
	 * @return tracking event
	 */
	private static TrackingEvent create(
		final ApplicationState state,
		final String eventName,
		final Map<String, String> eventProperties) {

		// User properties are rebuilt from state for each event, so several events from one action
		// carry the same values when the state is unchanged between them.
		return TrackingEvent.create(
			currentUserId(state),
			eventName,
			eventProperties,
			userProperties(state)
			);
	}

	/**
	 * Returns the stable user id as a string, if one is known.
	 *
	 * @param state application state
	 * @return optional stable user id
	 */
	private static Optional<String> currentUserId(final ApplicationState state) {
		// Optional.empty when no stable id is known; it is passed on as-is rather than replaced by
		// a placeholder.
		return state.getLoginState().getStableUserId()
			.map(String::valueOf);
	}

	/**
	 * Builds common user properties attached to every event.
	 *
	 * @param state application state
	 * @return user properties
	 */
	private static Map<String, String> userProperties(final ApplicationState state) {
		// LinkedHashMap keeps keys in the order added below; each goes through put, so unknown or
		// blank settings are omitted instead of sent as empty strings.
		final Map<String, String> userProperties = new LinkedHashMap<>();

		// The same stable id as the event's user id, repeated as a property; absent when there is
		// none.
		put(userProperties, "stable_user_id",




			state.getLoginState().getStableUserId().map(String::valueOf).orElse(null));



		// Blank emails become null, and put then drops the key.
		put(userProperties, "user_email", blankToNull(state.getLoginState().getEmail()));

		// Non-string values such as flags and numbers are rendered with String.valueOf by
		// serialize.
		put(userProperties, "is_logged_in", state.getLoginState().isUserLoggedIn());
		put(userProperties, "day_start_offset", state.getDayStartOffset());
		put(userProperties, "is_using_spin_hub_io_time", state.getIsUsingSpinHubIoTime());

		put(userProperties, "rake_back", state.getRakeBack());
		// Enum settings are sent by name; the region settings below by their getType value.
		put(userProperties, "info_box_type", state.getSettingsState().getInfoBoxType().name());
		put(userProperties, "gg_poker_region_type", state.getSettingsState().getGGPokerRegionType().getType());
		put(userProperties, "poker_stars_region_type", state.getSettingsState().getPokerStarsRegionType().getType());
		put(userProperties, "i_poker_region_type", state.getSettingsState().getIPokerRegionType().getType());
		put(userProperties, "party_poker_region_type", state.getSettingsState().getPartyPokerRegionType().getType());

		put(userProperties, "chrome_extension_status", state.getGamesImportState().getChromeExtensionStatus().name());
		put(userProperties, "chrome_extension_version", state.getGamesImportState().getChromeExtensionVersion());
		// The size of the available-paths collection, the same figure StartTrackingPressed reports
		// as TrackedFolderCount.
		put(userProperties, "tracked_folder_count", state.getGamesImportState().getAvailablePaths().size());
		put(userProperties, "enhanced_import_enabled", state.getTournamentHistoryState().getIsEnhancedImportEnabled());

		put(userProperties, "show_net_won", state.getSettingsState().getShowNetWon());
		put(userProperties, "show_spin_ev", state.getSettingsState().getShowSpinEV());
		put(userProperties, "show_rake_back", state.getSettingsState().getShowRakeBack());
		put(userProperties, "show_pool_ev", state.getSettingsState().getShowPoolEV());

		return userProperties;
	}

	/**
	 * Builds properties from key-value pairs while ignoring null/blank values.
	 *
	 * @param keyValuePairs alternating keys and values
	 * @return ordered properties
	 */
	private static Map<String, String> props(final Object... keyValuePairs) {
		// Keys go through String.valueOf, so a null key becomes "null"; a repeated key overwrites
		// the earlier value in place.
		final Map<String, String> properties = new LinkedHashMap<>();

		// Pairs are read two at a time, so an odd number of arguments makes keyValuePairs[i + 1]
		// throw ArrayIndexOutOfBoundsException on the last key. For example, props("A", 1, "B",
		// null) gives {A=1} because the null value is skipped.
		for (int i = 0; i < keyValuePairs.length; i += 2) {
			put(properties, String.valueOf(keyValuePairs[i]), keyValuePairs[i + 1]);
		}

		return properties;
	}

	/**
	 * Puts a property if its serialized value is present.
	 *
	 * @param properties target property map
	 * @param key property key
	 * @param value property value
	 */
	private static void put(
		final Map<String, String> properties,
		final String key,
		final Object value) {

		final String serializedValue = serialize(value);

		// A blank result such as "" or whitespace is skipped as well as null, so the map never
		// holds an empty value and an existing key is left untouched rather than cleared.
		if (serializedValue == null || serializedValue.isBlank()) {
			return;
		}

		properties.put(key, serializedValue);
	}

	/**
	 * Serializes simple values into stable string properties.
	 *
	 * @param value value to serialize
	 * @return serialized value
	 */
	private static String serialize(final Object value) {
		// Null passes through so that put can drop the key.
		if (value == null) {
			return null;
		}

		// Strings are returned unchanged, blank ones included; put does the blank check.
		if (value instanceof String stringValue) {
			return stringValue;
		}

		// name() is used rather than toString, so an enum that overrides toString still serializes
		// as its constant name.
		if (value instanceof Enum<?> enumValue) {
			return enumValue.name();
		}

		// Instants get the same ISO UTC form that formatInstant gives elsewhere.
		if (value instanceof Instant instantValue) {
			return formatInstant(instantValue);
		}

		// Everything else uses toString via String.valueOf; for example, Integer 3 becomes "3" and
		// Boolean true becomes "true".
		return String.valueOf(value);
	}

	/**
	 * Formats an instant using ISO-8601 UTC representation.
	 *
	 * @param instant instant to format
	 * @return formatted instant
	 */
	private static String formatInstant(final Instant instant) {
		// ISO_INSTANT prints in UTC with a trailing Z, whatever the default zone.
		return DateTimeFormatter.ISO_INSTANT.format(instant);
	}

	/**
	 * Returns null when a string is blank, otherwise returns the original value.
	 *
	 * @param value string value
	 * @return null for blank strings or original string
	 */
	private static String blankToNull(final String value) {
		// Treats null, the empty string and whitespace-only strings alike.
		if (value == null || value.isBlank()) {
			return null;
		}

		return value;
	}
}
