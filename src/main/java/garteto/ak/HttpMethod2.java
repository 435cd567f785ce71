/*
 * The four HTTP verbs a Request2 can carry; Request2 defaults to GET.
 */
package garteto.ak;

public enum HttpMethod2 {
    DELETE,
    GET,
    POST,
    PUT
}
