/*
 * Builds one seat of the hand replayer as a vertical JavaFX box with a row of cards, then name,
 * stack and equity, then an action badge. The constructor builds every node once from the player's
 * hand and initial stack. After that, setEquity and applyState only change label text, visibility
 * and style classes at each replay step. Both style groups are cleared before one class is added,
 * so a box reused across steps never keeps a stale folded, active or badge class.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.zalvitia.elements.svg.SVGPTLogo;
import com.zalvitia.tournaments.gui.CardsLabel;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.Player;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Player display component for the replayer.
 * Shows hole cards, name, stack, equity, and action badge.
 *
 * <p>Layout (vertical):
 * <pre>
 *   [Cards]         (face up if known, closed otherwise)
 *   [Name]
 *   [Stack]
 *   [Equity %]      (if set)
 *   [Action badge]  (if any)
 * </pre>
 */
public class ReplayerPlayerBox extends VBox {

    private final Label nameLabel;
    private final Label stackLabel;
    private final Label equityLabel;
    private final Label actionBadge;
    private final VBox infoBox;
    private final HBox cardsRow;

    /**
     * Holds the last non-null stack passed to applyState, so a null stack leaves both this field
     * and the label as they were.
     */
    private BigDecimal currentStack;

    public ReplayerPlayerBox(Player player, String displayName, boolean isDealer) {
        getStyleClass().add("replayer-player-box");
        setAlignment(Pos.CENTER);
        setSpacing(4);

        // The card row is built only here. Whether the cards show face up or face down depends on
        // the hand known when the box is created, and later state updates don't redraw it.
        this.cardsRow = buildCardsRow(player.getHand());

        // Info box (name + stack + equity)
        this.infoBox = new VBox(2);
        infoBox.setAlignment(Pos.CENTER);
        infoBox.getStyleClass().add("replayer-info-box");

        nameLabel = new Label(displayName);
        nameLabel.getStyleClass().add("replayer-player-name");

        String stackStr = formatStack(player.getInitialStack());
        stackLabel = new Label(stackStr);
        stackLabel.getStyleClass().add("replayer-player-stack");

        equityLabel = new Label();
        equityLabel.getStyleClass().add("replayer-equity-label");
        // The equity label is hidden but stays managed, so the info box keeps room for it and the
        // name and stack don't shift when equity appears.
        equityLabel.setVisible(false);

        actionBadge = new Label();
        actionBadge.getStyleClass().add("replayer-action-badge");
        actionBadge.setVisible(false);
        // Unmanaged while hidden, so the outer VBox leaves no gap under the info box when there is
        // no action to show.
        actionBadge.setManaged(false);

        infoBox.getChildren().addAll(nameLabel, stackLabel, equityLabel);
        getChildren().addAll(cardsRow, infoBox, actionBadge);
    }

    public String getDisplayName() {
        return nameLabel.getText();
    }

    public void setEquity(java.util.Optional<Double> equity) {
        equity.ifPresentOrElse(
                eq -> {
                    // Rounds to the nearest whole percent, so 49.5 shows as 50% and 33.3 as 33%.
                    equityLabel.setText((int) Math.round(eq) + "%");
                    equityLabel.setVisible(true);
                },
                () -> equityLabel.setVisible(false)
        );
    }

    /**
     * Updates the player box visual state for the current action step.
     */
    public void applyState(BigDecimal stack, boolean folded, boolean isNextActive,
                           boolean isLastActed, GameAction lastAction) {
        showStack(stack);

        // Folded / active styling
        getStyleClass().removeAll("replayer-active", "replayer-folded");
        // Folded takes priority: a folded player never gets replayer-active, even when
        // isNextActive is true.
        if (folded) {
            getStyleClass().add("replayer-folded");
        } else if (isNextActive) {
            getStyleClass().add("replayer-active");
        }

        // Action badge
        if (isLastActed && lastAction != null) {
            String sym = lastAction.getSymbol();
            String text;
            // Bet and raise add the amount from formatAmount, which is empty when the action
            // carries no positive amount. Any other symbol is shown as it is.
            switch (sym) {
                case "F" -> text = "Fold";
                case "X" -> text = "Check";
                case "C" -> text = "Call";
                case "B" -> text = "Bet " + formatAmount(lastAction);
                case "R" -> text = "Raise " + formatAmount(lastAction);
                case "ALLIN" -> text = "All In";
                default -> text = sym;
            }
            actionBadge.setText(text);

            // Color the badge by action type
            actionBadge.getStyleClass().removeAll(
                    "badge-fold", "badge-check", "badge-call",
                    "badge-bet", "badge-raise", "badge-allin");
            // Check and any unrecognised symbol share the badge-check colour.
            String badgeClass = switch (sym) {
                case "F" -> "badge-fold";
                case "C" -> "badge-call";
                case "B" -> "badge-bet";
                case "R" -> "badge-raise";
                case "ALLIN" -> "badge-allin";
                default -> "badge-check";
            };
            actionBadge.getStyleClass().add(badgeClass);
            actionBadge.setVisible(true);
            // Putting the badge back under layout management lets it take space again once it is
            // visible.
            actionBadge.setManaged(true);
        } else {
            actionBadge.setVisible(false);
            actionBadge.setManaged(false);
        }
    }

    private void showStack(BigDecimal newStack) {
        if (newStack == null) return;
        stackLabel.setText(formatStack(newStack));
        currentStack = newStack;
    }

    private HBox buildCardsRow(Optional<Hand> handOpt) {
        HBox row = new HBox(4);
        row.setAlignment(Pos.CENTER);
        row.getStyleClass().add("replayer-cards-row");
        if (handOpt.isPresent()) {
            Hand hand = handOpt.get();
            // One CardsLabel is added per card in the hand. When the hand is unknown, exactly two
            // closed placeholders are shown instead.
            hand.getCards().forEach(card -> row.getChildren().add(new CardsLabel(card)));
        } else {
            row.getChildren().addAll(closedCard(), closedCard());
        }
        return row;
    }

    /** Closed card with PT logo icon pattern */
    private StackPane closedCard() {
        StackPane card = new StackPane();
        card.getStyleClass().add("replayer-closed-card");
        Group logo = SVGPTLogo.icon();
        logo.setScaleX(0.9);
        logo.setScaleY(0.9);
        logo.setOpacity(0.95);
        card.getChildren().add(logo);
        StackPane.setAlignment(logo, Pos.CENTER);
        return card;
    }

    private String formatStack(BigDecimal stack) {
        if (stack == null) return "0";
        // Rounds half-up to whole chips, so 1234.5 shows as 1235. A null stack shows as 0.
        return stack.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private String formatAmount(GameAction action) {
        if (action instanceof GameMoneyAction ma) {
            BigDecimal amount = ma.getAmount();
            // Non-money actions and zero or negative amounts fall through to the empty string.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                return amount.setScale(0, RoundingMode.HALF_UP).toPlainString();
            }
        }
        return "";
    }
}
