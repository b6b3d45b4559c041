/*
 * Keeps the processing tallies of a conversion run in one place as twelve separate int counters.
 * Each counter has a getter, a setter that overwrites it, and an increment method that adds one.
 * No method reads or changes more than one counter, so callers must keep any relationship between
 * them themselves, such as a total against its parts.
 */
package com.tordanex.devtools.viewconverter;

/**
 * 
 * To manage the processing tally counts in one location.
 *
 *
 */
public class ConverterTallyCounter {

    private int counterTotal = 0;
    private int successCnt = 0;
    private int previousCnt = 0;
    private int javaScriptCnt = 0;
    private int mdxViewCnt = 0;
    private int missingPnlCnt = 0;
    /**
     * These five counters have no inline initializer; the constructor sets them to zero, which is
     * also the default value Java gives an int field.
     */
    private int xslViewCnt;
    private int nestedTblGrpCnt;
    private int childFailureCnt;
    private int unhandledMacroCnt = 0;
    private int missingViewCnt;
    private int miscCnt;

    /**
     * Once construction ends, every counter holds zero, whether it was set inline or here.
     */
    public ConverterTallyCounter() {
        this.childFailureCnt = 0;
        this.xslViewCnt = 0;
        this.nestedTblGrpCnt = 0;
        this.missingViewCnt = 0;
        this.miscCnt = 0;
    }

    public int getCounterTotal() {
        return counterTotal;
    }

    /**
     * Accepts any int, including a negative one, and later increments continue from it: setting 5
     * and then incrementing once gives 6.
     */
    public void setCounterTotal(final int counterTotal) {
        this.counterTotal = counterTotal;
    }

    /**
     * Adds one with plain int arithmetic and no bound check, so an increment at Integer.MAX_VALUE
     * wraps the count to Integer.MIN_VALUE.
     */
    public void incrementCounterTotal() {
        this.counterTotal++;
    }

    public int getSuccessCnt() {
        return successCnt;
    }

    public void setSuccessCnt(final int successCnt) {
        this.successCnt = successCnt;
    }

    public void incrementSuccessCnt() {
        this.successCnt++;
    }

    public int getPreviousCnt() {
        return previousCnt;
    }

    public void setPreviousCnt(final int previousCnt) {
        this.previousCnt = previousCnt;
    }

    public void incrementPreviousCnt() {
        this.previousCnt++;
    }

    public int getJavaScriptCnt() {
        return javaScriptCnt;
    }

    public void setJavaScriptCnt(final int javaScriptCnt) {
        this.javaScriptCnt = javaScriptCnt;
    }

    public void incrementJavaScriptCnt() {
        this.javaScriptCnt++;
    }

    public int getMdxViewCnt() {
        return mdxViewCnt;
    }

    public void setMdxViewCnt(final int mdxViewCnt) {
        this.mdxViewCnt = mdxViewCnt;
    }

    public void incrementMdxViewCnt() {
        this.mdxViewCnt++;
    }

    public int getMissingPnlCnt() {
        return missingPnlCnt;
    }

    public void setMissingPnlCnt(final int missingPnlCnt) {
        this.missingPnlCnt = missingPnlCnt;
    }

    public void incrementMissingPnlCnt() {
        this.missingPnlCnt++;
    }

    public int getChildFailureCnt() {
        return childFailureCnt;
    }

    public void setChildFailureCnt(final int childFailureCnt) {
        this.childFailureCnt = childFailureCnt;
    }

    /**
     * Leaves counterTotal unchanged, so a caller that counts a child failure toward the total must
     * also call incrementCounterTotal.
     */
    public void incrementChildFailureCnt() {
        this.childFailureCnt++;
    }

    public int getUnhandledMacroCnt() {
        return unhandledMacroCnt;
    }

    public void setUnhandledMacroCnt(final int unhandledMacroCnt) {
        this.unhandledMacroCnt = unhandledMacroCnt;
    }

    public void incrementUnhandledMacroCnt() {
        this.unhandledMacroCnt++;
    }

    public int getXslViewCnt() {
        return xslViewCnt;
    }

    public void setXslViewCnt(final int xslViewCnt) {
        this.xslViewCnt = xslViewCnt;
    }

    public void incrementXslViewCnt() {
        this.xslViewCnt++;
    }

    public int getNestedTblGrpCnt() {
        return nestedTblGrpCnt;
    }

    public void setNestedTblGrpCnt(final int nestedTblGrpCnt) {
        this.nestedTblGrpCnt = nestedTblGrpCnt;
    }

    public void incrementNestedTblGrpCnt() {
        this.nestedTblGrpCnt++;
    }

    public int getMissingViewCnt() {
        return missingViewCnt;
    }

    public void setMissingViewCnt(final int missingViewCnt) {
        this.missingViewCnt = missingViewCnt;
    }

    public void incrementMissingViewCnt() {
        this.missingViewCnt++;
    }

    public int getMiscCnt() {
        return miscCnt;
    }

    public void setMiscCnt(final int miscCnt) {
        this.miscCnt = miscCnt;
    }

    /**
     * Like every other increment method in the class, this changes only its own tally and never
     * the total.
     */
    public void incrementMiscCnt() {
        this.miscCnt++;
    }

}
