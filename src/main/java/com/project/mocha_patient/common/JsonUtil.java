/*
 * Wraps one shared Gson instance; on bad JSON, fromJson prints the error and returns null instead
 * of throwing.
 */
package com.project.mocha_patient.common;

import com.google.gson.Gson;

public final class JsonUtil {
  private static Gson gson = new Gson();


  public static String toJson(Object object) {
    return gson.toJson(object);
  }

  public static <T> T fromJson(String str, Class<T> clazz) {
    try {
      return gson.fromJson(str, clazz);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
