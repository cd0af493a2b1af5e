package com.solvetix.xpconomy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyUtil {

  // Reads one key of a .properties file; null when the file or the key is missing.
  public static String getProperty(File file, String key) {
    Properties properties = new Properties();
    // Any read error, including a missing file, returns null.
    try (FileInputStream in = new FileInputStream(file)) {
      properties.load(in);
    } catch (IOException e) {
      return null;
    }
    return properties.getProperty(key);
  }

}
