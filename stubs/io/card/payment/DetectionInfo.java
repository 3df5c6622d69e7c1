package io.card.payment;

/**
 * Stand-in for card.io's DetectionInfo: what the card scanner found in one frame. focusScore is the
 * frame's sharpness inside the guide frame; a card is detected when it reaches the accepted score.
 */
public class DetectionInfo {

    public float focusScore;
    boolean cardDetected;

    public boolean detected() {
        return cardDetected;
    }

    /** The stand-in reads no card number, so nothing is ever predicted. */
    public boolean predicted() {
        return false;
    }
}
