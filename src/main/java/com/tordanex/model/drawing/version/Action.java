package com.tordanex.model.drawing.version;

/**
 * Actions recorded in the version history of a drawing.
 */
public enum Action {
    /** The drawing was checked in. */
    CheckedIn,
    /** The drawing was checked out. */
    CheckedOut,
    /** The changes of a checked out drawing were discarded. */
    Discarded,
    /** The drawing was deleted. */
    Deleted
}
