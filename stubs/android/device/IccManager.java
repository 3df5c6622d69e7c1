package android.device;

import standin.StandInCard;

/**
 * Stand-in for the Urovo platform SDK's IccManager: the i9000S's built-in contact card slot. The
 * card in the slot is standin.StandInCard (system property "card.image" names its image file).
 * Return codes: 0 or a length on success, -1 on failure.
 */
public class IccManager {

    private final StandInCard card = new StandInCard();
    private boolean opened;

    public int open(byte slot, byte cardType, byte voltage) {
        opened = true;
        return 0;
    }

    /** 0 while a card is in the slot. */
    public int detect() {
        return opened && StandInCard.present() ? 0 : -1;
    }

    /** Powers the card on and copies its ATR into atr; returns the ATR length. */
    public int activate(byte[] atr) {
        byte[] answer = opened ? card.powerOn() : null;
        if (answer == null || answer.length > atr.length) {
            return -1;
        }
        System.arraycopy(answer, 0, atr, 0, answer.length);
        return answer.length;
    }

    public int deactivate() {
        card.powerOff();
        return 0;
    }

    public int close() {
        card.powerOff();
        opened = false;
        return 0;
    }

    /**
     * Sends apdu[0, length) and copies the whole reply (data, then SW1 SW2) into response; returns
     * the reply length. SW1 SW2 are also copied into sw[0], sw[1].
     */
    public int apduTransmit(byte[] apdu, int length, byte[] response, byte[] sw) {
        byte[] reply = card.transmit(java.util.Arrays.copyOf(apdu, length));
        if (reply == null || reply.length > response.length) {
            return -1;
        }
        System.arraycopy(reply, 0, response, 0, reply.length);
        if (sw != null && sw.length >= 2) {
            sw[0] = reply[reply.length - 2];
            sw[1] = reply[reply.length - 1];
        }
        return reply.length;
    }
}
