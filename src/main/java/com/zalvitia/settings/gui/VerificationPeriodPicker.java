/*
 * Lets the user pick a verification month and year and turns the choice into the Instant of that
 * month's start in the Vilnius time zone. The pickers begin on the month before today, taken from
 * the ClockProvider. Each later non-null change to either box publishes a ChangeTargetMonth
 * through the Dispatcher.
 */
package com.zalvitia.settings.gui;

import com.zalvitia.elements.gui.LabelBox;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.main.ClockProvider;
import com.zalvitia.verification.actions.ChangeTargetMonth;

import jakarta.inject.Inject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.IntStream;

import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VerificationPeriodPicker extends HBox {
    private final ClockProvider clockProvider;
    private final ComboBox<String> monthComboBox;
    private final ComboBox<Integer> yearComboBox;

    @Inject
    public VerificationPeriodPicker(ClockProvider clockProvider, Dispatcher dispatcher) {
        getStyleClass().add("verification-period-picker");
        setAlignment(Pos.CENTER);
        VBox.setVgrow(this, Priority.ALWAYS);
        HBox.setHgrow(this, Priority.ALWAYS);


        this.clockProvider = clockProvider;

        LabelBox verificationPeriodLabel = new LabelBox("Verification period:");

        monthComboBox = new ComboBox<>();
        monthComboBox.setId("verificationMonthComboBox");

        yearComboBox = new ComboBox<>();
        yearComboBox.setId("verificationYearComboBox");

        HBox datePickerHBox = new HBox(monthComboBox, yearComboBox);
        datePickerHBox.getStyleClass().add("date-picker-box");
        datePickerHBox.setAlignment(Pos.CENTER_LEFT);

        // For example, today 2025-03-10 gives previous month February 2025, so "February" and 2025
        // are selected.
        LocalDate today = clockProvider.getCurrentLocalDate();
        YearMonth previousMonth = YearMonth.from(today.minusMonths(1));
        // Capitalizing makes the name match the list entries, e.g. FEBRUARY becomes February.
        String monthName = capitalize(previousMonth.getMonth().name());

        List<String> allMonths = IntStream.rangeClosed(1, 12)
                .mapToObj(m -> Month.of(m).name())
                .map(this::capitalize)
                .toList();

        monthComboBox.getItems().setAll(allMonths);
        monthComboBox.getSelectionModel().select(monthName);

        // The year choices are fixed at 2025 through 2035, eleven entries.
        List<Integer> years = IntStream.rangeClosed(2025, 2035).boxed().toList();

        yearComboBox.getItems().setAll(years);
        yearComboBox.getSelectionModel().select((Integer) previousMonth.getYear());

        HBox.setHgrow(datePickerHBox, Priority.ALWAYS);
        getChildren().addAll(verificationPeriodLabel, datePickerHBox);

        // Both listeners below are added after the initial selections, so building the picker
        // publishes nothing.
        Runnable publishChange = () -> dispatcher.publish(new ChangeTargetMonth(getTargetMonth()));

        monthComboBox.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            if (newVal != null) {
                publishChange.run();
            }
        });

        yearComboBox.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            if (newVal != null) {
                publishChange.run();
            }
        });
    }

    /**
     * Midnight on the first of the month in Europe/Vilnius, e.g. February 2025 gives
     * 2025-02-01T00:00+02:00, which is 2025-01-31T22:00Z.
     */
    public Instant getTargetMonth() {
        LocalDateTime localDateTime = getSelectedMonth().atDay(1).atStartOfDay();
        ZoneId LT = ZoneId.of("Europe/Vilnius");
        return localDateTime.atZone(LT).toInstant();
    }

    public YearMonth getSelectedMonth() {
        String selectedMonthName = monthComboBox.getValue();
        Integer selectedYear = yearComboBox.getValue();

        // When either box is empty, this uses the system clock via LocalDate.now() rather than
        // clockProvider.
        if (selectedMonthName == null || selectedYear == null) {
            LocalDate localDate = LocalDate.now().minusMonths(1);
            return YearMonth.of(localDate.getYear(), localDate.getMonth());
        }
        // Uppercasing reverses capitalize, giving the Month enum name, e.g. February becomes
        // FEBRUARY.
        Month month = Month.valueOf(selectedMonthName.toUpperCase());
        return YearMonth.of(selectedYear, month);
    }

    /**
     * Null or empty input is returned unchanged.
     */
    private String capitalize(String input) {
        if (input == null || input.isEmpty()) return input;
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }
}
