/*
 * Model with no fields; logout replies decode into it, and Gson ignores any data fields it does
 * not declare.
 */
package com.zenrotor.sdkmaster.model;

public class Notice {
}
