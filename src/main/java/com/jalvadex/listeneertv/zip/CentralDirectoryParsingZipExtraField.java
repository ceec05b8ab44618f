/*
 * Extends the zip extra-field contract with a hook that parses a field from its central-directory
 * bytes.
 */
package com.jalvadex.listeneertv.zip;

import org.apache.tools.zip.ZipExtraField;

import java.util.zip.ZipException;

public interface CentralDirectoryParsingZipExtraField extends ZipExtraField{
    void parseFromCentralDirectoryData(byte[] buffer, int offset, int length)
            throws ZipException;
}
