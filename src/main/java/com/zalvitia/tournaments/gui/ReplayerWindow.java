/*
 * Shows a JavaFX window that steps through recorded poker hands one action at a time. The
 * constructor scans every game once to fix the table layout and a stable seat for each player.
 * loadGameData then replays the selected game into a list of ReplayedHandState snapshots and
 * appends a synthetic winner snapshot. updateDisplay renders the snapshot at currentStateIdx, and
 * arrow keys, the navigation buttons and the hand dropdown move that index or switch game, which
 * rebuilds the play area. Equity is requested for each non-winner step and applied to the player
 * boxes by callback.
 */
package com.zalvitia.tournaments.gui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvitia.autofound.TileInformationAllocationService;
import com.zalvitia.elements.gui.ColoredNumberLabel;
import com.zalvitia.elements.svg.SVGPTLogo;
import com.zalvitia.tournaments.gui.replayer.HandReplayer;
import com.zalvitia.tournaments.gui.replayer.RawHandTextFinder;
import com.zalvitia.tournaments.gui.replayer.ReplayedHandState;
import com.zalvitia.tournaments.gui.replayer.ReplayerEquityCalculator;
import com.zalvitia.tournaments.gui.replayer.ReplayerPlayerBox;
import com.jalviza.domain.Card;
import com.jalviza.domain.TbObjectMapper;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.animation.PauseTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Scale;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplayerWindow extends Stage {

    private static final Logger LOG = LoggerFactory.getLogger(ReplayerWindow.class);

    private static final double WINDOW_WIDTH = 1280;
    private static final double WINDOW_HEIGHT = 900;
    private static final double NAV_BAR_HEIGHT = 80;
    /**
     * Design height of the play area, 900 - 80 = 820; recomputeScale scales the 1280x820 design
     * space to whatever space the window gives.
     */
    private static final double PLAY_AREA_HEIGHT = WINDOW_HEIGHT - NAV_BAR_HEIGHT;
    private static final double TABLE_CENTER_X = 640;
    private static final double TABLE_CENTER_Y = 380;
    private static final double TABLE_WIDTH = 960;
    private static final double TABLE_HEIGHT = 475;
    /**
     * Indexed by UI seat slot from buildUiSlotMapping: slot 0 is always the hero, slots 1 and 2
     * the other seated players. Coordinates are unscaled layout X/Y of the player boxes, so at
     * most three seats can be drawn.
     */
    private static final double[][] PLAYER_BOX_POSITIONS_SNG = {
            {560, 560},   // table seat 0 — hero (bottom)
            {100, 155},   // table seat 1 — top-left
            {1000, 155},  // table seat 2 — top-right
    };
    /**
     * Used instead of the three-seat table when maxPlayersInTournament is 2 or less; only slots 0
     * and 1 exist in that mode.
     */
    private static final double[][] PLAYER_BOX_POSITIONS_HU = {
            {70, 313},    // hero (left)
            {1050, 313},  // villain (right)
    };
    /**
     * Layout positions of the floating bet or pot-won label for each slot, in the same slot order
     * as the player box arrays.
     */
    private static final double[][] STACK_POSITIONS_SNG = {
            {710, 505},   // hero — on table, above hero box
            {270, 325},   // top-left — on table, outside left edge
            {935, 325},   // top-right — on table, outside right edge
    };
    private static final double[][] STACK_POSITIONS_HU = {
            {300, 375},   // hero — on table, outside left edge
            {925, 375},   // villain — on table, outside right edge
    };
    /**
     * Positions of the "D" marker, drawn only for the slot whose player is the dealer.
     */
    private static final double[][] DEALER_POSITIONS_SNG = {
            {710, 565},   // hero
            {300, 220},   // top-left
            {915, 220},   // top-right
    };
    private static final double[][] DEALER_POSITIONS_HU = {
            {255, 422},   // hero — on table, left
            {1000, 422},  // villain — on table, right
    };

    /**
     * Item values of the hand dropdown are indexes into this list, as is currentGameIdx.
     */
    private final List<PokerTrackerGame> allGames;
    /**
     * Taken across all games rather than the current one, so the HU or three-seat layout stays the
     * same while switching between hands.
     */
    private final int maxPlayersInTournament;
    /**
     * Built once from the largest game and keyed by playerId(...), so a player keeps the same seat
     * in every hand of the list.
     */
    private final Map<String, Integer> playerIdToPositionOnTable;

    /**
     * Per-game fields below are all replaced together by loadGameData.
     */
    private int currentGameIdx;
    private Game game;
    private List<Player> players;
    private List<ReplayedHandState> states;

    /**
     * Index is the UI slot, value is an index into players, or -1 when the slot has no player in
     * this hand.
     */
    private int[] uiPositionOnTableToPlayerId;
    /**
     * Parallel to uiPositionOnTableToPlayerId, with null entries for empty slots so list index and
     * slot index always match; buildPlayArea appends to it, so it must be cleared first.
     */
    private final List<ReplayerPlayerBox> playerBoxes = new ArrayList<>();
    private final List<Label> stackLabels = new ArrayList<>();

    private Pane playArea;
    private Pane playAreaPane;
    private Scale playAreaScale;
    private HBox communityCardsBox;
    private Label potLabel;
    private StackPane root;
    private Label potOddsLabel;

    /**
     * Index into states; the last entry is always the appended winner snapshot.
     */
    private int currentStateIdx = 0;
    private Button btnGoToStart;
    private Button btnPrevious;
    private Button btnNext;
    private Button btnGoToEnd;
    private ComboBox<Integer> handDropdown;
    /**
     * Raised while switchGame selects the dropdown item itself, so the selection listener does not
     * start a second switch.
     */
    private boolean suppressDropdownUpdate = false;
    private Button btnCopyHand;

    private final ReplayerEquityCalculator replayerEquityCalculator;

    /**
     * Order matters: the calculator exists before loadGameData clears it, the seat map and maximum
     * player count exist before buildUiSlotMapping reads them, and the root is built only after
     * loading because buildPlayArea reads players and the slot mapping. startGameIdx must be a
     * valid index into games.
     */
    public ReplayerWindow(List<PokerTrackerGame> games, int startGameIdx) {
        this.replayerEquityCalculator = new ReplayerEquityCalculator();
        this.allGames = games;
        // Example: games with 3, 2 and 2 players give 3 and the three-seat layout; an empty list
        // gives 2.
        this.maxPlayersInTournament = games.stream()
                .mapToInt(g -> g.getGame().getPlayers().size())
                .max()
                .orElse(2);
        this.playerIdToPositionOnTable = assignPlayersToSeats(games);
        this.currentGameIdx = startGameIdx;

        loadGameData(startGameIdx);

        setTitle("Hand Replayer");
        setResizable(true);
        setMinWidth(640);
        setMinHeight(480);
        setWidth(WINDOW_WIDTH);
        setHeight(WINDOW_HEIGHT);

        root = buildRoot();
        var scene = new Scene(root, WINDOW_WIDTH, WINDOW_HEIGHT);

        var mainCss = getClass().getResource("/css/main-style.css").toExternalForm();
        var replayCss = getClass().getResource("/css/replayer-style.css").toExternalForm();
        var tournamentCss = getClass().getResource("/css/tournament-history-style.css").toExternalForm();
        // JavaFX gives later stylesheets precedence for rules of equal specificity, so the
        // replayer sheet overrides the other two.
        scene.getStylesheets().addAll(mainCss, tournamentCss, replayCss);

        // A filter runs in the capture phase, before focused controls such as the dropdown or
        // buttons see the key, and consuming it keeps those controls from also reacting to the
        // arrows.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
            switch (e.getCode()) {
                case RIGHT -> {
                    nextStep();
                    e.consume();
                }
                case LEFT -> {
                    previousStep();
                    e.consume();
                }
                case DOWN -> {
                    nextGame();
                    e.consume();
                }
                case UP -> {
                    switchToPreviousGame();
                    e.consume();
                }
            }
        });

        setScene(scene);
        // The equity calculator is closed once the window is hidden.
        setOnHidden(e -> replayerEquityCalculator.close());
        // Renders the first step; needs the scene nodes built by buildRoot.
        updateDisplay();
    }

    /**
     * The cache is cleared and any pending request cancelled before the states change, because
     * cache keys hold only board cards and fold flags and carry no game identity, so different
     * hands could share a key.
     */
    private void loadGameData(int currentGameIndex) {
        replayerEquityCalculator.clearCache();
        replayerEquityCalculator.cancelEquityCalculationRequest();

        PokerTrackerGame pokerTrackerGame = allGames.get(currentGameIndex);
        this.game = pokerTrackerGame.getGame();
        this.players = game.getPlayers();
        // One snapshot per replayed step, built from the game's actions with its blind and ante
        // sizes.
        this.states = HandReplayer.replay(players, game.getActions(),
                game.getBigBlindSize(), game.getAnteSize());
        // Copied into an ArrayList so the add below does not depend on the returned list being
        // modifiable.
        this.states = new ArrayList<>(states);
        // buildWinnerState reads the last replayed snapshot from states, so it runs before the
        // winner snapshot itself is added.
        this.states.add(buildWinnerState(pokerTrackerGame));
        // Must follow the players assignment, since the mapping is computed from the new player
        // list.
        this.uiPositionOnTableToPlayerId = buildUiSlotMapping();
    }

    /**
     * Derives the closing snapshot from the last replayed one: the pot moves onto the winner's
     * stack, street contributions drop to zero so no bet labels show, and the board and fold flags
     * carry over. Example: pot 300 and winner stack 1200 give a stack of 1500 and a pot won of
     * 300. The clone leaves the replayed snapshot's stack array as it was.
     */
    private ReplayedHandState buildWinnerState(PokerTrackerGame pokerTrackerGame) {
        ReplayedHandState last = states.get(states.size() - 1);
        int winnerId = findWinnerPlayerIdx(last, pokerTrackerGame);
        BigDecimal[] newStacks = last.playerStacks.clone();
        // winnerId is -1 when no winner could be determined; stacks then stay as they were.
        if (winnerId >= 0) {
            newStacks[winnerId] = newStacks[winnerId].add(last.pot);
        }
        BigDecimal[] zeroContributions = new BigDecimal[last.playerStreetContribution.length];
        Arrays.fill(zeroContributions, BigDecimal.ZERO);
        return new ReplayedHandState(
                last.communityCards,
                BigDecimal.ZERO,
                newStacks,
                zeroContributions,
                last.playerFolded,
                -1,
                winnerId,
                null,
                true,
                winnerId,
                last.pot,
                BigDecimal.ZERO);
    }

    /**
     * Picks one winner index in three steps. With fold flags [true, false, true] only index 1 is
     * live and wins. Otherwise the hero wins when recorded winnings are above zero; if they are
     * zero or negative, the first live non-hero player in list order wins. Without recorded
     * winnings, or with no match, it returns -1. A contested pot is always credited to a single
     * player.
     */
    private int findWinnerPlayerIdx(ReplayedHandState lastActionState, PokerTrackerGame pokerTrackerGame) {
        // If only one player has not folded, they won
        int nonFolded = 0;
        int lastNonFolded = -1;
        for (int playerIdx = 0; playerIdx < lastActionState.playerFolded.length; playerIdx++) {
            if (!lastActionState.playerFolded[playerIdx]) {
                nonFolded++;
                lastNonFolded = playerIdx;
            }
        }
        if (nonFolded == 1) return lastNonFolded;
        // Otherwise, hero won if winnings > 0
        Optional<Integer> winnings = pokerTrackerGame.getWinnings();
        if (winnings.isPresent()) {
            for (int playerIdx = 0; playerIdx < players.size(); playerIdx++) {
                if (players.get(playerIdx).isHero()) {
                    if (winnings.get() > 0) {
                        return playerIdx;
                    }
                    // Hero found but not winning; stop looking for the hero and fall through to
                    // the non-hero search.
                    break;
                }
            }
            // Otherwise the first non-folded non-hero player won
            for (int playerIdx = 0; playerIdx < players.size(); playerIdx++) {
                if (!players.get(playerIdx).isHero() && !lastActionState.playerFolded[playerIdx]) {
                    return playerIdx;
                }
            }
        }
        return -1;
    }

    /**
     * No wrap-around: at the first game the key does nothing.
     */
    private void switchToPreviousGame() {
        if (currentGameIdx > 0) {
            switchGame(currentGameIdx - 1);
        }
    }

    /**
     * Likewise stops at the last game.
     */
    private void nextGame() {
        if (currentGameIdx < allGames.size() - 1) {
            switchGame(currentGameIdx + 1);
        }
    }

    /**
     * loadGameData must run before buildPlayArea, which reads the new players and slot mapping.
     * The box and label lists are cleared because buildPlayArea appends to them, and a new Scale
     * is made because the old one belongs to the discarded pane.
     */
    private void switchGame(int gameIndex) {
        currentGameIdx = gameIndex;
        loadGameData(gameIndex);
        currentStateIdx = 0;
        playerBoxes.clear();
        stackLabels.clear();
        // Replace the play area content with a fresh pane containing the correct number of seats,
        // positions, and has its own independent scale transform
        playAreaScale = new Scale(1, 1, 0, 0);
        playAreaPane = buildPlayArea();
        playAreaPane.getTransforms().add(playAreaScale);
        // setAll drops the previous pane and every node it held.
        playArea.getChildren().setAll(playAreaPane);
        // The size listeners fire only when the play area's size changes, so the new pane gets the
        // current scale here.
        recomputeScale();
        // currentGameIdx is already updated, so the listener's equality check would also skip this
        // change; the flag makes the guard explicit.
        suppressDropdownUpdate = true;
        handDropdown.getSelectionModel().select(gameIndex);
        suppressDropdownUpdate = false;
        updateDisplay();
    }

    /**
     * The VBox stacks top bar, play area and navigation bar; the StackPane overlays the copy
     * button on all of them.
     */
    private StackPane buildRoot() {
        VBox vbox = new VBox();
        vbox.getStyleClass().add("replayer-root");

        // Play area — fills all space between top bar and nav bar, centered within
        playAreaScale = new Scale(1, 1, 0, 0);
        playAreaPane = buildPlayArea();
        playAreaPane.getTransforms().add(playAreaScale);
        // A plain Pane does not resize its children, so the design-size pane keeps 1280x820 and is
        // fitted only by the scale and translation from recomputeScale.
        playArea = new Pane();
        // Unbounded maximum size lets the VBox stretch it to all leftover height.
        playArea.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        playArea.getChildren().add(playAreaPane);
        playArea.widthProperty().addListener((obs, o, n) -> recomputeScale());
        playArea.heightProperty().addListener((obs, o, n) -> recomputeScale());

        // Hand dropdown in the top bar
        HBox topBar = buildTopBar();
        HBox navigationBar = buildNavigationBar();
        // ALWAYS gives the play area every pixel not taken by the two bars.
        VBox.setVgrow(playArea, Priority.ALWAYS);
        vbox.getChildren().addAll(topBar, playArea, navigationBar);

        // Layer the copy button on top, at the top-right
        btnCopyHand = buildCopyIconButton();
        StackPane.setAlignment(btnCopyHand, Pos.TOP_RIGHT);
        StackPane.setMargin(btnCopyHand, new Insets(12, 12, 0, 0));

        return new StackPane(vbox, btnCopyHand);
    }

    /**
     * Uniform scale to fit, centred with equal margins. Example: a 1000x820 area gives
     * min(0.78125, 1) = 0.78125, a scaled size of 1000x640.625, so translateX 0 and translateY
     * (820 - 640.625) / 2 = 89.6875. The scale pivots at 0,0, so the translation alone does the
     * centring.
     */
    private void recomputeScale() {
        double width = playArea.getWidth();
        double height = playArea.getHeight();
        // Width or height is zero before the first layout pass; dividing then would give a zero
        // scale.
        if (width <= 0 || height <= 0) return;
        double scaleRatio = Math.min(width / WINDOW_WIDTH, height / PLAY_AREA_HEIGHT);
        playAreaScale.setX(scaleRatio);
        playAreaScale.setY(scaleRatio);
        playAreaPane.setTranslateX((width - WINDOW_WIDTH * scaleRatio) / 2);
        playAreaPane.setTranslateY((height - PLAY_AREA_HEIGHT * scaleRatio) / 2);
    }

    /**
     * Creates fresh nodes on each call and reassigns communityCardsBox, potLabel and potOddsLabel
     * to them. The five placeholders exist so updateDisplay can replace children by index 0 to 4.
     */
    private Pane buildPlayArea() {
        communityCardsBox = new HBox(8);
        communityCardsBox.setAlignment(Pos.CENTER);
        for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
            communityCardsBox.getChildren().add(emptyCardPlaceholder());
        }

        potLabel = new Label("Pot: 0");
        potLabel.getStyleClass().add("replayer-pot-label");
        potOddsLabel = new Label();
        potOddsLabel.getStyleClass().add("replayer-pot-odds-label");
        potOddsLabel.setVisible(false);

        var pane = new Pane();
        pane.setPrefSize(WINDOW_WIDTH, PLAY_AREA_HEIGHT);
        pane.getStyleClass().add("replayer-play-area");

        // Top-left of the table: 640 - 480 = 160 and 380 - 237.5 = 142.5.
        double tblX = TABLE_CENTER_X - TABLE_WIDTH / 2;
        double tblY = TABLE_CENTER_Y - TABLE_HEIGHT / 2;

        // Logo above the outer rectangle
        var svgPTLogo = new SVGPTLogo();
        var logoWrapper = new HBox(svgPTLogo);
        logoWrapper.setAlignment(Pos.CENTER);
        logoWrapper.setPrefWidth(WINDOW_WIDTH);
        logoWrapper.setLayoutX(0);
        // Logo row sits 58 units above the table top, at 84.5.
        logoWrapper.setLayoutY(tblY - 58);
        logoWrapper.getStyleClass().add("replayer-logo-above-table");

        var table = new Rectangle(tblX, tblY, TABLE_WIDTH, TABLE_HEIGHT);
        table.setArcWidth(491);
        table.setArcHeight(491);
        table.setFill(Color.web("#09083E"));
        table.setStroke(Color.TRANSPARENT);

        // Inner rectangle is inset 18 on each side, 924x439; its arc is 491 - 2 * 18 = 455 so the
        // two outlines stay concentric.
        double inset = 18;
        var tableInner = new Rectangle(tblX + inset, tblY + inset,
                TABLE_WIDTH - 2 * inset, TABLE_HEIGHT - 2 * inset);
        tableInner.setArcWidth(455);
        tableInner.setArcHeight(455);
        // Vertical gradient over the shape's own bounds; the two stops at 0.9999 make a hard
        // colour change at the very bottom edge.
        tableInner.setFill(new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE,
                new Stop(0, Color.web("#09083E")),
                new Stop(0.9999, Color.web("#110F71")),
                new Stop(0.9999, Color.web("#15128A")),
                new Stop(1.0, Color.web("#1916A4"))));
        tableInner.setStroke(Color.web("#121054"));
        tableInner.setStrokeWidth(5.5);

        // Community cards
        communityCardsBox.layoutXProperty().bind(communityCardsBox.widthProperty().negate().divide(2).add(TABLE_CENTER_X));
        communityCardsBox.layoutYProperty().bind(communityCardsBox.heightProperty().negate().divide(2).add(TABLE_CENTER_Y));

        // Pot label + odds directly above cards
        var potInfoBox = new VBox(6, potLabel, potOddsLabel);
        potInfoBox.setAlignment(Pos.CENTER);
        potInfoBox.setPrefWidth(400);
        potInfoBox.layoutXProperty().bind(potInfoBox.widthProperty().negate().divide(2).add(TABLE_CENTER_X));
        // Places the pot box 6 units above the top of the community cards.
        potInfoBox.layoutYProperty().bind(communityCardsBox.layoutYProperty()
                .subtract(potInfoBox.heightProperty())
                .subtract(6));

        // Child order is drawing order: the table goes under the cards, and player boxes added
        // later go on top.
        pane.getChildren().addAll(logoWrapper, table, tableInner, communityCardsBox, potInfoBox);

        // The slot mapping has 2 entries in HU mode and 3 otherwise, matching the rows of the
        // chosen position arrays, so positionOnTable never overruns them.
        boolean isHU = maxPlayersInTournament <= 2;
        double[][] playerPos = isHU ? PLAYER_BOX_POSITIONS_HU : PLAYER_BOX_POSITIONS_SNG;
        double[][] stackPos = isHU ? STACK_POSITIONS_HU : STACK_POSITIONS_SNG;
        double[][] dealerPos = isHU ? DEALER_POSITIONS_HU : DEALER_POSITIONS_SNG;

        for (int positionOnTable = 0; positionOnTable < uiPositionOnTableToPlayerId.length; positionOnTable++) {
            int playerId = uiPositionOnTableToPlayerId[positionOnTable];
            // Null placeholders keep playerBoxes and stackLabels aligned with slot numbers.
            if (playerId == -1) {
                playerBoxes.add(null);
                stackLabels.add(null);
                continue;
            }
            var player = players.get(playerId);
            String name = resolvePlayerName(player);
            boolean isDealer = player.isDealer();
            var box = new ReplayerPlayerBox(player, name, isDealer);
            box.setLayoutX(playerPos[positionOnTable][0]);
            box.setLayoutY(playerPos[positionOnTable][1]);
            playerBoxes.add(box);

            var stackLabel = new Label();
            stackLabel.getStyleClass().add("replayer-stack-amount");
            stackLabel.setLayoutX(stackPos[positionOnTable][0]);
            stackLabel.setLayoutY(stackPos[positionOnTable][1]);
            stackLabels.add(stackLabel);

            // Added before the player box, so the box is drawn over the marker where they overlap.
            if (isDealer) {
                var dealerBtn = new Label("D");
                dealerBtn.getStyleClass().add("replayer-dealer-btn");
                dealerBtn.setLayoutX(dealerPos[positionOnTable][0]);
                dealerBtn.setLayoutY(dealerPos[positionOnTable][1]);
                pane.getChildren().add(dealerBtn);
            }

            pane.getChildren().addAll(box, stackLabel);
        }

        return pane;
    }

    /**
     * The selection listener switches game only on a real user change: it ignores nulls, changes
     * made while suppressDropdownUpdate is set, and a selection equal to the current game.
     */
    private HBox buildTopBar() {
        var bar = new HBox();
        bar.setAlignment(Pos.CENTER_LEFT);
        bar.setPadding(new Insets(8, 12, 8, 12));
        bar.getStyleClass().add("replayer-top-bar");

        handDropdown = new ComboBox<>();
        handDropdown.getStyleClass().add("replayer-hand-dropdown");
        // Populate with index integers — cell factory renders visuals from allGames
        for (int i = 0; i < allGames.size(); i++) {
            handDropdown.getItems().add(i);
        }
        // Custom button cell — shows same HBox layout as popup list items
        handDropdown.setButtonCell(createButtonCell());
        // Custom cell factory — renders each item with room logo, hero cards, name and winnings
        handDropdown.setCellFactory(lv -> createListCell());
        // Selected before the listener is attached, so the initial selection does not trigger
        // switchGame.
        handDropdown.getSelectionModel().select(currentGameIdx);
        handDropdown.setMaxWidth(300);
        handDropdown.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            if (!suppressDropdownUpdate && newVal != null && newVal != currentGameIdx) {
                switchGame(newVal);
            }
        });
        bar.getChildren().add(handDropdown);
        return bar;
    }

    /**
     * Builds the graphic for the closed dropdown button and rebuilds it on every update: room
     * icon, hero cards or "?" without a hero hand, hero name or "Hero", and a winnings label only
     * when winnings are recorded.
     */
    private javafx.scene.control.ListCell<Integer> createButtonCell() {
        return new javafx.scene.control.ListCell<>() {
            @Override
            protected void updateItem(Integer idx, boolean empty) {
                super.updateItem(idx, empty);
                if (empty || idx == null) {
                    setGraphic(null);
                    setText(null);
                    return;
                }
                // idx is a dropdown item, which is an index into allGames.
                PokerTrackerGame ptGame = allGames.get(idx);

                // Card container
                var cardsContainer = new HBox(3);
                cardsContainer.setAlignment(Pos.CENTER_LEFT);
                cardsContainer.getStyleClass().add("replayer-hand-cards");

                ptGame.getGame().getHeroHand().ifPresentOrElse(hand ->
                        hand.getCards().forEach(c -> cardsContainer.getChildren().add(new CardsLabel(c))),
                        () -> cardsContainer.getChildren().add(new Label("?")));

                // Room logo
                var roomLogo = new ImageView(
                        TileInformationAllocationService.getIconForGame(ptGame.getPokerRoom().getPokerRoom()));
                roomLogo.setFitWidth(20);
                roomLogo.setFitHeight(20);
                roomLogo.setPreserveRatio(true);

                // Hero name
                String heroName = ptGame.getGameUsername();
                var nameLabel = new Label(
                        (heroName == null || heroName.isBlank()) ? "Hero" : heroName);
                nameLabel.getStyleClass().add("replayer-popup-hand-label");

                var content = new HBox(10, roomLogo, cardsContainer, nameLabel);
                content.setAlignment(Pos.CENTER_LEFT);

                String winningsText = formatChipsWon(ptGame);
                if (!winningsText.isEmpty()) {
                    var winningsLabel = new ColoredNumberLabel();
                    winningsLabel.setValue(winningsText);
                    HBox.setMargin(winningsLabel, new Insets(0, 0, 0, 8));
                    content.getChildren().add(winningsLabel);
                }

                setGraphic(content);
                setText(null);
            }
        };
    }

    /**
     * Same layout as the button cell; the instance initializer adds the popup style class once per
     * cell, not on every update.
     */
    private javafx.scene.control.ListCell<Integer> createListCell() {
        return new javafx.scene.control.ListCell<>() {
            {
                getStyleClass().add("replayer-popup-cell");
            }

            @Override
            protected void updateItem(Integer idx, boolean empty) {
                super.updateItem(idx, empty);
                if (empty || idx == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }
                PokerTrackerGame ptGame = allGames.get(idx);

                var cardsContainer = new HBox(3);
                cardsContainer.setAlignment(Pos.CENTER_LEFT);
                cardsContainer.getStyleClass().add("replayer-hand-cards");

                ptGame.getGame().getHeroHand().ifPresentOrElse(hand ->
                        hand.getCards().forEach(c -> cardsContainer.getChildren().add(new CardsLabel(c))),
                        () -> cardsContainer.getChildren().add(new Label("?")));

                var roomLogo = new ImageView(
                        TileInformationAllocationService.getIconForGame(ptGame.getPokerRoom().getPokerRoom()));
                roomLogo.setFitWidth(20);
                roomLogo.setFitHeight(20);
                roomLogo.setPreserveRatio(true);

                String heroName = ptGame.getGameUsername();
                var nameLabel = new Label(
                        (heroName == null || heroName.isBlank()) ? "Hero" : heroName);
                nameLabel.getStyleClass().add("replayer-popup-hand-label");

                var content = new HBox(10, roomLogo, cardsContainer, nameLabel);
                content.setAlignment(Pos.CENTER_LEFT);

                String winningsText = formatChipsWon(ptGame);
                if (!winningsText.isEmpty()) {
                    var winningsLabel = new ColoredNumberLabel();
                    winningsLabel.setValue(winningsText);
                    HBox.setMargin(winningsLabel, new Insets(0, 0, 0, 8));
                    content.getChildren().add(winningsLabel);
                }

                setText(null);
                setGraphic(content);
            }
        };
    }

    /**
     * Example: 150 gives "+150", -40 gives "-40", 0 gives "0"; no recorded winnings give "", which
     * makes the cells omit the label.
     */
    private String formatChipsWon(PokerTrackerGame game) {
        return game.getWinnings()
                .map(v -> v > 0 ? "+" + v : String.valueOf(v))
                .orElse("");
    }

    private HBox buildNavigationBar() {
        var bar = new HBox(16);
        bar.setAlignment(Pos.CENTER);
        // Height is pinned to NAV_BAR_HEIGHT, matching the 80 subtracted when PLAY_AREA_HEIGHT is
        // derived.
        bar.setPrefHeight(NAV_BAR_HEIGHT);
        bar.setMinHeight(NAV_BAR_HEIGHT);
        bar.setPadding(new Insets(10));
        bar.getStyleClass().add("replayer-nav-bar");
        btnGoToStart = navButton("⏮");
        btnPrevious = navButton("◀");
        btnNext = navButton("▶");
        btnGoToEnd = navButton("⏭");

        btnGoToStart.setTooltip(new Tooltip("Go to start"));
        btnPrevious.setTooltip(new Tooltip("Previous step"));
        btnNext.setTooltip(new Tooltip("Next step"));
        btnGoToEnd.setTooltip(new Tooltip("Go to end"));

        btnGoToStart.setOnAction(e -> goToStart());
        btnPrevious.setOnAction(e -> previousStep());
        btnNext.setOnAction(e -> nextStep());
        btnGoToEnd.setOnAction(e -> goToEnd());
        bar.getChildren().addAll(btnGoToStart, btnPrevious, btnNext, btnGoToEnd);
        return bar;
    }

    /**
     * Shared by all windows and used only when no raw hand text is found.
     */
    private static final ObjectMapper objectMapper = new TbObjectMapper();

    /**
     * Copies the raw hand-history text when RawHandTextFinder finds it, otherwise the game
     * serialized as JSON. If serialization throws, the method returns without touching the
     * clipboard or the button. On success the button shows a check mark for two seconds, then the
     * copy icon and its normal style return.
     */
    private void copyHandToClipboard() {
        PokerTrackerGame pokerTrackerGame = allGames.get(currentGameIdx);
        Optional<String> rawTextFromHH = RawHandTextFinder.find(pokerTrackerGame.getGameId());
        String handText;
        if (rawTextFromHH.isPresent()) {
            handText = rawTextFromHH.get();
        } else {
            try {
                handText = objectMapper.writeValueAsString(pokerTrackerGame);
            } catch (Exception e) {
                // Nothing is copied and no feedback is shown.
                return; // Couldn't find hh nor serialize json
            }
        }
        var content = new ClipboardContent();
        content.putString(handText);
        Clipboard.getSystemClipboard().setContent(content);

        // Show checkmark briefly then revert to copy icon
        Label checkLabel = new Label("✓");
        checkLabel.setStyle("-fx-font-size: 20px; -fx-text-fill: #045ce4; -fx-font-weight: bold;");
        btnCopyHand.setGraphic(checkLabel);
        btnCopyHand.getStyleClass().add("replayer-copy-btn-success");
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished(ev -> {
            btnCopyHand.setGraphic(buildCopyIconGraphic());
            btnCopyHand.getStyleClass().remove("replayer-copy-btn-success");
        });
        pause.play();
    }

    private Button buildCopyIconButton() {
        Button btn = new Button();
        btn.setGraphic(buildCopyIconGraphic());
        btn.getStyleClass().add("replayer-copy-btn");
        btn.setOnAction(e -> copyHandToClipboard());
        return btn;
    }

    /**
     * Two 13x13 rounded squares offset by 4 units; the front one is added last and its solid fill
     * hides the back one's overlap.
     */
    private Group buildCopyIconGraphic() {
        // Back card — strokes only, visible outline offset top-right
        Rectangle back = new Rectangle(4, 0, 13, 13);
        back.setFill(Color.TRANSPARENT);
        back.setStroke(Color.web("#045ce4"));
        back.setStrokeWidth(1.8);
        back.setArcWidth(2.5); back.setArcHeight(2.5);

        // Front card — solid dark fill with blue stroke border
        Rectangle front = new Rectangle(0, 4, 13, 13);
        front.setFill(Color.web("#09083E"));
        front.setStroke(Color.web("#045ce4"));
        front.setStrokeWidth(1.8);
        front.setArcWidth(2.5); front.setArcHeight(2.5);

        return new Group(back, front);
    }

    private Button navButton(String text) {
        var btn = new Button(text);
        btn.getStyleClass().add("replayer-nav-btn");
        return btn;
    }

    /**
     * A new Region each time, since a JavaFX node can have only one parent.
     */
    private Region emptyCardPlaceholder() {
        var r = new Region();
        r.getStyleClass().add("community-card-placeholder");
        return r;
    }

    /**
     * Start and previous are disabled at the first step, next and end at the winner snapshot.
     */
    private void updateNavButtons() {
        btnGoToStart.setDisable(currentStateIdx == 0);
        btnGoToEnd.setDisable(currentStateIdx == states.size() - 1);
        btnPrevious.setDisable(currentStateIdx == 0);
        btnNext.setDisable(currentStateIdx == states.size() - 1);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private void nextStep() {
        // Each navigation method redraws only when the index actually changes.
        if (currentStateIdx < states.size() - 1) {
            currentStateIdx++;
            updateDisplay();
        }
    }

    private void previousStep() {
        if (currentStateIdx > 0) {
            currentStateIdx--;
            updateDisplay();
        }
    }

    private void goToStart() {
        if (currentStateIdx != 0) {
            currentStateIdx = 0;
            updateDisplay();
        }
    }

    private void goToEnd() {
        if (currentStateIdx != states.size() - 1) {
            currentStateIdx = states.size() - 1;
            updateDisplay();
        }
    }

    // ── Display ───────────────────────────────────────────────────────────────

    private void updateDisplay() {
        updateNavButtons();
        ReplayedHandState state = states.get(currentStateIdx);
        potLabel.setText("Pot: " + formatStack(state.pot));
        state.potOdds().ifPresentOrElse(odds -> {
            // A missing ratio leaves an empty string, giving text like "Pot odds:  - 25%".
            String ratio = state.potOddsRatio().orElse("");
            potOddsLabel.setText("Pot odds: " + ratio + " - " + odds + "%");
            potOddsLabel.setVisible(true);
        }, () -> potOddsLabel.setVisible(false));
        List<Card> communityCards = state.communityCards;
        // Example: on the flop, slots 0 to 2 get card labels and slots 3 and 4 new placeholders.
        for (int i = 0; i < 5; i++) {
            communityCardsBox.getChildren().set(i,
                    i < communityCards.size()
                            ? new CardsLabel(communityCards.get(i))
                            : emptyCardPlaceholder());
        }
        for (int positionOnTable = 0; positionOnTable < playerBoxes.size(); positionOnTable++) {
            // Empty slot; there is no label or box to update.
            if (playerBoxes.get(positionOnTable) == null) continue;
            int playerIdx = uiPositionOnTableToPlayerId[positionOnTable];
            BigDecimal stack = state.playerStacks[playerIdx];
            boolean folded = state.playerFolded[playerIdx];
            boolean isNextActive = state.nextActivePlayerIndex == playerIdx;
            boolean isLastActed = state.lastActedPlayerIndex == playerIdx;
            playerBoxes.get(positionOnTable).applyState(stack, folded, isNextActive, isLastActed, state.lastAction);

            Label floatingLabel = stackLabels.get(positionOnTable);
            boolean showFloating = false;

            if (state.isWinnerState && playerIdx == state.winnerPlayerIndex
                    && state.potWon.compareTo(BigDecimal.ZERO) > 0) {
                floatingLabel.setText(formatStack(state.potWon));
                showFloating = true;
            } else if (!state.isWinnerState && !folded
                    && state.playerStreetContribution[playerIdx].compareTo(BigDecimal.ZERO) > 0) {
                floatingLabel.setText(formatStack(state.playerStreetContribution[playerIdx]));
                showFloating = true;
            }

            floatingLabel.setVisible(showFloating);
            floatingLabel.setManaged(showFloating);
        }

        // The hand is over, so old equities are cleared and nothing is requested.
        if (state.isWinnerState) {
            clearEquities();
            return;
        }

        // Clear old equity labels and request equities for the current state
        clearEquities();
        replayerEquityCalculator.requestEquityCalc(
                players,
                state.playerFolded,
                state.communityCards,
                buildEquityCacheKey(state),
                this::applyEquities);
    }

    /**
     * Equities are keyed by index into players; a player without an entry gets Optional.empty().
     */
    private void applyEquities(Map<Integer, Double> equities) {
        for (int positionOnTable = 0; positionOnTable < playerBoxes.size(); positionOnTable++) {
            var replayerPlayerBox = playerBoxes.get(positionOnTable);
            if (replayerPlayerBox == null) continue;
            int playerIdx = uiPositionOnTableToPlayerId[positionOnTable];
            Double pct = equities.get(playerIdx);
            replayerPlayerBox.setEquity(Optional.ofNullable(pct));
        }
    }

    private void clearEquities() {
        for (ReplayerPlayerBox playerBox : playerBoxes) {
            if (playerBox != null) playerBox.setEquity(Optional.empty());
        }
    }

    /**
     * Board cards' toString values, a '|' separator, then one fold flag per player; three players
     * with the middle one folded end in "|010".
     */
    private String buildEquityCacheKey(ReplayedHandState state) {
        var sb = new StringBuilder();
        for (var c : state.communityCards) sb.append(c.toString());
        sb.append('|');
        for (boolean f : state.playerFolded) sb.append(f ? '1' : '0');
        return sb.toString();
    }

    // ── Seating ───────────────────────────────────────────────────────────────

    private Map<String, Integer> assignPlayersToSeats(List<PokerTrackerGame> games) {
        // Find the player list with the most players (maximum tournament size)
        List<Player> seatingArrangementOfPlayers = games.stream()
                .max(Comparator.comparingInt(g -> g.getGame().getPlayers().size()))
                .map(g -> g.getGame().getPlayers())
                .orElse(List.of());

        // Find hero's index in that list
        int heroPosition = -1;
        for (int i = 0; i < seatingArrangementOfPlayers.size(); i++) {
            if (seatingArrangementOfPlayers.get(i).isHero()) {
                heroPosition = i;
                break;
            }
        }
        // Without a hero in that list, the first listed player takes seat 0.
        if (heroPosition == -1) heroPosition = 0;

        // Hero gets seat 0; other players get seats 1 and 2 in list order
        Map<String, Integer> seatAssignments = new HashMap<>();
        seatAssignments.put(playerId(seatingArrangementOfPlayers.get(heroPosition)), 0);

        int positionOnTable = 1;
        // Stops once seat 2 is given out.
        for (int i = 0; i < seatingArrangementOfPlayers.size() && positionOnTable < 3; i++) {
            if (i != heroPosition) {
                seatAssignments.put(playerId(seatingArrangementOfPlayers.get(i)), positionOnTable++);
            }
        }

        return seatAssignments;
    }

    /**
     * Example: seats {A:0, B:1, C:2} and this hand's players [C, A] give [1, -1, 0]. In HU mode
     * only seats 0 and 1 fit, so a player mapped to seat 2 is dropped; unseated players are
     * skipped.
     */
    private int[] buildUiSlotMapping() {
        // For HU (<=2 max players), only slots 0 and 1 are valid; SNG supports up to 3 seats
        int maxSlots = maxPlayersInTournament <= 2 ? 2 : 3;
        int[] mapping = new int[maxSlots];
        Arrays.fill(mapping, -1);
        for (int i = 0; i < players.size(); i++) {
            Integer positionOnTable = playerIdToPositionOnTable.get(playerId(players.get(i)));
            if (positionOnTable != null && positionOnTable < maxSlots) {
                mapping[positionOnTable] = i;
            }
        }
        return mapping;
    }

    private String playerId(Player player) {
        String id = player.getPlayerId().getId();
        // Players with a blank or null id are keyed by position name, so two such players with the
        // same position name share a seat key.
        return (id == null || id.isBlank()) ? player.getPositionName() : id;
    }

    /**
     * Hero shows the game's hero name, or "Hero" when blank; others show their id, or their
     * position name when the id is blank.
     */
    private String resolvePlayerName(Player player) {
        if (player.isHero()) {
            String heroName = game.getHeroName();
            return (heroName == null || heroName.isBlank()) ? "Hero" : heroName;
        }
        String id = player.getPlayerId().getId();
        if (id != null && !id.isBlank()) {
            return id;
        }
        return player.getPositionName();
    }

    private String formatStack(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        // Rounds half up to whole chips, 12.5 to "13" and 12.49 to "12"; toPlainString keeps a
        // value such as 1E+3 printed as "1000".
        return value.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

}
