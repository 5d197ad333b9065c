/*
 * Filter deciding, per directory and file name, whether a file is listed.
 */
package com.dorlavan.ixp.core.config;

public interface ConfigAcceptorIF {

	boolean accept(String unixDirectoryName, String unqualifiedFileName);

}
