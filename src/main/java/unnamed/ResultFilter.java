/*
 * One method that fills two parallel lists of records and pop flags and returns a boolean.
 */
package unnamed;

import java.util.ArrayList;

/** Adds the back-stack records to run to records, with whether each is a pop in isPop. */
public interface ResultFilter {
    boolean filterResults(ArrayList records, ArrayList isPop);
}
