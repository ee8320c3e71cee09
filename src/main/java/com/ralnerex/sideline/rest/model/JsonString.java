/*
 * Sends prepared JSON text as a raw application/json body. The UTF-8 bytes are taken once in the
 * constructor, and toString gives back the text itself.
 */
package com.ralnerex.sideline.rest.model;

import java.nio.charset.StandardCharsets;

import retrofit.mime.TypedByteArray;

/**
 * JSON text that is sent as it is. Being a TypedOutput, Retrofit writes it unchanged as a request
 * body or a multipart part, with content type application/json, instead of passing it through the
 * Gson converter (which would turn the string into a quoted JSON string).
 */
public class JsonString extends TypedByteArray {

	private final String json;

	public JsonString(String json) {
		// A null json throws NullPointerException here, before any request is built.
		super("application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		this.json = json;
	}

	@Override
	public String toString() {
		return json;
	}
}
