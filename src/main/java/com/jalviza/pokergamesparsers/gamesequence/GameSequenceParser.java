/*
 * Builds a hand's action sequence by finding where the hole cards are dealt, then reading each
 * later line up to the summary marker. For each line it keeps the first event any of its parsers
 * recognizes, with the board parsers tried before PlayerActionParser.
 */
package com.jalviza.pokergamesparsers.gamesequence;

import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.pokergamesparsers.elementsparser.HeroHandParser;
import com.jalviza.pokergamesparsers.elementsparser.PlayerActionParser;

import java.util.List;
import java.util.Optional;

/**
 * Sequence of a hand after the hole cards: player actions and board cards, up to the summary.
 */
public class GameSequenceParser implements GameActionParser {

    private final List<GameActionParser> parsers = List.of(
            new FlopParser(),
            new TurnRiverParser(),
            new PlayerActionParser()
    );

    public GameSequence parse(List<String> gameText) {
        HeroHandParser heroHandParser = new HeroHandParser();
        // Stays 0 when no marker line exists, so the text is read from its first line up to the
        // summary.
        int holeCardsIndex = 0;
        for (int i = 0; i < gameText.size(); i++) {
            String line = gameText.get(i);
            // The first line that shows the hero's cards or a hole-card header sets the start to
            // the line after it.
            if (heroHandParser.parse(line).isPresent() || line.contains("*** HOLE CARDS ***") || line.contains("*** PRE-FLOP ***")) {
                holeCardsIndex = i + 1;
                break;
            }
        }
        // takeWhile stops at the first summary line, so nothing after it is parsed; lines that no
        // parser recognizes are dropped.
        List<GameAction> actions = gameText.stream()
                .skip(holeCardsIndex)
                .takeWhile(line -> !line.contains("*** SUMMARY ***"))
                .map(this::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();
        return GameSequence.create(actions);
    }

    @Override
    public Optional<GameAction> parse(String line) {
        return parsers.stream()
                .map(e -> e.parse(line))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }
}
