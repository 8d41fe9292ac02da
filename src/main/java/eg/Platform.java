/*
 * Declares an empty public class Platform in package eg, with no fields, constructors or methods.
 */
package eg;

public class Platform {
}
