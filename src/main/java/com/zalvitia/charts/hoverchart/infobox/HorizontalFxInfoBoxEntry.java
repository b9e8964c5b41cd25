/*
 * Arranges the inherited labels in a wrapping FlowPane and fills them from an InfoBoxEntry. The
 * constructor adds the limit box and the twelve statistic labels in a fixed display order. It then
 * binds the pane's preferred wrap length to the summed preferred width of the managed labels, so
 * the pane prefers a width that fits every shown label on one row. setInfoBoxContent writes each
 * figure with two decimals and the limit's currency symbol, and shows the icon next to the limit
 * only for 300 starting chips.
 */
package com.zalvitia.charts.hoverchart.infobox;

import com.zalvitia.charts.hoverchart.infobox.data.InfoBoxEntry;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.util.List;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HorizontalFxInfoBoxEntry extends FxInfoBoxEntry {

    private FlowPane mainBox;
    private static final Logger LOG = LoggerFactory.getLogger(HorizontalFxInfoBoxEntry.class);

    public HorizontalFxInfoBoxEntry() {
        super();

        getStyleClass().add("horizontal-info-box-entry");

        mainBox = new FlowPane();

        // List order is the on-screen order. limitBox goes in rather than limitLabel so the icon
        // stays beside the limit text.
        List<Node> nodes = List.of(limitBox,
                gamesPlayedLabel,
                netCashWonLabel,
                averageEvChipsLabel,
                spinEvLabel,
                spinEvPlusRBLabel,
                spinEvPlusRBPerHourLabel,
                poolEvLabel,
                poolEvPlusRBLabel,
                poolEvPlusRBPerHourLabel,
                rakeLabel,
                rakeBackLabel,
                daysPlayedLabel);

        mainBox.getChildren().addAll(nodes);

        getChildren().addAll(mainBox);

        // The width sum uses limitLabel alone, so the icon's width inside limitBox is not part of
        // the total.
        List<Label> labels = List.of(limitLabel,
                gamesPlayedLabel,
                netCashWonLabel,
                averageEvChipsLabel,
                spinEvLabel,
                spinEvPlusRBLabel,
                spinEvPlusRBPerHourLabel,
                poolEvLabel,
                poolEvPlusRBLabel,
                poolEvPlusRBPerHourLabel,
                rakeLabel,
                rakeBackLabel,
                daysPlayedLabel);

        updatePreferredWidth(labels);
    }

    @Override
    public void setInfoBoxContent(InfoBoxEntry content) {
        FullBuyIn limit = content.getLimit();
        // A limit with no currency falls back to the symbol of Currency.NONE, and every money
        // label then carries that symbol.
        String currency = limit
                .getCurrency()
                .orElse(Currency.NONE)
                .getSymbol();
        // The id comes from the buy-in as a double, so a buy-in of 10 gives
        // "infoBoxLimitEntry10.0".
        setId("infoBoxLimitEntry" + limit.getBuyIn().doubleValue());
        limitLabel.setText(limit.getFullBuyIn());
        gamesPlayedLabel.setText("GC: " + content.getTournamentsPlayed());
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // systems.
        averageEvChipsLabel.setText(String.format("cEV: %.2f", content.getAverageChipEv()));
        netCashWonLabel.setText(String.format("NetWon: %.2f %s", content.getNetWon(), currency));
        rakeBackLabel.setText(String.format("RakeBack: %.2f %s", content.getRakeBack(), currency));
        spinEvLabel.setText(String.format("SpinEV: %.2f %s", content.getNetSpinEv(), currency));
        poolEvLabel.setText(String.format("PoolEV: %.2f %s", content.getNetPoolEv(), currency));
        // %d accepts only integral values, so getDaysPlayed must return an integer type or
        // formatting throws.
        daysPlayedLabel.setText(String.format("Days: %d", content.getDaysPlayed()));
        spinEvPlusRBLabel.setText(String.format("SpinEV+RB: %.2f %s", content.getNetSpinEvPlusRB(), currency));
        poolEvPlusRBLabel.setText(String.format("PoolEV+RB: %.2f %s", content.getNetPoolEvPlusRB(), currency));
        rakeLabel.setText(String.format("Rake: %.2f %s", content.getFullRake(), currency));
        spinEvPlusRBPerHourLabel.setText(String.format("SpinEV+RB/H: %.2f %s", content.getNetSpinEvPlusRBPerHour(), currency));
        poolEvPlusRBPerHourLabel.setText(String.format("PoolEV+RB/H: %.2f %s", content.getNetPoolEvPlusRBPerHour(), currency));

        // When the icon is hidden it is also unmanaged, so limitBox shrinks to the label instead
        // of keeping the icon's space.
        boolean shouldNitroBePresent = content.getInitialChips().equals(300);
        nitroGroup.setVisible(shouldNitroBePresent);
        nitroGroup.setManaged(shouldNitroBePresent);
    }

    private void updatePreferredWidth(List<Label> labels) {
        // Wrap length follows the summed preferred width of the managed labels
        DoubleBinding totalWidth = new DoubleBinding() {
            {
                for (Label label : labels) {
                    super.bind(label.widthProperty(), label.managedProperty());
                }
            }

            @Override
            protected double computeValue() {
                double width = 0.0;
                for (Label label : labels) {
                    if (label.isManaged()) {
                        // The width property only triggers recomputation; the sum itself uses
                        // preferred width. For example, managed labels preferring 40 and 60 plus
                        // an unmanaged label of 30 give 40 + 60 + 10 = 110.
                        width += label.prefWidth(-1.0);
                    }
                }
                return width + 10;
            }
        };

        // Once bound, prefWrapLength can no longer be set directly; it follows totalWidth until
        // unbound.
        mainBox.prefWrapLengthProperty().bind(totalWidth);
    }
}
