/*
 * Computes the yes-vote threshold for the weather vote from a player count and a configured
 * percentage.
 */
package de.galvedor.weathervote;

/**
 * Vote arithmetic for the weather skip vote.
 */
final class VoteLogic {

    private VoteLogic() {
    }

    /**
     * Yes votes needed out of {@code inhabitants} eligible players: the percentage is clamped to 1..100,
     * the result is rounded up and is at least one.
     */
    static int needed(int inhabitants, int percentage) {
        int p = Math.max(1, Math.min(100, percentage));
        // For example, 7 inhabitants at 50 gives 3.5, rounded up to 4; 0 inhabitants still gives
        // 1.
        return Math.max(1, (int) Math.ceil(inhabitants * p / 100.0));
    }
}
