// Stand-in for com.vincentbrison.openlibraries.android.dualcache.JsonSerializer
// (dualcache-jsonserializer 3.1.1), which the registry here does not serve; the rest of dualcache
// is the served package. As in that module, objects go to and from JSON with Jackson, by their
// fields (getters and setters are not used); a failure is printed and answered with null.
package com.vincentbrison.openlibraries.android.dualcache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonSerializer<T> implements CacheSerializer<T> {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  static {
    MAPPER.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
    MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
  }

  private final Class<T> clazz;

  public JsonSerializer(Class<T> clazz) {
    this.clazz = clazz;
  }

  @Override
  public T fromString(String data) {
    try {
      return MAPPER.readValue(data, clazz);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public String toString(T object) {
    try {
      return MAPPER.writeValueAsString(object);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }
}
