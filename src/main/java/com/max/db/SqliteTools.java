/*
 * Declares a public class with no fields or methods.
 */
package com.max.db;

public class SqliteTools {
}
