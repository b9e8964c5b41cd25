/*
 * Finds the name of the player who posts the big blind. Each line is first checked for a "posts
 * big blind" phrase, and the text before that phrase is taken as the name. Failing that, a
 * bracketed tag containing "BB" is looked for, and the name is the text between ": " and " (". The
 * list form returns the first line that yields a name and throws NoSuchElementException when none
 * does.
 */
package com.jalviza.pokergamesparsers.elementsparser;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BigBlindPositionParser {


    public String parse(List<String> gameText) {
        return gameText.stream().map(this::parse)
                .filter(e -> e.isPresent())
                .map(e -> e.get())
                .findFirst()
                .get();
    }

    public Optional<String> parse(String line) {
        // The leading ":?" absorbs the colon before " posts", so "p1: posts big blind 20" yields
        // "p1".
        Pattern p = Pattern.compile(":?\\sposts\\s(?:the\\s)?big\\sblind");
        Matcher m = p.matcher(line);
        boolean matchFound = m.find();
        if (matchFound) {
            String name = line.substring(0, m.start());
            return Optional.of(name);
        } else {
            Pattern p2 = Pattern.compile("\\[([a-zA-Z0-9\\s]+)?BB([a-zA-Z0-9\\s]+)?]");
            Matcher m2 = p2.matcher(line);
            if (m2.find()) {
                // e.g. 10: [ player: BB (id)][...]
                String name = line.substring(line.indexOf(": ") + 2, line.indexOf(" ("));
                return Optional.of(name);
            } else {
                return Optional.empty();
            }
        }

    }

}
