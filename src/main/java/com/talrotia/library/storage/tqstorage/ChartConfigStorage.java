/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talrotia.library.storage.tqstorage;

public class ChartConfigStorage {
}
