/*
 * Builds one grid row that summarizes a single tracked game and opens replay windows from a
 * right-click menu. The constructor reads the game's fields, turns each into a cell, and places
 * the cells in columns 0 to 9. The column widths are set first by initiatePane, so cell positions
 * must stay in step with the order of the column constraints. The tournament's game list and this
 * game's index in it are captured by the menu actions and read only when an item is clicked.
 */
package com.zalvitia.tournaments.gui.tournamenttree.gui;

import com.zalvitia.elements.gui.ColoredNumberLabel;
import com.zalvitia.tournaments.gui.GameSequencePane;
import com.zalvitia.tournaments.gui.HandCardsBox;
import com.zalvitia.tournaments.gui.ReplayerWindow;
import com.zalvitia.tournaments.gui.StarredBox;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.GameType;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;

import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

public class TournamentsGameItem extends GridPane {

  private String informationString;

  public TournamentsGameItem(
      PokerTrackerGame pokerTrackerGame,
      List<PokerTrackerGame> tournamentGames,
      int gameIdxInTournament) {
    getStyleClass().add("games-item");

    initiatePane();

    // A missing starred flag is shown as not starred.
    Boolean isStarred = pokerTrackerGame.getStarred().orElse(false);

    HBox starred = new StarredBox(this, isStarred);

    String gameUsername = pokerTrackerGame.getGameUsername();
    HBox username = leftAlignedCell(gameUsername);

    // The value is boxed to a Double before toString, so an absent value shows as "0.0" and 12.5
    // shows as "12.5".
    String chipEvString = pokerTrackerGame.getAllinAdjustedWinnings().orElse(0.00).toString();
    HBox chipEv = coloredNumberCell(chipEvString);

    String formatGameType = formatGameType(pokerTrackerGame.getGameType());
    HBox gameType = leftAlignedCell(formatGameType);

    String formatPosition = formatPosition(pokerTrackerGame.getHeroPosition());
    HBox heroPosition = centeredCell(formatPosition);

    Game game = pokerTrackerGame.getGame();
    Optional<Hand> heroHand = game.getHeroHand();

    // With no hero hand, an empty HandCardsBox still fills column 5, so later columns keep their
    // positions.
    HBox hand =
        heroHand.map(HandCardsBox::new).orElseGet(HandCardsBox::new);

    // The stored effective stack in big blinds is shown with a "BB" suffix.
    String formatEffStack = pokerTrackerGame.getInitialEffStackInBB() + "BB";
    HBox effectiveStack = leftAlignedCell(formatEffStack);

    GameSequence preFlopSequence = game.getPreFlopSequence();
    HBox preFlop = new GameSequencePane(preFlopSequence);

    Optional<OpenFlop> openFlop = game.getFlop();
    // The single flop is wrapped in a one-element list so it can use the same pane type as the
    // street sequences; with no flop an empty pane holds the column.
    HBox flop =
        openFlop
            .map(flp -> new GameSequencePane(List.of(flp)))
            .orElseGet(GameSequencePane::new);
    flop.setAlignment(Pos.CENTER);

    Optional<GameSequence> postFlopSequence = game.getPostFlopSequence();
    HBox postFlop =
        postFlopSequence
            .map(GameSequencePane::new)
            .orElseGet(GameSequencePane::new);

    // Column indexes here must match the order of constraints added in initiatePane: starred,
    // name, chip EV, type, position, hand, stack, preflop, flop, postflop.
    add(starred, 0, 0);
    add(username, 1, 0);
    add(chipEv, 2, 0);
    add(gameType, 3, 0);
    add(heroPosition, 4, 0);
    add(hand, 5, 0);
    add(effectiveStack, 6, 0);
    add(preFlop, 7, 0);
    add(flop, 8, 0);
    add(postFlop, 9, 0);

    ContextMenu contextMenu = new ContextMenu();

    // getResource returns null if the stylesheet is missing from the classpath, and toExternalForm
    // would then throw while the row is being built.
    String css =
        TournamentsGameItem.class
            .getResource("/css/tournament-history-style.css")
            .toExternalForm();
    // A context menu shows in its own popup scene, which does not take the owner's stylesheets, so
    // the stylesheet is attached to that scene each time the menu is about to show.
    contextMenu.setOnShowing(
        e -> contextMenu.getScene().getStylesheets().add(css));

    MenuItem replayHand = new MenuItem("Replay Hand");
    MenuItem replayTournament = new MenuItem("Replay Entire Tournament");

    // Only the game at gameIdxInTournament is replayed, as a one-game list starting at index 0;
    // the list lookup happens at click time, so an index outside the list throws then.
    replayHand.setOnAction(
        e ->
            Platform.runLater(
                () ->
                    new ReplayerWindow(
                             List.of(tournamentGames.get(gameIdxInTournament)), 0)
                        .show()));
    // The whole tournament list is replayed from its first game, not from this row's game.
    replayTournament.setOnAction(
        e ->
            Platform.runLater(
                () -> new ReplayerWindow(tournamentGames,  0).show()));

    contextMenu.getItems().addAll(replayHand, replayTournament);

    // A secondary-button press is consumed during the filter phase, so it never reaches this row's
    // children or handlers; the menu is opened from the context-menu request handler below.
    addEventFilter(
        MouseEvent.MOUSE_PRESSED,
        e -> {
          if (e.isSecondaryButtonDown()) {
            e.consume();
          }
        });

    setOnContextMenuRequested(
        e -> {
          // The menu appears at the pointer's screen position, and the request is consumed so it
          // does not travel up to parent nodes.
          contextMenu.show(this, e.getScreenX(), e.getScreenY());
          e.consume();
        });
  }

  /**
   * Eight columns have fixed percentages that add up to 43 percent of the row's width. The preflop
   * and postflop columns share the rest: postflop grows ALWAYS and preflop SOMETIMES, so postflop
   * takes the extra width first. Two row constraints are added, but cells are placed only in row
   * 0.
   */
  private void initiatePane() {
    getColumnConstraints().clear();
    getRowConstraints().clear();

    RowConstraints row = new RowConstraints();
    row.setVgrow(Priority.SOMETIMES);

    RowConstraints gamesRow = new RowConstraints();
    gamesRow.setVgrow(Priority.SOMETIMES);

    getRowConstraints().addAll(row, gamesRow);

    ColumnConstraints starredColum = new ColumnConstraints();
    starredColum.setPercentWidth(3);

    ColumnConstraints heroNameColumn = new ColumnConstraints();
    heroNameColumn.setPercentWidth(7);

    ColumnConstraints chipEvColumn = new ColumnConstraints();
    chipEvColumn.setPercentWidth(4);

    ColumnConstraints formatColumn = new ColumnConstraints();
    formatColumn.setPercentWidth(6);

    ColumnConstraints positionColumn = new ColumnConstraints();
    positionColumn.setPercentWidth(5);

    ColumnConstraints handColumn = new ColumnConstraints();
    handColumn.setPercentWidth(6);

    ColumnConstraints effStackColumn = new ColumnConstraints();
    effStackColumn.setPercentWidth(4);

    ColumnConstraints preFlopColumn = new ColumnConstraints();
    preFlopColumn.setHgrow(Priority.SOMETIMES);

    ColumnConstraints flopColumn = new ColumnConstraints();
    flopColumn.setPercentWidth(8);

    ColumnConstraints postFlopColumn = new ColumnConstraints();
    postFlopColumn.setHgrow(Priority.ALWAYS);

    getColumnConstraints()
        .addAll(
            starredColum,
            heroNameColumn,
            chipEvColumn,
            formatColumn,
            positionColumn,
            handColumn,
            effStackColumn,
            preFlopColumn,
            flopColumn,
            postFlopColumn);
  }

  public String getInformationString() {
    return informationString;
  }

  private HBox leftAlignedCell(String text) {
    HBox hBox = new HBox(new Label(text));
    hBox.setAlignment(Pos.CENTER_LEFT);
    HBox.setHgrow(hBox, Priority.ALWAYS);
    return hBox;
  }

  private HBox centeredCell(String text) {
    HBox hBox = new HBox(new Label(text));
    hBox.setAlignment(Pos.CENTER);
    HBox.setHgrow(hBox, Priority.ALWAYS);
    return hBox;
  }

  private HBox coloredNumberCell(String text) {
    ColoredNumberLabel chipEvLabel = new ColoredNumberLabel();
    chipEvLabel.setValue(text);
    HBox hBox = new HBox(chipEvLabel);
    hBox.setAlignment(Pos.CENTER_LEFT);
    HBox.setHgrow(hBox, Priority.ALWAYS);
    return hBox;
  }

  /**
   * The switch covers every listed GameType constant, and a null game type throws
   * NullPointerException.
   */
  public static String formatGameType(GameType gameType) {
    return switch (gameType) {
      case HEADS_UP -> "HU";
      case SPIN_N_GO -> "Spin & Go";
      case MULTI_TABLE_TOURNAMENT -> "MTT";
      case CUSTOM -> "Custom";
    };
  }

  /**
   * The dealer is shown as "BTN", and every other position is shown by its enum constant name, so
   * a null position throws at name().
   */
  private static String formatPosition(Player.Position position) {
    if (position == Player.Position.DEALER) {
      return "BTN";
    }
    return position.name();
  }
}
