package kd.bos.api.client;

/**
 * Stand-in for the host platform's HTTP methods.
 */
public enum HttpMethod {
    GET, POST
}
