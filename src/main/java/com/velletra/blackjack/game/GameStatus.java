package com.velletra.blackjack.game;

/**
 * State of a round: NEW before the first bet, PLAY while the player acts, then its result.
 */
public enum GameStatus {
    NEW, PLAY, LOST, WIN, PUSH
}
