/*
 * Builds the root JavaFX view and re-renders it from each application state pushed in. The layout
 * is a grid with the side menu beside a stacked area of feature windows, overlaid by blur, modal,
 * warning, progress, loading and web-button layers. update feeds a BehaviorSubject that drops
 * states equal to the previous one. apply forwards each remaining state to the children unless the
 * window is minimised, and it decides whether the blur layer is shown. close stops the
 * subscription, closes three child windows and later clears the children on the JavaFX thread.
 */
package com.zalvitia.main.gui;

import com.zalvitia.charts.gui.MainChartWindow;
import com.zalvitia.elements.gui.NoInternetConnectionWarning;
import com.zalvitia.gamesimport.gui.MainGamesImportWindow;
import com.zalvitia.handhistory.data.ImportStatus;
import com.zalvitia.login.LoginState;
import com.zalvitia.login.gui.BlurBackground;
import com.zalvitia.login.gui.ConnectToStableModal;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.menu.SideMenu;
import com.zalvitia.openwebbutton.OpenPureGtoWebButton;
import com.zalvitia.openwebbutton.OpenSpinhubWebButton;
import com.zalvitia.settings.RecalculationState;
import com.zalvitia.settings.gui.RecalculationLoadingWindow;
import com.zalvitia.settings.gui.SettingsWindow;
import com.zalvitia.summary.gui.ResultsWindow;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.tournaments.gui.TournamentsHistoryWindow;
import com.zalvitia.verification.VerificationState;
import com.zalvitia.verification.gui.VerificationGGProgressWindow;
import com.zalvitia.verification.gui.VerificationWindow;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import jakarta.inject.Inject;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.javatuples.Unit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWindow extends StackPane implements AutoCloseable {
    private static final Logger LOG = LoggerFactory.getLogger(MainWindow.class);
    /**
     * The subscription is created in the constructor; disposing it in close stops apply from
     * running for later updates.
     */
    private Disposable disposable;
    /**
     * Holds the latest pushed state; update reaches apply only through this subject.
     */
    private final BehaviorSubject<ApplicationState> applicationStateSubject = BehaviorSubject.create();
    private final TournamentsHistoryWindow tournamentsHistoryWindow;
    private final MainGamesImportWindow mainGamesImportWindow;
    private final ResultsWindow resultsWindow;
    private final MainChartWindow mainChartWindow;
    private final SettingsWindow settingsWindow;
    private final VerificationWindow verificationWindow;
    /**
     * This single row object is created in the constructor before initiateMainPane configures it,
     * so it must be assigned before that call.
     */
    private final RowConstraints mainRow;
    private final ConnectToStableModal connectionToStableModal;
    private final BlurBackground blurBackground;
    private final SideMenu sideMenu;
    private final RecalculationLoadingWindow recalculatingWindow;
    private final VerificationGGProgressWindow verificationGGProgressWindow;
    private final NoInternetConnectionWarning noInternetConnectionWarning;
    private final OpenPureGtoWebButton openPureGtoWebButton;
    private final OpenSpinhubWebButton openSpinhubWebButton;
    private final LoadingMessageWindow loadingMessageWindow;

    @Inject
    public MainWindow(MainChartWindow mainChartWindow,
                      ResultsWindow resultsWindow,
                      TournamentsHistoryWindow tournamentsHistoryWindow,
                      MainGamesImportWindow mainGamesImportWindow,
                      SettingsWindow settingsWindow,
                      ConnectToStableModal connectionToStableModal,
                      SideMenu sideMenu,
                      RecalculationLoadingWindow recalculatingWindow,
                      NoInternetConnectionWarning noInternetConnectionWarning,
                      VerificationWindow verificationWindow,
                      VerificationGGProgressWindow verificationGGProgressWindow,
                      OpenPureGtoWebButton openPureGtoWebButton,
                      OpenSpinhubWebButton openSpinhubWebButton,
                      LoadingMessageWindow loadingMessageWindow) {

        getStyleClass().add("main-window");
        setId("mainApplicationWindow");


        mainRow = new RowConstraints();

        this.resultsWindow = resultsWindow;
        this.tournamentsHistoryWindow = tournamentsHistoryWindow;
        this.mainChartWindow = mainChartWindow;
        this.mainGamesImportWindow = mainGamesImportWindow;
        this.settingsWindow = settingsWindow;
        this.sideMenu = sideMenu;
        this.recalculatingWindow = recalculatingWindow;
        this.verificationGGProgressWindow = verificationGGProgressWindow;
        this.verificationWindow = verificationWindow;
        this.openPureGtoWebButton = openPureGtoWebButton;
        this.openSpinhubWebButton = openSpinhubWebButton;
        this.loadingMessageWindow = loadingMessageWindow;

        // The web buttons sit at the top right above every other layer. Turning off pickOnBounds
        // lets clicks on empty parts of the box reach the nodes below. The translate values shift
        // the box one pixel left and one pixel down.
        var webButtonsContainer = new HBox(openSpinhubWebButton, openPureGtoWebButton);
        webButtonsContainer.getStyleClass().add("web-buttons-container");
        webButtonsContainer.setAlignment(Pos.TOP_RIGHT);
        webButtonsContainer.setTranslateX(-1);
        webButtonsContainer.setTranslateY(1);
        webButtonsContainer.setPickOnBounds(false);

        StackPane.setAlignment(webButtonsContainer, Pos.TOP_RIGHT);

        this.connectionToStableModal = connectionToStableModal;
        StackPane.setAlignment(this.connectionToStableModal, Pos.CENTER);

        // All six feature windows share one grid cell, stacked in this order, with later windows
        // drawn over earlier ones.
        var dynamicPane = new StackPane(this.resultsWindow, this.tournamentsHistoryWindow, this.mainGamesImportWindow, this.mainChartWindow, this.settingsWindow, this.verificationWindow);
        dynamicPane.getStyleClass().addAll("dynamic-window");
        VBox.setVgrow(dynamicPane, Priority.ALWAYS);
        GridPane.setHgrow(dynamicPane, Priority.ALWAYS);

        var mainPane = initiateMainPane();

        mainPane.add(this.sideMenu, 0, 0);
        mainPane.add(dynamicPane, 1, 0);

        // The blur layer is given the main grid and starts hidden; apply toggles it.
        blurBackground = new BlurBackground(mainPane);
        blurBackground.setVisible(false);
        blurBackground.setId("mainBlurBackground");

        this.noInternetConnectionWarning = noInternetConnectionWarning;
        setUpDragAndDropHandler();

        // In a StackPane, child order is paint order: the main grid is lowest, followed by the
        // recalculation window, blur, connection modal, no-internet warning, GG verification
        // progress and web buttons, with the loading message on top. Moving an overlay before
        // blurBackground in this list would paint it under the blur.
        this.getChildren().addAll(mainPane, this.recalculatingWindow, blurBackground, this.connectionToStableModal, this.noInternetConnectionWarning, this.verificationGGProgressWindow, webButtonsContainer, this.loadingMessageWindow);

        // Only re-render when the incoming state differs (by equals) from the previous one
        this.disposable = this.applicationStateSubject
                .distinctUntilChanged(Unit::with)
                .subscribe(this::apply);
    }

    /**
     * No scheduler is set, so apply runs synchronously on whichever thread calls this, and the
     * scene-graph changes happen there too. A state equal to the last one is dropped before it
     * reaches apply.
     */
    public void update(ApplicationState applicationState) {
        applicationStateSubject.onNext(applicationState);
    }

    public void apply(ApplicationState applicationState) {

        var loginState = applicationState.getLoginState();
        var recalculationState = applicationState.getGamesImportState().getRecalculationState();
        var needToLogIn = loginState.shouldOpenLogInWindow();
        var recalculationInProgress = recalculationState.getImportStatus().equals(ImportStatus.IMPORTING);

        // A minimised state leaves every child untouched. Because windowIsMinimised takes part in
        // equality, the state that restores the window differs from the minimised one and passes
        // the distinct filter, so the view catches up at that point.
        if (applicationState.getWindowIsMinimised()) {
            return;
        }

        var notConnectedToTheInternet = !applicationState.getConnectedToTheInternet();
        var verificationState = applicationState.getVerificationState();
        // True only when the verification targets GG_POKER and its status is SYNCHRONISATION. GG
        // in any other status, or another room that is synchronising, gives false.
        var ggVerificationInProgress = verificationState.getPokerRoom().equals(PokerRoom.GG_POKER) && verificationState.getStatus().equals(SynchronisationStatus.SYNCHRONISATION);

        this.connectionToStableModal.update(applicationState);
        this.noInternetConnectionWarning.setVisible(notConnectedToTheInternet);

        Boolean calculatingPoolEvs = applicationState.getSettingsState().getCalculatingPoolEvs();

        // The blur is shown when any of the five flags is true. Example: no log-in needed, online,
        // no import running, no GG synchronisation and no pool EV calculation gives false, so the
        // blur is hidden; any single flag switching on shows it.
        blurBackground.toggle(needToLogIn || recalculationInProgress || notConnectedToTheInternet || ggVerificationInProgress || calculatingPoolEvs);

        sideMenu.update(applicationState);
        tournamentsHistoryWindow.update(applicationState);
        mainGamesImportWindow.update(applicationState);
        openPureGtoWebButton.update(applicationState);
        openSpinhubWebButton.update(applicationState);
        mainChartWindow.update(applicationState);
        resultsWindow.update(applicationState);
        settingsWindow.update(applicationState);
        verificationWindow.update(applicationState);
        // These two children receive only their own slice of the state rather than the whole
        // value.
        recalculatingWindow.update(recalculationState);
        verificationGGProgressWindow.update(verificationState);
        loadingMessageWindow.update(applicationState);
    }

    /**
     * Disposes the subscription first so that no further state reaches apply while children close.
     * Only the results, chart and tournaments history windows receive close calls.
     */
    @Override
    public void close() throws Exception {
        disposable.dispose();
        resultsWindow.close();
        mainChartWindow.close();
        tournamentsHistoryWindow.close();

        LOG.info("Closing MainWindow");

        // runLater queues the clearing on the JavaFX application thread, so it happens after close
        // returns, whatever thread called close.
        Platform.runLater(() -> {
            LOG.info("Clear children");
            this.getChildren().clear();
        });


    }

    /**
     * Creates two columns and one full-height row. The side menu column takes 17.36 percent of the
     * width; the content column has no fixed share, so it takes the rest.
     */
    private GridPane initiateMainPane() {
        GridPane gridPane = new GridPane();

        gridPane.getColumnConstraints().clear();

        var sideMenuColumn = new ColumnConstraints();
        sideMenuColumn.setPercentWidth(17.36);

        var contentColumn = new ColumnConstraints();
        contentColumn.setFillWidth(true);

        gridPane.getColumnConstraints().addAll(sideMenuColumn, contentColumn);

        gridPane.getRowConstraints().clear();

        mainRow.setPercentHeight(100);
        mainRow.setFillHeight(true);

        gridPane.getRowConstraints().addAll(mainRow);

        return gridPane;
    }

    /**
     * Drag enter and drag exit both call the same import-window method. A drag that crosses the
     * window therefore triggers it twice: once on the way in and once on the way out.
     */
    private void setUpDragAndDropHandler() {
        this.setOnDragEntered(event -> mainGamesImportWindow.changeImportButtonState());
        this.setOnDragExited(event -> mainGamesImportWindow.changeImportButtonState());
    }

    private void toggleUiVisibility(boolean visible) {
        this.sideMenu.setVisible(visible);
        this.tournamentsHistoryWindow.setVisible(visible);
        this.mainGamesImportWindow.setVisible(visible);
        this.mainChartWindow.setVisible(visible);
        this.resultsWindow.setVisible(visible);
    }
}
