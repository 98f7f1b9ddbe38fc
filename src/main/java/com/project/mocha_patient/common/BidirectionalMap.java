/*
 * A HashMap that also records each put in a reverse map, so getKey looks up a key by its value; if
 * a value is repeated, the key put last wins.
 */
package com.project.mocha_patient.common;

import java.util.HashMap;

public final class BidirectionalMap<Key, Value> extends HashMap<Key, Value> {

  HashMap<Value, Key> inverse = new HashMap<>();

  public Key getKey(Value value) {
    return inverse.get(value);
  }

  public Value getValue(Key key) {
    return get(key);
  }

  @Override
  public Value put(Key key, Value value) {
    inverse.put(value, key);
    return super.put(key, value);
  }
}
