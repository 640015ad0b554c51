/*
 * Names a form field by a plain string, so any String fits.
 */
package ch.bratator.android.model

typealias FieldKey = String
