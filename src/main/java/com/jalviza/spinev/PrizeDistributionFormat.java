package com.jalviza.spinev;

/**
 * Format in which the values of a prize distribution are given.
 *
 * @see WinningsDistributionEntry
 */
public enum PrizeDistributionFormat {
  /**
   * Prize distribution values are given as multiplier parts.
   */
  MULTIPLIER_PARTS,

  /**
   * Prize distribution values are given as percentages.
   */
  PERCENTAGE,
}
