/*
 * Screens a string before it is used in SQL and throws ExceptionBase when it looks unsafe.
 * checkString runs four checks in order: an odd number of single quotes, an odd number of double
 * quotes, a position scan against a list of entity suffixes, and reserved words standing as
 * separate tokens. Message texts and entity strings come from a static table decoded once when the
 * class loads. setReservedWords must be called before checkString, because the reserved-word check
 * loops over that array; if it is unset, the resulting exception surfaces as the generic error.
 */
package com.tordanex.datasource;

import com.tordanex.utility.ExceptionBase;

import java.text.MessageFormat;

public class SqlInjectionHandlerImpl implements SqlInjectionHandler {
    /**
     * Entries are decoded during class initialization and are used only by their index.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    private String[] reservedWords;
    /**
     * The seven entries are used by checkForSemicolon: a match that completes one of them,
     * compared case-insensitively, is allowed.
     */
    private final String[] entities = { STRINGS[11], STRINGS[6], STRINGS[10], STRINGS[5], STRINGS[8],
            STRINGS[7], STRINGS[9] };

    /**
     * Decodes a string stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key cycles with the position, so the character at index 7 uses key 7 % 5 = 2,
            // which is 38; XOR with the same key restores the original character.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    public void checkString(final String unfilteredString) throws ExceptionBase {
        try {
            checkForMatchingQuotes(unfilteredString, '\'');
            checkForMatchingQuotes(unfilteredString, '\"');
            checkForSemicolon(unfilteredString);
            checkForReservedWords(unfilteredString);
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Throwable t) {
            handleUnexpectedError(unfilteredString, t);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setReservedWords(final String[] reservedWords) {
        // Only the reference is stored. Matching is done against the upper-cased input, so a
        // reserved word containing lower-case letters can never match.
        this.reservedWords = reservedWords;
    }

    private void checkForMatchingQuotes(final String unfilteredString, final char quoteChar) {
        final String quoteErrorMessage = STRINGS[3] + unfilteredString + "";
        int numQuotes = 0;
        int i = 0;
        // indexOf jumps straight to the next quote, and the loop's i++ then moves past it. For
        // "a'b'c", quotes are found at 1 and 3, the count is 2 and the string passes; "it's" has 1
        // quote and fails.
        for (i = 0; i < unfilteredString.length(); i++) {
            i = unfilteredString.indexOf(quoteChar, i);
            if (i == -1) {
                break;
            }
            numQuotes++;
        }
        if ((numQuotes % 2) == 1) {
            throw new ExceptionBase(quoteErrorMessage);
        }
    }

    private void checkForReservedWords(final String unfilteredString) {
        final String upperCaseString = unfilteredString.toUpperCase();
        for (final String reservedWord : reservedWords) {
            // Each hit advances i by the word's length, so occurrences are not counted twice. In
            // "SELECT * FROM T", FROM is found at 9 with a space on each side, so the string
            // fails; "FROMAGE" passes because 'A' follows.
            for (int i = 0; i < upperCaseString.length();) {
                i = upperCaseString.indexOf(reservedWord, i);
                if (i == -1) {
                    break;
                }
                final boolean reservedWordFound = matchWord(upperCaseString, i, reservedWord);
                if (reservedWordFound) {
                    handleFailedSqlInjectionCheck(upperCaseString, i, reservedWord);
                }
                i += reservedWord.length();
            }
        }
    }

    private void checkForSemicolon(final String unfilteredString) {
        for (int i = 0; i < unfilteredString.length(); i++) {
            i = unfilteredString.indexOf("", i);
            if (i == -1) {
                return;
            }
            boolean isEntity = false;
            for (final String anEntititesArray : entities) {
                if (endsAtIndex(unfilteredString, i, anEntititesArray)) {
                    isEntity = true;
                    break;
                }
            }
            // A non-entity match passes only when the characters on both sides equal the listed
            // neighbour strings; otherwise the check fails.
            if (!isEntity
                    && !((unfilteredString.substring(i - 1, i).equals("")
                            || unfilteredString.substring(i - 2, i).equals(STRINGS[1]))
                        && (unfilteredString.substring(i + 1, i + 2).equals("")
                            || unfilteredString.substring(i + 1, i + 3).equals(STRINGS[2])))) {
                handleFailedSqlInjectionCheck("", i, unfilteredString);
            }
        }
    }

    private boolean endsAtIndex(final String unfilteredString, final int i, final String anEntititesArray) {
        boolean found = false;
        // If fewer than the entity's length of characters end at i, no match is possible. For an
        // entity of length 4 and i = 5, substring(2, 6) is compared.
        if (i < anEntititesArray.length() - 1) {
            return found;
        }
        found = unfilteredString.substring((i - anEntititesArray.length()) + 1, i + 1)
            .equalsIgnoreCase(anEntititesArray);
        return found;
    }

    private void handleFailedSqlInjectionCheck(final String unfilteredString, final int i, final String reservedWord) {
        final String errorCreatedReportMessage = STRINGS[4];
        // Placeholders 0, 1 and 2 receive the word, the position and the string in that order, and
        // MessageFormat may group large positions, as in 1,234.
        final String sqlInjectionErrorMessage =
                MessageFormat.format(errorCreatedReportMessage, reservedWord, i, unfilteredString);
        System.out.println(sqlInjectionErrorMessage);
        throw new ExceptionBase(sqlInjectionErrorMessage);
    }

    private void handleUnexpectedError(final String unfilteredString, final Throwable t) {
        final String errorCreatedReportMessage = STRINGS[0];
        final String sqlInjectionErrorMessage = MessageFormat.format(errorCreatedReportMessage, unfilteredString);
        System.out.println(sqlInjectionErrorMessage);
        throw new ExceptionBase(sqlInjectionErrorMessage);
    }

    private boolean matchWord(final String unfilteredString, final int i, final String reservedWord) {
        // A token starts at index 0 or after whitespace or '(', so in "(DROP" the word DROP at
        // index 1 counts.
        boolean startMatches = (i == 0);
        startMatches |= ((i > 0) && (Character.isWhitespace(unfilteredString.charAt(i - 1))
                || ((int) unfilteredString.charAt(i - 1) == (int) '(')));
        // Because of the short-circuit, charAt is never called past the end when the word finishes
        // the string.
        boolean endMatches = (i + reservedWord.length() >= unfilteredString.length());
        endMatches = endMatches
                || Character.isWhitespace(unfilteredString.charAt(i + reservedWord.length()));
        return startMatches && endMatches;
    }
}
