package com.zalvitia.elements.gui;

import io.reactivex.Observable;

public class PercentageTextField extends NumberTextField {

    public PercentageTextField() {
        getStyleClass().add("percentage-text-field");
    }

    public Observable<Double> percentageValue() {
        return numberValue();
    }

    public void setPercentage(double percentage) {
        setNumber(percentage);
    }

    @Override
    protected boolean isAccepted(double number) {
        return super.isAccepted(number) && number >= 0 && number <= 100;
    }
}
