/*
 * Finds the hero's two hole cards on the first 'Dealt to' line that carries a bracketed card list,
 * and builds a Hand from them.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import com.jalviza.domain.Hand;

import java.util.List;
import java.util.Optional;

public class HeroHandParser {
    public Optional<Hand> parse(List<String> gameText) {
        return gameText.stream()
                .map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst();
    }

    public Optional<Hand> parse(String line) {
        if (line.contains("Dealt to") && line.contains(" [")) {
            // Takes everything from the first ' [' on and drops brackets and commas, so ' [Ah,
            // Kd]' becomes 'Ah Kd'; any token count other than two gives empty.
            String cleanedLine = line.substring(line.indexOf(" ["))
                    .replace("[", "")
                    .replace(",", "")
                    .replace("]", "")
                    .trim();

            if (cleanedLine.split("\\s+").length != 2)
                return Optional.empty();

            return Optional.of(new Hand(cleanedLine));
        }
        return Optional.empty();
    }
}
