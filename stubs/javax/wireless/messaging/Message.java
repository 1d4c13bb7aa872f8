/*
 * Stand-in for the JSR-120 (Wireless Messaging API) Message: no members are called.
 */
package javax.wireless.messaging;

public interface Message {
}
