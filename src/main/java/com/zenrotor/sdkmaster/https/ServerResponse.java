/*
 * Envelope of every API reply: BaseServerCallback treats code 200 as success, msg as the message
 * and data as the typed payload.
 */
package com.zenrotor.sdkmaster.https;

public class ServerResponse<T> {
    public int code;
    public String msg;
    public T data;
}
