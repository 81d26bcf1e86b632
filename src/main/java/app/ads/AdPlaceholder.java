/*
 * Declares an empty abstract type with no fields or methods.
 */
package app.ads;

public abstract class AdPlaceholder {

}
