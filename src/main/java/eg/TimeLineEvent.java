/*
 * Declares an empty public type with no fields or methods.
 */
package eg;

public class TimeLineEvent
{
}
