/*
 * Result of checking a delay input: no error, an empty value or an invalid value.
 */
package it.dornelor.cdom.tools.enumerator;

public enum ErrDelayInput {
    None,
    ValueEmpty,
    ValueNotValid
}
