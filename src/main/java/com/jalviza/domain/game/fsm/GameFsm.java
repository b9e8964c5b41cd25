package com.jalviza.domain.game.fsm;

import com.jalviza.divat.HandEvaluator;
import com.jalviza.domain.Card;
import com.jalviza.domain.CardSet;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.Call;
import com.jalviza.domain.game.Fold;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.GameSequence;
import com.jalviza.domain.game.OpenCard;
import com.jalviza.domain.game.OpenFlop;
import com.jalviza.domain.game.Player;
import com.jalviza.domain.game.PlayerId;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Plays a hand: posts the blinds, gives each action of the sequence to the player whose turn it is
 * (pre-flop DEALER, SB, BB; after the flop the dealer acts last), builds the pots and side pots
 * and shares them out at the end, at showdown by {@link HandEvaluator}.
 */
public class GameFsm {

    /**
     * Chips of one pot and the players who can win it.
     */
    public record Pot(BigDecimal chips, List<PlayerId> contenders) {
    }

    private final Game game;

    private final List<Player> players;

    private final List<PlayerId> postFlopOrder;

    private final List<Round> rounds = new ArrayList<>();

    private final List<GameAction> actions = new ArrayList<>();

    private final List<Card> board = new ArrayList<>();

    private final Map<PlayerId, BigDecimal> invested = new HashMap<>();

    private final Set<PlayerId> acted = new HashSet<>();

    private List<PlayerId> order;

    private PlayerId lastActor;

    private BigDecimal currentBet;

    private List<Card> allInBoard;

    private GameFsm(Game game) {
        this.game = game;
        this.players = game.getPlayers();
        // Pre-flop turn order follows the declaration order of Player.Position.
        this.order = players.stream()
                .sorted(Comparator.comparing(Player::getLabelPosition))
                .map(Player::getPlayerId)
                .toList();
        // false sorts before true, so the dealer acts last after the flop and the others keep
        // label order. For example, DEALER, SB, BB becomes SB, BB, DEALER.
        this.postFlopOrder = players.stream()
                .sorted(Comparator.comparing(this::isDealer).thenComparing(Player::getLabelPosition))
                .map(Player::getPlayerId)
                .toList();

        Map<PlayerId, BigDecimal> stacks = new HashMap<>();
        players.forEach(p -> stacks.put(p.getPlayerId(), p.getInitialStack()));
        // The hand starts from the initial stacks with nobody folded.
        Round preFlop = new Round(players, stacks, Set.of());
        rounds.add(preFlop);

        BigDecimal bigBlind = game.getBigBlindSize();
        // The small blind is half the big blind (20 gives 10). Blinds go through invest, so a
        // short stack posts only what it has.
        players.stream().filter(Player::isSmallBlind)
                .forEach(p -> invest(p.getPlayerId(), bigBlind.divide(BigDecimal.valueOf(2))));
        players.stream().filter(Player::isBigBlind)
                .forEach(p -> invest(p.getPlayerId(), bigBlind));
        // The bet to call is the full big blind, even when the big blind posted less.
        this.currentBet = bigBlind;
    }

    private boolean isDealer(Player player) {
        return player.isDealer() || player.getLabelPosition() == Player.Position.DEALER;
    }

    public static GameFsm create(Game game) {
        // Replays every stored action of the game in order.
        return new GameFsm(game).publish(game.getActions().toArray(GameAction[]::new));
    }

    /**
     * A heads-up hand with known hole cards and no action yet.
     */
    public static GameFsm createDemoBotGame() {
        List<Player> players = List.of(
                Player.create(BigDecimal.valueOf(500), Player.Position.SB, "Hero", true)
                        .copy().withHand(new Hand("Ah Kd")).withIsDealer(true),
                Player.create(BigDecimal.valueOf(500), Player.Position.BB, "Villain", false)
                        .copy().withHand(new Hand("Qs Qc")));
        // Big blind 20, with no actions in the sequence.
        return new GameFsm(Game.create(BigDecimal.valueOf(20), players, GameSequence.create(List.of())));
    }

    public GameFsm publish(GameAction... newActions) {
        for (GameAction action : newActions) {
            // Every action is recorded for createSimplifiedGameSequence, even one that nobody is
            // left to play.
            actions.add(action);
            if (action instanceof OpenFlop openFlop) {
                // Board actions start a new street. Every other action goes to the player whose
                // turn it is.
                startRound(openFlop.getFlop().getCards());
            } else if (action instanceof OpenCard openCard) {
                startRound(List.of(openCard.getCard()));
            } else {
                nextToAct().ifPresent(player -> act(player, action));
            }
        }
        return this;
    }

    private void startRound(List<Card> cards) {
        // This must run before the cards are added, so allInBoard holds the board as it stood when
        // the betting ended.
        checkAllIn();
        board.addAll(cards);
        // The new street keeps stacks and folds and starts with no bets.
        rounds.add(getCurrentRound().next());
        order = postFlopOrder;
        // With no last actor, the first player in postFlopOrder acts first.
        lastActor = null;
        currentBet = BigDecimal.ZERO;
    }

    private void checkAllIn() {
        // Only the first time the betting ends with an all-in is kept.
        if (allInBoard == null && isBettingOverWithAllIn()) {
            allInBoard = List.copyOf(board);
        }
    }

    /**
     * @return whether at least two players are in the hand and at most one of them still has chips to bet
     */
    private boolean isBettingOverWithAllIn() {
        Round round = getCurrentRound();
        long withChips = round.getActivePlayers().stream().filter(id -> round.stack(id).signum() > 0).count();
        return round.getActivePlayers().size() >= 2 && withChips <= 1;
    }

    /**
     * The next player in turn who has not folded; an all-in player only until their first own action
     * (a player all-in from the blinds still gets the action the hand history gives him).
     */
    private Optional<PlayerId> nextToAct() {
        Round round = getCurrentRound();
        // Turn passes to the seat after the last actor and wraps around the order.
        int start = lastActor == null ? 0 : order.indexOf(lastActor) + 1;
        for (int i = 0; i < order.size(); i++) {
            PlayerId id = order.get((start + i) % order.size());
            // acted is never cleared between streets. A player all-in after acting on any street
            // is skipped for the rest of the hand.
            boolean allInAfterActing = round.stack(id).signum() == 0 && acted.contains(id);
            if (round.isActive(id) && !allInAfterActing) {
                return Optional.of(id);
            }
        }
        return Optional.empty();
    }

    private void act(PlayerId player, GameAction action) {
        Round round = getCurrentRound();
        if (action instanceof Fold) {
            round.fold(player);
        } else if (action instanceof Call) {
            // Pays the gap to the bet to call. pay caps it at the stack, so a short call puts the
            // player all-in.
            invest(player, currentBet.subtract(round.bet(player)));
        } else if (action instanceof GameMoneyAction money) {
            // The amount is the player's total bet on this street, and 0 means all-in. For
            // example, a bet of 20 with 480 behind gives a total of 500, so 480 is paid.
            BigDecimal total = money.getAmount().signum() == 0
                    ? round.bet(player).add(round.stack(player))
                    : money.getAmount();
            invest(player, total.subtract(round.bet(player)));
            // The bet to call never drops, so an all-in below it leaves it as it is.
            currentBet = currentBet.max(round.bet(player));
        }
        // Checks and other actions only mark the player as acted and pass the turn.
        acted.add(player);
        lastActor = player;
    }

    private void invest(PlayerId player, BigDecimal amount) {
        BigDecimal paid = getCurrentRound().pay(player, amount);
        // Running total over all streets; the pots are built from it.
        invested.merge(player, paid, BigDecimal::add);
    }

    /**
     * @return the pots from the lowest all-in level up; a pot with one contender gives back an uncalled bet
     */
    public List<Pot> getPots() {
        Round round = getCurrentRound();
        Map<PlayerId, BigDecimal> left = new LinkedHashMap<>();
        // Keys keep the seating order of players, and players who put nothing in start at 0.
        players.forEach(p -> left.put(p.getPlayerId(), invested.getOrDefault(p.getPlayerId(), BigDecimal.ZERO)));
        List<Pot> pots = new ArrayList<>();
        while (left.values().stream().anyMatch(chips -> chips.signum() > 0)) {
            // Example: A all-in 100, B 300, C folded after 50. The first pot is 250 for A and B.
            // The second is B's 200 for B alone, which is the uncalled part.
            List<PlayerId> contenders = postFlopOrder.stream()
                    .filter(id -> round.isActive(id) && left.get(id).signum() > 0)
                    .toList();
            if (contenders.isEmpty()) {
                // Only chips of folded players remain, and they go to everyone still in.
                contenders = List.copyOf(round.getActivePlayers());
            }
            BigDecimal level = contenders.stream().map(left::get).filter(chips -> chips.signum() > 0)
                    .min(Comparator.naturalOrder())
                    .orElseGet(() -> left.values().stream().max(Comparator.naturalOrder()).get());
            BigDecimal chips = BigDecimal.ZERO;
            for (Map.Entry<PlayerId, BigDecimal> entry : left.entrySet()) {
                BigDecimal part = entry.getValue().min(level);
                chips = chips.add(part);
                // Each pass empties at least one contender, or everyone in the fallback case, so
                // the loop ends.
                entry.setValue(entry.getValue().subtract(part));
            }
            pots.add(new Pot(chips, contenders));
        }
        return pots;
    }

    private record Showdown(Map<PlayerId, BigDecimal> winnings, boolean unevenSplit) {
    }

    /**
     * Shares out every pot to its strongest contenders (a hand not shown loses); chips of a split pot that do not
     * divide evenly go one each to the winners, the hero first, and a fraction of a chip to the first of them.
     */
    private Showdown showdown() {
        Map<PlayerId, Integer> strength = new HashMap<>();
        Round round = getCurrentRound();
        for (Player player : players) {
            if (round.isActive(player.getPlayerId())) {
                strength.put(player.getPlayerId(), player.getHand()
                        .map(hand -> {
                            List<Card> cards = new ArrayList<>(board);
                            cards.addAll(hand.getCards());
                            return HandEvaluator.evaluate(CardSet.create(cards));
                        })
                        .orElse(-1));
            }
        }
        Map<PlayerId, BigDecimal> winnings = new HashMap<>();
        boolean unevenSplit = false;
        for (Pot pot : getPots()) {
            // Contenders are always active players, so each one has a strength entry.
            int best = pot.contenders().stream().mapToInt(strength::get).max().orElse(-1);
            List<PlayerId> winners = pot.contenders().stream()
                    .filter(id -> strength.get(id) == best)
                    .sorted(Comparator.comparing(id -> !id.equals(getHeroId())))
                    .toList();
            if (winners.isEmpty()) {
                continue;
            }
            // Example: 25.5 chips for two winners gives a share of 12 and a rest of 1.5. The hero
            // gets 13.5 and the other winner 12.
            BigDecimal share = pot.chips().divide(BigDecimal.valueOf(winners.size()), 0, RoundingMode.DOWN);
            BigDecimal rest = pot.chips().subtract(share.multiply(BigDecimal.valueOf(winners.size())));
            // The rest is below the number of winners, so each winner gets at most one odd chip.
            int oddChips = rest.intValue();
            unevenSplit |= oddChips > 0;
            for (int i = 0; i < winners.size(); i++) {
                winnings.merge(winners.get(i), i < oddChips ? share.add(BigDecimal.ONE) : share, BigDecimal::add);
            }
            winnings.merge(winners.get(0), rest.subtract(BigDecimal.valueOf(oddChips)), BigDecimal::add);
        }
        return new Showdown(winnings, unevenSplit);
    }

    /**
     * @return whether a pot was split with chips that do not divide evenly (the hero is given the odd chip)
     */
    public boolean hasIncorrectSplit() {
        // Runs a full showdown again on every call.
        return showdown().unevenSplit();
    }

    public Map<PlayerId, BigDecimal> getNextGameStacks() {
        Round round = getCurrentRound();
        Map<PlayerId, BigDecimal> winnings = showdown().winnings();
        Map<PlayerId, BigDecimal> stacks = new LinkedHashMap<>();
        players.forEach(p -> stacks.put(p.getPlayerId(),
                round.stack(p.getPlayerId()).add(winnings.getOrDefault(p.getPlayerId(), BigDecimal.ZERO))));
        return stacks;
    }

    public int getHeroResultInChipsForTheGame() {
        // Throws when the game has no hero.
        Player hero = game.findHero().orElseThrow();
        // intValue drops any fraction of a chip.
        return getNextGameStacks().get(hero.getPlayerId()).subtract(hero.getInitialStack()).intValue();
    }

    /**
     * @return whether the hero saw the showdown: not folded with an opponent left at the end
     */
    private boolean isHeroAtShowdown() {
        Round round = getCurrentRound();
        // When every opponent folded, the hero won without a showdown.
        return round.isActive(getHeroId()) && round.getActivePlayers().size() >= 2;
    }

    public int getShowdownChips() {
        // Each hand's result counts in exactly one of getShowdownChips and getNoShowdownChips.
        return isHeroAtShowdown() ? getHeroResultInChipsForTheGame() : 0;
    }

    public int getNoShowdownChips() {
        return isHeroAtShowdown() ? 0 : getHeroResultInChipsForTheGame();
    }

    /**
     * @return the hero's effective stack (up to the biggest opponent's stack) in big blinds
     */
    public BigDecimal getBigBlindCount() {
        Player hero = game.findHero().orElseThrow();
        BigDecimal biggestOpponent = players.stream().filter(p -> !p.isHero())
                .map(Player::getInitialStack)
                .max(Comparator.naturalOrder())
                .orElse(hero.getInitialStack());
        // Example: hero 500, biggest opponent 300, big blind 20 gives 15.00. With no opponents,
        // the hero's own stack is used.
        return hero.getInitialStack().min(biggestOpponent).divide(game.getBigBlindSize(), 2, RoundingMode.HALF_UP);
    }

    public GameSequence createSimplifiedGameSequence() {
        return GameSequence.create(actions);
    }

    public Round getCurrentRound() {
        return rounds.get(rounds.size() - 1);
    }

    public PlayerId getHeroId() {
        // null when the game has no hero.
        return game.findHero().map(Player::getPlayerId).orElse(null);
    }

    public List<Player> getInitialPlayers() {
        return players;
    }

    public List<Card> getBoard() {
        return List.copyOf(board);
    }

    /**
     * @return the board at the moment the betting ended with a player all-in, if it did
     */
    public Optional<List<Card>> getAllInBoard() {
        // Betting can end without a later street being opened, so the current state is checked
        // too.
        if (allInBoard == null && isBettingOverWithAllIn()) {
            return Optional.of(getBoard());
        }
        return Optional.ofNullable(allInBoard);
    }
}
