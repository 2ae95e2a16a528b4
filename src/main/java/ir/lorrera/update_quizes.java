/*
 * Declares an empty public class with no fields or methods.
 */
package ir.lorrera;

public class update_quizes {
}
