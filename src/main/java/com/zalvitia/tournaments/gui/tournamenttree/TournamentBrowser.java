/*
 * Renders the last loaded page of tournaments as fixed-width rows under a column header, and
 * inserts the hands of the opened tournament directly below its row. It loads no data itself. The
 * sort box, row clicks and paging buttons publish actions through the Dispatcher, and the view
 * changes only when update is called with a TournamentsHistoryState. Each update rebuilds every
 * row and recomputes the page label and button states from that state alone.
 */
package com.zalvitia.tournaments.gui.tournamenttree;

import com.zalvitia.elements.gui.ColoredNumberLabel;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.handhistory.TournamentsHistoryState;
import com.zalvitia.ordering.actions.SetOrdering;
import com.zalvitia.ordering.data.GameStartDateOrder;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestGamesForTournament;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestNextPage;
import com.zalvitia.tournaments.gui.tournamenttree.actions.RequestPreviousPage;
import com.zalvitia.tournaments.gui.tournamenttree.data.PageOfTournaments;
import com.zalvitia.tournaments.gui.tournamenttree.gui.TournamentsGameItem;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import jakarta.inject.Inject;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/** The page of tournaments: one row per tournament, the hands of the opened one under it, paging and sort order. */
public class TournamentBrowser extends VBox {

    private static final String OLDEST_FIRST = "Oldest first";
    private static final String NEWEST_FIRST = "Newest first";
    /**
     * Widths by column position; the header and the tournament rows must list their cells in the
     * same order so the columns line up.
     */
    private static final double[] COLUMN_WIDTHS = {130, 90, 100, 50, 70, 50, 80, 80, 90, 80};
    /**
     * Shows the start as year-month-day hours:minutes, in 24-hour form.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Dispatcher dispatcher;
    /**
     * Holds the tournament rows and the hand rows, and is emptied and refilled on each update.
     */
    private final VBox rows = new VBox();
    private final Button previousButton = new Button("Previous");
    private final Button nextButton = new Button("Next");
    private final Label pageLabel = new Label();

    @Inject
    public TournamentBrowser(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        getStyleClass().add("tournament-browser");

        ComboBox<String> order = new ComboBox<>();
        order.getItems().addAll(OLDEST_FIRST, NEWEST_FIRST);
        // The value is set before the handler is attached, so building the box publishes no
        // SetOrdering.
        order.setValue(OLDEST_FIRST);
        // The flag passed is true exactly when "Oldest first" is selected.
        order.setOnAction(e -> dispatcher.publish(new SetOrdering(new GameStartDateOrder(OLDEST_FIRST.equals(order.getValue())))));
        HBox sorting = new HBox(8, new Label("Sort by start date:"), order);
        sorting.setAlignment(Pos.CENTER_RIGHT);
        HBox columns = row(new Label("Date"), new Label("Room"), new Label("Buy-in"), new Label("Type"),
                new Label("Multiplier"), new Label("Finish"), new Label("Chips won"), new Label("Cash won"),
                new Label("Hours"), new Label("Chips/hour"));
        columns.getStyleClass().add("tournament-columns");

        ScrollPane scrollPane = new ScrollPane(rows);
        scrollPane.setFitToWidth(true);
        // The scroll pane takes all spare height, so the sort bar, header and footer keep their
        // natural size.
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        // The paging buttons only publish requests; the page actually shown changes on the next
        // update.
        previousButton.setOnAction(e -> dispatcher.publish(new RequestPreviousPage()));
        nextButton.setOnAction(e -> dispatcher.publish(new RequestNextPage()));
        HBox footer = new HBox(8, previousButton, pageLabel, nextButton);
        footer.setAlignment(Pos.CENTER);

        getChildren().addAll(sorting, columns, scrollPane, footer);
    }

    public void update(TournamentsHistoryState state) {
        rows.getChildren().clear();
        // A reduce that keeps the second of each pair yields the last loaded page, or an empty
        // Optional when no page is loaded.
        Optional<PageOfTournaments> page = state.getLoadedPages().stream().reduce((first, second) -> second);

        List<PokerTournament> tournaments = page.map(PageOfTournaments::getPokerTournaments).orElse(List.of());
        for (PokerTournament tournament : tournaments) {
            rows.getChildren().add(tournamentRow(tournament));
            // Optional equality matches only when a tournament is opened and its id equals this
            // row's id.
            if (state.getOpenedTournament().equals(Optional.of(tournament.getTournamentId()))) {
                List<PokerTrackerGame> games = state.getOpenedTournamentGames();
                for (int i = 0; i < games.size(); i++) {
                    // Each hand item gets the whole list of hands and its own index within it.
                    rows.getChildren().add(new TournamentsGameItem(games.get(i), games, i));
                }
            }
        }

        int start = page.map(PageOfTournaments::getStart).orElse(0);
        // The label uses one-based positions, so start 20 with 10 tournaments gives "21 - 30".
        pageLabel.setText(tournaments.isEmpty() ? "No tournaments" : (start + 1) + " - " + (start + tournaments.size()));
        // Disabled on the first page, and also when no page is loaded, since start then falls back
        // to 0.
        previousButton.setDisable(start == 0);
        // Next stays disabled when there is no page, or when isLast finds the page not full.
        nextButton.setDisable(page.map(PageOfTournaments::isLast).orElse(true));
    }

    private HBox tournamentRow(PokerTournament tournament) {
        ColoredNumberLabel winnings = new ColoredNumberLabel();
        winnings.setValue(String.valueOf(tournament.getWinnings()));
        ColoredNumberLabel cashWinnings = new ColoredNumberLabel();
        cashWinnings.setValue(tournament.getClearCashWinnings().toPlainString());

        // The start time is converted to the system default zone before formatting.
        HBox row = row(new Label(tournament.getStartDateTimeAdjusted(ZoneId.systemDefault()).format(DATE_FORMAT)),
                new Label(tournament.getPokerRoom().getPokerRoom()),
                new Label(tournament.getFullBuyIn()),
                new Label(tournament.getGameTypeLabel()),
                new Label("x" + tournament.getMultiplier().stripTrailingZeros().toPlainString()),
                new Label(tournament.getHeroFinishPosition()),
                winnings,
                cashWinnings,
                new Label(tournament.getLengthInHours()),
                new Label(tournament.getNetWonPerHour()));
        row.getStyleClass().add("tournament-row");
        // Clicking a row asks for its hands. They appear only after a later state names this
        // tournament as the opened one.
        row.setOnMouseClicked(e -> dispatcher.publish(new RequestGamesForTournament(tournament.getTournamentId())));
        return row;
    }

    /** Tournament row or the column titles: labels of fixed widths. */
    private static HBox row(Label... cells) {
        // Widths are taken from COLUMN_WIDTHS by index, so a call with more than ten cells throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cells.length; i++) {
            cells[i].setPrefWidth(COLUMN_WIDTHS[i]);
        }
        HBox row = new HBox(12, cells);
        row.setAlignment(Pos.CENTER_LEFT);
        return row;
    }
}
