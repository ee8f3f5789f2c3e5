package com.caldador.security.entity.info;

/**
 * A server reply: code 0 means success, and data holds the JSON text of the payload.
 */
public class CustomResponse {

    public int code;
    public String data;
}
