package com.tordanex.ext.drawing.highlight.patterns;

import com.tordanex.ext.drawing.highlight.drawing.HatchLine;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class loads and parses a PAT file. A corresponding HatchPattern instance
 * is created for each pattern that has a valid definition.
 */
public final class PatternParser {

    /**
     * Constructor.
     * 
     * @throws InstantiationException The Constructor can not be used.
     */
    private PatternParser() throws InstantiationException {
        super();
    }

    /**
     * Loads a PAT file and parses it.
     * 
     * @param fileName the Pat file name.
     * @return Map that contains a corresponding HatchPattern instance for each
     *         pattern.
     */
    public static Map<String, HatchPattern> parsePatterns(final String fileName) {

        final Map<String, HatchPattern> retval = new HashMap<String, HatchPattern>();

        try {
            final BufferedReader br = PatternParser.getFile(fileName);
            String line = br.readLine();

            while (line != null) {
                line = line.trim();
                if (StringUtil.notNullOrEmpty(line) && line.charAt(0) == '*') {
                    final String[] items = line.substring(1).split(",");
                    final HatchPattern pattern = PatternParser
                            .initializeHatchPattern(items);
                    line = br.readLine();
                    // the pattern ends at the next header line or at the end of the file
                    while (line != null && (line.length() == 0 || line.charAt(0) != '*')) {
                        final String[] vectors = line.split(",");
                        if (vectors.length > 4) {
                            pattern.addLine(new HatchLine(Double
                                .parseDouble(vectors[1].trim()), Double
                                .parseDouble(vectors[2].trim()), Double
                                .parseDouble(vectors[0].trim()), Double
                                .parseDouble(vectors[3].trim()), Double
                                .parseDouble(vectors[4].trim()),
                                PatternParser.parseDashPattern(vectors)));
                        }
                        line = br.readLine();
                    }
                    retval.put(pattern.getName(), pattern);
                } else {
                    line = br.readLine();
                }
            }
            br.close();
        } catch (final IOException ex) {
            throw new ExceptionBase();
        }
        return retval;
    }

    /**
     * Initialize the hatch pattern.
     * 
     * @param items The hatch pattern description.
     * 
     * @return The hatch pattern.
     */
    private static HatchPattern initializeHatchPattern(final String[] items) {

        final String patternName = items[0].trim();

        final HatchPattern pattern = new HatchPattern(patternName);
        String patternDesc = patternName;
        pattern.setDescription(patternDesc);

        int index = 2;// items[0] is the pattern name, items[1] the description
        if (items.length > 1 && items[1].trim().length() > 0) {
            patternDesc = items[1].trim();
            pattern.setDescription(patternDesc);
        }

        while (index < items.length) {
            final String temp = items[index].trim();

            if (temp.length() > 0) {
                try {
                    pattern.setScale(Float.valueOf(temp));
                } catch (final NumberFormatException e) {
                    pattern.setDescription(pattern.getDescription() + temp);
                }
            }
            index++;
        }
        return pattern;
    }

    /**
     * @param fileName the file name.
     * @return the file.
     */
    private static BufferedReader getFile(final String fileName) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(fileName));
        } catch (final FileNotFoundException e) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setTranslatable(true);
            throw exception;
        }
        return br;
    }

    /**
     * Parses a highlight pattern.
     * 
     * @param line line.
     * 
     * @return the highlight pattern array.
     */
    private static double[] parseDashPattern(final String[] line) {

        final int position = 5;
        double[] dashes;
        dashes = new double[line.length - position];

        int index = 0;
        while (index < dashes.length) {
            dashes[index] = Double.parseDouble(line[index + position].trim());
            ++index;
        }
        return dashes;
    }
}
