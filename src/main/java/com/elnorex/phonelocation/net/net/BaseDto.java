package com.elnorex.phonelocation.net.net;

/**
 * The body of a call. Calls that need nothing but the logged-in user (sent in a header) post an
 * empty one; the other dto classes extend it.
 */
public class BaseDto {
}
