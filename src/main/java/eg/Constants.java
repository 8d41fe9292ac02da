/*
 * Integer codes for party affiliation: 0, 1 and 2.
 */
package eg;

public interface Constants {

  final static int DEMOCRAT     = 0;
  final static int REPUBLICAN   = 1;
  final static int INDEPENDENT  = 2;
}
