// Replacement for XCL-Charts' IFormatterTextCallBack (org.xclcharts.common), not served by Maven Central.
package org.xclcharts.common;

/** Turns a value into the text shown for it. */
public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
