/*
 * Pairs a byte array and its content type with a file name, which fileName reports to the
 * multipart encoding of Retrofit.
 */
package com.ralnerex.sideline.rest.model;

import retrofit.mime.TypedByteArray;

/**
 * Bytes with a content type and a file name, e.g. a photo to upload. As a multipart part the name
 * goes into the part's Content-Disposition as filename; as a whole request body the bytes are sent
 * as they are, with the given content type.
 */
public class TypedByteArrayFile extends TypedByteArray {

	private final String fileName;

	public TypedByteArrayFile(String fileName, String mimeType, byte[] bytes) {
		super(mimeType, bytes);
		this.fileName = fileName;
	}

	@Override
	public String fileName() {
		return fileName;
	}

	@Override
	public String toString() {
		// Only the length is printed, so logging the part never dumps the bytes.
		return "TypedByteArrayFile[fileName=" + fileName + ", mimeType=" + mimeType() + ", length=" + length() + "]";
	}
}
