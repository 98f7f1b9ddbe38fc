/*
 * Maps one InputStream to another; the SSL queue passes one built on StreamDecryptor.
 */
package com.project.mocha_patient.volley;

import java.io.InputStream;

public interface StreamTransformer {
    InputStream transform(InputStream in);
}
