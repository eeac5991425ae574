package keyboard;

import android.view.KeyCharacterMap;

import java.text.Normalizer;

/**
 * Joins a dead key's accent with the next character. A dead key gives null and is held; the next
 * character comes back combined with it where such a character exists.
 */
public class CharacterCombiner {
    private int combining;

    public Character combine(int codePoint) {
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            combining = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            return null;
        }
        char character = (char) codePoint;
        if (combining != 0) {
            String joined = Normalizer.normalize(new String(new char[]{character, (char) combining}), Normalizer.Form.NFC);
            combining = 0;
            if (joined.length() == 1) {
                character = joined.charAt(0);
            }
        }
        return character;
    }
}
