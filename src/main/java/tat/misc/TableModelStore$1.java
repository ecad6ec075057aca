/*
 * Declares an empty package-private class in tat.misc with no fields or methods.
 */
package tat.misc;

class TableModelStore$1 {}
