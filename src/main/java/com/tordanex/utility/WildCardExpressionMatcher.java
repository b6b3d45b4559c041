package com.tordanex.utility;

import java.util.List;

/**
 * 
 * Utility class that matches values to wild-carded expressions. Unless otherwise specified all of
 * the methods ignore case.
 * 
 * 
 */
public final class WildCardExpressionMatcher {

	/**
	 * The wild card character that appears by itself (not grouped) is enough to match ALL possible
	 * values.
	 */
	public static final String WILD_CARD = "%";

	/**
	 * private constructor for static class.
	 */
	private WildCardExpressionMatcher() {
		// do not allow instantiation
	}

	/**
	 * Check the Value against each entry in the list of expressions.
	 * 
	 * @param strValue string representation of the value to be matched
	 * @param expressionList list of expressions
	 * @return true if the value matches any of the expressions
	 */
	public static boolean hasMatch(final String strValue, final List<String> expressionList) {
		boolean retVal = false;
		for (final String expression : expressionList) {
			if (hasMatch(expression, strValue)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * returns the results of matching the string expression against the string value.
	 *
	 * @param expressionSource string representing a single expression to be matched
	 * @param strValueSource string representation of the value to be evaluated
	 * @return true if the value matches expression
	 */
	public static boolean
			hasMatch(final String expressionSource, final String strValueSource) {
		boolean retVal = false;
		final String expression = expressionSource.toLowerCase();
		final String strValue = strValueSource.toLowerCase();
		if (expression.equals(WILD_CARD)) {
			retVal = true;
		} else {
			retVal = parseAndMatchExpression(expression, strValue);
		}
		return retVal;
	}

	/**
	 * parses and matches the expression against the value returns a boolean value indicating if the
	 * value matches or not.
	 *
	 * @param expression string representing a non-blank expression other than a single % to be
	 *            checked
	 * @param strValue string representation of the value to be checked
	 * @return true if the value contains, ends with or starts with the literal part of the
	 *         expression, as given by the expression's wild cards; without wild cards, true if the
	 *         expression starts with the value
	 */
	private static boolean parseAndMatchExpression(final String expression, final String strValue) {
		final ExpressionParsingResult expressionParsingResult = parseExpression(expression);
		boolean retVal = false;
		boolean doAllCharactersMatch = false;
		boolean doMiddleCharactersMatch = false;
		boolean doBeginningCharactersMatch = false;
		boolean doEndCharactersMatch = false;
		if (expressionParsingResult.beginsWithWildCard) {
			if (expressionParsingResult.endsWithWildCard) {
				doMiddleCharactersMatch = true;
			} else {
				final boolean isEquality = true;
				doEndCharactersMatch = isEquality;
			}
		} else {
			doBeginningCharactersMatch = expressionParsingResult.endsWithWildCard;
		}
		if (doMiddleCharactersMatch) {
			int index;
			index = strValue.indexOf(expressionParsingResult.expressionWithoutWildCards);
			retVal = index > -1;
		} else if (doEndCharactersMatch) {
			retVal = strValue.endsWith(expressionParsingResult.expressionWithoutWildCards);
		} else if (doBeginningCharactersMatch) {
			retVal = strValue.startsWith(expressionParsingResult.expressionWithoutWildCards);
		} else {
			doAllCharactersMatch =
					expressionParsingResult.expressionWithoutWildCards.startsWith(strValue);
			retVal = doAllCharactersMatch;
		}
		return retVal;
	}

	/**
	 * parses the text expression into its literal part and flags telling whether it begins and
	 * ends with a wild card character.
	 *
	 * @param expression string representing a non-blank expression other than a single % to be
	 *            checked
	 * @return the parsing result with the leading and trailing wild cards removed
	 */
	private static ExpressionParsingResult parseExpression(final String expression) {
		final ExpressionParsingResult expressionParsingResult = new ExpressionParsingResult();
		expressionParsingResult.expressionWithoutWildCards = expression;
		expressionParsingResult.beginsWithWildCard = expression.startsWith(WILD_CARD);
		expressionParsingResult.endsWithWildCard = expression.endsWith(WILD_CARD);
		if (expressionParsingResult.beginsWithWildCard) {
			expressionParsingResult.expressionWithoutWildCards =
					expressionParsingResult.expressionWithoutWildCards.substring(1);
		}
		if (expressionParsingResult.endsWithWildCard) {
			expressionParsingResult.expressionWithoutWildCards =
					expressionParsingResult.expressionWithoutWildCards.substring(0,
							expressionParsingResult.expressionWithoutWildCards.length() - 1);
		}
		return expressionParsingResult;
	}

	/**
	 * Result of parsing the expression into literal value, beginning wild card and end wild card
	 * values.
	 * 
	 * 
	 */
	static class ExpressionParsingResult {

		/**
		 * The expression with its leading and trailing wild card characters removed.
		 */
		private String expressionWithoutWildCards;

		/**
		 * Indicates whether the expression starts with a wild card character.
		 */
		private boolean beginsWithWildCard;

		/**
		 * Indicates whether the expression ends with a wild card character.
		 */
		private boolean endsWithWildCard;
	}
}
