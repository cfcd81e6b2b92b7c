/*
 * Supplies the field name, MIME type, filename and raw bytes of one upload part.
 */
package com.obmeren.shanxidianli.service.volley.upload;

public interface ImageFile{
	public String getName();
	public String getMime();
	public String getFileName();
	public byte[] getValue() ;
}
