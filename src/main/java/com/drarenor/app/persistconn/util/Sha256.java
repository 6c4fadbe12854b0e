/*
 * Hashes a string with SHA-256 and returns the lowercase hex digest.
 */
package com.drarenor.app.persistconn.util;

import org.apache.commons.codec.digest.DigestUtils;

public class Sha256 {

    public static String encode(String password) throws Exception {
        return DigestUtils.sha256Hex(password);
    }
}
