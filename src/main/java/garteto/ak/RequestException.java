/*
 * Checked exception that adds no members of its own to Exception.
 */
package garteto.ak;

public class RequestException extends Exception {
}
