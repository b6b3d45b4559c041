/*
 * Declares one accessor returning the key fields as a raw ArrayList.
 */
package com.tordanex.config;

import java.util.ArrayList;

public interface KeyFields {
    ArrayList getKeyFields();
}
