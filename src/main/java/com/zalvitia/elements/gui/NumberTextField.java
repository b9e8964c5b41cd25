package com.zalvitia.elements.gui;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.math.BigDecimal;

import javafx.scene.control.TextField;

public class NumberTextField extends TextField {

    private final PublishSubject<Double> numberSubject = PublishSubject.create();
    private String lastShownText = "";

    public NumberTextField() {
        getStyleClass().add("number-text-field");
        setOnAction(event -> commit());
        focusedProperty().addListener((observable, wasFocused, isFocused) -> {
            if (!isFocused) {
                commit();
            }
        });
    }

    // emits the value the user typed, on Enter or when the field loses focus
    public Observable<Double> numberValue() {
        return numberSubject;
    }

    public void setNumber(double number) {
        if (isFocused()) {
            return;
        }
        lastShownText = format(number);
        setText(lastShownText);
    }

    protected boolean isAccepted(double number) {
        return !Double.isNaN(number) && !Double.isInfinite(number);
    }

    private void commit() {
        if (lastShownText.equals(getText())) {
            return;
        }
        String text = getText() == null ? "" : getText().replace("%", "").replace(',', '.').trim();
        try {
            double number = Double.parseDouble(text);
            if (isAccepted(number)) {
                lastShownText = getText();
                numberSubject.onNext(number);
                return;
            }
        } catch (NumberFormatException ignored) {
            // not a number: the field goes back to the last value
        }
        setText(lastShownText);
    }

    private static String format(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return "";
        }
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }
}
