/*
 * Sums up the results of parsing many files: which paths were read, which tournament ids appeared
 * in summaries or in hand files, and how many hands, summaries and failures there were. The list
 * constructor folds per-file ParsingResult values into these totals, and add merges two totals
 * into a new instance, so a run can build its result one batch at a time.
 */
package com.zalvitia.parsing.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class FilesParsingResult {
  private final Set<String> parsedPaths;
  private final Set<String> parsedSummaryTournamentIds;
  private final Set<String> parsedTournamentIds;
  private final int parsedHands;
  private final int parsedSummaries;
  private final int parsingFailed;

  /**
   * Starts a result with the given counts and empty path and id sets, so a later add contributes
   * only its own sets.
   */
  public FilesParsingResult(int parsedHands, int parsedSummaries, int parsingFailed) {
    this.parsedPaths = new HashSet<>();
    this.parsedSummaryTournamentIds = new HashSet<>();
    this.parsedTournamentIds = new HashSet<>();
    this.parsedHands = parsedHands;
    this.parsedSummaries = parsedSummaries;
    this.parsingFailed = parsingFailed;
  }

  /**
   * Stores the given sets as they are, without copying, so a caller that changes them afterwards
   * also changes this result.
   */
  public FilesParsingResult(Set<String> parsedPaths, Set<String> parsedSummaryTournamentIds, int parsedHands, int parsedSummaries, int parsingFailed, Set<String> parsedTournamentIds) {
    this.parsedPaths = parsedPaths;
    this.parsedSummaryTournamentIds = parsedSummaryTournamentIds;
    this.parsedTournamentIds = parsedTournamentIds;
    this.parsedHands = parsedHands;
    this.parsedSummaries = parsedSummaries;
    this.parsingFailed = parsingFailed;
  }

  /**
   * Makes one pass over the list for each field; an empty list gives empty sets and zero counts.
   */
  public FilesParsingResult(List<ParsingResult> parsingResults) {
    // Collected into a set, so a path that appears in several results is counted once.
    this.parsedPaths = parsingResults.stream().map(r -> r.getFile().path()).collect(Collectors.toSet());
    // A tournaments file yields summary ids as well, so its tournaments count as summarised
    // alongside those from plain summary files; mapMulti emits zero or more ids per result.
    this.parsedSummaryTournamentIds = parsingResults.stream().<String>mapMulti((r, consumer) -> {
      if (r instanceof ParsedSummaries pSummaries) {
        pSummaries.summaries().stream().map(s -> s.getTournamentId().getId()).forEach(consumer);
      }
      if (r instanceof ParsedTournaments pTournaments) {
        pTournaments.tournaments().stream().map(t -> t.getTournamentId().getId()).forEach(consumer);
      }
    }).collect(Collectors.toSet());
    // Takes the tournament recorded on the file, not the ids inside its content; a tournaments
    // file with an empty list is skipped, while any hands file counts even with no hands.
    this.parsedTournamentIds = parsingResults.stream()
        .filter(r -> r instanceof ParsedHands || r instanceof ParsedTournaments pTournaments && !pTournaments.tournaments().isEmpty())
        .map(r -> r.getFile().tournament())
        .collect(Collectors.toSet());
    // A tournaments file adds the games of all its tournaments, e.g. two tournaments with 3 and 5
    // games give 8; summary and failed results add 0.
    this.parsedHands = parsingResults.stream().map(r ->
        {
          if (r instanceof ParsedHands pHands) {
            return pHands.hands().size();
          }
          if (r instanceof ParsedTournaments pTournaments) {
            return pTournaments.tournaments().stream().map(t -> t.getGames().size())
                .reduce(0, Integer::sum);
          }
          return 0;
        }
    ).reduce(0, Integer::sum);
    // Each parsed tournament counts as one summary, so a file of 4 tournaments adds 4.
    this.parsedSummaries = parsingResults.stream().map(r ->
        {
          if (r instanceof ParsedSummaries pSummaries) {
            return pSummaries.summaries().size();
          }
          if (r instanceof ParsedTournaments pTournaments) {
            return pTournaments.tournaments().size();
          }
          return 0;
        }
    ).reduce(0, Integer::sum);
    // Only ParsingFailed results are counted, one per result, whatever file they came from.
    this.parsingFailed = (int) parsingResults.stream().filter(r -> r instanceof ParsingFailed).count();
  }

  /**
   * Leaves both operands unchanged and returns a new result: sets are unioned and counts summed,
   * e.g. paths {a,b} plus {b,c} give {a,b,c}, and 10 hands plus 5 give 15.
   */
  public FilesParsingResult add(FilesParsingResult results) {
    var newParsedPaths = new HashSet<>(this.parsedPaths);
    newParsedPaths.addAll(results.getParsedPaths());

    var newParsedSummaryTournamentIds = new HashSet<>(this.parsedSummaryTournamentIds);
    newParsedSummaryTournamentIds.addAll(results.getParsedSummaryTournamentIds());

    var newParsedTournamentIds = new HashSet<>(this.parsedTournamentIds);
    newParsedTournamentIds.addAll(results.getParsedTournamentIds());

    var newParsedHands = this.parsedHands + results.getParsedHands();
    var newParsedSummaries = this.parsedSummaries + results.getParsedSummaries();
    var newParsingFailed = this.parsingFailed + results.getParsingFailed();

    return new FilesParsingResult(newParsedPaths, newParsedSummaryTournamentIds, newParsedHands, newParsedSummaries, newParsingFailed, newParsedTournamentIds);
  }

  public Set<String> getParsedPaths() {
    return parsedPaths;
  }

  public Set<String> getParsedSummaryTournamentIds() {
    return parsedSummaryTournamentIds;
  }

  public Set<String> getParsedTournamentIds() {
    return parsedTournamentIds;
  }

  public int getParsedHands() {
    return parsedHands;
  }

  public int getParsedSummaries() {
    return parsedSummaries;
  }

  public int getParsingFailed() {
    return parsingFailed;
  }

  @Override
  public boolean equals(Object obj) {
    // Only the three counts are compared; two results with different path or id sets but equal
    // counts are equal.
    if (obj instanceof FilesParsingResult res) {
      return this.getParsedHands() == res.parsedHands &&
          this.getParsedSummaries() == res.parsedSummaries &&
          this.getParsingFailed() == res.parsingFailed;
    }
    return false;
  }

  @Override
  public String toString() {
    return String.format("""
        FileParsingResult
        Parsed hands: %d
        Parsed summaries: %d
        Failed to parse: %d""", this.getParsedHands(), this.getParsedSummaries(), this.getParsingFailed());
  }

}
