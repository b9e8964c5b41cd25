package com.zalvitia.main;

import com.google.common.base.MoreObjects;
import com.google.common.primitives.Booleans;
import com.google.common.primitives.Doubles;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.zalvitia.charts.ChartState;
import com.zalvitia.filtering.FiltersState;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.handhistory.TournamentsHistoryState;
import com.zalvitia.login.LoginState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.ordering.data.GamesOrder;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.statusbar.StatusBarState;
import com.zalvitia.summary.ResultsState;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.verification.VerificationState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.immutables.value.Generated;

@CheckReturnValue
@Generated(from = "ApplicationState", generator = "Immutables")
@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableApplicationState
  extends ApplicationState
  implements java.io.Serializable {
  private final Tabs currentTab;
  private final TournamentsHistoryState tournamentHistoryState;
  private final ChartState chartState;
  private final GamesImportState gamesImportState;
  private final LoginState loginState;
  private final @Nullable String currentInfoMessage;
  private final StatusBarState statusBarState;
  private final SynchronisationStatus synchronisationStatus;
  private final int totalNumberOfTournamentsToSynchronize;
  private final int currentSynchronisationProgress;
  private final ResultsState resultsState;
  private final FiltersState filtersState;
  private final EvPoolState evPoolState;
  private final SettingsState settingsState;
  private final VerificationState verificationState;
  private final double rakeBack;
  private final int dayStartOffset;
  private final boolean connectedToTheInternet;
  private final boolean windowIsMinimised;
  private final GamesOrder gamesOrder;
  private final boolean isUsingSpinHubIoTime;

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;

  private ImmutableApplicationState(Builder builder) {
    this.currentInfoMessage = builder.currentInfoMessage;
    if (builder.currentTab != null) {
      initShim.currentTab(builder.currentTab);
    }
    if (builder.tournamentHistoryState != null) {
      initShim.tournamentHistoryState(builder.tournamentHistoryState);
    }
    if (builder.chartState != null) {
      initShim.chartState(builder.chartState);
    }
    if (builder.gamesImportState != null) {
      initShim.gamesImportState(builder.gamesImportState);
    }
    if (builder.loginState != null) {
      initShim.loginState(builder.loginState);
    }
    if (builder.statusBarState != null) {
      initShim.statusBarState(builder.statusBarState);
    }
    if (builder.synchronisationStatus != null) {
      initShim.synchronisationStatus(builder.synchronisationStatus);
    }
    if (builder.totalNumberOfTournamentsToSynchronizeIsSet()) {
      initShim.totalNumberOfTournamentsToSynchronize(builder.totalNumberOfTournamentsToSynchronize);
    }
    if (builder.currentSynchronisationProgressIsSet()) {
      initShim.currentSynchronisationProgress(builder.currentSynchronisationProgress);
    }
    if (builder.resultsState != null) {
      initShim.resultsState(builder.resultsState);
    }
    if (builder.filtersState != null) {
      initShim.filtersState(builder.filtersState);
    }
    if (builder.evPoolState != null) {
      initShim.evPoolState(builder.evPoolState);
    }
    if (builder.settingsState != null) {
      initShim.settingsState(builder.settingsState);
    }
    if (builder.verificationState != null) {
      initShim.verificationState(builder.verificationState);
    }
    if (builder.rakeBackIsSet()) {
      initShim.rakeBack(builder.rakeBack);
    }
    if (builder.dayStartOffsetIsSet()) {
      initShim.dayStartOffset(builder.dayStartOffset);
    }
    if (builder.connectedToTheInternetIsSet()) {
      initShim.connectedToTheInternet(builder.connectedToTheInternet);
    }
    if (builder.windowIsMinimisedIsSet()) {
      initShim.windowIsMinimised(builder.windowIsMinimised);
    }
    if (builder.gamesOrder != null) {
      initShim.gamesOrder(builder.gamesOrder);
    }
    if (builder.isUsingSpinHubIoTimeIsSet()) {
      initShim.isUsingSpinHubIoTime(builder.isUsingSpinHubIoTime);
    }
    this.currentTab = initShim.getCurrentTab();
    this.tournamentHistoryState = initShim.getTournamentHistoryState();
    this.chartState = initShim.getChartState();
    this.gamesImportState = initShim.getGamesImportState();
    this.loginState = initShim.getLoginState();
    this.statusBarState = initShim.getStatusBarState();
    this.synchronisationStatus = initShim.getSynchronisationStatus();
    this.totalNumberOfTournamentsToSynchronize = initShim.getTotalNumberOfTournamentsToSynchronize();
    this.currentSynchronisationProgress = initShim.getCurrentSynchronisationProgress();
    this.resultsState = initShim.getResultsState();
    this.filtersState = initShim.getFiltersState();
    this.evPoolState = initShim.getEvPoolState();
    this.settingsState = initShim.getSettingsState();
    this.verificationState = initShim.getVerificationState();
    this.rakeBack = initShim.getRakeBack();
    this.dayStartOffset = initShim.getDayStartOffset();
    this.connectedToTheInternet = initShim.getConnectedToTheInternet();
    this.windowIsMinimised = initShim.getWindowIsMinimised();
    this.gamesOrder = initShim.getGamesOrder();
    this.isUsingSpinHubIoTime = initShim.getIsUsingSpinHubIoTime();
    this.initShim = null;
  }

  private ImmutableApplicationState(
      Tabs currentTab,
      TournamentsHistoryState tournamentHistoryState,
      ChartState chartState,
      GamesImportState gamesImportState,
      LoginState loginState,
      @Nullable String currentInfoMessage,
      StatusBarState statusBarState,
      SynchronisationStatus synchronisationStatus,
      int totalNumberOfTournamentsToSynchronize,
      int currentSynchronisationProgress,
      ResultsState resultsState,
      FiltersState filtersState,
      EvPoolState evPoolState,
      SettingsState settingsState,
      VerificationState verificationState,
      double rakeBack,
      int dayStartOffset,
      boolean connectedToTheInternet,
      boolean windowIsMinimised,
      GamesOrder gamesOrder,
      boolean isUsingSpinHubIoTime) {
    this.currentTab = currentTab;
    this.tournamentHistoryState = tournamentHistoryState;
    this.chartState = chartState;
    this.gamesImportState = gamesImportState;
    this.loginState = loginState;
    this.currentInfoMessage = currentInfoMessage;
    this.statusBarState = statusBarState;
    this.synchronisationStatus = synchronisationStatus;
    this.totalNumberOfTournamentsToSynchronize = totalNumberOfTournamentsToSynchronize;
    this.currentSynchronisationProgress = currentSynchronisationProgress;
    this.resultsState = resultsState;
    this.filtersState = filtersState;
    this.evPoolState = evPoolState;
    this.settingsState = settingsState;
    this.verificationState = verificationState;
    this.rakeBack = rakeBack;
    this.dayStartOffset = dayStartOffset;
    this.connectedToTheInternet = connectedToTheInternet;
    this.windowIsMinimised = windowIsMinimised;
    this.gamesOrder = gamesOrder;
    this.isUsingSpinHubIoTime = isUsingSpinHubIoTime;
    this.initShim = null;
  }

  // Tracks attribute initialization while the instance is being built; cleared once construction completes
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "ApplicationState", generator = "Immutables")
  private final class InitShim {
    private byte currentTabBuildStage = STAGE_UNINITIALIZED;
    private Tabs currentTab;

    Tabs getCurrentTab() {
      if (currentTabBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (currentTabBuildStage == STAGE_UNINITIALIZED) {
        currentTabBuildStage = STAGE_INITIALIZING;
        this.currentTab = Objects.requireNonNull(ImmutableApplicationState.super.getCurrentTab(), "currentTab");
        currentTabBuildStage = STAGE_INITIALIZED;
      }
      return this.currentTab;
    }

    void currentTab(Tabs currentTab) {
      this.currentTab = currentTab;
      currentTabBuildStage = STAGE_INITIALIZED;
    }

    private byte tournamentHistoryStateBuildStage = STAGE_UNINITIALIZED;
    private TournamentsHistoryState tournamentHistoryState;

    TournamentsHistoryState getTournamentHistoryState() {
      if (tournamentHistoryStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (tournamentHistoryStateBuildStage == STAGE_UNINITIALIZED) {
        tournamentHistoryStateBuildStage = STAGE_INITIALIZING;
        this.tournamentHistoryState = Objects.requireNonNull(ImmutableApplicationState.super.getTournamentHistoryState(), "tournamentHistoryState");
        tournamentHistoryStateBuildStage = STAGE_INITIALIZED;
      }
      return this.tournamentHistoryState;
    }

    void tournamentHistoryState(TournamentsHistoryState tournamentHistoryState) {
      this.tournamentHistoryState = tournamentHistoryState;
      tournamentHistoryStateBuildStage = STAGE_INITIALIZED;
    }

    private byte chartStateBuildStage = STAGE_UNINITIALIZED;
    private ChartState chartState;

    ChartState getChartState() {
      if (chartStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (chartStateBuildStage == STAGE_UNINITIALIZED) {
        chartStateBuildStage = STAGE_INITIALIZING;
        this.chartState = Objects.requireNonNull(ImmutableApplicationState.super.getChartState(), "chartState");
        chartStateBuildStage = STAGE_INITIALIZED;
      }
      return this.chartState;
    }

    void chartState(ChartState chartState) {
      this.chartState = chartState;
      chartStateBuildStage = STAGE_INITIALIZED;
    }

    private byte gamesImportStateBuildStage = STAGE_UNINITIALIZED;
    private GamesImportState gamesImportState;

    GamesImportState getGamesImportState() {
      if (gamesImportStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (gamesImportStateBuildStage == STAGE_UNINITIALIZED) {
        gamesImportStateBuildStage = STAGE_INITIALIZING;
        this.gamesImportState = Objects.requireNonNull(ImmutableApplicationState.super.getGamesImportState(), "gamesImportState");
        gamesImportStateBuildStage = STAGE_INITIALIZED;
      }
      return this.gamesImportState;
    }

    void gamesImportState(GamesImportState gamesImportState) {
      this.gamesImportState = gamesImportState;
      gamesImportStateBuildStage = STAGE_INITIALIZED;
    }

    private byte loginStateBuildStage = STAGE_UNINITIALIZED;
    private LoginState loginState;

    LoginState getLoginState() {
      if (loginStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (loginStateBuildStage == STAGE_UNINITIALIZED) {
        loginStateBuildStage = STAGE_INITIALIZING;
        this.loginState = Objects.requireNonNull(ImmutableApplicationState.super.getLoginState(), "loginState");
        loginStateBuildStage = STAGE_INITIALIZED;
      }
      return this.loginState;
    }

    void loginState(LoginState loginState) {
      this.loginState = loginState;
      loginStateBuildStage = STAGE_INITIALIZED;
    }

    private byte statusBarStateBuildStage = STAGE_UNINITIALIZED;
    private StatusBarState statusBarState;

    StatusBarState getStatusBarState() {
      if (statusBarStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (statusBarStateBuildStage == STAGE_UNINITIALIZED) {
        statusBarStateBuildStage = STAGE_INITIALIZING;
        this.statusBarState = Objects.requireNonNull(ImmutableApplicationState.super.getStatusBarState(), "statusBarState");
        statusBarStateBuildStage = STAGE_INITIALIZED;
      }
      return this.statusBarState;
    }

    void statusBarState(StatusBarState statusBarState) {
      this.statusBarState = statusBarState;
      statusBarStateBuildStage = STAGE_INITIALIZED;
    }

    private byte synchronisationStatusBuildStage = STAGE_UNINITIALIZED;
    private SynchronisationStatus synchronisationStatus;

    SynchronisationStatus getSynchronisationStatus() {
      if (synchronisationStatusBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (synchronisationStatusBuildStage == STAGE_UNINITIALIZED) {
        synchronisationStatusBuildStage = STAGE_INITIALIZING;
        this.synchronisationStatus = Objects.requireNonNull(ImmutableApplicationState.super.getSynchronisationStatus(), "synchronisationStatus");
        synchronisationStatusBuildStage = STAGE_INITIALIZED;
      }
      return this.synchronisationStatus;
    }

    void synchronisationStatus(SynchronisationStatus synchronisationStatus) {
      this.synchronisationStatus = synchronisationStatus;
      synchronisationStatusBuildStage = STAGE_INITIALIZED;
    }

    private byte totalNumberOfTournamentsToSynchronizeBuildStage = STAGE_UNINITIALIZED;
    private int totalNumberOfTournamentsToSynchronize;

    int getTotalNumberOfTournamentsToSynchronize() {
      if (totalNumberOfTournamentsToSynchronizeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (totalNumberOfTournamentsToSynchronizeBuildStage == STAGE_UNINITIALIZED) {
        totalNumberOfTournamentsToSynchronizeBuildStage = STAGE_INITIALIZING;
        this.totalNumberOfTournamentsToSynchronize = ImmutableApplicationState.super.getTotalNumberOfTournamentsToSynchronize();
        totalNumberOfTournamentsToSynchronizeBuildStage = STAGE_INITIALIZED;
      }
      return this.totalNumberOfTournamentsToSynchronize;
    }

    void totalNumberOfTournamentsToSynchronize(int totalNumberOfTournamentsToSynchronize) {
      this.totalNumberOfTournamentsToSynchronize = totalNumberOfTournamentsToSynchronize;
      totalNumberOfTournamentsToSynchronizeBuildStage = STAGE_INITIALIZED;
    }

    private byte currentSynchronisationProgressBuildStage = STAGE_UNINITIALIZED;
    private int currentSynchronisationProgress;

    int getCurrentSynchronisationProgress() {
      if (currentSynchronisationProgressBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (currentSynchronisationProgressBuildStage == STAGE_UNINITIALIZED) {
        currentSynchronisationProgressBuildStage = STAGE_INITIALIZING;
        this.currentSynchronisationProgress = ImmutableApplicationState.super.getCurrentSynchronisationProgress();
        currentSynchronisationProgressBuildStage = STAGE_INITIALIZED;
      }
      return this.currentSynchronisationProgress;
    }

    void currentSynchronisationProgress(int currentSynchronisationProgress) {
      this.currentSynchronisationProgress = currentSynchronisationProgress;
      currentSynchronisationProgressBuildStage = STAGE_INITIALIZED;
    }

    private byte resultsStateBuildStage = STAGE_UNINITIALIZED;
    private ResultsState resultsState;

    ResultsState getResultsState() {
      if (resultsStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (resultsStateBuildStage == STAGE_UNINITIALIZED) {
        resultsStateBuildStage = STAGE_INITIALIZING;
        this.resultsState = Objects.requireNonNull(ImmutableApplicationState.super.getResultsState(), "resultsState");
        resultsStateBuildStage = STAGE_INITIALIZED;
      }
      return this.resultsState;
    }

    void resultsState(ResultsState resultsState) {
      this.resultsState = resultsState;
      resultsStateBuildStage = STAGE_INITIALIZED;
    }

    private byte filtersStateBuildStage = STAGE_UNINITIALIZED;
    private FiltersState filtersState;

    FiltersState getFiltersState() {
      if (filtersStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (filtersStateBuildStage == STAGE_UNINITIALIZED) {
        filtersStateBuildStage = STAGE_INITIALIZING;
        this.filtersState = Objects.requireNonNull(ImmutableApplicationState.super.getFiltersState(), "filtersState");
        filtersStateBuildStage = STAGE_INITIALIZED;
      }
      return this.filtersState;
    }

    void filtersState(FiltersState filtersState) {
      this.filtersState = filtersState;
      filtersStateBuildStage = STAGE_INITIALIZED;
    }

    private byte evPoolStateBuildStage = STAGE_UNINITIALIZED;
    private EvPoolState evPoolState;

    EvPoolState getEvPoolState() {
      if (evPoolStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (evPoolStateBuildStage == STAGE_UNINITIALIZED) {
        evPoolStateBuildStage = STAGE_INITIALIZING;
        this.evPoolState = Objects.requireNonNull(ImmutableApplicationState.super.getEvPoolState(), "evPoolState");
        evPoolStateBuildStage = STAGE_INITIALIZED;
      }
      return this.evPoolState;
    }

    void evPoolState(EvPoolState evPoolState) {
      this.evPoolState = evPoolState;
      evPoolStateBuildStage = STAGE_INITIALIZED;
    }

    private byte settingsStateBuildStage = STAGE_UNINITIALIZED;
    private SettingsState settingsState;

    SettingsState getSettingsState() {
      if (settingsStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (settingsStateBuildStage == STAGE_UNINITIALIZED) {
        settingsStateBuildStage = STAGE_INITIALIZING;
        this.settingsState = Objects.requireNonNull(ImmutableApplicationState.super.getSettingsState(), "settingsState");
        settingsStateBuildStage = STAGE_INITIALIZED;
      }
      return this.settingsState;
    }

    void settingsState(SettingsState settingsState) {
      this.settingsState = settingsState;
      settingsStateBuildStage = STAGE_INITIALIZED;
    }

    private byte verificationStateBuildStage = STAGE_UNINITIALIZED;
    private VerificationState verificationState;

    VerificationState getVerificationState() {
      if (verificationStateBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (verificationStateBuildStage == STAGE_UNINITIALIZED) {
        verificationStateBuildStage = STAGE_INITIALIZING;
        this.verificationState = Objects.requireNonNull(ImmutableApplicationState.super.getVerificationState(), "verificationState");
        verificationStateBuildStage = STAGE_INITIALIZED;
      }
      return this.verificationState;
    }

    void verificationState(VerificationState verificationState) {
      this.verificationState = verificationState;
      verificationStateBuildStage = STAGE_INITIALIZED;
    }

    private byte rakeBackBuildStage = STAGE_UNINITIALIZED;
    private double rakeBack;

    double getRakeBack() {
      if (rakeBackBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (rakeBackBuildStage == STAGE_UNINITIALIZED) {
        rakeBackBuildStage = STAGE_INITIALIZING;
        this.rakeBack = ImmutableApplicationState.super.getRakeBack();
        rakeBackBuildStage = STAGE_INITIALIZED;
      }
      return this.rakeBack;
    }

    void rakeBack(double rakeBack) {
      this.rakeBack = rakeBack;
      rakeBackBuildStage = STAGE_INITIALIZED;
    }

    private byte dayStartOffsetBuildStage = STAGE_UNINITIALIZED;
    private int dayStartOffset;

    int getDayStartOffset() {
      if (dayStartOffsetBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (dayStartOffsetBuildStage == STAGE_UNINITIALIZED) {
        dayStartOffsetBuildStage = STAGE_INITIALIZING;
        this.dayStartOffset = ImmutableApplicationState.super.getDayStartOffset();
        dayStartOffsetBuildStage = STAGE_INITIALIZED;
      }
      return this.dayStartOffset;
    }

    void dayStartOffset(int dayStartOffset) {
      this.dayStartOffset = dayStartOffset;
      dayStartOffsetBuildStage = STAGE_INITIALIZED;
    }

    private byte connectedToTheInternetBuildStage = STAGE_UNINITIALIZED;
    private boolean connectedToTheInternet;

    boolean getConnectedToTheInternet() {
      if (connectedToTheInternetBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (connectedToTheInternetBuildStage == STAGE_UNINITIALIZED) {
        connectedToTheInternetBuildStage = STAGE_INITIALIZING;
        this.connectedToTheInternet = ImmutableApplicationState.super.getConnectedToTheInternet();
        connectedToTheInternetBuildStage = STAGE_INITIALIZED;
      }
      return this.connectedToTheInternet;
    }

    void connectedToTheInternet(boolean connectedToTheInternet) {
      this.connectedToTheInternet = connectedToTheInternet;
      connectedToTheInternetBuildStage = STAGE_INITIALIZED;
    }

    private byte windowIsMinimisedBuildStage = STAGE_UNINITIALIZED;
    private boolean windowIsMinimised;

    boolean getWindowIsMinimised() {
      if (windowIsMinimisedBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (windowIsMinimisedBuildStage == STAGE_UNINITIALIZED) {
        windowIsMinimisedBuildStage = STAGE_INITIALIZING;
        this.windowIsMinimised = ImmutableApplicationState.super.getWindowIsMinimised();
        windowIsMinimisedBuildStage = STAGE_INITIALIZED;
      }
      return this.windowIsMinimised;
    }

    void windowIsMinimised(boolean windowIsMinimised) {
      this.windowIsMinimised = windowIsMinimised;
      windowIsMinimisedBuildStage = STAGE_INITIALIZED;
    }

    private byte gamesOrderBuildStage = STAGE_UNINITIALIZED;
    private GamesOrder gamesOrder;

    GamesOrder getGamesOrder() {
      if (gamesOrderBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (gamesOrderBuildStage == STAGE_UNINITIALIZED) {
        gamesOrderBuildStage = STAGE_INITIALIZING;
        this.gamesOrder = Objects.requireNonNull(ImmutableApplicationState.super.getGamesOrder(), "gamesOrder");
        gamesOrderBuildStage = STAGE_INITIALIZED;
      }
      return this.gamesOrder;
    }

    void gamesOrder(GamesOrder gamesOrder) {
      this.gamesOrder = gamesOrder;
      gamesOrderBuildStage = STAGE_INITIALIZED;
    }

    private byte isUsingSpinHubIoTimeBuildStage = STAGE_UNINITIALIZED;
    private boolean isUsingSpinHubIoTime;

    boolean getIsUsingSpinHubIoTime() {
      if (isUsingSpinHubIoTimeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (isUsingSpinHubIoTimeBuildStage == STAGE_UNINITIALIZED) {
        isUsingSpinHubIoTimeBuildStage = STAGE_INITIALIZING;
        this.isUsingSpinHubIoTime = ImmutableApplicationState.super.getIsUsingSpinHubIoTime();
        isUsingSpinHubIoTimeBuildStage = STAGE_INITIALIZED;
      }
      return this.isUsingSpinHubIoTime;
    }

    void isUsingSpinHubIoTime(boolean isUsingSpinHubIoTime) {
      this.isUsingSpinHubIoTime = isUsingSpinHubIoTime;
      isUsingSpinHubIoTimeBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      java.util.List<String> attributes = new java.util.ArrayList<>();
      if (currentTabBuildStage == STAGE_INITIALIZING) attributes.add("currentTab");
      if (tournamentHistoryStateBuildStage == STAGE_INITIALIZING) attributes.add("tournamentHistoryState");
      if (chartStateBuildStage == STAGE_INITIALIZING) attributes.add("chartState");
      if (gamesImportStateBuildStage == STAGE_INITIALIZING) attributes.add("gamesImportState");
      if (loginStateBuildStage == STAGE_INITIALIZING) attributes.add("loginState");
      if (statusBarStateBuildStage == STAGE_INITIALIZING) attributes.add("statusBarState");
      if (synchronisationStatusBuildStage == STAGE_INITIALIZING) attributes.add("synchronisationStatus");
      if (totalNumberOfTournamentsToSynchronizeBuildStage == STAGE_INITIALIZING) attributes.add("totalNumberOfTournamentsToSynchronize");
      if (currentSynchronisationProgressBuildStage == STAGE_INITIALIZING) attributes.add("currentSynchronisationProgress");
      if (resultsStateBuildStage == STAGE_INITIALIZING) attributes.add("resultsState");
      if (filtersStateBuildStage == STAGE_INITIALIZING) attributes.add("filtersState");
      if (evPoolStateBuildStage == STAGE_INITIALIZING) attributes.add("evPoolState");
      if (settingsStateBuildStage == STAGE_INITIALIZING) attributes.add("settingsState");
      if (verificationStateBuildStage == STAGE_INITIALIZING) attributes.add("verificationState");
      if (rakeBackBuildStage == STAGE_INITIALIZING) attributes.add("rakeBack");
      if (dayStartOffsetBuildStage == STAGE_INITIALIZING) attributes.add("dayStartOffset");
      if (connectedToTheInternetBuildStage == STAGE_INITIALIZING) attributes.add("connectedToTheInternet");
      if (windowIsMinimisedBuildStage == STAGE_INITIALIZING) attributes.add("windowIsMinimised");
      if (gamesOrderBuildStage == STAGE_INITIALIZING) attributes.add("gamesOrder");
      if (isUsingSpinHubIoTimeBuildStage == STAGE_INITIALIZING) attributes.add("isUsingSpinHubIoTime");
      return "Cannot build ApplicationState, attribute initializers form cycle " + attributes;
    }
  }

  /**
   * @return The value of the {@code currentTab} attribute
   */
  @Override
  public Tabs getCurrentTab() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getCurrentTab()
        : this.currentTab;
  }

  /**
   * @return The value of the {@code tournamentHistoryState} attribute
   */
  @Override
  public TournamentsHistoryState getTournamentHistoryState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getTournamentHistoryState()
        : this.tournamentHistoryState;
  }

  /**
   * @return The value of the {@code chartState} attribute
   */
  @Override
  public ChartState getChartState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getChartState()
        : this.chartState;
  }

  /**
   * @return The value of the {@code gamesImportState} attribute
   */
  @Override
  public GamesImportState getGamesImportState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getGamesImportState()
        : this.gamesImportState;
  }

  /**
   * @return The value of the {@code loginState} attribute
   */
  @Override
  public LoginState getLoginState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getLoginState()
        : this.loginState;
  }

  /**
   * @return The value of the {@code currentInfoMessage} attribute
   */
  @Override
  public Optional<String> getCurrentInfoMessage() {
    return Optional.ofNullable(currentInfoMessage);
  }

  /**
   * @return The value of the {@code statusBarState} attribute
   */
  @Override
  public StatusBarState getStatusBarState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getStatusBarState()
        : this.statusBarState;
  }

  /**
   * @return The value of the {@code synchronisationStatus} attribute
   */
  @Override
  public SynchronisationStatus getSynchronisationStatus() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getSynchronisationStatus()
        : this.synchronisationStatus;
  }

  /**
   * @return The value of the {@code totalNumberOfTournamentsToSynchronize} attribute
   */
  @Override
  public int getTotalNumberOfTournamentsToSynchronize() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getTotalNumberOfTournamentsToSynchronize()
        : this.totalNumberOfTournamentsToSynchronize;
  }

  /**
   * @return The value of the {@code currentSynchronisationProgress} attribute
   */
  @Override
  public int getCurrentSynchronisationProgress() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getCurrentSynchronisationProgress()
        : this.currentSynchronisationProgress;
  }

  /**
   * @return The value of the {@code resultsState} attribute
   */
  @Override
  public ResultsState getResultsState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getResultsState()
        : this.resultsState;
  }

  /**
   * @return The value of the {@code filtersState} attribute
   */
  @Override
  public FiltersState getFiltersState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getFiltersState()
        : this.filtersState;
  }

  /**
   * @return The value of the {@code evPoolState} attribute
   */
  @Override
  public EvPoolState getEvPoolState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getEvPoolState()
        : this.evPoolState;
  }

  /**
   * @return The value of the {@code settingsState} attribute
   */
  @Override
  public SettingsState getSettingsState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getSettingsState()
        : this.settingsState;
  }

  /**
   * @return The value of the {@code verificationState} attribute
   */
  @Override
  public VerificationState getVerificationState() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getVerificationState()
        : this.verificationState;
  }

  /**
   * @return The value of the {@code rakeBack} attribute
   */
  @Override
  public double getRakeBack() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getRakeBack()
        : this.rakeBack;
  }

  /**
   * @return The value of the {@code dayStartOffset} attribute
   */
  @Override
  public int getDayStartOffset() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getDayStartOffset()
        : this.dayStartOffset;
  }

  /**
   * @return The value of the {@code connectedToTheInternet} attribute
   */
  @Override
  public boolean getConnectedToTheInternet() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getConnectedToTheInternet()
        : this.connectedToTheInternet;
  }

  /**
   * @return The value of the {@code windowIsMinimised} attribute
   */
  @Override
  public boolean getWindowIsMinimised() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getWindowIsMinimised()
        : this.windowIsMinimised;
  }

  /**
   * @return The value of the {@code gamesOrder} attribute
   */
  @Override
  public GamesOrder getGamesOrder() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getGamesOrder()
        : this.gamesOrder;
  }

  /**
   * @return The value of the {@code isUsingSpinHubIoTime} attribute
   */
  @Override
  public boolean getIsUsingSpinHubIoTime() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getIsUsingSpinHubIoTime()
        : this.isUsingSpinHubIoTime;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getCurrentTab() currentTab} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for currentTab
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withCurrentTab(Tabs value) {
    Tabs newValue = Objects.requireNonNull(value, "currentTab");
    if (this.currentTab == newValue) return this;
    return new ImmutableApplicationState(
        newValue,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getTournamentHistoryState() tournamentHistoryState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for tournamentHistoryState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withTournamentHistoryState(TournamentsHistoryState value) {
    if (this.tournamentHistoryState == value) return this;
    TournamentsHistoryState newValue = Objects.requireNonNull(value, "tournamentHistoryState");
    return new ImmutableApplicationState(
        this.currentTab,
        newValue,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getChartState() chartState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for chartState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withChartState(ChartState value) {
    if (this.chartState == value) return this;
    ChartState newValue = Objects.requireNonNull(value, "chartState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        newValue,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getGamesImportState() gamesImportState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for gamesImportState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withGamesImportState(GamesImportState value) {
    if (this.gamesImportState == value) return this;
    GamesImportState newValue = Objects.requireNonNull(value, "gamesImportState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        newValue,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getLoginState() loginState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for loginState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withLoginState(LoginState value) {
    if (this.loginState == value) return this;
    LoginState newValue = Objects.requireNonNull(value, "loginState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        newValue,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link ApplicationState#getCurrentInfoMessage() currentInfoMessage} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for currentInfoMessage
   * @return A modified copy of {@code this} object
   */
  public final ImmutableApplicationState withCurrentInfoMessage(String value) {
    String newValue = Objects.requireNonNull(value, "currentInfoMessage");
    if (Objects.equals(this.currentInfoMessage, newValue)) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        newValue,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting an optional value for the {@link ApplicationState#getCurrentInfoMessage() currentInfoMessage} attribute.
   * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
   * @param optional A value for currentInfoMessage
   * @return A modified copy of {@code this} object
   */
  public final ImmutableApplicationState withCurrentInfoMessage(Optional<String> optional) {
    String value = optional.orElse(null);
    if (Objects.equals(this.currentInfoMessage, value)) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        value,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getStatusBarState() statusBarState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for statusBarState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withStatusBarState(StatusBarState value) {
    if (this.statusBarState == value) return this;
    StatusBarState newValue = Objects.requireNonNull(value, "statusBarState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        newValue,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getSynchronisationStatus() synchronisationStatus} attribute.
   * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for synchronisationStatus
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withSynchronisationStatus(SynchronisationStatus value) {
    SynchronisationStatus newValue = Objects.requireNonNull(value, "synchronisationStatus");
    if (this.synchronisationStatus == newValue) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        newValue,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getTotalNumberOfTournamentsToSynchronize() totalNumberOfTournamentsToSynchronize} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for totalNumberOfTournamentsToSynchronize
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withTotalNumberOfTournamentsToSynchronize(int value) {
    if (this.totalNumberOfTournamentsToSynchronize == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        value,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getCurrentSynchronisationProgress() currentSynchronisationProgress} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for currentSynchronisationProgress
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withCurrentSynchronisationProgress(int value) {
    if (this.currentSynchronisationProgress == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        value,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getResultsState() resultsState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for resultsState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withResultsState(ResultsState value) {
    if (this.resultsState == value) return this;
    ResultsState newValue = Objects.requireNonNull(value, "resultsState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        newValue,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getFiltersState() filtersState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for filtersState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withFiltersState(FiltersState value) {
    if (this.filtersState == value) return this;
    FiltersState newValue = Objects.requireNonNull(value, "filtersState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        newValue,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getEvPoolState() evPoolState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for evPoolState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withEvPoolState(EvPoolState value) {
    if (this.evPoolState == value) return this;
    EvPoolState newValue = Objects.requireNonNull(value, "evPoolState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        newValue,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getSettingsState() settingsState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for settingsState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withSettingsState(SettingsState value) {
    if (this.settingsState == value) return this;
    SettingsState newValue = Objects.requireNonNull(value, "settingsState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        newValue,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getVerificationState() verificationState} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for verificationState
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withVerificationState(VerificationState value) {
    if (this.verificationState == value) return this;
    VerificationState newValue = Objects.requireNonNull(value, "verificationState");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        newValue,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getRakeBack() rakeBack} attribute.
   * A bit-wise equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for rakeBack
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withRakeBack(double value) {
    if (Double.doubleToLongBits(this.rakeBack) == Double.doubleToLongBits(value)) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        value,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getDayStartOffset() dayStartOffset} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for dayStartOffset
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withDayStartOffset(int value) {
    if (this.dayStartOffset == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        value,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getConnectedToTheInternet() connectedToTheInternet} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connectedToTheInternet
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withConnectedToTheInternet(boolean value) {
    if (this.connectedToTheInternet == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        value,
        this.windowIsMinimised,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getWindowIsMinimised() windowIsMinimised} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for windowIsMinimised
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withWindowIsMinimised(boolean value) {
    if (this.windowIsMinimised == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        value,
        this.gamesOrder,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getGamesOrder() gamesOrder} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for gamesOrder
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withGamesOrder(GamesOrder value) {
    if (this.gamesOrder == value) return this;
    GamesOrder newValue = Objects.requireNonNull(value, "gamesOrder");
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        newValue,
        this.isUsingSpinHubIoTime);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link ApplicationState#getIsUsingSpinHubIoTime() isUsingSpinHubIoTime} attribute.
   * A primitive equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for isUsingSpinHubIoTime
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableApplicationState withIsUsingSpinHubIoTime(boolean value) {
    if (this.isUsingSpinHubIoTime == value) return this;
    return new ImmutableApplicationState(
        this.currentTab,
        this.tournamentHistoryState,
        this.chartState,
        this.gamesImportState,
        this.loginState,
        this.currentInfoMessage,
        this.statusBarState,
        this.synchronisationStatus,
        this.totalNumberOfTournamentsToSynchronize,
        this.currentSynchronisationProgress,
        this.resultsState,
        this.filtersState,
        this.evPoolState,
        this.settingsState,
        this.verificationState,
        this.rakeBack,
        this.dayStartOffset,
        this.connectedToTheInternet,
        this.windowIsMinimised,
        this.gamesOrder,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableApplicationState} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableApplicationState
        && equalTo(0, (ImmutableApplicationState) another);
  }

  private boolean equalTo(int synthetic, ImmutableApplicationState another) {
    return currentTab.equals(another.currentTab)
        && tournamentHistoryState.equals(another.tournamentHistoryState)
        && chartState.equals(another.chartState)
        && gamesImportState.equals(another.gamesImportState)
        && loginState.equals(another.loginState)
        && Objects.equals(currentInfoMessage, another.currentInfoMessage)
        && statusBarState.equals(another.statusBarState)
        && synchronisationStatus.equals(another.synchronisationStatus)
        && totalNumberOfTournamentsToSynchronize == another.totalNumberOfTournamentsToSynchronize
        && currentSynchronisationProgress == another.currentSynchronisationProgress
        && resultsState.equals(another.resultsState)
        && filtersState.equals(another.filtersState)
        && evPoolState.equals(another.evPoolState)
        && settingsState.equals(another.settingsState)
        && verificationState.equals(another.verificationState)
        && Double.doubleToLongBits(rakeBack) == Double.doubleToLongBits(another.rakeBack)
        && dayStartOffset == another.dayStartOffset
        && connectedToTheInternet == another.connectedToTheInternet
        && windowIsMinimised == another.windowIsMinimised
        && gamesOrder.equals(another.gamesOrder)
        && isUsingSpinHubIoTime == another.isUsingSpinHubIoTime;
  }

  /**
   * Computes a hash code from attributes: {@code currentTab}, {@code tournamentHistoryState}, {@code chartState}, {@code gamesImportState}, {@code loginState}, {@code currentInfoMessage}, {@code statusBarState}, {@code synchronisationStatus}, {@code totalNumberOfTournamentsToSynchronize}, {@code currentSynchronisationProgress}, {@code resultsState}, {@code filtersState}, {@code evPoolState}, {@code settingsState}, {@code verificationState}, {@code rakeBack}, {@code dayStartOffset}, {@code connectedToTheInternet}, {@code windowIsMinimised}, {@code gamesOrder}, {@code isUsingSpinHubIoTime}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + currentTab.hashCode();
    h += (h << 5) + tournamentHistoryState.hashCode();
    h += (h << 5) + chartState.hashCode();
    h += (h << 5) + gamesImportState.hashCode();
    h += (h << 5) + loginState.hashCode();
    h += (h << 5) + Objects.hashCode(currentInfoMessage);
    h += (h << 5) + statusBarState.hashCode();
    h += (h << 5) + synchronisationStatus.hashCode();
    h += (h << 5) + totalNumberOfTournamentsToSynchronize;
    h += (h << 5) + currentSynchronisationProgress;
    h += (h << 5) + resultsState.hashCode();
    h += (h << 5) + filtersState.hashCode();
    h += (h << 5) + evPoolState.hashCode();
    h += (h << 5) + settingsState.hashCode();
    h += (h << 5) + verificationState.hashCode();
    h += (h << 5) + Doubles.hashCode(rakeBack);
    h += (h << 5) + dayStartOffset;
    h += (h << 5) + Booleans.hashCode(connectedToTheInternet);
    h += (h << 5) + Booleans.hashCode(windowIsMinimised);
    h += (h << 5) + gamesOrder.hashCode();
    h += (h << 5) + Booleans.hashCode(isUsingSpinHubIoTime);
    return h;
  }

  /**
   * Prints the immutable value {@code ApplicationState} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("ApplicationState")
        .omitNullValues()
        .add("currentTab", currentTab)
        .add("tournamentHistoryState", tournamentHistoryState)
        .add("chartState", chartState)
        .add("gamesImportState", gamesImportState)
        .add("loginState", loginState)
        .add("currentInfoMessage", currentInfoMessage)
        .add("statusBarState", statusBarState)
        .add("synchronisationStatus", synchronisationStatus)
        .add("totalNumberOfTournamentsToSynchronize", totalNumberOfTournamentsToSynchronize)
        .add("currentSynchronisationProgress", currentSynchronisationProgress)
        .add("resultsState", resultsState)
        .add("filtersState", filtersState)
        .add("evPoolState", evPoolState)
        .add("settingsState", settingsState)
        .add("verificationState", verificationState)
        .add("rakeBack", rakeBack)
        .add("dayStartOffset", dayStartOffset)
        .add("connectedToTheInternet", connectedToTheInternet)
        .add("windowIsMinimised", windowIsMinimised)
        .add("gamesOrder", gamesOrder)
        .add("isUsingSpinHubIoTime", isUsingSpinHubIoTime)
        .toString();
  }

  private static final long LOAD_FILTERS_LAZY_INIT_BIT = 0x1L;
  private static final long ACTIVE_FILTERS_LAZY_INIT_BIT = 0x2L;
  private transient volatile long lazyInitBitmap;

  private transient ApplicationState loadFilters;

  /**
   * @return The lazily computed value of {@code loadFilters}.
   */
  @Override
  public ApplicationState loadFilters() {
    if ((lazyInitBitmap & LOAD_FILTERS_LAZY_INIT_BIT) == 0) {
      synchronized (this) {
        if ((lazyInitBitmap & LOAD_FILTERS_LAZY_INIT_BIT) == 0) {
          this.loadFilters = Objects.requireNonNull(super.loadFilters(), "loadFilters");
          lazyInitBitmap |= LOAD_FILTERS_LAZY_INIT_BIT;
        }
      }
    }
    return loadFilters;
  }

  private transient List<GamesFilter> activeFilters;

  /**
   * @return The lazily computed value of {@code activeFilters}.
   */
  @Override
  public List<GamesFilter> getActiveFilters() {
    if ((lazyInitBitmap & ACTIVE_FILTERS_LAZY_INIT_BIT) == 0) {
      synchronized (this) {
        if ((lazyInitBitmap & ACTIVE_FILTERS_LAZY_INIT_BIT) == 0) {
          this.activeFilters = Objects.requireNonNull(super.getActiveFilters(), "activeFilters");
          lazyInitBitmap |= ACTIVE_FILTERS_LAZY_INIT_BIT;
        }
      }
    }
    return activeFilters;
  }

  /**
   * Creates an immutable copy of a {@link ApplicationState} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ApplicationState instance
   */
  public static ImmutableApplicationState copyOf(ApplicationState instance) {
    if (instance instanceof ImmutableApplicationState) {
      return (ImmutableApplicationState) instance;
    }
    return ImmutableApplicationState.builder()
        .from(instance)
        .build();
  }

  /**
   * Serialized form storing attribute names alongside their values; rebuilt through the builder on read.
   */
  @Generated(from = "ApplicationState", generator = "Immutables")
  private static class SerialForm implements Serializable {
    private static final long serialVersionUID = 0L;
    private final String[] names;
    private final Object[] values;

    SerialForm(ImmutableApplicationState instance) {
      List<String> names = new ArrayList<>(21);
      List<Object> values = new ArrayList<>(21);
      names.add("currentTab");
      values.add(instance.getCurrentTab());
      names.add("tournamentHistoryState");
      values.add(instance.getTournamentHistoryState());
      names.add("chartState");
      values.add(instance.getChartState());
      names.add("gamesImportState");
      values.add(instance.getGamesImportState());
      names.add("loginState");
      values.add(instance.getLoginState());
      if (instance.getCurrentInfoMessage().isPresent()) {
        names.add("currentInfoMessage");
        values.add(instance.getCurrentInfoMessage().get());
      }
      names.add("statusBarState");
      values.add(instance.getStatusBarState());
      names.add("synchronisationStatus");
      values.add(instance.getSynchronisationStatus());
      names.add("totalNumberOfTournamentsToSynchronize");
      values.add(Integer.valueOf(instance.getTotalNumberOfTournamentsToSynchronize()));
      names.add("currentSynchronisationProgress");
      values.add(Integer.valueOf(instance.getCurrentSynchronisationProgress()));
      names.add("resultsState");
      values.add(instance.getResultsState());
      names.add("filtersState");
      values.add(instance.getFiltersState());
      names.add("evPoolState");
      values.add(instance.getEvPoolState());
      names.add("settingsState");
      values.add(instance.getSettingsState());
      names.add("verificationState");
      values.add(instance.getVerificationState());
      names.add("rakeBack");
      values.add(Double.valueOf(instance.getRakeBack()));
      names.add("dayStartOffset");
      values.add(Integer.valueOf(instance.getDayStartOffset()));
      names.add("connectedToTheInternet");
      values.add(Boolean.valueOf(instance.getConnectedToTheInternet()));
      names.add("windowIsMinimised");
      values.add(Boolean.valueOf(instance.getWindowIsMinimised()));
      names.add("gamesOrder");
      values.add(instance.getGamesOrder());
      names.add("isUsingSpinHubIoTime");
      values.add(Boolean.valueOf(instance.getIsUsingSpinHubIoTime()));
      this.names = names.toArray(new String[names.size()]);
      this.values = values.toArray();
    }

    Object readResolve() {
      Builder builder = ImmutableApplicationState.builder();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if ("currentTab".equals(name)) {
          builder.currentTab((Tabs) toSingle("currentTab", values[i]));
        } else if ("tournamentHistoryState".equals(name)) {
          builder.tournamentHistoryState((TournamentsHistoryState) toSingle("tournamentHistoryState", values[i]));
        } else if ("chartState".equals(name)) {
          builder.chartState((ChartState) toSingle("chartState", values[i]));
        } else if ("gamesImportState".equals(name)) {
          builder.gamesImportState((GamesImportState) toSingle("gamesImportState", values[i]));
        } else if ("loginState".equals(name)) {
          builder.loginState((LoginState) toSingle("loginState", values[i]));
        } else if ("currentInfoMessage".equals(name)) {
          if (values[i] != null) {
            builder.currentInfoMessage((String) values[i]);
          }
        } else if ("statusBarState".equals(name)) {
          builder.statusBarState((StatusBarState) toSingle("statusBarState", values[i]));
        } else if ("synchronisationStatus".equals(name)) {
          builder.synchronisationStatus((SynchronisationStatus) toSingle("synchronisationStatus", values[i]));
        } else if ("totalNumberOfTournamentsToSynchronize".equals(name)) {
          builder.totalNumberOfTournamentsToSynchronize((Integer) toSingle("totalNumberOfTournamentsToSynchronize", values[i]));
        } else if ("currentSynchronisationProgress".equals(name)) {
          builder.currentSynchronisationProgress((Integer) toSingle("currentSynchronisationProgress", values[i]));
        } else if ("resultsState".equals(name)) {
          builder.resultsState((ResultsState) toSingle("resultsState", values[i]));
        } else if ("filtersState".equals(name)) {
          builder.filtersState((FiltersState) toSingle("filtersState", values[i]));
        } else if ("evPoolState".equals(name)) {
          builder.evPoolState((EvPoolState) toSingle("evPoolState", values[i]));
        } else if ("settingsState".equals(name)) {
          builder.settingsState((SettingsState) toSingle("settingsState", values[i]));
        } else if ("verificationState".equals(name)) {
          builder.verificationState((VerificationState) toSingle("verificationState", values[i]));
        } else if ("rakeBack".equals(name)) {
          builder.rakeBack((Double) toSingle("rakeBack", values[i]));
        } else if ("dayStartOffset".equals(name)) {
          builder.dayStartOffset((Integer) toSingle("dayStartOffset", values[i]));
        } else if ("connectedToTheInternet".equals(name)) {
          builder.connectedToTheInternet((Boolean) toSingle("connectedToTheInternet", values[i]));
        } else if ("windowIsMinimised".equals(name)) {
          builder.windowIsMinimised((Boolean) toSingle("windowIsMinimised", values[i]));
        } else if ("gamesOrder".equals(name)) {
          builder.gamesOrder((GamesOrder) toSingle("gamesOrder", values[i]));
        } else if ("isUsingSpinHubIoTime".equals(name)) {
          builder.isUsingSpinHubIoTime((Boolean) toSingle("isUsingSpinHubIoTime", values[i]));
        }
      }
      return builder.build();
    }

    private static Object toSingle(String attribute, Object value) {
      if (value instanceof Object[]) {
        Object[] elements = (Object[]) value;
        if (elements.length == 1) {
          return elements[0];
        }
        throw new IllegalStateException("Cannot extract scalar value for attribute '" + attribute
            + "' from array of length " + elements.length);
      }
      return value;
    }
  }

  private Object writeReplace() {
    return new SerialForm(this);
  }

  /**
   * Creates a builder for {@link ApplicationState ApplicationState}.
   * <pre>
   * ImmutableApplicationState.builder()
   *    .currentTab(com.zalvitia.menu.data.Tabs) // optional {@link ApplicationState#getCurrentTab() currentTab}
   *    .tournamentHistoryState(com.zalvitia.handhistory.TournamentsHistoryState) // optional {@link ApplicationState#getTournamentHistoryState() tournamentHistoryState}
   *    .chartState(com.zalvitia.charts.ChartState) // optional {@link ApplicationState#getChartState() chartState}
   *    .gamesImportState(com.zalvitia.gamesimport.GamesImportState) // optional {@link ApplicationState#getGamesImportState() gamesImportState}
   *    .loginState(com.zalvitia.login.LoginState) // optional {@link ApplicationState#getLoginState() loginState}
   *    .currentInfoMessage(String) // optional {@link ApplicationState#getCurrentInfoMessage() currentInfoMessage}
   *    .statusBarState(com.zalvitia.statusbar.StatusBarState) // optional {@link ApplicationState#getStatusBarState() statusBarState}
   *    .synchronisationStatus(com.zalvitia.sync.SynchronisationStatus) // optional {@link ApplicationState#getSynchronisationStatus() synchronisationStatus}
   *    .totalNumberOfTournamentsToSynchronize(int) // optional {@link ApplicationState#getTotalNumberOfTournamentsToSynchronize() totalNumberOfTournamentsToSynchronize}
   *    .currentSynchronisationProgress(int) // optional {@link ApplicationState#getCurrentSynchronisationProgress() currentSynchronisationProgress}
   *    .resultsState(com.zalvitia.summary.ResultsState) // optional {@link ApplicationState#getResultsState() resultsState}
   *    .filtersState(com.zalvitia.filtering.FiltersState) // optional {@link ApplicationState#getFiltersState() filtersState}
   *    .evPoolState(com.zalvitia.poolev.EvPoolState) // optional {@link ApplicationState#getEvPoolState() evPoolState}
   *    .settingsState(com.zalvitia.settings.SettingsState) // optional {@link ApplicationState#getSettingsState() settingsState}
   *    .verificationState(com.zalvitia.verification.VerificationState) // optional {@link ApplicationState#getVerificationState() verificationState}
   *    .rakeBack(double) // optional {@link ApplicationState#getRakeBack() rakeBack}
   *    .dayStartOffset(int) // optional {@link ApplicationState#getDayStartOffset() dayStartOffset}
   *    .connectedToTheInternet(boolean) // optional {@link ApplicationState#getConnectedToTheInternet() connectedToTheInternet}
   *    .windowIsMinimised(boolean) // optional {@link ApplicationState#getWindowIsMinimised() windowIsMinimised}
   *    .gamesOrder(com.zalvitia.ordering.data.GamesOrder) // optional {@link ApplicationState#getGamesOrder() gamesOrder}
   *    .isUsingSpinHubIoTime(boolean) // optional {@link ApplicationState#getIsUsingSpinHubIoTime() isUsingSpinHubIoTime}
   *    .build();
   * </pre>
   * @return A new ImmutableApplicationState builder
   */
  public static ImmutableApplicationState.Builder builder() {
    return new ImmutableApplicationState.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableApplicationState ImmutableApplicationState}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "ApplicationState", generator = "Immutables")
  @NotThreadSafe
  public static final class Builder {
    private static final long OPT_BIT_TOTAL_NUMBER_OF_TOURNAMENTS_TO_SYNCHRONIZE = 0x1L;
    private static final long OPT_BIT_CURRENT_SYNCHRONISATION_PROGRESS = 0x2L;
    private static final long OPT_BIT_RAKE_BACK = 0x4L;
    private static final long OPT_BIT_DAY_START_OFFSET = 0x8L;
    private static final long OPT_BIT_CONNECTED_TO_THE_INTERNET = 0x10L;
    private static final long OPT_BIT_WINDOW_IS_MINIMISED = 0x20L;
    private static final long OPT_BIT_IS_USING_SPIN_HUB_IO_TIME = 0x40L;
    private long optBits;

    private @Nullable Tabs currentTab;
    private @Nullable TournamentsHistoryState tournamentHistoryState;
    private @Nullable ChartState chartState;
    private @Nullable GamesImportState gamesImportState;
    private @Nullable LoginState loginState;
    private @Nullable String currentInfoMessage;
    private @Nullable StatusBarState statusBarState;
    private @Nullable SynchronisationStatus synchronisationStatus;
    private int totalNumberOfTournamentsToSynchronize;
    private int currentSynchronisationProgress;
    private @Nullable ResultsState resultsState;
    private @Nullable FiltersState filtersState;
    private @Nullable EvPoolState evPoolState;
    private @Nullable SettingsState settingsState;
    private @Nullable VerificationState verificationState;
    private double rakeBack;
    private int dayStartOffset;
    private boolean connectedToTheInternet;
    private boolean windowIsMinimised;
    private @Nullable GamesOrder gamesOrder;
    private boolean isUsingSpinHubIoTime;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code ApplicationState} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(ApplicationState instance) {
      Objects.requireNonNull(instance, "instance");
      currentTab(instance.getCurrentTab());
      tournamentHistoryState(instance.getTournamentHistoryState());
      chartState(instance.getChartState());
      gamesImportState(instance.getGamesImportState());
      loginState(instance.getLoginState());
      Optional<String> currentInfoMessageOptional = instance.getCurrentInfoMessage();
      if (currentInfoMessageOptional.isPresent()) {
        currentInfoMessage(currentInfoMessageOptional);
      }
      statusBarState(instance.getStatusBarState());
      synchronisationStatus(instance.getSynchronisationStatus());
      totalNumberOfTournamentsToSynchronize(instance.getTotalNumberOfTournamentsToSynchronize());
      currentSynchronisationProgress(instance.getCurrentSynchronisationProgress());
      resultsState(instance.getResultsState());
      filtersState(instance.getFiltersState());
      evPoolState(instance.getEvPoolState());
      settingsState(instance.getSettingsState());
      verificationState(instance.getVerificationState());
      rakeBack(instance.getRakeBack());
      dayStartOffset(instance.getDayStartOffset());
      connectedToTheInternet(instance.getConnectedToTheInternet());
      windowIsMinimised(instance.getWindowIsMinimised());
      gamesOrder(instance.getGamesOrder());
      isUsingSpinHubIoTime(instance.getIsUsingSpinHubIoTime());
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getCurrentTab() currentTab} attribute.
     * @param currentTab The value for currentTab 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currentTab(Tabs currentTab) {
      this.currentTab = Objects.requireNonNull(currentTab, "currentTab");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getTournamentHistoryState() tournamentHistoryState} attribute.
     * @param tournamentHistoryState The value for tournamentHistoryState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder tournamentHistoryState(TournamentsHistoryState tournamentHistoryState) {
      this.tournamentHistoryState = Objects.requireNonNull(tournamentHistoryState, "tournamentHistoryState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getChartState() chartState} attribute.
     * @param chartState The value for chartState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder chartState(ChartState chartState) {
      this.chartState = Objects.requireNonNull(chartState, "chartState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getGamesImportState() gamesImportState} attribute.
     * @param gamesImportState The value for gamesImportState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder gamesImportState(GamesImportState gamesImportState) {
      this.gamesImportState = Objects.requireNonNull(gamesImportState, "gamesImportState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getLoginState() loginState} attribute.
     * @param loginState The value for loginState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder loginState(LoginState loginState) {
      this.loginState = Objects.requireNonNull(loginState, "loginState");
      return this;
    }

    /**
     * Initializes the optional value {@link ApplicationState#getCurrentInfoMessage() currentInfoMessage} to currentInfoMessage.
     * @param currentInfoMessage The value for currentInfoMessage
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currentInfoMessage(String currentInfoMessage) {
      this.currentInfoMessage = Objects.requireNonNull(currentInfoMessage, "currentInfoMessage");
      return this;
    }

    /**
     * Initializes the optional value {@link ApplicationState#getCurrentInfoMessage() currentInfoMessage} to currentInfoMessage.
     * @param currentInfoMessage The value for currentInfoMessage
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currentInfoMessage(Optional<String> currentInfoMessage) {
      this.currentInfoMessage = currentInfoMessage.orElse(null);
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getStatusBarState() statusBarState} attribute.
     * @param statusBarState The value for statusBarState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder statusBarState(StatusBarState statusBarState) {
      this.statusBarState = Objects.requireNonNull(statusBarState, "statusBarState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getSynchronisationStatus() synchronisationStatus} attribute.
     * @param synchronisationStatus The value for synchronisationStatus 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder synchronisationStatus(SynchronisationStatus synchronisationStatus) {
      this.synchronisationStatus = Objects.requireNonNull(synchronisationStatus, "synchronisationStatus");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getTotalNumberOfTournamentsToSynchronize() totalNumberOfTournamentsToSynchronize} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getTotalNumberOfTournamentsToSynchronize() totalNumberOfTournamentsToSynchronize}.</em>
     * @param totalNumberOfTournamentsToSynchronize The value for totalNumberOfTournamentsToSynchronize 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder totalNumberOfTournamentsToSynchronize(int totalNumberOfTournamentsToSynchronize) {
      this.totalNumberOfTournamentsToSynchronize = totalNumberOfTournamentsToSynchronize;
      optBits |= OPT_BIT_TOTAL_NUMBER_OF_TOURNAMENTS_TO_SYNCHRONIZE;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getCurrentSynchronisationProgress() currentSynchronisationProgress} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getCurrentSynchronisationProgress() currentSynchronisationProgress}.</em>
     * @param currentSynchronisationProgress The value for currentSynchronisationProgress 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder currentSynchronisationProgress(int currentSynchronisationProgress) {
      this.currentSynchronisationProgress = currentSynchronisationProgress;
      optBits |= OPT_BIT_CURRENT_SYNCHRONISATION_PROGRESS;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getResultsState() resultsState} attribute.
     * @param resultsState The value for resultsState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder resultsState(ResultsState resultsState) {
      this.resultsState = Objects.requireNonNull(resultsState, "resultsState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getFiltersState() filtersState} attribute.
     * @param filtersState The value for filtersState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder filtersState(FiltersState filtersState) {
      this.filtersState = Objects.requireNonNull(filtersState, "filtersState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getEvPoolState() evPoolState} attribute.
     * @param evPoolState The value for evPoolState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder evPoolState(EvPoolState evPoolState) {
      this.evPoolState = Objects.requireNonNull(evPoolState, "evPoolState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getSettingsState() settingsState} attribute.
     * @param settingsState The value for settingsState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder settingsState(SettingsState settingsState) {
      this.settingsState = Objects.requireNonNull(settingsState, "settingsState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getVerificationState() verificationState} attribute.
     * @param verificationState The value for verificationState 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder verificationState(VerificationState verificationState) {
      this.verificationState = Objects.requireNonNull(verificationState, "verificationState");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getRakeBack() rakeBack} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getRakeBack() rakeBack}.</em>
     * @param rakeBack The value for rakeBack 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder rakeBack(double rakeBack) {
      this.rakeBack = rakeBack;
      optBits |= OPT_BIT_RAKE_BACK;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getDayStartOffset() dayStartOffset} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getDayStartOffset() dayStartOffset}.</em>
     * @param dayStartOffset The value for dayStartOffset 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder dayStartOffset(int dayStartOffset) {
      this.dayStartOffset = dayStartOffset;
      optBits |= OPT_BIT_DAY_START_OFFSET;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getConnectedToTheInternet() connectedToTheInternet} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getConnectedToTheInternet() connectedToTheInternet}.</em>
     * @param connectedToTheInternet The value for connectedToTheInternet 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder connectedToTheInternet(boolean connectedToTheInternet) {
      this.connectedToTheInternet = connectedToTheInternet;
      optBits |= OPT_BIT_CONNECTED_TO_THE_INTERNET;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getWindowIsMinimised() windowIsMinimised} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getWindowIsMinimised() windowIsMinimised}.</em>
     * @param windowIsMinimised The value for windowIsMinimised 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder windowIsMinimised(boolean windowIsMinimised) {
      this.windowIsMinimised = windowIsMinimised;
      optBits |= OPT_BIT_WINDOW_IS_MINIMISED;
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getGamesOrder() gamesOrder} attribute.
     * @param gamesOrder The value for gamesOrder 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder gamesOrder(GamesOrder gamesOrder) {
      this.gamesOrder = Objects.requireNonNull(gamesOrder, "gamesOrder");
      return this;
    }

    /**
     * Initializes the value for the {@link ApplicationState#getIsUsingSpinHubIoTime() isUsingSpinHubIoTime} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link ApplicationState#getIsUsingSpinHubIoTime() isUsingSpinHubIoTime}.</em>
     * @param isUsingSpinHubIoTime The value for isUsingSpinHubIoTime 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder isUsingSpinHubIoTime(boolean isUsingSpinHubIoTime) {
      this.isUsingSpinHubIoTime = isUsingSpinHubIoTime;
      optBits |= OPT_BIT_IS_USING_SPIN_HUB_IO_TIME;
      return this;
    }

    /**
     * Builds a new {@link ImmutableApplicationState ImmutableApplicationState}.
     * @return An immutable instance of ApplicationState
     * @throws java.lang.IllegalStateException if attribute initializers form a cycle
     */
    public ImmutableApplicationState build() {
      return new ImmutableApplicationState(this);
    }

    private boolean totalNumberOfTournamentsToSynchronizeIsSet() {
      return (optBits & OPT_BIT_TOTAL_NUMBER_OF_TOURNAMENTS_TO_SYNCHRONIZE) != 0;
    }

    private boolean currentSynchronisationProgressIsSet() {
      return (optBits & OPT_BIT_CURRENT_SYNCHRONISATION_PROGRESS) != 0;
    }

    private boolean rakeBackIsSet() {
      return (optBits & OPT_BIT_RAKE_BACK) != 0;
    }

    private boolean dayStartOffsetIsSet() {
      return (optBits & OPT_BIT_DAY_START_OFFSET) != 0;
    }

    private boolean connectedToTheInternetIsSet() {
      return (optBits & OPT_BIT_CONNECTED_TO_THE_INTERNET) != 0;
    }

    private boolean windowIsMinimisedIsSet() {
      return (optBits & OPT_BIT_WINDOW_IS_MINIMISED) != 0;
    }

    private boolean isUsingSpinHubIoTimeIsSet() {
      return (optBits & OPT_BIT_IS_USING_SPIN_HUB_IO_TIME) != 0;
    }
  }
}
